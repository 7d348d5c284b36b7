/*
 * Makes the back key step through a web view's history before the screen itself sees the key.
 */
package com.tordalia.v360.base;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * The back key steps back through the page history while there is any; after that it is left to
 * the screen.
 */
class BackKeyListener implements View.OnKeyListener {
	final BaseWebActivity activity;
	private final WebView webView;

	BackKeyListener(BaseWebActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Both the press and the release are consumed while history remains, but only the
			// press goes back, so one press is one step.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				webView.goBack();
			}
			return true;
		}
		// With no history left, false lets the activity handle back as usual.
		return false;
	}
}
