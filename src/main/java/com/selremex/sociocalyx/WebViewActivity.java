package com.selremex.sociocalyx;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/*
 * SHOWS THE ADDRESS IN THE INTENT'S DATA (A TAPPED FEED ITEM'S LINK)
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// THE WEBVIEW IS THE WHOLE CONTENT, SO THE TEST FINDS IT AS CONTENT'S FIRST CHILD.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());
	}
}
