/*
 * The handler side of CountdownTask. Case 0 decrements countdown and shows it, e.g. 60 becomes 59
 * followed by the seconds string. Case 1 resets countdown to 60 and reopens the button. The no-arg
 * Handler constructor binds to the creating thread's looper, so the handler must be built on the
 * UI thread.
 */
package com.tordalia.v360.fragment;

import android.os.Handler;
import android.os.Message;

import com.tordalia.v360c.R;

/**
 * 0 is one countdown tick shown on the code button; 1 ends the countdown and lets a new code be
 * asked for.
 */
class RegisterHandler extends Handler {
	final RegisterFragment fragment;

	RegisterHandler(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.countdown--;
			fragment.checkCodeButton.setText(fragment.countdown + fragment.getString(R.string.seconds));
			break;
		case 1:
			// Message 1 also comes from SmsCodeCallback, and the null check keeps it harmless when
			// countdownTask is unset. A cancelled TimerTask cannot be scheduled again.
			if (fragment.countdownTask != null) {
				fragment.countdownTask.cancel();
			}
			fragment.countdown = 60;
			fragment.codeSendable = true;
			fragment.checkCodeButton.setClickable(true);
			fragment.checkCodeButton.setText(R.string.get_check_code);
			break;
		}
		super.handleMessage(msg);
	}
}
