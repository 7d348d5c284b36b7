/*
 * A ViewSwitcher built in code with two children, the most it accepts. The picker row is added
 * first so it is child 0, the child shown at start, and the time text second. getSelectedTime
 * reads the pickers, while setTime and setTimeText write the text. Switching between the two
 * children is left to the caller.
 */
package com.tordalia.v360.business.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tordalia.v360c.R;

import java.util.Locale;

/**
 * Child 0 picks a duration in hours and minutes; child 1 shows the running time as "HH:MM:SS".
 * Times are in milliseconds.
 */
public class TimeSelectView extends ViewSwitcher {

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private TextView timeText;

	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout pickers = new LinearLayout(context);
		pickers.setGravity(Gravity.CENTER);
		hourPicker = addPicker(pickers, 23, R.string.countdown_hour);
		minutePicker = addPicker(pickers, 59, R.string.countdown_minute);
		addView(pickers);

		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		addView(timeText);
	}

	/**
	 * Each picker is followed by its unit label, so the row reads picker, unit, picker, unit.
	 */
	private NumberPicker addPicker(LinearLayout parent, int max, int unitRes) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(max);
		parent.addView(picker);
		TextView unit = new TextView(getContext());
		unit.setText(unitRes);
		parent.addView(unit);
		return picker;
	}

	public long getSelectedTime() {
		// E.g. 1 h 30 min gives (60 + 30) * 60 * 1000 = 5400000; the largest value, 23:59, gives
		// 86340000.
		return (hourPicker.getValue() * 60L + minutePicker.getValue()) * 60 * 1000;
	}

	public boolean isTimeSelected() {
		return getSelectedTime() > 0;
	}

	/**
	 * E.g. 3723000 ms shows "01:02:03".
	 */
	public void setTime(long time) {
		long seconds = time / 1000;
		// Hours are not wrapped at 24: 90000000 ms shows "25:00:00".
		setTimeText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	public void setTimeText(String text) {
		timeText.setText(text);
	}
}
