/*
 * Downloads an RSS feed in a background task, collects each item's title, link and publication
 * date into three lists, and shows them through RssAdapter in a pull-to-refresh list. onCreateView
 * finds the list and progress bar, and onActivityCreated queues the first download on the main
 * thread and makes every pull start another. doInBackground swaps in fresh lists and fills them
 * from a pull parser. onPostExecute, back on the UI thread, stops the spinner and the refresh
 * state, and builds a new adapter only when at least one title was collected.
 */
package com.selremex.sociocalyx;

import android.annotation.SuppressLint;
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

public class MediaActivity extends Fragment {
	
	/**
	 * Bundle key under which create stores the page index.
	 */
	protected static final String ARG_PAGE = "ARG_PAGE";
	private ProgressBar progressBar;
	/**
	 * RssAdapter reads these three lists at the same position, so row i takes its title, link and
	 * date from index i of each; doInBackground replaces all three with new lists at the start of
	 * every download rather than clearing them.
	 */
	private ArrayList<String> media_arrayList_for_feeds;
	private ArrayList<String> media_arrayList_for_links;
	private ArrayList<String> media_arrayList_for_dates;
	private RefreshableListView media_listView;
	private RssAdapter rssAdapter;
	/**
	 * Written on the background thread by each successful pubDate parse; it only carries the last
	 * parsed value between steps of that parse.
	 */
	private Date date;

