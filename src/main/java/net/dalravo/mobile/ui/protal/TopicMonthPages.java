package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.model.TopicMonthInfoData;
import net.dalravo.mobile.model.TopicMonthInfoList;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;

/**
 * The month-by-month paging the topic lists share (TopicListForSchoolActivity,
 * TopicListForTeacherActivity, TopicManagerForSchoolActivity, GrowFootprintAcitvity): a reply
 * that reports more months names the month the next page starts at.
 */
public class TopicMonthPages {

	/**
	 * The first reply after construction counts as a first page.
	 */
	private boolean mIsFirstPage = true;
	private String mNextYear;
	private String mNextMonth;

	/**
	 * The year the current school year began in: it starts in September, so from January to August
	 * that is last year's.
	 */
	public static int schoolYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. August 2024 gives 2023,
		// September 2024 gives 2024.
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 9) {
			year--;
		}
		return year;
	}

	/** The next reply is the first page. */
	public void first() {
		mIsFirstPage = true;
	}

	/**
	 * The next reply is a following page. False when the last reply reported no more months: the
	 * handler then gets an empty reply, which makes the list say so. Else the caller asks for the
	 * page from getNextYear() / getNextMonth().
	 */
	public boolean next(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// Set even when paging has ended, so the empty reply sent below is parsed as a later page.
		mIsFirstPage = false;
		if (mNextYear == null) {
			Message msg = getDataListHandler.obtainMessage(4);
			msg.setData(new Bundle());
			getDataListHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	public String getNextYear() {
		return mNextYear;
	}

	public String getNextMonth() {
		return mNextMonth;
	}

	/**
	 * Shows the reply in the adapter (the first page replaces, later pages add) and returns
	 * 0 nothing to show, 1 no more pages, 2 shown and last page, 3 shown, 4 unreadable reply.
	 */
	public int parserResult(String result, TopicInfoListAdapter adapter) {
		TopicMonthInfoData data = null;
		try {
			data = new Gson().fromJson(result, TopicMonthInfoData.class);
		} catch (Exception e) {
			// The next month is left as it was, so a retry asks for the same months again.
			return mIsFirstPage ? 4 : 1;
		}
		ArrayList<TopicMonthInfo> list = null;
		// Cleared first, so a reply that reports no more months, or cannot be read, ends paging.
		mNextYear = null;
		mNextMonth = null;
		if (data != null && data.getData() != null) {
			TopicMonthInfoList monthList = data.getData();
			try {
				list = monthList.getList();
			} catch (NullPointerException e) {
				// getList sorts the list in place and fails when the reply has none.
				list = null;
			}
			if (monthList.isIsNext() && monthList.getNextMonth() != null) {
				// "2023-10" gives year "2023" and month "10". A value without "-" ends paging.
				String[] date = monthList.getNextMonth().split("-");
				if (date.length >= 2) {
					mNextYear = date[0];
					mNextMonth = date[1];
				}
			}
		}
		boolean hasData = mIsFirstPage ? adapter.setInfos(list) : adapter.addInfos(list);
		if (!hasData) {
			return mIsFirstPage ? 0 : 1;
		}
		// More months named: 3, the list may pull again. Otherwise 2, the last page.
		return mNextYear == null ? 2 : 3;
	}
}
