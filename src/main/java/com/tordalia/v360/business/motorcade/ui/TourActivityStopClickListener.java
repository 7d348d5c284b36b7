/*
 * Click handler that first leaves the current tour's room through TourManager and then finishes
 * the owning activity.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourManager;

/**
 * 停止车队
 * 
 */
class TourActivityStopClickListener implements View.OnClickListener {
	final TourActivity activity;
	TourActivityStopClickListener(final TourActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		TourManager.getInstance().leaveRoom();
		this.activity.finish();
	}
}
