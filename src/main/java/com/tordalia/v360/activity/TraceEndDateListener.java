package com.tordalia.v360.activity;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;

class TraceEndDateListener implements OnDateTimeSetListener {
	final SearchVehicleTraceActivity activity;

	TraceEndDateListener(SearchVehicleTraceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the start hour and minute. startSecondText receives the minute value.
	 */
	public void onDateTimeSet(String dateTime) {
		activity.startHourText.setText(activity.getHour(dateTime));
		activity.startSecondText.setText(activity.getMinute(dateTime));
	}
}
