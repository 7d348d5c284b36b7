/*
 * Handler that shows the fragment's progress indicator under the key realTimeDetect for message 1;
 * every message then reaches the base Handler.
 */
package com.tordalia.v360.fragment;

import android.os.Handler;
import android.os.Message;

class HomeMeterHandler extends Handler {
	final HomeMeterFragment fragment;

	HomeMeterHandler(HomeMeterFragment homemeterfragment) {
		fragment = homemeterfragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			fragment.showProgress("realTimeDetect");
		super.handleMessage(msg);
	}
}
