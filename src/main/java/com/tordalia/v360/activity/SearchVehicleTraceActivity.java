package com.tordalia.v360.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordalia.oxygen.widget.DateTimePicker;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

/**
 * Picks a start and an end (date, then hour and minute) and shows the track between them. Both
 * ends start at today, from 00:00 to now.
 */
public class SearchVehicleTraceActivity extends BaseABSActivity implements View.OnClickListener {
	TextView startYearText, startMonthText, startDayText, startHourText, startMinuteText;
	TextView endYearText, endMonthText, endDayText, endHourText, endMinuteText;
	/** Set once the start fields hold a date and time, which the end checks compare against. */
	boolean startPicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_trace);
		getSupportActionBar().setTitle(R.string.act_search_trace);
		startYearText = findView(R.id.trace_start_year);
		startMonthText = findView(R.id.trace_start_month);
		startDayText = findView(R.id.trace_start_day);
		startHourText = findView(R.id.trace_start_hour);
		startMinuteText = findView(R.id.trace_start_minute);
		endYearText = findView(R.id.trace_end_year);
		endMonthText = findView(R.id.trace_end_month);
		endDayText = findView(R.id.trace_end_day);
		endHourText = findView(R.id.trace_end_hour);
		endMinuteText = findView(R.id.trace_end_minute);
		findViewById(R.id.trace_start_date).setOnClickListener(this);
		findViewById(R.id.trace_start_time).setOnClickListener(this);
		findViewById(R.id.trace_end_date).setOnClickListener(this);
		findViewById(R.id.trace_end_time).setOnClickListener(this);
		findViewById(R.id.trace_search_button).setOnClickListener(this);

		String today = DateUtils.getToday();
		String now = DateUtils.formatNow("HH:mm");
		startYearText.setText(getYear(today));
		startMonthText.setText(getMonth(today));
		startDayText.setText(getDay(today));
		startHourText.setText("00");
		startMinuteText.setText("00");
		endYearText.setText(getYear(today));
		endMonthText.setText(getMonth(today));
		endDayText.setText(getDay(today));
		endHourText.setText(getHour(now));
		endMinuteText.setText(getMinute(now));
		startPicked = true;
	}

	/**
	 * The date pickers answer "yyyy-MM-dd" and the time pickers "HH:mm".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trace_start_date:
			new DateTimePicker(this, 0).show(new TraceStartDateListener(this));
			break;
		case R.id.trace_end_date:
			new DateTimePicker(this, 0).show(new TraceEndDateListener(this));
			break;
		case R.id.trace_start_time:
			new DateTimePicker(this, 2).show(new TraceStartTimeListener(this));
			break;
		case R.id.trace_end_time:
			new DateTimePicker(this, 2).show(new TraceEndTimeListener(this));
			break;
		case R.id.trace_search_button:
			MapTrackUtils.openTrackActivity(this, new TimeRangeProvider(this, buildDateTimeText(true), buildEndDateTimeText(true)));
			break;
		}
	}

	String getYear(String date) {
		return date.substring(0, 4);
	}

	String getMonth(String date) {
		return date.substring(5, 7);
	}

	String getDay(String date) {
		return date.substring(8, 10);
	}

	String getHour(String time) {
		return time.substring(0, 2);
	}

	String getMinute(String time) {
		return time.substring(3, 5);
	}

	/**
	 * A time "HH:mm" becomes " HH:mm:00", ready to follow a date; a date stays as it is.
	 */
	String buildTimeText(boolean isTime, String text) {
		return isTime ? " " + text + ":00" : text;
	}

	/**
	 * The start as "yyyy-MM-dd", or with time as "yyyy-MM-dd HH:mm:ss".
	 */
	String buildDateTimeText(boolean withTime) {
		String date = startYearText.getText() + "-" + startMonthText.getText() + "-" + startDayText.getText();
		return withTime ? date + buildTimeText(true, startHourText.getText() + ":" + startMinuteText.getText()) : date;
	}

	String buildEndDateTimeText(boolean withTime) {
		String date = endYearText.getText() + "-" + endMonthText.getText() + "-" + endDayText.getText();
		return withTime ? date + buildTimeText(true, endHourText.getText() + ":" + endMinuteText.getText()) : date;
	}
}
