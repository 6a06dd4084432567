/*
 * Hosts seven feed pages in a ViewPager tied to action bar tabs. Selecting a tab moves the pager
 * to that tab's position, and swiping selects the tab at the new page index. This works because
 * the tabs are added in the same order as the positions in ViewPagerAdapter.getItem. onCreate
 * builds this UI, then shows an alert dialog when there is no connected network; onStart and
 * onStop report the activity to EasyTracker.
 */
package com.selremex.sociocalyx;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StartActivity extends FragmentActivity  {
	
	private  ViewPager viewPager;
	private  ActionBar actionbar;
	/**
	 * Never assigned, so it stays false and embeddedTabs is asked to turn embedding off.
	 */
	private  boolean embed_tabs;
	/**
	 * Static, so it outlives this instance; it holds the application context, which does not keep
	 * the activity alive.
	 */
	protected  static Context appContext;
	private ViewPagerAdapter viewPagerAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
      actionBarAndViewPager();
      // getActiveNetworkInfo returns null when there is no default network, and the check treats
      // that the same as a disconnected one.
      NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (network == null || !network.isConnected())
    	  new AlertDialogBox(this).show(getSupportFragmentManager(), "alert");
    }
	
    public void actionBarAndViewPager() {
    	// Tab navigation needs the action bar supplied by the activity's theme.
    	actionbar = getActionBar();
    	actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	actionbar.setDisplayShowTitleEnabled(false); 
    	actionbar.setDisplayUseLogoEnabled(true);   
		viewPager = (ViewPager) findViewById(R.id.pager);
    	viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
    	viewPager.setAdapter(viewPagerAdapter);
    	// A limit of the page count covers all six neighbouring pages, so every fragment stays
    	// alive and keeps its loaded list while swiping.
    	viewPager.setOffscreenPageLimit(viewPagerAdapter.PAGE_COUNT);
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                 // The position equals the tab index because of the order in which the tabs are
                 // added below.
                 public void onPageSelected(int position) {
                     // When swiping between pages, select the
                     // corresponding tab.
                 getActionBar().setSelectedNavigationItem(position);
                 }

           		@Override
           		public void onPageScrolled(int arg0, float arg1, int arg2) {	
           		}

           		@Override
           		public void onPageScrollStateChanged(int arg0) {
           		}
         });
    	
    	appContext = getApplicationContext();
    	// Called with embed_tabs, which is false.
    	embeddedTabs(actionbar,embed_tabs);
    	
    	//create all tabs
        final ActionBar.Tab MediaTab = actionbar.newTab().setText("News");
        ActionBar.Tab AllEventsTab = actionbar.newTab().setText("Events");
        final ActionBar.Tab AllJobsTab = actionbar.newTab().setText("Jobs");
        final ActionBar.Tab FacebookTab = actionbar.newTab().setText("FaceBook");
        final ActionBar.Tab YouTubeTab = actionbar.newTab().setText("YouTube");
        final ActionBar.Tab TwitterTab = actionbar.newTab().setText("Twitter");
        ActionBar.Tab LinkedInTab = actionbar.newTab().setText("LinkedIn");
        
        // The tab listeners receive the fragments created here but read only the tab position, so
        // these instances are never shown; the pager builds its own through each class's create.
        MediaActivity media = new MediaActivity();
        AllJobs allJobs=new AllJobs();
		AllEvents allEvents=new AllEvents();
		FacebookClass allFacebook= new FacebookClass();
		YouTubeClass youtube= new YouTubeClass();
    	TwitterActivity alltwitter= new TwitterActivity();
    	LinkedInActivity linkIn= new  LinkedInActivity();
    	
		MediaTab.setTabListener(new MyTabsListener(media));
    	AllJobsTab.setTabListener(new MyTabsListener(allJobs));
    	AllEventsTab.setTabListener(new MyTabsListener(allEvents));
		FacebookTab.setTabListener(new MyTabsListener(allFacebook));
		YouTubeTab.setTabListener(new MyTabsListener(youtube));
    	TwitterTab.setTabListener(new MyTabsListener(alltwitter));
        LinkedInTab.setTabListener(new MyTabsListener(linkIn));
    	
    // put the Actions tabs in order.
        actionbar.addTab(FacebookTab);
        // FacebookClass is tab 0, then TwitterActivity 1, LinkedInActivity 2, YouTubeClass 3,
        // MediaActivity 4, AllEvents 5 and AllJobs 6, matching the page getItem builds for each
        // position. The first tab added becomes selected, which moves the pager to page 0.
        actionbar.addTab(TwitterTab);
        actionbar.addTab(LinkedInTab);
        actionbar.addTab(YouTubeTab);
        actionbar.addTab(MediaTab);
    	actionbar.addTab(AllEventsTab);
    	actionbar.addTab(AllJobsTab);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated menu.
        return true;
    }
    
    
    // Just save the tab selection in the instance state
    	@Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stores the selected tab's index under the key "tab".
            outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
    	}
    
    	// reflectively toggles whether the tabs are embedded in the action bar
    	protected void embeddedTabs(Object mActionBar, Boolean embedTabs) {
    		// For an ActionBar, the private field mActionBar of its runtime class is read, and the
    		// method is looked up on that inner object instead. If the field is missing, the inner
    		// catch keeps the original object and the lookup proceeds on it.
    		try {
    			if (mActionBar instanceof ActionBar){
    				try {
    					Field field = mActionBar.getClass().getDeclaredField(
    							"mActionBar");
    					field.setAccessible(true);
    					mActionBar = field.get(mActionBar);
    				} catch (Exception e) {

    				}
    			}
    			// getDeclaredMethod searches only the object's own class, not its superclasses.
    			// Any failure, including unboxing a null embedTabs, is swallowed and the tabs stay
    			// as they were.
    			Method hasEmbeddedTabs = mActionBar.getClass()
    					.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
    			hasEmbeddedTabs.setAccessible(true);
    			hasEmbeddedTabs.invoke(mActionBar, embedTabs);
    		} catch (Exception e) {

    		}
    	}
    
 	/**
 	 * Each constructor fills only its own field and leaves the other six null; the callbacks use
 	 * only the tab position.
 	 */
 	public class MyTabsListener implements ActionBar.TabListener {
		protected LinkedInActivity linkedInContext;
		protected AllJobs jobsContext;
		protected MediaActivity mediaContext;
		protected AllEvents eventsContext;
		protected FacebookClass facebookContext;
		protected YouTubeClass youtubeContext;
		protected TwitterActivity twittercontext;
		
		public MyTabsListener(FacebookClass allFacebook) {
			facebookContext=allFacebook;
		}
		
		public MyTabsListener(YouTubeClass youTube) {
			youtubeContext=youTube;
		}
		
		public MyTabsListener(TwitterActivity alltwitter) {
			twittercontext=alltwitter;
		}
		
		public MyTabsListener(MediaActivity mediaActivity) {
			mediaContext=mediaActivity;
		}

		public MyTabsListener(AllEvents allEvents) {	
			eventsContext=allEvents;
		}
		
		public MyTabsListener(AllJobs allJobs) {	
			jobsContext=allJobs;
		}
		
		public MyTabsListener(LinkedInActivity linkIn) {
			linkedInContext= linkIn;
		}
		
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		  // Reselecting moves the pager again, which does nothing if it is already on that page.
		  viewPager.setCurrentItem(tab.getPosition());
		}
		
		/**
		 * ft is left unused because the ViewPager, not the transaction, shows the fragments.
		 */
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
		}	
		
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	
		}

	}


	//pagerAdapter class is defined here--//
	
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Also used as the offscreen page limit.
		 */
		final int PAGE_COUNT = 7;

		public ViewPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}
		/*
		 * Return the Fragment at the specified position.
		 */

		public Fragment getItem(int page_position) {

			// FragmentPagerAdapter calls this only when it has no fragment for the position yet.
			// Positions outside 0 to 6 fall back to FacebookClass.create.
			Fragment fragment;

			switch (page_position) {
			case 0:
				fragment = FacebookClass.create(page_position);
				break;
			case 1:
				fragment = TwitterActivity.create(page_position);
				break;
			case 2:
				fragment = LinkedInActivity.create(page_position);
				break;
			case 3:
				fragment = YouTubeClass.create(page_position);
				break;
			case 4:
				fragment = MediaActivity.create(page_position);
				break;	
			case 5:
				fragment = AllEvents.create(page_position);
				break;
			case 6:
				fragment = AllJobs.create(page_position);
				break;
			default:
				fragment = FacebookClass.create(page_position);
				break;
			}
			return fragment;
		}
	
		public int getCount() {
			return PAGE_COUNT;
		}
	
	}
	
	@Override
	   public void onStart() {
	      super.onStart();
	      // Paired with activityStop in onStop, so EasyTracker sees each visible session of this
	      // activity.
	      EasyTracker.getInstance(this).activityStart(this);
	   }
	
	 @Override
	  public void onStop() {
	     super.onStop();
	     EasyTracker.getInstance(this).activityStop(this);
	  }
 
}
