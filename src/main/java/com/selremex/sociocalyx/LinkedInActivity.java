package com.selremex.sociocalyx;

import android.os.Bundle;

/**
 * The LinkedIn page: MediaActivity's list over the company's LinkedIn feed.
 */
public class LinkedInActivity extends MediaActivity {

	/**
	 * The page number goes in the arguments, which survive the fragment being recreated.
	 */
	public static LinkedInActivity create(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		LinkedInActivity fragment = new LinkedInActivity();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String feedUrl() {
		return "http://www.company.example/xml/linkedin.xml";
	}
}
