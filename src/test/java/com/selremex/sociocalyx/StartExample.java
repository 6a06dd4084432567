package com.selremex.sociocalyx;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app on Robolectric against the feed server stand-in, selects each
 * tab in turn, prints its rows and saves a screenshot of each under target/. Not a test: the
 * default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Pages.serveSampleFeeds();
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		ActionBar actionBar = activity.getActionBar();
		for (int page = 0; page < actionBar.getTabCount(); page++) {
			String tab = actionBar.getTabAt(page).getText().toString();
			System.out.println("== " + tab);
			// Opens each tab as the tests do, so the rows are loaded before printing.
			for (String row : Pages.rows(Pages.open(activity, page))) {
				System.out.println("   " + row);
			}
			View screen = activity.getWindow().getDecorView();
			// setup() has laid out the window; a zero width or height would make createBitmap
			// throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// target/ must exist, because FileOutputStream makes no folders.
			File png = new File("target", "start-" + tab + ".png");
			try (OutputStream out = new FileOutputStream(png)) {
				// PNG ignores the quality of 100; the file is lossless either way.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + png);
		}
	}
}
