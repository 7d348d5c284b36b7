/*
 * Runs each POST on a shared thread pool, parses the reply into the caller's bean class and posts
 * the outcome back to the main looper. The tasks map links each tag to its latest request.
 * Cancelling marks a task so its result is dropped on delivery, but the HTTP call itself still
 * runs to its end. One optional loading dialog can be tied to a tag, so that cancelling the dialog
 * cancels that request.
 */
package com.tordalia.oxygen.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.oxygen.widget.LoadingDialog;
import com.tordalia.v360c.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON requests in the background and answers on the main thread through
 * NetWorkHelpInterf. Requests are known by their tag: a cancelled request calls back nothing.
 */
public class NetWorkHelp {
	/**
	 * Static, so every helper shares one cached pool, which grows with the number of requests in
	 * flight.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Context context;
	private final NetWorkHelpInterf callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, NetTask> tasks = new HashMap<String, NetTask>();
	private LoadingDialog hud;

	public NetWorkHelp(Context context, NetWorkHelpInterf callback) {
		this.context = context;
		this.callback = callback;
	}

	public void netPost(String tag, String url, String json, Class<?> beanClass) {
		netPost(tag, url, json, beanClass, null);
	}

	/**
	 * The reply is parsed into beanClass (BaseBean when null); object comes back as
	 * NetMessageInfo.object.
	 */
	public void netPost(String tag, String url, String json, Class<?> beanClass, Object object) {
		NetTask task = new NetTask(tag, url, json, beanClass == null ? BaseBean.class : beanClass, object);
		// A second request under the same tag replaces the first in the map. The first still
		// delivers, but cancelwhichNet now reaches only the newer one.
		tasks.put(tag, task);
		executor.execute(task);
	}

	public void cancelwhichNet(String tag) {
		NetTask task = tasks.remove(tag);
		if (task != null) {
			// The request is not interrupted; its result is discarded when it arrives.
			task.cancelled = true;
		}
	}

	/**
	 * Shows the progress HUD with title as its text (none when empty). The second argument is the
	 * tag of the request it waits for: cancelling the HUD cancels that request and calls
	 * InterruptNet(tag).
	 */
	public void showProgressHUD(String title, final String tag) {
		// Only one dialog is held; a previous one is dismissed first.
		dismissHud();
		hud = LoadingDialog.create(context, title, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelwhichNet(tag);
				callback.InterruptNet(tag);
			}
		});
		hud.show();
	}

	public void dismissHud() {
		if (hud != null) {
			hud.dismiss();
			hud = null;
		}
	}

	public void onDestroy() {
		for (NetTask task : tasks.values()) {
			task.cancelled = true;
		}
		// Every outstanding result is now dropped, so no callback fires after this.
		tasks.clear();
		dismissHud();
	}

	private class NetTask implements Runnable {
		final String tag;
		final String url;
		final String json;
		final Class<?> beanClass;
		final Object object;
		volatile boolean cancelled;

		NetTask(String tag, String url, String json, Class<?> beanClass, Object object) {
			this.tag = tag;
			this.url = url;
			this.json = json;
			this.beanClass = beanClass;
			this.object = object;
		}

		@Override
		public void run() {
			String[] response = DnaHttpsClients.postResponse(url, json);
			final NetMessageInfo info = new NetMessageInfo();
			info.threadName = tag;
			info.object = object;
			if ("0".equals(response[0])) {
				// Parsing runs on the worker thread; a null result or one that is not a BaseBean
				// counts as a parse error.
				Object bean = JsonUtils.fromJson(response[1], beanClass);
				if (bean instanceof BaseBean) {
					info.responsebean = (BaseBean) bean;
				} else {
					info.errorsId = R.string.oxygen_parse_error;
				}
			} else {
				info.errorsId = R.string.oxygen_net_error;
			}
			// Callbacks always run on the main thread through the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(info);
				}
			});
		}

		void deliver(NetMessageInfo info) {
			// Checked at delivery time on the main thread, so a cancel made after the request
			// finished but before this runs still wins.
			if (cancelled) {
				return;
			}
			// The entry is removed only if it is still this task, so a newer request under the
			// same tag keeps its slot.
			if (tasks.get(tag) == this) {
				tasks.remove(tag);
			}
			if (info.responsebean == null) {
				callback.uiFailure(info);
			} else if (info.responsebean.result == 0) {
				callback.uiSuccess(info);
			} else {
				callback.uiError(info);
			}
			// uiFinish follows every outcome that is not cancelled.
			callback.uiFinish(info);
		}
	}
}
