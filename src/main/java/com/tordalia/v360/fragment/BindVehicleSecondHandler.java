package com.tordalia.v360.fragment;

import android.os.Handler;
import android.os.Message;

class BindVehicleSecondHandler extends Handler {
	final BindVehicelSecondFragment fragment;

	BindVehicleSecondHandler(BindVehicelSecondFragment bindVehicelSecondFragment) {
		fragment = bindVehicelSecondFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// The timer task sends message 1; each one triggers a request and counts a retry. The count
		// is checked again here, as messages may have queued up past maxRetries.
		if (msg.what == 1 && fragment.retryCount <= fragment.maxRetries) {
			fragment.requestVehicleInfo();
			fragment.retryCount++;
		}
		super.handleMessage(msg);
	}
}
