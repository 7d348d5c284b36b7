/*
 * Holds the text views of one trip row, so a recycled row view needs no new lookups. It also keeps
 * the adapter that created it.
 */
package com.tordalia.v360.adapter;

import android.widget.TextView;

/**
 * The text views of one trip row, looked up by TraceAdapter.getView.
 */
class TraceViewHolder {
	final TraceAdapter adapter;
	TextView startTimeText;
	TextView endTimeText;
	TextView mileageText;
	TextView durationText;
	TextView fuelText;
	TextView accelerateText;
	TextView decelerateText;
	TextView swerveText;
	TextView startAddressText;
	TextView endAddressText;

	TraceViewHolder(TraceAdapter adapter) {
		this.adapter = adapter;
	}
}
