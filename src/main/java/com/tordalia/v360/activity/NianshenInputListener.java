/*
 * Checks a date picked for the nianshen reminder before it is put into the activity's inputText.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.OnDateTimeSetListener;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

class NianshenInputListener implements OnDateTimeSetListener {
	final MessageSettingActivity activity;

	NianshenInputListener(MessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateTimeSet(String dateString) {
		// When DateUtils.isAfterDay(today, picked) is true, the field is left unchanged, an error
		// toast shows and message 2 goes to the handler; otherwise the picked string is set as is.
		if (DateUtils.isAfterDay(DateUtils.getToday(), dateString)) {
			Toast.makeText(activity, R.string.set_nianshen_error, Toast.LENGTH_SHORT).show();
			activity.handler.sendEmptyMessage(2);
		} else {
			activity.inputText.setText(dateString);
		}
	}
}
