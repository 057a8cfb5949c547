/*
 * Shows teachers' attendance one day per list section, starting today and adding the previous day
 * each time the user scrolls to or taps the footer. Each load runs a GetTeacherAttendTask whose
 * flags choose its behaviour: fetch the department list or reuse the cached one, clear or append,
 * rebuild the adapter, change the activity title, show a dialog. The task's background call asks
 * the service for one TeacherAttendItem for gid, mStartTime and the departments. Its callbacks on
 * success or failure reset isLoadeding and update the list or the empty view. mStartTime and
 * mDepartmentList are shared state between the scroll handler, the public refresh entry points and
 * the task.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.zentelin.sinian.AddressBook.StickyListHeadersListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.TeacherAttendAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment(R.layout.garden_attend)
public class TeacherAttendFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private String TAG = "TeacherAttendFragment";
	@App MyApplication application;

	@Bean protected MyServiceProvider serviceProvider;

	@ViewById(R.id.root) protected LinearLayout mRoot;
	@ViewById(R.id.load_and_empty_linela) protected LinearLayout mNoContentLinela;
	@ViewById(R.id.pull_nocontent_refresh_imageview) protected ImageView mNoContentRefreshImageview;

	@ViewById(R.id.garden_attend_nocontent) protected TextView mNoContentText;
	@ViewById(R.id.garden_attend_listview) protected StickyListHeadersListView mListView;
	protected ProgressBar moreViewProgressBar;
	private View moreView;

	private ArrayList<TeacherAttendItem> mTeacherAttendItemList = new ArrayList<TeacherAttendItem>();
	/**
	 * Cached departments for the garden, filled by a task that fetches them; loadMore reuses them,
	 * while refresh and getOtherChildGardenInfo fetch them again.
	 */
	private ArrayList<DepartmentListData.DepartmentList> mDepartmentList;

	private Date mDate = null;
	/**
	 * Day currently loaded, in Util.mDateFormat11 form; loadMore moves it back one day, and
	 * refresh and getOtherChildGardenInfo reset it to today.
	 */
	private String mStartTime;

	private TeacherAttendAdapter mAttendAdapter;
	/**
	 * Garden ID of the logged-in user, passed to every service call the task makes.
	 */
	public int gid;

	private int visibleLastIndex = 0; // index of the last visible list row
	/**
	 * Stops the scroll listener from starting a second page load while one is running. onSuccess
	 * and onException set it back to false.
	 */
	private boolean isLoadeding = false;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDate = new Date();

		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				refresh();
			}
		});

		mStartTime = Util.mDateFormat11.format(mDate);

		// Footer row with a progress bar; tapping it loads the previous day, and being scrolled to
		// it does the same through onScrollStateChanged.
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				loadMore();
			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		moreViewProgressBar = (ProgressBar)moreView.findViewById(R.id.load_more_progress);

		mListView.setOnScrollListener(this);
		mListView.addFooterView(moreView);

		// Integer.parseInt throws NumberFormatException if the login's garden ID is not numeric,
		// so the first load never starts.
		gid = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());

		// First load: no cached departments, so it fetches them, appends to the empty list and
		// builds the adapter, with no dialog and no title change.
		new GetTeacherAttendTask(null, false, true, true, false, "", false).execute();
	}

	/**
	 * Adds one day's item and redraws; after onDestroy the list is null and the result is dropped.
	 * Without isReInit it relies on an adapter built by an earlier call.
	 */
	private void showList(TeacherAttendItem teacherAttendItem, boolean isClearList, boolean isReInit) {
		if (mTeacherAttendItemList == null)
			return;
		if (isClearList)
			mTeacherAttendItemList.clear();
		mTeacherAttendItemList.add(teacherAttendItem);

		if (isReInit) {
			mAttendAdapter = new TeacherAttendAdapter(getActivity(), mTeacherAttendItemList);

			mListView.setAdapter(mAttendAdapter);
		}

		mNoContentLinela.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

		moreViewProgressBar.setVisibility(View.GONE);
		mAttendAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when false, so a load that reused cached departments and got null leaves the
	 * current list on screen.
	 */
	private void showNoContent(boolean isShowNoContent) {
		if (isShowNoContent) {
			mRoot.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNoContentLinela.setVisibility(View.VISIBLE);
			mNoContentText.setVisibility(View.VISIBLE);
			// A network type other than 0 means a connection exists, so the empty view reads as no
			// data; 0 shows the network error text and the refresh button that calls refresh().
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {
				mNoContentRefreshImageview.setVisibility(View.GONE);
				mNoContentText.setText(getResources().getString(R.string.garden_no_data));
			} else {
				mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				mNoContentText.setText(getResources().getString(R.string.network_error_to_refresh));
			}
		}
	}

	/**
	 * Moves mStartTime back one day and appends that day's result under the cached departments,
	 * without clearing the list or rebuilding the adapter.
	 */
	private void loadMore() {
		isLoadeding = true;

		Date date = null;
		try {
			date = Util.mDateFormat11.parse(mStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// step back one day and load that day's attendance
		date.setDate(date.getDate() - 1);
		// java.util.Date normalises the day, so on the 1st day 0 becomes the last day of the
		// previous month before the date is formatted.
		mStartTime = Util.mDateFormat11.format(date);

		// Flags: reuse departments, append, keep the adapter, no title change, no dialog.
		new GetTeacherAttendTask(mDepartmentList, false, false, false, false, "", false).execute();
	}

	/**
	 * Restarts at today, refetches departments, clears the list, rebuilds the adapter and, on
	 * success, sets the host activity's title to title.
	 */
	public void getOtherChildGardenInfo(String title) {
		mDate = new Date();
		mStartTime = Util.mDateFormat11.format(mDate);

		new GetTeacherAttendTask(mDepartmentList, true, true, true, true, title, true).execute();
	}

	public void refresh() {
		mDate = new Date();
		mStartTime = Util.mDateFormat11.format(mDate);

		// Same as getOtherChildGardenInfo but leaves the title alone.
		new GetTeacherAttendTask(mDepartmentList, true, true, true, false, "", true).execute();
	}

	@Override public void onScroll(
		AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 5 to 8 visible gives firstVisibleItem 5 and visibleItemCount 4, so
		// visibleLastIndex is 5 + 4 - 1 = 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 8 data rows and the footer this is 8, the footer's
		// index.
		int itemsLastIndex = mListView.getCount() - 1;
		LogHelper.i(TAG, "itemsLastIndex:" + itemsLastIndex + " visibleLastIndex:"
			+ visibleLastIndex + " !isLoadeding\uff1a" + !isLoadeding
			+ " mListView.getFooterViewsCount():" + mListView.getFooterViewsCount());
		// Loads only when the footer is the last visible row, no load is running and a footer
		// exists; visibleLastIndex 8 matches itemsLastIndex 8 in the example above.
		if (visibleLastIndex == itemsLastIndex && !isLoadeding
			&& mListView.getFooterViewsCount() > 0) {
			// scrolled to the footer: load the previous day
			isLoadeding = true;
			loadMore();
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// Setting both lists to null lets showList see that the fragment is gone when a task
		// finishes late.
		if (mDepartmentList != null) {
			mDepartmentList.clear();
			mDepartmentList = null;
		}

		if (mTeacherAttendItemList != null) {
			mTeacherAttendItemList.clear();
			mTeacherAttendItemList = null;
		}
	}

	/**
	 * The constructor arguments set which parts of the load run; see the calls in
	 * onActivityCreated, loadMore, refresh and getOtherChildGardenInfo for the four flag sets
	 * used.
	 */
	private class GetTeacherAttendTask extends SafeAsyncTask<TeacherAttendItem> {
		private ArrayList<DepartmentListData.DepartmentList> departmentList;

		private boolean isClearList = false;

		private boolean isGetDepartList = false;

		private boolean isReInit = false;

		private boolean isReShowTitle = false;

		private String title;
		private boolean isShowDialog;

		public GetTeacherAttendTask(ArrayList<DepartmentListData.DepartmentList> departmentList,
			boolean isClearList, boolean isGetDepartList, boolean isReInit,
			boolean isReShowTitle, String title, boolean isShowDialog) {
			super();
			this.departmentList = departmentList;
			this.isClearList = isClearList;
			this.isGetDepartList = isGetDepartList;
			this.isReInit = isReInit;
			this.isReShowTitle = isReShowTitle;
			this.title = title;
			this.isShowDialog = isShowDialog;
		}

		@Override protected void onPreExecute() throws Exception {
			// Only page loads, which reuse cached departments, show the footer spinner; showList
			// hides it again.
			if (!isGetDepartList)
				moreViewProgressBar.setVisibility(View.VISIBLE);

			if (isShowDialog)
				CustomProgressDialog.startProgressDialog(getActivity(), "\u6b63\u5728\u5237\u65b0...");

			super.onPreExecute();
		}

		@Override public TeacherAttendItem call() throws Exception {
			// Stores the fetched departments in both the task and the fragment field, so later
			// loadMore calls reuse them.
			if (isGetDepartList) {
				mDepartmentList = departmentList = serviceProvider.getMyService(application)
					.getDepartmentList(gid);
			}

			// A null or empty department list returns null without a service call, and onSuccess
			// then shows the empty view if this task fetched departments.
			if (departmentList != null && departmentList.size() > 0)
				return serviceProvider.getMyService(application).getTeacherAttendItem(gid,
					mStartTime, departmentList);
			else
				return null;
		}

		@Override protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			hide(false);
			isLoadeding = false;

			CustomProgressDialog.stopProgressDialog();
			ToastFactory.showToast(getActivity(), "\u83b7\u53d6\u4fe1\u606f\u51fa\u9519");
		}

		@Override protected void onSuccess(TeacherAttendItem teacherAttendItem) throws Exception {
			super.onSuccess(teacherAttendItem);
			// True only for the first load's flag set.
			if (!isClearList && isGetDepartList)
				hide(false);

			if (isReShowTitle) {
				// The cast throws ClassCastException if the host is not an
				// AttendInfoFragmentActivity, so getOtherChildGardenInfo needs that host.
				AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity)getActivity();
				attendInfoFragmentActivity.reSetTitle(title);
			}

			// Cleared before the UI update so the next scroll to the footer can start another
			// load.
			isLoadeding = false;

			if (teacherAttendItem != null) {
				showList(teacherAttendItem, isClearList, isReInit);
			} else {
				showNoContent(isGetDepartList);
			}

			CustomProgressDialog.stopProgressDialog();
		}
	}
}
