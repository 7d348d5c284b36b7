/*
 * Posts one message to the activity's handler each time the timer fires, so the button is updated
 * on the handler's thread, not the timer's.
 */
package com.tordalia.v360.activity;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final ResetPasswordActivity activity;

	CountdownTask(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Once the count leaves 1 to 60, for example on reaching 0, message 1 ends and resets the
		// countdown.
		if (activity.countDownSeconds <= 60 && activity.countDownSeconds > 0) {
			activity.handler.sendEmptyMessage(0);
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
