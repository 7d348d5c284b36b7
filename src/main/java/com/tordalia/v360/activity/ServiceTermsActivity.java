package com.tordalia.v360.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseWebActivity;
import com.tordalia.v360c.R;

/**
 * Shows the service terms page named by the init values.
 */
public class ServiceTermsActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.menu_serviceterms);
		WebView webView = initWebView(R.id.weblayout);
		webView.loadUrl(MyApplication.getAppConfig().termsUrl);
	}
}
