package com.selremex.sociocalyx;

import android.os.Bundle;

/**
 * The Twitter page: MediaActivity's list over the company's Twitter feed.
 */
public class TwitterActivity extends MediaActivity {

	/**
	 * The page number goes in the arguments, which survive the fragment being recreated.
	 */
	public static TwitterActivity create(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		TwitterActivity fragment = new TwitterActivity();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String feedUrl() {
		return "http://www.company.example/xml/twitter.xml";
	}
}
