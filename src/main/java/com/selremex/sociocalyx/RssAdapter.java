/*
 * Turns the three parallel lists from MediaActivity into list rows, each showing a date and a
 * title that renders as a link. getView reuses or inflates a row and fills it by position. It
 * converts the title into a link span drawn without underline, then sets the list's item click
 * listener, which opens WebViewActivity with the row's link. The lists are held as passed, so each
 * row shows what they contain when it is drawn.
 */
package com.selremex.sociocalyx;

import android.app.ProgressDialog;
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

public class RssAdapter extends BaseAdapter {
	/**
	 * getCount uses only the titles, so links and dates must each have at least as many entries as
	 * titles, or getView throws IndexOutOfBoundsException.
	 */
	private List<String> arrayList_Feeds;
	private List<String> arrayList_Dates;
	private List<String> arrayList_Links;
	private int resourcefile;
	/**
	 * This and the following view and value fields are overwritten on every getView call and only
	 * mean something within that call.
	 */
	private TextView rssFeeds;
	private TextView rssDates;
	private String feeds_value;
	private String feedurl_together;
	private String date_value;
	private Context rssContext;
	private URL link_url;
	private ImageView rssImageView;
	private LayoutInflater inflater_rss;
	private ListView list_view;
	ProgressDialog mProgress;
	
	public RssAdapter(Context context, int feedsAndTimeForAll,
			ArrayList<String> rss_arrayList_for_feeds,
			ArrayList<String> rss_arrayList_for_links,
			ArrayList<String> rss_arrayList_for_dates,
			ListView rss_listView) {
		inflater_rss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rssContext = context;
		resourcefile = feedsAndTimeForAll;
		arrayList_Feeds = rss_arrayList_for_feeds;
		arrayList_Links = rss_arrayList_for_links;
		arrayList_Dates = rss_arrayList_for_dates;
		list_view = rss_listView;
				
	}
	

	@Override
	public int getCount() {
		return arrayList_Feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList_Feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View v = convertView;
		if ( convertView == null )
			{
			 // attachToRoot is false because the ListView adds the row itself.
			 v = inflater_rss.inflate(resourcefile, parent, false);
			}
		rssFeeds = (TextView)v.findViewById(R.id.feeds);
		rssDates = (TextView)v.findViewById(R.id.date_n_time);
		rssImageView = (ImageView)v.findViewById(R.id.imageview);
		// Hidden on every row, whether reused or newly inflated.
		rssImageView.setVisibility(View.GONE);
					// A null entry here throws NullPointerException.
					feeds_value = arrayList_Feeds.get(position).toString();
					date_value = arrayList_Dates.get(position).toString();
					rssDates.setText(date_value);
		try{
			// The link is parsed only to check it and to supply the anchor's href below.
			link_url = new URL(arrayList_Links.get(position).toString());
			}
			catch( MalformedURLException e) {
			e.printStackTrace();
			// link_url is a field: a malformed link must not leave the previous row's URL in the anchor.
			link_url = null;
			}
		// The title is wrapped in an anchor so that Html.fromHtml produces a URLSpan over the
		// title text. Both are escaped, so their own markup or quotes show as text.
		feedurl_together = "<a href= '" + TextUtils.htmlEncode(String.valueOf(link_url)) + "'>" + TextUtils.htmlEncode(feeds_value) + "</a>";
		// replace the link spans with ones drawn without underline
		SpannableString spanString = new SpannableString( Html.fromHtml(feedurl_together) );
		// With the single anchor built above there is one span, and it covers the whole title.
		URLSpan[] spans = spanString.getSpans(0, spanString.length(), URLSpan.class);
		    for (URLSpan span : spans) {
		    int start = spanString.getSpanStart(span);
		    int end = spanString.getSpanEnd(span);
		    spanString.removeSpan(span);
		    // The replacement keeps the href. When the link did not parse, the href is the text
		    // "null", because String.valueOf turns a null URL into that word.
		    span = new URLSpanNoUnderline(span.getURL());
		    spanString.setSpan(span, start, end, 0);
		}
		    rssFeeds.setText(spanString);
		    // The title is all link text, so this sets its colour.
		    rssFeeds.setLinkTextColor(Color.WHITE);
		// Every getView call replaces the listener on the whole ListView. Each copy reads the link
		// at the clicked position, so the last one set behaves like any other.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clicks use the raw list entry, not link_url, so a link that failed to parse
				// still opens, with a scheme added if it lacks one.
				String rss = arrayList_Links.get(position).toString();
				System.out.println("in rss docs only" + rss);
				if (rss.startsWith("https://") || rss.startsWith("http://")) {
					// The URL travels as the Intent's data; rssContext is the context that built
					// the adapter.
					Intent intent = new Intent(rssContext, WebViewActivity.class);
					intent.setData(Uri.parse(rss));
					rssContext.startActivity(intent);	
				 }
				else{
					rss = "http://" + rss;
					Intent intent = new Intent(rssContext, WebViewActivity.class);
					intent.setData(Uri.parse(rss));
					rssContext.startActivity(intent);	
				}
			}

		});

		return v;
	}
}
