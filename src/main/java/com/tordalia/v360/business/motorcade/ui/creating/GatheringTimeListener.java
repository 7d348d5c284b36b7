/*
 * Receives the date and time picked for the gathering. A time in the future is stored on the
 * activity and shown as text in the title color. Any other time leaves the old value and shows a
 * short error toast.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.widget.Toast;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;
import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class GatheringTimeListener implements OnDateTimeSetListener {
	final NameSetActivity activity;

	GatheringTimeListener(NameSetActivity nameSetActivity) {
		this.activity = nameSetActivity;
	}

	@Override
	public void onDateTimeSet(Calendar calendar) {
		// Compared with the current instant, so a time equal to now is rejected too.
		if (calendar.after(Calendar.getInstance())) {
			activity.gatheringTime = calendar;
			activity.gatheringTimeView.setTextColor(activity.getResources().getColor(R.color.motorcade_creating_nameset_title));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			activity.gatheringTimeView.setText(sdf.format(activity.gatheringTime.getTime()));
		} else {
			Toast.makeText(activity, R.string.motorcade_nameset_gatheringtime_error, Toast.LENGTH_SHORT).show();
		}
	}
}
