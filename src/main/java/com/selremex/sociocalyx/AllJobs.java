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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows the jobs feed in a pull-to-refresh list. The title, link and date lists are filled in
 * step, and rows are matched across them by index.
 */
public class AllJobs extends Fragment {

	private static final String ARG_PAGE = "ARG_PAGE";
	private ArrayList<String>allJobs_arrayList_for_feeds;
	private ArrayList<String>allJobs_arrayList_for_links;
	private ArrayList<String>allJobs_arrayList_for_dates;
	private RssAdapter rssAdapter;
	private RefreshableListView allJobs_listView;
	private ProgressBar progressBarAllJobs;
	private DateFormat inputFormat ;
    private DateFormat outputFormat ;
	private Date date;
	
	/**
	 * Puts the page number in the arguments Bundle, which the fragment keeps when the system makes
	 * it again through the empty constructor.
	 */
	public static AllJobs create(int page)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		AllJobs fragment = new AllJobs();
		fragment.setArguments(args);
		return fragment;
	}
	
	//RESPONSIBLE FOR SETTING VIEW(HERE LISTVIEW) TO THE FRAGMENT
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{			
			View v = inflater.inflate(R.layout.listview_file, container, false);
			allJobs_listView = (RefreshableListView) v.findViewById(R.id.listView_for_all);
			progressBarAllJobs = (ProgressBar) v.findViewById(R.id.progress_bar);
			return v;
		}		

		//RESPONSIBLE FOR SETTING THE LISTVIEW(EX.ADAPTER) WITH ENTRIES PROVIDED BY RSS
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);
			progressBarAllJobs.setVisibility(View.VISIBLE);
			// Defers the first download to a later pass of the main message loop. execute() must
			// run on the main thread, which is this looper's thread.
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
			allJobs_listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
			{

				@Override
				public void onRefresh(RefreshableListView listView) 
				{
					new DownloadFeedTask().execute();				
				}
			});
		}
		
	//CLASS RESPONSIBLE FOR FETCHING RSS FEEDS FOR JOBS
		private class DownloadFeedTask extends AsyncTask<Void, Void, Void> 
		{

			@Override
			protected Void doInBackground(Void... arg0) 
			{				
				//code that will run in the background 
				//XMLPULLPARSER
				//SETTING A DEFAULT TIMEOUT FOR PREVENTING FC WHEN REFRESHED WITHOUT INTERNET
				try
				{				
					// The lists are replaced rather than cleared, so an adapter built from an
					// earlier run keeps its old lists until a new adapter is set.
					allJobs_arrayList_for_feeds = new ArrayList<String>();
					allJobs_arrayList_for_links = new ArrayList<String>();
					allJobs_arrayList_for_dates = new ArrayList<String>();
					//VALUE FOR SKIPPING THE FIRST "TITLE" AND "LINK" TAGS
					int title_count = 0;
					int link_count = 0;
					//XMLPULLPARSER CODE
					XmlPullParserFactory factory;
					URL url = new URL("http://www.company.example/xml/jobs.xml");

					//SETS THE TIMEOUTS BEFORE CONNECTING; THE FEED IS READ FROM THIS CONNECTION
					URLConnection connection = url.openConnection();
					// 30000 ms, 30 s each for connect and read. A timeout throws an IOException,
					// caught below.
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
						String xpp_name = xpp.getName();
						if (xpp_name == null)
						{
							//THIS ALSO APPLIES TO SKIPPING SOME "END_TAG(<",</" etc..) VALUES
							eventType = xpp.next();
							continue;
						}
						// The next() after the text moves onto END_TAG "title", and the loop's own
						// next() moves past it, so the END_TAG is not matched again.
						if (xpp_name.equals("title"))
						{
							//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VALUE "item"
							eventType = xpp.next();
							String xpp_text = xpp.getText();
							if ((xpp_text != null) && ++title_count != 1)
							{
								
								allJobs_arrayList_for_feeds.add(xpp_text);
							}
							//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
							eventType = xpp.next();								
						}					
						if (xpp_name.equals("link"))
						{
							//SKIPS THE TEXT PRECEEDED BY "START_TAG"("<") VLAUE "item"
							eventType = xpp.next();
							String xpp_text = xpp.getText();
							if ((xpp_text != null) && ++link_count != 1)
							{
								
								allJobs_arrayList_for_links.add(xpp_text);
							}
							//SKIPS THE TEXT PRECEEDED BY "END_TAG"("</") VALUE "item"
							eventType = xpp.next();
						}
						if(xpp_name.equals("pubDate"))
						{
							eventType = xpp.next();
							String xpp_text = xpp.getText();
							if ((xpp_text != null))
							{
								String dateofnews = xpp_text;
								
								//CONVERTING THE DEFAULT DATETIME TO A CUSTOMIZED FORMAT FOR TIME ZONES
								// get formats out of dates : Mon, 30 Jan 2017 21:07:38 
								if(dateofnews.contains("GMT"))
								{
									
									// English names are needed to read "Mon" and "Jan". The output
									// format uses the device locale for month names.
									inputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
									outputFormat = new SimpleDateFormat("dd MMM yyyy");
								}
								else
								{
									
									inputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
									outputFormat = new SimpleDateFormat("dd MMM yyyy");
								}
								//A DATE THAT DOES NOT PARSE IS SHOWN AS THE FEED GIVES IT
								String outputDateStr = dateofnews;
								try {
									date = inputFormat.parse(dateofnews);
									outputDateStr = outputFormat.format(date);
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								allJobs_arrayList_for_dates.add(outputDateStr);
							}
							else
							{
								// An empty date keeps the dates the same length as the items.
								allJobs_arrayList_for_dates.add("");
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
					progressBarAllJobs.setVisibility(View.INVISIBLE);
					allJobs_listView.completeRefreshing();
					// An empty title list leaves the current adapter and its rows in place.
					if (!allJobs_arrayList_for_feeds.isEmpty())
					{	
						//TRIMTOSIZE FUNCTIONS
						allJobs_arrayList_for_feeds.trimToSize();
						allJobs_arrayList_for_links.trimToSize();						
						rssAdapter = new RssAdapter(getActivity(), R.layout.feeds_and_time_for_all, allJobs_arrayList_for_feeds, allJobs_arrayList_for_links, allJobs_arrayList_for_dates, allJobs_listView);				
						allJobs_listView.setAdapter(rssAdapter);							
						super.onPostExecute(params);
						rssAdapter.notifyDataSetChanged();
					}
				}
				catch (Exception e)
				{
					//LEFT BLANK
				}
			}
	}
}
