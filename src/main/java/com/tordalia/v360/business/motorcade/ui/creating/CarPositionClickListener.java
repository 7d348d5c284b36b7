/*
 * Click handler that animates the fragment's map to the car's position, and does nothing while
 * that position is null.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

class CarPositionClickListener implements View.OnClickListener {
	final TagInMapFragment fragment;

	CarPositionClickListener(TagInMapFragment tagInMapFragment) {
		this.fragment = tagInMapFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getCarPosition() != null) {
			fragment.animateTo(fragment.getCarPosition());
		}
	}
}
