/*
 * Checks an end time picked for a trace search against the start, once one has been picked, and
 * writes only the hour and minute into the end fields.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

class TraceEndTimeListener implements OnDateTimeSetListener {
	final SearchVehicleTraceActivity activity;

	TraceEndTimeListener(SearchVehicleTraceActivity activity) {
		this.activity = activity;
	}

	public void onDateTimeSet(String dateTime) {
		// The end side is the current end date from buildEndDateTimeText(false) joined with the
		// picked time, and the start side comes from buildDateTimeText(true).
		if (activity.startPicked && AppUtils.isDateTimeGapOverOneDay(activity.buildDateTimeText(true), activity.buildEndDateTimeText(false) + activity.buildTimeText(true, dateTime))) {
			Toast.makeText(activity.getApplicationContext(), R.string.warn_over_time, Toast.LENGTH_SHORT).show();
		} else if (activity.startPicked && !AppUtils.isTimeAfter(1, activity.buildDateTimeText(true), activity.buildEndDateTimeText(false) + activity.buildTimeText(true, dateTime))) {
			Toast.makeText(activity.getApplicationContext(), R.string.warn_time, Toast.LENGTH_SHORT).show();
		} else {
			// The end date fields are left as they were.
			activity.endHourText.setText(activity.getHour(dateTime));
			activity.endMinuteText.setText(activity.getMinute(dateTime));
		}
	}
}
