/*
 * Writes the hour and minute of a picked start time into the start fields, with no check against
 * today or the end time.
 */
package com.tordalia.v360.activity;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;

class TraceStartTimeListener implements OnDateTimeSetListener {
	final SearchVehicleTraceActivity activity;

	TraceStartTimeListener(SearchVehicleTraceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the start hour and minute.
	 */
	public void onDateTimeSet(String dateTime) {
		// Hour and minute are both cut from the same picked string by the activity's getHour and
		// getMinute.
		activity.startHourText.setText(activity.getHour(dateTime));
		activity.startMinuteText.setText(activity.getMinute(dateTime));
	}
}