	/**
	 * Keeping the page index in the arguments bundle lets Android restore it when it recreates the
	 * fragment, which constructor fields would not survive.
	 */
	public static MediaActivity create(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);    
        MediaActivity fragment = new MediaActivity();
        fragment.setArguments(args);
        return fragment;
    }

	// The feed that this page lists. The pages that reuse this one for another feed override it.
	protected String feedUrl() {
		return "https://apps.shareholder.com/rss/rss.aspx?channels=6323&companyid=SYNT&sh_auth=YOUR_SH_AUTH_TOKEN";
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.listview_file, container, false);
        media_listView = (RefreshableListView) v.findViewById(R.id.listView_for_all);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);       
        return v;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays visible until onPostExecute hides it, including after a failed download.
        progressBar.setVisibility(View.VISIBLE);
		// Posting to the main looper runs execute on the UI thread after onActivityCreated has
		// returned; an exception thrown by execute is caught and dropped.
		final Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
                public void run() {
                    try { new DownloadFeedTask().execute(); } catch (Exception ex){}
                 }
            };
        mHandler.post(myRunnable);  
        
        media_listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh(RefreshableListView listView) {
				new DownloadFeedTask().execute();
			}

		});
        
    }
	
	@SuppressLint("SimpleDateFormat") private class DownloadFeedTask extends AsyncTask<Void, Void, Void>
    {

		@SuppressLint("SimpleDateFormat") @Override
        protected Void doInBackground(Void... arg0) {
			try{
					// Fresh lists are assigned before any network work. A download that fails
					// early therefore leaves them empty and onPostExecute keeps the previous
					// adapter, while one that fails mid-parse keeps the rows collected so far.
					media_arrayList_for_feeds = new ArrayList<String>();
					media_arrayList_for_links = new ArrayList<String>();
					media_arrayList_for_dates = new ArrayList<String>();
					// Only titles and links that had text are counted, so the one skipped is the
					// first non-empty element of each kind.
					int title_count = 0;
					int link_count = 0;
					// The stream is parsed from this connection, so its 30-second timeouts apply.
					URL url = new URL(feedUrl());
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(30000);
					connection.setReadTimeout(30000);
					connection.connect();
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
					XmlPullParser xpp = factory.newPullParser(); 
					// The explicit encoding makes the parser decode the stream as UTF-8.
					xpp.setInput(connection.getInputStream(),"UTF-8");
					int eventType = xpp.getEventType();
					// getName is null for text events and set for tags. Each branch below steps
					// onto the element's text with next, reads it, then steps on itself so the
					// loop's own next resumes past the element. For an empty element, next lands
					// on the end tag, where getText returns null.
					while (eventType != XmlPullParser.END_DOCUMENT){
						String media_xpp_name = xpp.getName();
						String media_xpp_text;
						if(media_xpp_name == null){
							
						}
						else {
								 if(media_xpp_name.equals("title")){
									 xpp.next();
									 media_xpp_text = xpp.getText();
									 if(media_xpp_text != null) {
										 title_count ++;
										 // the first title belongs to the channel itself
										 if (title_count == 1)
										 {}
										 else {
										 	media_arrayList_for_feeds.add(media_xpp_text);
										 }
								 }
									 xpp.next();
								}
								 
								 // As with titles, the first link with text is dropped and the
								 // rest are appended in document order.
								 if(media_xpp_name.equals("link")){
									 xpp.next();
									 media_xpp_text = xpp.getText();
									 if(media_xpp_text != null) {
										 link_count ++;
										 if (link_count == 1)
										 	{}
										 else {
										 	media_arrayList_for_links.add(media_xpp_text);
										 }
									 }
									 xpp.next();
								 }
								 
								 // Unlike titles and links, no pubDate is skipped, and one entry
								 // is added even when the element has no text.
								 if(media_xpp_name.equals("pubDate")){
									 xpp.next();
									 media_xpp_text = xpp.getText();
									 if(media_xpp_text != null) {
									 		String dateofnews = media_xpp_text;
									 		// The input pattern is RFC 822 style (weekday, day,
									 		// month, year, time, zone), in English names. The output
									 		// keeps only day, abbreviated month and year.
									 		DateFormat inputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	                   						// Without a locale this uses the device's default, so
	                   						// month abbreviations follow the device language.
	                   						DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
	                   						// a date that does not parse is shown as the feed gives it
	                   						String outputDateStr = dateofnews;
	                   						try {
	                   							date = inputFormat.parse(dateofnews);
	                   							outputDateStr = outputFormat.format(date);
	                   						} catch (ParseException e) {
												e.printStackTrace();
											}
	                   						media_arrayList_for_dates.add(outputDateStr);
									}
									 else { 
										 // The empty string keeps one dates entry per pubDate
										 // element, so the row shows a blank date.
										 media_arrayList_for_dates.add("");
									 }
								 // These two calls move onto the closing tag and then one event
								 // beyond it, before the loop's own next.
								 xpp.next();
								 xpp.next();
								}
						 }
					eventType = xpp.next();
					}			
				}
					catch (MalformedURLException e) {
					// Each failure is only logged; the method still returns normally, so
					// onPostExecute runs after every download.
					e.printStackTrace();
					} 
					catch (XmlPullParserException e) {
						e.printStackTrace();
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
		 // Any exception in this block is caught and dropped, which leaves the list with its
		 // previous adapter.
		 try{
					progressBar.setVisibility(View.INVISIBLE);
					// This ends the pull-to-refresh state, whether or not the download brought rows.
					media_listView.completeRefreshing();
					// An empty titles list, from a failed or empty download, keeps the current
					// adapter and its rows.
					if(!media_arrayList_for_feeds.isEmpty()){
						 // trimToSize only releases spare capacity; the contents are unchanged.
						 media_arrayList_for_feeds.trimToSize();
						 media_arrayList_for_links.trimToSize();
						 media_arrayList_for_dates.trimToSize();
						 // The adapter keeps these list objects. The next download assigns new
						 // lists to the fields instead of changing these, so the rows on screen
						 // stay as they are while a refresh runs.
						 rssAdapter = new RssAdapter(getActivity(),R.layout.feeds_and_time_for_all,media_arrayList_for_feeds,media_arrayList_for_links,media_arrayList_for_dates,media_listView);
						 super.onPostExecute(params);
						 media_listView.setAdapter(rssAdapter);
						 rssAdapter.notifyDataSetChanged();	
					 }
				}
			catch (Exception ex){}
		 
		}
    }
}
