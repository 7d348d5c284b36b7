/*
 * Applies the reset-password countdown to the check-code button: message 0 takes one second off
 * the count and shows it, and message 1 stops the countdown and restores the button.
 */
package com.tordalia.v360.activity;

import android.os.Handler;
import android.os.Message;

import com.tordalia.v360c.R;

class CountdownHandler extends Handler {
	final ResetPasswordActivity activity;

	CountdownHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			// The count drops before it is shown, so a tick at 60 displays 59.
			activity.countDownSeconds = activity.countDownSeconds - 1;
			activity.checkCodeButton.setText(activity.countDownSeconds + activity.getResources().getString(R.string.seconds));
			break;
		}
		case 1: {
			// Only the TimerTask is cancelled here; timer is just checked for null.
			if (activity.timer != null && activity.countDownTask != null) {
				activity.countDownTask.cancel();
			}
			// Restoring 60 gives the next code request a full countdown, and canRequestCode lets
			// that request start.
			activity.countDownSeconds = 60;
			activity.canRequestCode = true;
			activity.checkCodeButton.setClickable(true);
			activity.checkCodeButton.setText(activity.getResources().getString(R.string.get_check_code));
			break;
		}
		}
		super.handleMessage(msg);
	}
}
