package com.tordalia.oxygen.widget;

/**
 * The choice of a DateTimePicker as text (format per mode, see DateTimePicker).
 */
public interface DateSelectedListener {
	void onDateSelected(String date);
}
