/*
 * Click handler whose only action is to tell the owning TourActivity that its first use is done.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

class TourActivityStatusClickListener implements View.OnClickListener {
	final TourActivity activity;
	TourActivityStatusClickListener(final TourActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		this.activity.markFirstUseDone();
	}
}
