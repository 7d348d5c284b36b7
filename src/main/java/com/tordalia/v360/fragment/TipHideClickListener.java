/*
 * Sets both views to GONE, so they stop taking layout space; nothing here shows them again.
 */
package com.tordalia.v360.fragment;

import android.view.View;

/**
 * Hides the trip totals panel and its hide button.
 */
class TipHideClickListener implements View.OnClickListener {
	final TrackFragment fragment;

	TipHideClickListener(TrackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.tipView.setVisibility(View.GONE);
		fragment.hideButton.setVisibility(View.GONE);
	}
}
