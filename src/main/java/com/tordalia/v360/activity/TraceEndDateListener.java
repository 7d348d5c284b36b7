/*
 * Checks an end date picked for a trace search: it rejects a day after today and, once a start has
 * been picked, an end too far from the start or not after it. Only a date that passes every check
 * is written into the end year, month and day fields.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;

class TraceEndDateListener implements OnDateTimeSetListener {
	final SearchVehicleTraceActivity activity;

	TraceEndDateListener(SearchVehicleTraceActivity activity) {
		this.activity = activity;
	}

	public void onDateTimeSet(String dateTime) {
		// Both strings are parsed with the same day pattern, so today itself passes and only a
		// later day is rejected.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String now = DateUtils.formatNow("yyyy-MM-dd");
		try {
			if (format.parse(dateTime).getTime() > format.parse(now).getTime()) {
				Toast.makeText(activity, R.string.date_out, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The range checks run only once a start has been picked; the gap check comes first, so
		// its warning wins when both would apply.
		if (activity.startPicked && AppUtils.isDateGapOverOneDay(activity.buildDateTimeText(false), activity.buildTimeText(false, dateTime))) {
			Toast.makeText(activity.getApplicationContext(), R.string.warn_over_time, Toast.LENGTH_SHORT).show();
		} else if (activity.startPicked && !AppUtils.isTimeAfter(0, activity.buildDateTimeText(false), activity.buildTimeText(false, dateTime))) {
			Toast.makeText(activity.getApplicationContext(), R.string.warn_time, Toast.LENGTH_SHORT).show();
		} else {
			activity.endYearText.setText(activity.getYear(dateTime));
			activity.endMonthText.setText(activity.getMonth(dateTime));
			activity.endDayText.setText(activity.getDay(dateTime));
		}

	}
}
