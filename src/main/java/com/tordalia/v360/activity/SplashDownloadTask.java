package com.tordalia.v360.activity;

import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.tordalia.oxygen.callback.ResultCallback;
import com.tordalia.v360c.R;

import java.io.File;

/**
 * Runs on its own thread: saves the file at url into target, then hands the path to the callback
 * on the main thread. A failed download only shows a toast.
 */
class SplashDownloadTask implements Runnable {
	final SplashActivitys activity;
	private final String url;
	private final File target;
	private final ResultCallback callback;

	SplashDownloadTask(SplashActivitys activity, String url, File target, ResultCallback callback) {
		this.activity = activity;
		this.url = url;
		this.target = target;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean done;
		try {
			HttpRequest request = HttpRequest.get(url);
			done = request.ok();
			if (done) {
				request.receive(target);
			}
		} catch (HttpRequest.HttpRequestException e) {
			e.printStackTrace();
			done = false;
		}
		final boolean ok = done;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onResult(target.getAbsolutePath());
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.act_update_fail, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
