package net.dalravo.mobile.vacate;

import android.support.v4.view.ViewPager;

/**
 * 日历翻页：第 START_POSITION 页是本月，向右一页加一个月，向左一页减一个月。翻到某页时，
 * 该页和两侧的页换成对应的月份，并通知当前页的月份 (CallBack.changeDate / changeUpdate)。
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

	/** The page VacateActivity opens the pager on (setCurrentItem(498)). */
	private static final int START_POSITION = 498;

	private CalendarView[] mViews;
	private CustomDate mToday = new CustomDate();

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewPagerAdapter) {
		mViews = viewPagerAdapter.getAllItems();
		// The pages around the opening page are set up here, before any page change arrives.
		showPage(START_POSITION);
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void showPage(int position) {
		for (int page = position - 1; page <= position + 1; page++) {
			// At position 0 there is no page on the left.
			if (page < 0) {
				continue;
			}
			// Months counted from January of year 0, so the offset can cross years in one step.
			int months = mToday.year * 12 + (mToday.month - 1) + (page - START_POSITION);
			// For example, today March 2015 and page 497 give months 24181, which is year 2015,
			// month 1 + 1 = 2. Fewer than 3 views would make neighbours share one view.
			mViews[page % mViews.length].setShowMonth(months / 12, months % 12 + 1);
		}
		mViews[position % mViews.length].notifyShowMonth();
	}
}
