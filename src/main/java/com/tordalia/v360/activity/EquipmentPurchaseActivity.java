package com.tordalia.v360.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseWebActivity;
import com.tordalia.v360c.R;

/**
 * The device shop page named by the init values; a tapped product opens in the browser.
 */
public class EquipmentPurchaseActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.menu_shop);
		WebView webView = initWebView(R.id.weblayout);
		webView.setWebViewClient(new EquipmentPurchaseWebClient(this));
		webView.loadUrl(MyApplication.getAppConfig().purchaseUrl);
	}
}
