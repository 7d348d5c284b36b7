/*
 * Builds a date picker from up to three wheels (year, month or week, and day), with the mode
 * passed in as the argument "type". onCreate reads the mode into a static field and takes a
 * snapshot of the current date. onCreateView inflates the layout and calls setupWheels, which
 * ranges each wheel, moves it to today, attaches change listeners and hides the day wheel outside
 * day mode.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xthird.wheelview.WheelView;
import xthird.wheelview.NumericWheelAdapter;

public class ItemHomeDataFragment extends Fragment {
    /**
     * Static, so every instance shares it and setupWheels reads whatever the latest onCreate
     * stored. 0 shows year, month and day, 1 shows year and week, and 2 shows year and month.
     */
    static int pickerType = 0;
    /**
     * Together with maxYear this bounds the year wheel, and a year's item index is year - minYear.
     */
    static int minYear = 1990;
    private static int maxYear = 2100;

    WheelView yearWheel;
    WheelView monthOrWeekWheel;
    WheelView dayWheel;

    private Calendar calendar;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentWeek;
    int weekCount;
    private int currentHour;
    private int currentMinute;

    /**
     * Stores the type under "type", which is the key onCreate reads back from the arguments.
     */
    static ItemHomeDataFragment newInstance(int type) {
        ItemHomeDataFragment fragment = new ItemHomeDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setupWheels(View rootView) {
        // Months are compared as strings of one-based numbers. February is in neither list, so it
        // falls through to the leap-year check.
        String[] longMonths = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] shortMonths = new String[]{"4", "6", "9", "11"};
        List<String> longMonthList = Arrays.asList(longMonths);
        List<String> shortMonthList = Arrays.asList(shortMonths);
        yearWheel = (WheelView) rootView.findViewById(R.id.dialog_fragment_year);
        if (yearWheel != null) {
            yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
            yearWheel.setCyclic(true);
            yearWheel.setLabel("年");
            // For example, 2024 - 1990 gives item 34.
            yearWheel.setCurrentItem(currentYear - minYear);
        }

        monthOrWeekWheel = (WheelView) rootView.findViewById(R.id.dialog_fragment_month_or_week);
        if (monthOrWeekWheel != null && pickerType == 2) {//月
            monthOrWeekWheel.setAdapter(new NumericWheelAdapter(+1, 12));
            monthOrWeekWheel.setCyclic(true);
            monthOrWeekWheel.setLabel("月");
            // Calendar.MONTH is zero-based and this wheel starts at 1, so the raw month is already
            // the item index: March is month 2, which is item 2 and shows 3.
            monthOrWeekWheel.setCurrentItem(currentMonth);
        } else if (monthOrWeekWheel != null && pickerType == 1) {//周
            // In week mode the count comes from DateUtils for the current year, replacing the
            // calendar maximum set in onCreate. WEEK_OF_YEAR is one-based, so the item is week -
            // 1.
            weekCount = DateUtils.getWeeksOfYear(currentYear + "");
            monthOrWeekWheel.setAdapter(new NumericWheelAdapter(+1, weekCount));
            monthOrWeekWheel.setCyclic(true);
            monthOrWeekWheel.setLabel("周");
            monthOrWeekWheel.setCurrentItem(currentWeek - 1);
        }

        dayWheel = (WheelView) rootView.findViewById(R.id.dialog_fragment_day);
        // In day mode the middle wheel is set up as a month wheel here, and the day wheel gets 31,
        // 30, 29 or 28 days to match the current month.
        if (dayWheel != null && pickerType == 0) {//日
            System.out.println("YEAR" + (currentYear - minYear));
            monthOrWeekWheel.setAdapter(new NumericWheelAdapter(+1, 12));
            monthOrWeekWheel.setCyclic(true);
            monthOrWeekWheel.setLabel("月");
            monthOrWeekWheel.setCurrentItem(currentMonth);

            dayWheel.setCyclic(true);
            if (longMonthList.contains(String.valueOf(currentMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonthList.contains(String.valueOf(currentMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // && binds tighter than ||, so this is the Gregorian rule: 2024 and 2000 give 29
                // days, while 1900 and 2023 give 28.
                if ((currentYear % 4 == 0) && (currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            dayWheel.setLabel("日");
            dayWheel.setCurrentItem(currentDay - 1);
        }

        // Both listeners receive this fragment and the same two month lists.
        YearWheelChangeListener yearChangeListener = new YearWheelChangeListener(this, longMonthList, shortMonthList);
        MonthWheelChangeListener monthChangeListener = new MonthWheelChangeListener(this, longMonthList, shortMonthList);

        if (yearWheel != null) {
            yearWheel.addChangingListener(yearChangeListener);
        }
        if (monthOrWeekWheel != null) {
            monthOrWeekWheel.addChangingListener(monthChangeListener);
        }

        // Week and month modes hide the day wheel, so only day mode shows all three wheels.
        if (pickerType == 1) {//周
            dayWheel.setVisibility(View.GONE);
        } else if (pickerType == 2) {//月
            dayWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            pickerType = bundle.getInt("type");//日、周或月
        }

        // A single snapshot of the current date is taken in each onCreate, and every wheel starts
        // from these values.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        weekCount = calendar.getMaximum(Calendar.WEEK_OF_YEAR);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picker_data_fragment, container, false);
        setupWheels(rootView);
        return rootView;
    }

}
