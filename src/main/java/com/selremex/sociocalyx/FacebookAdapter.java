/*
 * Shows one row per entry of a list of string maps, reading the title, link and date from each map
 * under the three keys given to the constructor. getView fills a recycled or newly inflated row
 * with the date and with the title as a white, underline-free link, then sets the list's item
 * click listener, which opens the map's link in WebViewActivity. Each map needs non-null values
 * under all three keys, because every lookup calls toString on the value.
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
import java.util.HashMap;

public class FacebookAdapter extends BaseAdapter
{

	private LayoutInflater facebookInflater;
	private int resourceFile;
	/**
	 * The list is stored by reference, so any change the caller makes to it shows after the next
	 * redraw.
	 */
	private ArrayList<HashMap<String, String>> menu; 
	private ListView listView;
	private TextView facebookFeeds;
	private TextView facebookDates;
	private String feedsValue;
	private String dateValue;
	/**
	 * These keys are looked up in every map, both when a row is drawn and when one is clicked.
	 */
	private String key_Title;
	private String key_Link;
	private String key_Pub;
	private URL link_url;
	private String feedurl_together;
	private ImageView imageview;
	private Context facebookContext;

	public FacebookAdapter(Context context, int feedsAndTimeForAll, ArrayList<HashMap<String, String>> menuItems, ListView facebookListView,String keyTitle,String keyLink,String keyPub)
	{
		//GETTING THE LAYOUT INFLATER SERVICE FROM THE CONTEXT
		this.facebookInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		facebookContext = context;
		this.resourceFile = feedsAndTimeForAll;
		this.menu = menuItems;
		this.listView = facebookListView;
		this.key_Title = keyTitle;
		this.key_Link = keyLink;
		this.key_Pub = keyPub;
	}

	@Override
	public int getCount()
	{
		return menu.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// The whole map is returned, not just its title.
		return menu.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{		
			// The row is inflated without attaching it to the parent; the ListView adds it itself.
			convertView=facebookInflater.inflate(resourceFile, parent,false);
		}	

		facebookFeeds = (TextView) convertView.findViewById(R.id.feeds);
		facebookDates = (TextView) convertView.findViewById(R.id.date_n_time);
		imageview = (ImageView) convertView.findViewById(R.id.imageview);
		imageview.setVisibility(View.GONE);
		feedsValue = menu.get(position).get(key_Title).toString();
		// A map without a date key gives null here, and the toString call throws
		// NullPointerException.
		dateValue = menu.get(position).get(key_Pub).toString();
		facebookDates.setText(dateValue);
		//LINK PART
		try
		{
			link_url = new URL(menu.get(position).get(key_Link).toString());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			// A null URL turns into the literal href "null" through String.valueOf below.
			link_url = null;
		}
		// The link and the title are escaped before going into the anchor markup, and
		// Html.fromHtml turns the escaped characters back into plain text.
		feedurl_together = "<a href= '" + TextUtils.htmlEncode(String.valueOf(link_url)) + "'" +">" + TextUtils.htmlEncode(feedsValue)  + "</a>";
		SpannableString spanString = new SpannableString(Html.fromHtml(feedurl_together ));
		//STYLIZING THE FEEDS BY REMOVING UNDERLINE BENEATH ANCHOR(FEEDS)
		URLSpan[] spans = spanString.getSpans(0, spanString.length(), URLSpan.class);
		for (URLSpan span : spans) 
		{
			int start = spanString.getSpanStart(span);
			int end = spanString.getSpanEnd(span);
			spanString.removeSpan(span);
			// The replacement span keeps the same URL and range, so only the look changes.
			span  = new URLSpanNoUnderline( span .getURL());
			spanString.setSpan(span , start, end, 0);
		}
		facebookFeeds.setText(spanString);
		//FLUSHING THE DULL BLUISH COLOR FROM THE TEXTVIEW(WHICH TEXTVIEW TAKES AS A DEFAULT LINK) 
		facebookFeeds.setLinkTextColor(Color.WHITE);
		// This listener replaces the one set by the previous getView call, so one listener serves
		// the whole list and looks up the map at the clicked position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position,
					long id)
			{
				//GETTING THE CLICKED LINK VALUE TO OPEN THE WEBSITE
				String temp = menu.get(position).get(key_Link).toString();
				if(temp.startsWith("https://") || temp.startsWith("http://"))
				{
					Intent intent = new Intent(facebookContext,  WebViewActivity.class);
					intent.setData(Uri.parse(temp));
					facebookContext.startActivity(intent);
				}
				else
				{
					temp = "http://"+temp;
					Intent intent = new Intent(facebookContext,  WebViewActivity.class);
					intent.setData(Uri.parse(temp));
					facebookContext.startActivity(intent); 
				}
			}

				});
		return convertView;
	}

}
