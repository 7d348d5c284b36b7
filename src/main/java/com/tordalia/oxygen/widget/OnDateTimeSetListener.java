package com.tordalia.oxygen.widget;

import java.util.Calendar;

/**
 * The choice of a DateTimePicker, given both as text (format per mode, see DateTimePicker) and as
 * a Calendar; a listener takes the form it needs.
 */
public interface OnDateTimeSetListener {
	default void onDateTimeSet(String dateTime) {
	}

	default void onDateTimeSet(Calendar calendar) {
	}
}
