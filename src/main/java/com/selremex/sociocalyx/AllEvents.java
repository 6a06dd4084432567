package com.selremex.sociocalyx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows the events feed in a pull-to-refresh list. The title, link, date and image lists are
 * filled in step, one entry per feed item, and rows are matched across them by index.
 */
public class AllEvents extends Fragment {

	private static final String ARG_PAGE = "ARG_PAGE";
	private ArrayList<String>allEvents_arrayList_for_feeds;
	private ArrayList<String>allEvents_arrayList_for_links;
	private ArrayList<String>allEvents_arrayList_for_dates;
	private ArrayList<String>allEvents_arrayList_for_images;
	private EventsAdapter eventsAdapter;
	private RefreshableListView allEvents_listView;
	private ProgressBar progressBarAllEvents;

	/**
	 * Puts the page number in the arguments Bundle, which the fragment keeps when the system makes
	 * it again through the empty constructor.
	 */
	public static AllEvents create(int page)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		AllEvents fragment = new AllEvents();
		fragment.setArguments(args);
		return fragment;
	}

	//RESPONSIBLE FOR SETTING VIEW(HERE LISTVIEW) TO THE FRAGMENT
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{			
		View v = inflater.inflate(R.layout.listview_file, container, false);
		allEvents_listView = (RefreshableListView) v.findViewById(R.id.listView_for_all);
		progressBarAllEvents = (ProgressBar) v.findViewById(R.id.progress_bar);
		return v;
	}		

	//RESPONSIBLE FOR SETTING THE LISTVIEW(EX.ADAPTER) WITH ENTRIES PROVIDED BY RSS
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		progressBarAllEvents.setVisibility(View.VISIBLE);
		// Defers the first download to a later pass of the main message loop. execute() must run
		// on the main thread, which is this looper's thread.
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() 
		{
			public void run()
			{
				try
				{
					new DownloadFeedTask().execute();
				} catch (Exception e) 
				{

				}
			}
		};
		mHandler.post(myRunnable);

		//SETTING UP interFace ON REFRESH LISTENER FOR OVERWRITTEN onTouchListener
		allEvents_listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{

			@Override
			public void onRefresh(RefreshableListView listView) 
			{
				// Every pull starts a fresh download. onPostExecute ends the refreshing state
				// whether or not anything was parsed.
				new DownloadFeedTask().execute();				
			}
		});
	}

	//CLASS RESPONSIBLE FOR FETCHING RSS FEEDS FOR EVENTS.NEWS
	private class DownloadFeedTask extends AsyncTask<Void, Void, Void> 
	{

		@Override
		protected Void doInBackground(Void... arg0) 
		{				
			//code that will run in the background 
			//XMLPULLParser
			//SETTING A DEFAULT TIMEOUT FOR PREVENTING FC WHEN REFRESHED WITHOUT INTERNET
			try
			{				
				// The lists are replaced rather than cleared, so an adapter built from an earlier
				// run keeps its old lists until a new adapter is set.
				allEvents_arrayList_for_feeds = new ArrayList<String>();
				allEvents_arrayList_for_links = new ArrayList<String>();
				allEvents_arrayList_for_dates = new ArrayList<String>();
				allEvents_arrayList_for_images = new ArrayList<String>();
				//VALUE FOR SKIPPING THE FIRST "TITLE" AND "LINK" TAGS
				int events_title_count = 0;
				int events_link_count = 0;
				//XMLPULLPARSER CODE
				XmlPullParserFactory factory;
				URL url = new URL("http://www.company.example/xml/events.xml");

				//SETS THE TIMEOUTS BEFORE CONNECTING; THE FEED IS READ FROM THIS CONNECTION
				URLConnection connection = url.openConnection();
				// 30000 ms, 30 s each for connect and read. A timeout throws an IOException,
				// caught below, and the lists keep whatever was parsed so far.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.connect();			
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(connection.getInputStream(), "UTF-8");
				int eventType = xpp.getEventType();
				// Returns with empty lists unless the parser starts at START_DOCUMENT.
				if ((eventType == XmlPullParser.END_DOCUMENT) || (eventType != XmlPullParser.START_DOCUMENT))
				{
					return null;
				}
				while (eventType != XmlPullParser.END_DOCUMENT)
				{			
					//FOR SKIPPING SOME TEXT
					String events_xpp_name = xpp.getName();
					// getName() is null for text and document events, so those are stepped over.
					if (events_xpp_name == null)
					{
						//THIS ALSO APPLIES TO SKIPPING SOME "END_TAG(<",</" etc..) VALUES
						eventType = xpp.next();
						continue;
					}
					// After reading the text, the next() calls move onto the element's END_TAG,
					// and the next() at the loop's end moves past it. Without them the same name
					// would be seen again on the END_TAG and matched as a new element.
					if (events_xpp_name.equals("title"))
					{
						//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VALUE "item"
						eventType = xpp.next();
						String events_xpp_text = xpp.getText();
						if ((events_xpp_text != null) && ++events_title_count != 1)
						{

							allEvents_arrayList_for_feeds.add(events_xpp_text);
						}
						//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
						eventType = xpp.next();								
					}					
					if (events_xpp_name.equals("link"))
					{
						//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VLAUE "item"
						eventType = xpp.next();
						String events_xpp_text = xpp.getText();
						if ((events_xpp_text != null) && ++events_link_count != 1)
						{
							allEvents_arrayList_for_links.add(events_xpp_text);
						}
						//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
						eventType = xpp.next();
						//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VALUE "item"
						eventType = xpp.next();
					}
					if(events_xpp_name.equals("pubDate"))
					{
						eventType = xpp.next();
						String events_xpp_text = xpp.getText();
						if ((events_xpp_text != null))
						{
							// An empty date for a missing text keeps the dates the same length as
							// the items.
							allEvents_arrayList_for_dates.add(events_xpp_text);
						}
						else
						{
							//AN EMPTY DATE KEEPS THE DATES IN STEP WITH THE TITLES
							allEvents_arrayList_for_dates.add("");
						}
						//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
						eventType = xpp.next();
					}
					
					if (events_xpp_name.equals("image"))
					{								
						//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VLAUE "item"
						eventType = xpp.next();
						String events_xpp_text = xpp.getText();
						if ((events_xpp_text != null))
						{
							allEvents_arrayList_for_images.add(events_xpp_text);
						}
						else
						{
							allEvents_arrayList_for_images.add("");
						}
						//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
						eventType = xpp.next();
						//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VALUE "item"
						eventType = xpp.next();
					}
					eventType = xpp.next();
				}
			}
			catch (MalformedURLException e) 
			{
				// On any of these failures the lists hold only what was parsed before the error.
				e.printStackTrace();
			} 
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void params)
		{
			//CODE THAT WILL RUN ON THE UI THREAD
			//HERE WE'LL SET A LISTVIEW WITH LAYOUT EXCLUSIVELY FOR ITEM ON LISTVIEW

			try
			{
				progressBarAllEvents.setVisibility(View.INVISIBLE);
				allEvents_listView.completeRefreshing();
				// An empty title list leaves the current adapter and its rows in place.
				if (!allEvents_arrayList_for_feeds.isEmpty())
				{	
					//TRIMTOSIZE FUNCTIONS
					allEvents_arrayList_for_feeds.trimToSize();
					allEvents_arrayList_for_links.trimToSize();
					allEvents_arrayList_for_images.trimToSize();
					allEvents_arrayList_for_dates.trimToSize();
					// Needs the fragment attached. If getActivity() is null the adapter
					// constructor throws, and the catch below drops this update.
					eventsAdapter = new EventsAdapter(getActivity(), R.layout.feeds_and_time_for_all, allEvents_arrayList_for_feeds, allEvents_arrayList_for_links, allEvents_arrayList_for_dates, allEvents_arrayList_for_images, allEvents_listView);				
					allEvents_listView.setAdapter(eventsAdapter);							
					super.onPostExecute(params);
					eventsAdapter.notifyDataSetChanged();
				}
			}
			catch (Exception e)
			{
				//LEFT BLANK
			}
		}
	}
}
