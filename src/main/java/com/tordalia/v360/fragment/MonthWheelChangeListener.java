/*
 * Wheel listener that resizes the day wheel whenever the month wheel turns, giving 31, 30, 29 or
 * 28 days from the two month lists and the year wheel.
 */
package com.tordalia.v360.fragment;

import java.util.List;

import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.WheelView;

class MonthWheelChangeListener implements OnWheelChangedListener {
	final ItemHomeDataFragment fragment;
	private final List longMonths;
	private final List shortMonths;

	MonthWheelChangeListener(ItemHomeDataFragment itemhomedatafragment, List longMonths, List shortMonths) {
		fragment = itemhomedatafragment;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	@Override
	public void onChanged(WheelView wv, int oldValue, int newValue) {
		// newValue is the 0-based wheel index, so index 1 is month 2. The lists are searched for
		// the month as a decimal string. A month in neither list gets 29 days when minYear plus
		// the year index is divisible by 4 but not by 100, or by 400.
		int month = newValue + 1;
		if (longMonths.contains(String.valueOf(month)))
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		else if (shortMonths.contains(String.valueOf(month)))
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		else if ((fragment.yearWheel.getCurrentItem() + ItemHomeDataFragment.minYear) % 4 == 0 && (fragment.yearWheel.getCurrentItem() + ItemHomeDataFragment.minYear) % 100 != 0
				|| (fragment.yearWheel.getCurrentItem() + ItemHomeDataFragment.minYear) % 400 == 0)
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
		else
			fragment.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
	}
}
