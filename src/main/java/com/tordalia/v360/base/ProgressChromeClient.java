/*
 * Mirrors the web page's loading progress on a progress bar and hides it when loading completes.
 */
package com.tordalia.v360.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's loading progress (0 to 100) on the bar and hides the bar once the page is in.
 */
class ProgressChromeClient extends WebChromeClient {
	final BaseWebActivity activity;
	private final ProgressBar progress;

	ProgressChromeClient(BaseWebActivity activity, ProgressBar progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progress.setProgress(newProgress);
		// At 100 the bar is hidden and the activity's indeterminate title spinner is turned off
		// too.
		if (newProgress >= 100) {
			progress.setVisibility(View.GONE);
			activity.setProgressBarIndeterminateVisibility(false);
		} else {
			// A new page load shows the bar again.
			progress.setVisibility(View.VISIBLE);
		}
	}
}
