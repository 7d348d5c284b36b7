/*
 * Loads every clicked link in the same web view instead of an outside browser.
 */
package com.tordalia.v360.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of the page inside the screen's own web view.
 */
class PageWebViewClient extends WebViewClient {
	final BaseWebActivity activity;

	PageWebViewClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// true tells the web view that loading is already handled here.
		return true;
	}
}
