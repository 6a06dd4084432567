package com.selremex.sociocalyx;

import android.text.TextPaint;
import android.text.style.URLSpan;

/*
 * A LINK SPAN DRAWN WITHOUT THE UNDERLINE
 */
public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// ORDER MATTERS: SUPER TURNS THE UNDERLINE ON, SO IT IS CLEARED AFTER.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
