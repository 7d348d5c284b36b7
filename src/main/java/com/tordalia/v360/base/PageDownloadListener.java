/*
 * Hands a page's download link to whatever app opens it as a view intent. Only the URL is used;
 * the type and length are ignored.
 */
package com.tordalia.v360.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A file link of the page is handed to the browser, which downloads it.
 */
class PageDownloadListener implements DownloadListener {
	final BaseWebActivity activity;

	PageDownloadListener(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
