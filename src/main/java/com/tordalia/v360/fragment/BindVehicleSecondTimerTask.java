/*
 * Periodic timer job: while retryCount is at most maxRetries it posts message 1 to the fragment's
 * handler, otherwise it cancels itself.
 */
package com.tordalia.v360.fragment;

import java.util.TimerTask;

public class BindVehicleSecondTimerTask extends TimerTask {
	final BindVehicelSecondFragment fragment;

	public BindVehicleSecondTimerTask(BindVehicelSecondFragment bindVehicelSecondFragment) {
		fragment = bindVehicelSecondFragment;
	}

	@Override
	public void run() {
		if (fragment.retryCount <= fragment.maxRetries) {
			fragment.handler.sendEmptyMessage(1);
		} else {
			cancel();
		}
	}
}
