package com.selremex.sociocalyx;

import android.os.Bundle;

/**
 * The YouTube page: MediaActivity's list over the company's YouTube feed.
 */
public class YouTubeClass extends MediaActivity {

	/**
	 * The page number goes in the arguments, which survive the fragment being recreated.
	 */
	public static YouTubeClass create(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		YouTubeClass fragment = new YouTubeClass();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String feedUrl() {
		return "http://www.company.example/xml/youtube.xml";
	}
}
