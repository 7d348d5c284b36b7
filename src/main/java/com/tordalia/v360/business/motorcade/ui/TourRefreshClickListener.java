/*
 * Click handler whose only action is to ask the owning TourFragment to refresh its position.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

class TourRefreshClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourRefreshClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		this.fragment.refreshPosition();
	}
}
