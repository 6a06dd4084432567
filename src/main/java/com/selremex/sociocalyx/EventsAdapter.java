/*
 * Shows one row per feed title in a list view, backed by three parallel lists of titles, links and
 * dates that share the same index. getView fills a recycled or newly inflated row with the date
 * and with the title wrapped as a white, underline-free link, then sets the list's item click
 * listener, which opens the row's link in WebViewActivity. The links and dates lists must be at
 * least as long as the titles list, because getCount is taken from the titles alone.
 */
package com.selremex.sociocalyx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
 * CUSTOM ADAPTER CONTAINING FEEDS AND TIME
 */
public class EventsAdapter extends BaseAdapter
{

	private LayoutInflater eventsInflater;
	private int resourceFile;
	private List<String> eventsarrayList_Feeds;
	private List<String> eventsarrayList_Links;
	private List<String> eventsarrayList_Dates;
	private ListView eventslistView;	
	/**
	 * The view and value fields are shared by every row and are overwritten on each getView call,
	 * so between calls they hold only the last row drawn.
	 */
	private TextView eventsFeeds;
	private TextView eventsDates;
	private String eventsfeedsValue;
	private String eventsdateValue;	
	private URL link_url;
	private String eventsfeedurl_together;
	private ImageView eventsimageview;
	private Context eventsContext;

	public EventsAdapter(Context context, int feedsAndTimeForAll, ArrayList<String> events_arrayList_for_feeds, ArrayList<String> events_arrayList_for_links, ArrayList<String>events_arrayList_for_dates, ArrayList<String>events_arrayList_for_images, ListView allEvents_listView)
	{
		//GETTING THE LAYOUT INFLATER SERVICE FROM THE CONTEXT
		this.eventsInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		eventsContext = context;
		this.resourceFile = feedsAndTimeForAll;
		// The lists are stored by reference, not copied, so the adapter shows whatever the
		// caller's lists hold when the next redraw happens.
		this.eventsarrayList_Feeds = events_arrayList_for_feeds;
		this.eventsarrayList_Links = events_arrayList_for_links;
		this.eventsarrayList_Dates = events_arrayList_for_dates;
		this.eventslistView = allEvents_listView;
	}

	@Override
	public int getCount()
	{
		// A title at index i needs a link and a date at index i too, or getView throws
		// IndexOutOfBoundsException for that row.
		return eventsarrayList_Feeds.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return eventsarrayList_Feeds.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position itself serves as the id, so ids stay stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means there is no row to reuse, so a new one is inflated without
		// attaching it, which leaves the ListView to add it.
		if(convertView==null)
		{		
			convertView=eventsInflater.inflate(resourceFile, parent,false);
		}	

		eventsFeeds = (TextView) convertView.findViewById(R.id.feeds);
		eventsDates = (TextView) convertView.findViewById(R.id.date_n_time);
		eventsimageview = (ImageView) convertView.findViewById(R.id.imageview);
		// The image is hidden on every row, including recycled ones.
		eventsimageview.setVisibility(View.GONE);
		eventsfeedsValue = eventsarrayList_Feeds.get(position).toString();
		eventsdateValue = eventsarrayList_Dates.get(position).toString();
		eventsDates.setText(eventsdateValue);
		//LINK PART
		try
		{
			link_url = new URL(eventsarrayList_Links.get(position).toString());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			// With a null URL, String.valueOf gives the text "null", and that text becomes the
			// href.
			link_url = null;
		}
		// Both parts are HTML-escaped so that quotes or ampersands cannot break the markup;
		// Html.fromHtml decodes them again, so a title "A & B" is shown as "A & B".
		eventsfeedurl_together = "<a href= '" + TextUtils.htmlEncode(String.valueOf(link_url)) + "'" +">" + TextUtils.htmlEncode(eventsfeedsValue)  + "</a>";
		SpannableString spanString = new SpannableString(Html.fromHtml(eventsfeedurl_together ));
		//STYLIZING THE FEEDS BY REMOVING UNDERLINE BENEATH ANCHOR(FEEDS)
		URLSpan[] spans = spanString.getSpans(0, spanString.length(), URLSpan.class);
		for (URLSpan span : spans) 
		{
			int start = spanString.getSpanStart(span);
			int end = spanString.getSpanEnd(span);
			spanString.removeSpan(span);
			// Each span from fromHtml is swapped for a URLSpanNoUnderline with the same URL and
			// the same start and end.
			span  = new URLSpanNoUnderline( span .getURL());
			spanString.setSpan(span , start, end, 0);
		}
		eventsFeeds.setText(spanString);
		//FLUSHING THE DULL BLUISH COLOR FROM THE TEXTVIEW(WHICH TEXTVIEW TAKES AS A DEFAULT LINK) 
		eventsFeeds.setLinkTextColor(Color.WHITE);
		// The click listener is set again on every getView call and replaces the previous one; it
		// reads the link for the clicked position, not the position of the row being drawn.
		eventslistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position,
					long id)
			{
				//GETTING THE CLICKED LINK VALUE TO OPEN THE WEBSITE
				String temp = eventsarrayList_Links.get(position).toString();
				if(temp.startsWith("https://") || temp.startsWith("http://"))
				{
					Intent intent = new Intent(eventsContext,  WebViewActivity.class);
					intent.setData(Uri.parse(temp));
					eventsContext.startActivity(intent);
				}
				else
				{
					temp = "http://"+temp;
					Intent intent = new Intent(eventsContext,  WebViewActivity.class);
					intent.setData(Uri.parse(temp));
					eventsContext.startActivity(intent); 
				}
			}

				});
		return convertView;
	}
}
