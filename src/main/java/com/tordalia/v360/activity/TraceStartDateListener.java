/*
 * Accepts a start date for a trace search unless it falls after today, then writes its year, month
 * and day into the start fields.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;

class TraceStartDateListener implements OnDateTimeSetListener {
	final SearchVehicleTraceActivity activity;

	TraceStartDateListener(SearchVehicleTraceActivity activity) {
		this.activity = activity;
	}

	public void onDateTimeSet(String dateTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String now = DateUtils.formatNow("yyyy-MM-dd");
		try {
			// Both sides are parsed as yyyy-MM-dd, so today passes and only a later day is
			// rejected, with a long toast.
			if (format.parse(dateTime).getTime() > format.parse(now).getTime()) {
				Toast.makeText(activity, R.string.date_out, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.startYearText.setText(activity.getYear(dateTime));
		activity.startMonthText.setText(activity.getMonth(dateTime));
		activity.startDayText.setText(activity.getDay(dateTime));
	}
}
