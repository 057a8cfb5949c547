/*
 * Holds one calendar day with a one-based month, and derives its weekday from java.util.Calendar
 * whenever the date is set. It compares days field by field, treating null as different, and
 * formats them as year-month-day without zero padding.
 */
package net.dalravo.mobile.vacate;

import java.util.Calendar;

/**
 * 日历中的一天。month 从 1 开始；week 是星期几，0 为星期日，6 为星期六。
 */
public class CustomDate {

	public int year;
	public int month;
	public int day;
	public int week;

	/** Today. */
	public CustomDate() {
		Calendar calendar = Calendar.getInstance();
		set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public CustomDate(int year, int month, int day) {
		set(year, month, day);
	}

	private void set(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0 to 6
		// range.
		this.week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public boolean isSameDay(CustomDate date) {
		return date != null && year == date.year && month == date.month && day == date.day;
	}

	/**
	 * For example "2015-3-2"; both "yyyy-M-d" and "yyyy-MM-dd" parse it.
	 */
	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
