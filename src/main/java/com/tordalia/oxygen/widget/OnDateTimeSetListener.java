package com.tordalia.oxygen.widget;

import java.util.Calendar;

/**
 * The choice of a DateTimePicker, given both as text (format per mode, see DateTimePicker) and as
 * a Calendar; a listener takes the form it needs. Both are empty defaults because each listener
 * overrides one of them only: the trace and inspection-date listeners the text,
 * GatheringTimeListener the Calendar.
 */
public interface OnDateTimeSetListener {
	default void onDateTimeSet(String dateTime) {
	}

	default void onDateTimeSet(Calendar calendar) {
	}
}
