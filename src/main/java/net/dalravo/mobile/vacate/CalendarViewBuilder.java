/*
 * Builds an array of count calendar views that all share one context and one callback, for a pager
 * that reuses them.
 */
package net.dalravo.mobile.vacate;

import android.content.Context;

/**
 * 创建日历翻页用的 CalendarView
 */
public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count, CalendarView.CallBack callBack) {
		CalendarView[] calendarViews = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			calendarViews[i] = new CalendarView(context, callBack);
		}
		return calendarViews;
	}
}
