/*
 * Timer job calling requestRealTimeData; fragment must be assigned before it runs.
 */
package com.tordalia.v360.fragment;

import java.util.TimerTask;

public class HomeMeterRefreshTask extends TimerTask {
	HomeMeterFragment fragment;

	@Override
	public void run() {
		fragment.requestRealTimeData();
	}
}
