/*
 * DOWNLOADS AN XML FEED OF <item> ELEMENTS AND SHOWS THEM IN A PULL-TO-REFRESH LIST. onCreateView
 * FINDS THE LIST AND PROGRESS BAR. onActivityCreated SHOWS THE BAR AND STARTS A DownloadFeedTask,
 * AND EACH PULL STARTS ANOTHER. THE TASK PARSES OFF THE MAIN THREAD; onPostExecute, BACK ON IT,
 * HIDES THE BAR, ENDS THE LIST'S REFRESHING STATE AND SETS A NEW ADAPTER WHEN ITEMS CAME BACK. THE
 * VIEW FIELDS ARE SET IN onCreateView, WHICH THE FRAGMENT LIFECYCLE RUNS BEFORE onActivityCreated.
 */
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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * THE FACEBOOK PAGE: ONE MAP PER FEED ITEM (TITLE, LINK, PUBDATE), LISTED BY FacebookAdapter
 */
public class FacebookClass extends Fragment {

	private static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * EACH KEY IS BOTH THE XML ELEMENT NAME MATCHED IN THE FEED AND THE MAP KEY HANDED TO
	 * FacebookAdapter, SO RENAMING ONE CHANGES BOTH.
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_LINK = "link";
	private static final String KEY_PUB = "pubDate";
	private RefreshableListView facebook_listView;
	private ProgressBar progressBarFacebook;

	/**
	 * THE PAGE NUMBER GOES INTO THE ARGUMENTS BUNDLE, WHICH THE FRAGMENT MANAGER KEEPS WHEN IT
	 * RECREATES THE FRAGMENT THROUGH ITS NO-ARGUMENT CONSTRUCTOR.
	 */
	public static FacebookClass create(int page)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		FacebookClass fragment = new FacebookClass();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.listview_file, container, false);
		facebook_listView = (RefreshableListView) v.findViewById(R.id.listView_for_all);
		progressBarFacebook = (ProgressBar) v.findViewById(R.id.progress_bar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		progressBarFacebook.setVisibility(View.VISIBLE);
		// POSTING TO THE MAIN LOOPER STARTS THE FIRST DOWNLOAD ON A LATER MAIN-THREAD PASS, AFTER
		// onActivityCreated HAS RETURNED.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				new DownloadFeedTask().execute();
			}
		});
		// AN AsyncTask RUNS ONLY ONCE, SO EACH PULL MAKES A NEW ONE; THE LIST FIRES AGAIN ONLY
		// AFTER onPostExecute CALLS completeRefreshing.
		facebook_listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshableListView listView)
			{
				new DownloadFeedTask().execute();
			}
		});
	}

	//FETCHES THE FEED; EACH ITEM'S TITLE, LINK AND PUBDATE GO UNDER THE KEYS THE ADAPTER READS
	private class DownloadFeedTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0)
		{
			ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
			try
			{
				// A 404 OR UNREACHABLE HOST THROWS AN IOException HERE OR IN getInputStream,
				// LEAVING menuItems EMPTY. CONNECT AND READ TIMEOUTS ARE 30 SECONDS EACH.
				URLConnection connection = new URL("http://www.company.example/xml/facebook.xml").openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(connection.getInputStream(), "UTF-8");
				HashMap<String, String> item = null;
				// item HOLDS THE MAP OF THE OPEN <item>, OR NULL OUTSIDE ONE, SO CHANNEL-LEVEL
				// FIELDS ARE SKIPPED:
				// <channel><title>X</title><item><title>A</title></item></channel> YIELDS ONE MAP
				// {title=A}.
				for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
				{
					// getName IS NULL FOR TEXT EVENTS; EACH BRANCH TESTS THE EVENT TYPE FIRST, SO
					// name IS ONLY READ ON TAG EVENTS.
					String name = xpp.getName();
					if (eventType == XmlPullParser.START_TAG && name.equals("item"))
					{
						// AN <item> OPENED BEFORE THE LAST ONE CLOSED REPLACES THE OPEN MAP,
						// DROPPING WHAT IT HELD.
						item = new HashMap<String, String>();
					}
					else if (eventType == XmlPullParser.START_TAG && item != null
							&& (name.equals(KEY_TITLE) || name.equals(KEY_LINK) || name.equals(KEY_PUB)))
					{
						// nextText LEAVES THE PARSER ON THE ELEMENT'S END TAG, WHICH THE LOOP'S
						// next() PASSES. A REPEATED FIELD OVERWRITES THE EARLIER VALUE; A MISSING
						// ONE LEAVES ITS KEY ABSENT.
						item.put(name, xpp.nextText());
					}
					else if (eventType == XmlPullParser.END_TAG && name.equals("item"))
					{
						menuItems.add(item);
						item = null;
					}
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// AFTER A FAILURE THIS HOLDS THE ITEMS CLOSED BEFORE IT, POSSIBLY NONE, BUT IS NEVER
			// NULL.
			return menuItems;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> menuItems)
		{
			progressBarFacebook.setVisibility(View.INVISIBLE);
			// CALLED EVEN WHEN NOTHING CAME BACK, SO A FAILED FETCH STILL LETS THE NEXT PULL FIRE.
			facebook_listView.completeRefreshing();
			//A PAGE WHOSE ACTIVITY HAS GONE MEANWHILE HAS NOTHING TO SHOW IT IN
			if (!menuItems.isEmpty() && getActivity() != null)
			{
				// AN EMPTY RESULT KEEPS THE OLD ADAPTER, SO A FAILED REFRESH LEAVES THE PREVIOUS
				// ROWS ON SCREEN; A NON-EMPTY ONE REPLACES THEM WHOLE.
				FacebookAdapter facebookAdapter = new FacebookAdapter(getActivity(), R.layout.feeds_and_time_for_all, menuItems, facebook_listView, KEY_TITLE, KEY_LINK, KEY_PUB);
				facebook_listView.setAdapter(facebookAdapter);
			}
		}
	}
}
