/*
 * Action-bar activity that shows the base_webview layout. Through initWebView it configures a
 * WebView found inside a template view with zoom, JavaScript, wide-viewport layout, and page,
 * download, progress and back-key handlers.
 */
package com.tordalia.v360.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tordalia.v360c.R;

public class BaseWebActivity extends BaseABSActivity {

	/**
	 * id must name a view holding both a progressBar and a webView child; call after onCreate so
	 * the layout exists.
	 */
	protected WebView initWebView(int id) {
		View webViewTemplate = findViewById(id);

		ProgressBar progress = (ProgressBar) webViewTemplate.findViewById(R.id.progressBar);
		// Matches WebView page progress, which runs from 0 to 100.
		progress.setMax(100);
		WebView webView = (WebView) webViewTemplate.findViewById(R.id.webView);
		webView.canGoBack();
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setDownloadListener(new PageDownloadListener(this));
		setProgressBarIndeterminateVisibility(true);
		webView.setWebChromeClient(new ProgressChromeClient(this, progress));

		webView.setOnKeyListener(new BackKeyListener(this, webView));
		return webView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
	}

}
