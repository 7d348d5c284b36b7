/*
 * Static helpers build and compare these texts through Calendar and a fresh SimpleDateFormat on
 * each call, all in the default time zone and locale. Text that doesn't match its pattern makes
 * parse throw IllegalArgumentException.
 */
package com.tordalia.v360.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts: days are "yyyy-MM-dd", months "yyyy-MM". Months are counted from 1.
 */
public class DateUtils {

	public static String formatNow(String pattern) {
		// A new formatter on every call; SimpleDateFormat instances are not thread-safe, so
		// sharing one would need locking.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String getToday() {
		return formatNow("yyyy-MM-dd");
	}

	/**
	 * The day dayOffset days from today, e.g. -1 gives yesterday.
	 */
	public static String getDateByDayOffset(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		// add rolls over into the next month or year: an offset of -1 on the first of a month
		// gives the last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	public static int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int currentMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int currentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The month text "yyyy-MM" of the given day, the form the report screen shows and sends.
	 */
	public static String formatDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time of day and the other fields, so only the given date is set.
		calendar.clear();
		// month - 1 turns the 1-based month into Calendar's 0-based one; a day past the month's
		// end is carried over by the lenient Calendar, so day 31 of month 4 gives month 5.
		calendar.set(year, month - 1, day);
		return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
	}

	/**
	 * First day ("yyyy-MM-dd") of the month text "yyyy-MM".
	 */
	public static String getMonthStart(String month) {
		return month + "-01";
	}

	/**
	 * Last day ("yyyy-MM-dd") of the month text "yyyy-MM".
	 */
	public static String getMonthEnd(String month) {
		Calendar calendar = Calendar.getInstance();
		// Parsing "yyyy-MM" gives the first of that month, and getActualMaximum then gives its
		// length, from 28 to 31, leap years included.
		calendar.setTime(parse("yyyy-MM", month));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Whether day1 is a later day than day2.
	 */
	public static boolean isAfterDay(String day1, String day2) {
		// Strictly after: the same day given twice yields false.
		return parse("yyyy-MM-dd", day1).after(parse("yyyy-MM-dd", day2));
	}

	/**
	 * Whether the month of month1 is later than the month of month2.
	 */
	public static boolean isAfterMonth(String month1, String month2) {
		return parse("yyyy-MM", month1).after(parse("yyyy-MM", month2));
	}

	/**
	 * Number of weeks of the given year, counted as Calendar.WEEK_OF_YEAR counts them.
	 */
	public static int getWeeksOfYear(String year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The year text must parse as an int, or NumberFormatException is thrown.
		calendar.set(Calendar.YEAR, Integer.parseInt(year));
		// The count depends on the default locale's week rules and comes out as 52 or 53.
		return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
	}

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// The bad text becomes the message, with the ParseException as its cause.
			throw new IllegalArgumentException(text, e);
		}
	}
}
