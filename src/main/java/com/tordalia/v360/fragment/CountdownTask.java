/*
 * Reads the fragment's countdown without changing it; the handler does the counting. E.g. at 1 it
 * posts 0 and the handler drops it to 0, then the next run sees 0 and posts 1.
 */
package com.tordalia.v360.fragment;

import java.util.TimerTask;

/**
 * Runs on the timer thread, so it only posts: 0 while the seconds are in 1..60, else 1.
 */
class CountdownTask extends TimerTask {
	final RegisterFragment fragment;

	CountdownTask(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.countdown <= 60 && fragment.countdown > 0) {
			fragment.handler.sendEmptyMessage(0);
		} else {
			fragment.handler.sendEmptyMessage(1);
		}
	}
}
