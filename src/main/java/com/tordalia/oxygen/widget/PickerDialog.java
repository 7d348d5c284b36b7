package com.tordalia.oxygen.widget;

import android.content.Context;

/**
 * DateTimePicker under the name some callers use.
 */
public class PickerDialog extends DateTimePicker {

	public PickerDialog(Context context, int mode) {
		super(context, mode);
	}
}
