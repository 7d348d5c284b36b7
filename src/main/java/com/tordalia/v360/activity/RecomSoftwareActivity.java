/*
 * Loads the recommended-apps page from the app config's recommendUrl into the web view set up by
 * the base class.
 */
package com.tordalia.v360.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseWebActivity;
import com.tordalia.v360c.R;

public class RecomSoftwareActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.menu_recommendapps);
		WebView webView = initWebView(R.id.weblayout);
		webView.loadUrl(MyApplication.getAppConfig().recommendUrl);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing Back closes the screen without going back in the web history; every key-up
		// returns true, so it counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
