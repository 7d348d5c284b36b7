package com.tordalia.oxygen.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date and/or time, starting from now. Modes and the text they give:
 * 0 date "yyyy-MM-dd", 1 month "yyyy-MM", 2 time "HH:mm", 3 date and time "yyyy-MM-dd HH:mm".
 * The dialog is built on show, so the picker may be created before its activity's onCreate.
 */
public class DateTimePicker {
	private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy-MM", "HH:mm", "yyyy-MM-dd HH:mm" };

	private final Context context;
	private final int mode;

	public DateTimePicker(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public void show(OnDateTimeSetListener listener) {
		open(listener, null);
	}

	public void show(DateSelectedListener listener) {
		open(null, listener);
	}

	private void open(final OnDateTimeSetListener setListener, final DateSelectedListener selectedListener) {
		final Calendar calendar = Calendar.getInstance();
		View view = LayoutInflater.from(context).inflate(R.layout.oxygen_date_time_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.oxygen_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.oxygen_time);
		final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.oxygen_year);
		final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.oxygen_month);
		datePicker.setVisibility(mode == 0 || mode == 3 ? View.VISIBLE : View.GONE);
		timePicker.setVisibility(mode >= 2 ? View.VISIBLE : View.GONE);
		timePicker.setIs24HourView(true);
		view.findViewById(R.id.oxygen_month_box).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		new AlertDialog.Builder(context).setView(view).setNegativeButton(R.string.oxygen_cancel, null)
				.setPositiveButton(R.string.oxygen_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mode == 1) {
							calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
						} else if (mode != 2) {
							calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						}
						if (mode >= 2) {
							calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
							calendar.set(Calendar.MINUTE, timePicker.getMinute());
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
						}
						String text = new SimpleDateFormat(PATTERNS[mode]).format(calendar.getTime());
						if (setListener != null) {
							setListener.onDateTimeSet(calendar);
							setListener.onDateTimeSet(text);
						}
						if (selectedListener != null) {
							selectedListener.onDateSelected(text);
						}
					}
				}).show();
	}
}
