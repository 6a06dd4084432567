package com.selremex.sociocalyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void serveFeeds() throws Exception {
		Pages.serveSampleFeeds();
	}

	@Test
	public void sevenTabsMoveInStepWithThePager() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		ActionBar actionBar = activity.getActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		List<String> tabs = new ArrayList<>();
		// Labels are read in tab order; the pager's adapter must hold one page per tab.
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			tabs.add(actionBar.getTabAt(i).getText().toString());
		}
		assertEquals(Arrays.asList("FaceBook", "Twitter", "LinkedIn", "YouTube", "News", "Events", "Jobs"), tabs);
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals(7, pager.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle(); // the action bar inflates R.menu.main

		// Selecting tab 5 must move the pager, and moving the pager to 2 must select tab 2, so
		// each side drives the other.
		actionBar.selectTab(actionBar.getTabAt(5));
		assertEquals(5, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, actionBar.getSelectedNavigationIndex());
	}

	@Test
	public void withoutAConnectionTheAlertShowsAndOkFinishes() {
		// With Robolectric's default network state no alert may appear.
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the activity must treat as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys this activity and builds a new one from its saved state; the alert
		// checked below belongs to the new one.
		StartActivity activity = controller.recreate().get(); // as on a rotation, the shown alert is made again
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check your internet connection !!", shadowOf(alert).getMessage());
		// Pressing OK must finish the activity, not just dismiss the dialog.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
