/*
 * Wheel listener that, when the year wheel turns, resizes the day wheel for the current month in
 * the new year. For week pickers it also refills the middle wheel with that year's weeks.
 */
package com.tordalia.v360.fragment;

import java.util.List;

import com.tordalia.v360.utils.DateUtils;

import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.WheelView;

class YearWheelChangeListener implements OnWheelChangedListener {
	final ItemHomeDataFragment fragment;
	private final List longMonths;
	private final List shortMonths;

	YearWheelChangeListener(ItemHomeDataFragment itemhomedatafragment, List longMonths, List shortMonths) {
		fragment = itemhomedatafragment;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	@Override
	public void onChanged(WheelView wv, int oldValue, int newValue) {
		// The year is minYear plus the wheel index. It sets February-style months to 29 days when
		// divisible by 4 but not by 100, or when divisible by 400.
		int year = ItemHomeDataFragment.minYear + newValue;
		// The month is the middle wheel's 1-based position as a decimal string. A month in neither
		// list gets 28 or 29 days.
		if (longMonths.contains(String.valueOf(fragment.monthOrWeekWheel.getCurrentItem() + 1)))
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		else if (shortMonths.contains(String.valueOf(fragment.monthOrWeekWheel.getCurrentItem() + 1)))
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		else if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
		else
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		// After the day range is set, a week picker refills its middle wheel with weeks 1 to
		// weekCount for the chosen year; day and month pickers keep their month wheel.
		if (ItemHomeDataFragment.pickerType == 1) {
			fragment.weekCount = DateUtils.getWeeksOfYear((new StringBuilder()).append(year).toString());
			fragment.monthOrWeekWheel.setAdapter(new NumericWheelAdapter(1, fragment.weekCount));
		}
	}
}
