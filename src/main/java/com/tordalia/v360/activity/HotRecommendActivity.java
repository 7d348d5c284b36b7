package com.tordalia.v360.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseWebActivity;
import com.tordalia.v360c.R;

/**
 * Shows the hot-recommend page named by the init values.
 */
public class HotRecommendActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.box_hotrecommend);
		WebView webView = initWebView(R.id.weblayout);
		webView.loadUrl(MyApplication.getAppConfig().hotrecommendUrl);
	}
}
