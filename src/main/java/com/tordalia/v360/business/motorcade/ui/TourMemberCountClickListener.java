/*
 * On click, builds the set of the fragment's current map items without its destination point and
 * passes that set to updateMemberCount. Items that are equal to each other count once in the
 * HashSet.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

class TourMemberCountClickListener implements View.OnClickListener {
	final TourFragment fragment;
	TourMemberCountClickListener(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		// Works on a copy so the fragment's map items are untouched; the destination is left out
		// of the count.
		final Set clone = new HashSet();
		clone.addAll(this.fragment.getMapItems());
		clone.remove(this.fragment.destinationPoint);
		this.fragment.updateMemberCount(clone);
	}
}
