/*
 * Shows a garden's daily student attendance in a sticky-header list: first yesterday through
 * today, then one earlier day per page. GetAttendInfo runs once from onActivityCreated and does
 * three things in order: it fetches the class list, fetches attendance for the range and builds
 * the adapter. Reaching the last row or clicking the footer calls loadMore, which moves mStartTime
 * back a day and appends that day. refresh and getOtherChildGardenInfo rebuild the list with a new
 * expand-state list. All tasks share mStartTime, mEndTime, mDate, mClassList, isExpandList and
 * mAttendanceInfoItemList, so a first load must have set the range before loadMore runs.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.StudentAttendAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * The class is its own scroll listener, so the list's scroll callbacks drive paging;
 * onActivityCreated relies on the injected views, application and service provider.
 */
@EFragment(R.layout.garden_attend)
public class StudentAttendFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	@App
	MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.garden_attend_listview)
	protected StickyListHeadersListView mListView;
	@ViewById(R.id.load_and_empty_linela)
	protected LinearLayout mNoContentLinela;
	@ViewById(R.id.pull_nocontent_refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	@ViewById(R.id.garden_attend_nocontent)
	protected TextView mNoContentText;
	@ViewById(R.id.root)
	protected LinearLayout mRoot;

	private View moreView;// Data at the bottom of the layout
	protected ProgressBar moreViewProgressBar;
	private boolean isLoadeding = false;// Mark whether the data is loading

	private StudentAttendAdapter mAttendAdapter;

	/**
	 * Position of the last row on screen, kept by onScroll and compared in onScrollStateChanged
	 * with the list's last position.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Day-only format; every range bound is a string in this form and is parsed back with it to
	 * step by one day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Day cursor, set to the current time in onActivityCreated and GetOtherAttendInfo; the load
	 * tasks move it back one day to derive mStartTime.
	 */
	private Date mDate = null;
	/**
	 * mEndTime is fixed when a range is first loaded, while mStartTime moves back one day per
	 * loadMore page, so together they span the loaded days.
	 */
	private String mStartTime, mEndTime;
	private static final String AttendFragment = "AttendFragment ";
	/**
	 * Nested boolean lists passed to getAttendItemList and to the adapter; refresh and garden
	 * switching replace it with the list their own request received.
	 */
	private ArrayList<ArrayList<Boolean>> isExpandList = new ArrayList<ArrayList<Boolean>>();
	private ArrayList<AttendanceInfoItem> mAttendanceInfoItemList = new ArrayList<AttendanceInfoItem>();
	private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();
	private ClassData mClassData = null;
	public int gid;
	/**
	 * Message codes for mUIHandler; the tasks send the literal 0, which is HasData.
	 */
	public static final int HasNoData = 1;
	private final int HasData = 0;

	/**
	 * The no-argument constructor binds it to the thread that creates the fragment. HasData hides
	 * the empty view and shows the list; HasNoData shows the empty view with text chosen by
	 * network type.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HasData:
				hide(false);
				mNoContentLinela.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case HasNoData:
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);
				// A network type of 0 gets the refresh icon and the network-error text; any other
				// value gets the no-data text and no icon.
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cursor starts at now; GetAttendInfo, started at the end of this method, steps it
		// back to build the first range.
		mDate = new Date();
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		moreView = inflater.inflate(R.layout.wait_progress, null);
		moreView.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				loadMore();// Click the footer to load more
			}
		});
		moreView.setMinimumHeight(IgnitedScreens
				.dipToPx(getActivity(), 48));
		moreViewProgressBar = (ProgressBar) moreView
				.findViewById(R.id.load_more_progress);
		// The footer is attached before GetAttendInfo sets the adapter; loadMore removes it when a
		// page comes back null, which also stops scroll paging.
		mListView.setOnScrollListener(this);
		mListView.addFooterView(moreView);
		// Integer.parseInt throws NumberFormatException if the garden ID is not a decimal integer,
		// and then no task starts.
		gid = Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID());
		new GetAttendInfo().execute();
	}

	/**
	 * Load more data
	 */
	private void loadMore() {
		LogHelper.i(AttendFragment, "loadMore--");
		// Each page is one day: onPreExecute steps mStartTime back, and call requests mStartTime
		// to mStartTime. With mStartTime at D-1 after the first load, the first page fetches D-2
		// and the second fetches D-3.
		new SafeAsyncTask<ArrayList<AttendanceInfoItem>>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				moreViewProgressBar.setVisibility(View.VISIBLE);
				// Parsing needs mStartTime set by an earlier load; SimpleDateFormat.parse throws
				// on null.
				Date date = sdf.parse(mStartTime);
				date.setDate(date.getDate() - 1);
				mStartTime = sdf.format(date);
			}

			@Override
			public ArrayList<AttendanceInfoItem> call() throws Exception {
				LogHelper.i(AttendFragment, "call------");
				ArrayList<AttendanceInfoItem> items = null;
				try {
					// When the fragment is detached, items stays null and onSuccess treats that as
					// the last page.
					if (getActivity() != null) {
						items = serviceProvider.getMyService(application)
								.getAttendItemList(mStartTime, mStartTime, gid,
										mClassList, isExpandList, mUIHandler);
					}
				} catch (Exception e) {
					// The day goes back to the last one shown, so a retry asks for the same day.
					Date date = sdf.parse(mStartTime);
					date.setDate(date.getDate() + 1);
					mStartTime = sdf.format(date);
					ToastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.network_err));
					throw e;
				}
				return items;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				isLoadeding = false;
				moreViewProgressBar.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(
					ArrayList<AttendanceInfoItem> attendanceInfoItemList)
					throws Exception {
				LogHelper.e(AttendFragment, "onSuccess--");
				// This list is null only after onDestroy.
				if (mAttendanceInfoItemList == null) {
					return;
				}
				// Cleared before the null check, as onException does for a failed page, so scroll
				// paging is never left blocked.
				isLoadeding = false;
				// A null list means no more pages (a failed request goes to onException instead).
				// The footer is removed, and onScrollStateChanged stops paging once
				// getFooterViewsCount() is zero.
				if (attendanceInfoItemList != null) {
					mAttendanceInfoItemList.addAll(attendanceInfoItemList);
					LogHelper.i(AttendFragment, "mAttendanceInfoItemList size:"
							+ mAttendanceInfoItemList.size());
					moreViewProgressBar.setVisibility(View.GONE);
					mAttendAdapter.notifyDataSetChanged();
				} else {
					mListView.removeFooterView(moreView);
				}
			}
		}.execute();
	}

	/**
	 * Loads attendance for the current gid over a new range, and sets the host's title to title
	 * when the request returns.
	 */
	public void getOtherChildGardenInfo(String title) {
		new GetOtherAttendInfo(title).execute();
	}

	/**
	 * Puts the user's own garden, built from the login info, at index 0 of the fetched list and
	 * caches the whole list in the application. Later onFinally calls then show the cached list
	 * without a request. The passed object is changed in place.
	 */
	public void saveChildGardenInfo(ChildGardenListData gardenListData) {
		ChildGardenListData.ChildGardenInfo myselfGardenInfo = new ChildGardenListData.ChildGardenInfo();
		myselfGardenInfo.setGid(Integer.parseInt(application.getUser_2()
				.getLoginInfo().getGardenID()));
		myselfGardenInfo.setGname(application.getUser_2().getLoginInfo()
				.getGardenName());
		gardenListData.getGardeninfos().add(0, myselfGardenInfo);
		application.setChildGardenListData(gardenListData);
	}

	/**
	 * First load: class list first, then attendance for the day before mDate through mDate,
	 * appended to the item list, with the adapter created on success.
	 */
	class GetAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// With mDate at day D, mEndTime becomes D and mStartTime D-1, and mDate stays at D-1.
			// A day of month below 1 rolls into the previous month, because java.util.Date is
			// lenient.
			mEndTime = sdf.format(mDate);
			mDate.setDate(mDate.getDate() - 1);
			mStartTime = sdf.format(mDate);
		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {
			ArrayList<AttendanceInfoItem> items = null;
			try {
				if (getActivity() != null) {
					try {
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e(AttendFragment, "Exception:" + e);
					}
					if (mClassData != null) {
						mClassList = mClassData.getClasslist();
						// 0 is HasData, so the handler shows the list before the attendance
						// request runs.
						mUIHandler.sendEmptyMessage(0);
						items = serviceProvider.getMyService(application)
								.getAttendItemList(mStartTime, mEndTime, gid,
										mClassList, isExpandList, mUIHandler);
					}
				}
			} catch (Exception e) {
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));
			}
			return items;
		}

		@Override
		protected void onSuccess(
				ArrayList<AttendanceInfoItem> attendanceInfoItem)
				throws Exception {
			super.onSuccess(attendanceInfoItem);
			if (mAttendanceInfoItemList == null) {
				return;
			}
			// Null and empty results both take the empty-view branch, which matches the HasNoData
			// case of mUIHandler.
			if (attendanceInfoItem != null && attendanceInfoItem.size() > 0) {
				LogHelper.i(AttendFragment, "attendanceInfoItem != null");
				mAttendanceInfoItemList.addAll(attendanceInfoItem);
				hide(false);
				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);
				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);
			} else {
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i(AttendFragment, "attendanceInfoItem == null");
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// 园所获取幼儿园列表
			if (Role.SCHOOL.equals(application.getAccountRole())
					&& application.getUser_2().getLoginInfo()
							.isParentGarden()) {
				try {
					if (application.getChildGardenListData() != null
							&& application.getChildGardenListData()
									.getGardeninfos() != null) {
						AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
						attendInfoFragmentActivity.showChildGardenInfo();
					} else {
						new getChildGardenInfo().execute();
					}
				} catch (Exception e) {
					LogHelper.e(AttendFragment, "Exception:" + e);
				}
			}
		}
	}

	/**
	 * Refresh data
	 */
	class RefreshAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {
		/**
		 * Passed to the new request and swapped in only on a non-empty result, so a failed refresh
		 * keeps the expand state of the list on screen.
		 */
		private ArrayList<ArrayList<Boolean>> refreshIsExpandList = new ArrayList<ArrayList<Boolean>>();

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(), "正在刷新...");
			super.onPreExecute();
		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {
			ArrayList<AttendanceInfoItem> items = null;
			try {
				if (getActivity() != null) {

					try {
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e(AttendFragment, "Exception:" + e);
					}
					if (mClassData != null) {
						mClassList = mClassData.getClasslist();
					}
					// Unlike the first load, attendance is requested even when the class request
					// failed, using the last mClassList. The range is mStartTime to mEndTime, so
					// every paged day is reloaded: after two loadMore pages from D, that is D-3 to
					// D.
					items = serviceProvider.getMyService(application)
							.getAttendItemList(mStartTime, mEndTime, gid,
									mClassList, refreshIsExpandList, mUIHandler);
				}
			} catch (Exception e) {
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));
			}
			return items;
		}

		@Override
		protected void onSuccess(
				ArrayList<AttendanceInfoItem> attendanceInfoItem)
				throws Exception {
			super.onSuccess(attendanceInfoItem);
			if (mAttendanceInfoItemList == null) {
				return;
			}
			if (attendanceInfoItem != null && attendanceInfoItem.size() > 0) {
				LogHelper.i(AttendFragment, "attendanceInfoItem != null");
				// The item list object is refilled, not replaced, because the new adapter is given
				// this same object.
				mAttendanceInfoItemList.clear();
				mAttendanceInfoItemList.addAll(attendanceInfoItem);
				isExpandList.clear();
				isExpandList = refreshIsExpandList;
				hide(false);
				mNoContentLinela.setVisibility(View.GONE);
				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);
				// The footer may have been removed when paging ran out; it is put back so paging
				// can start again.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(moreView);
				}
				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);
				// 刷新即展开状态设置为false
				for (int index = 0; index < isExpandList.size(); index++) {
					ArrayList<Boolean> list = (ArrayList<Boolean>) isExpandList
							.get(index);
					for (int i = 0; i < list.size(); i++) {
						list.set(i, false);
					}
				}
			} else {
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i(AttendFragment, "attendanceInfoItem == null");
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// The dialog from onPreExecute is stopped before the child-garden step, which may
			// start another task.
			CustomProgressDialog.stopProgressDialog();
			// 园所获取幼儿园列表
			if (Role.SCHOOL.equals(application.getAccountRole())
					&& application.getUser_2().getLoginInfo()
							.isParentGarden()) {
				try {
					if (application.getChildGardenListData() != null
							&& application.getChildGardenListData()
									.getGardeninfos() != null) {
						AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
						attendInfoFragmentActivity.showChildGardenInfo();
					} else {
						new getChildGardenInfo().execute();
					}
				} catch (Exception e) {
					LogHelper.e(AttendFragment, "Exception:" + e);
				}
			}
			super.onFinally();
		}
	}

	/**
	 * Refresh other garden
	 */
	class GetOtherAttendInfo extends
			SafeAsyncTask<ArrayList<AttendanceInfoItem>> {
		/**
		 * Replaces isExpandList only when the new garden returns items.
		 */
		private ArrayList<ArrayList<Boolean>> refreshIsExpandList = new ArrayList<ArrayList<Boolean>>();
		private String title;

		public GetOtherAttendInfo(String title) {
			this.title = title;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(), "正在获取数据...");
			// The range restarts from the current day, so the new garden's list covers D-1 to D
			// and drops whatever loadMore had paged.
			mDate = new Date();
			mEndTime = sdf.format(mDate);
			mDate.setDate(mDate.getDate() - 1);
			mStartTime = sdf.format(mDate);
		}

		@Override
		public ArrayList<AttendanceInfoItem> call() throws Exception {
			ArrayList<AttendanceInfoItem> items = null;
			try {
				if (getActivity() != null) {
					try {
						mClassData = serviceProvider.getMyService(application)
								.getGardenClassInfo(gid);
					} catch (Exception e) {
						LogHelper.e(AttendFragment, "Exception:" + e);
					}
					if (mClassData != null) {
						mClassList = mClassData.getClasslist();
						mUIHandler.sendEmptyMessage(0);
						items = serviceProvider.getMyService(application)
								.getAttendItemList(mStartTime, mEndTime, gid,
										mClassList, refreshIsExpandList,
										mUIHandler);
					}
				}
			} catch (Exception e) {
				ToastUtil.showMessage(getActivity(),
						getResources().getString(R.string.network_err));
			}
			return items;
		}

		@Override
		protected void onSuccess(
				ArrayList<AttendanceInfoItem> attendanceInfoItem)
				throws Exception {
			super.onSuccess(attendanceInfoItem);
			if (mAttendanceInfoItemList == null) {
				return;
			}
			AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
			// The title is set before the result is checked, so it changes even when the new
			// garden has no data.
			attendInfoFragmentActivity.reSetTitle(title);
			if (attendanceInfoItem != null && attendanceInfoItem.size() > 0) {
				LogHelper.i(AttendFragment, "attendanceInfoItem != null");
				isExpandList.clear();
				// Only the field is reassigned; the new adapter gets the new list, and the old
				// adapter keeps the cleared old one.
				isExpandList = refreshIsExpandList;
				mAttendanceInfoItemList.clear();
				mAttendanceInfoItemList.addAll(attendanceInfoItem);
				mAttendAdapter = new StudentAttendAdapter(getActivity(),
						mAttendanceInfoItemList, isExpandList);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(moreView);
				}
				mListView.setAdapter(mAttendAdapter);
				mListView.setVisibility(View.VISIBLE);
			} else {
				hide(false);
				mRoot.setVisibility(View.VISIBLE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				mNoContentText.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoContentText.setText(getResources().getString(
							R.string.garden_no_data));
				} else {
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					mNoContentText.setText(getResources().getString(
							R.string.network_error_to_refresh));
				}
				LogHelper.i(AttendFragment, "attendanceInfoItem == null");
			}
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * Fetches child gardens. On success, saveChildGardenInfo prepends the user's own garden and
	 * caches the list, and the host is asked to show it.
	 */
	private class getChildGardenInfo extends SafeAsyncTask<ChildGardenListData> {

		@Override
		public ChildGardenListData call() throws Exception {
			return serviceProvider.getMyService(application).getChildGardenInfos();
		}

		@Override
		protected void onSuccess(ChildGardenListData gardenListData)
				throws Exception {
			super.onSuccess(gardenListData);
			saveChildGardenInfo(gardenListData);
			AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
			attendInfoFragmentActivity.showChildGardenInfo();
		}

	}

	/**
	 * Also run from the no-content refresh icon; reloads the current range for the current gid.
	 */
	public void refresh() {
		new RefreshAttendInfo().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible position 5 with 10 visible rows gives 14.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mListView.getCount() - 1;
		LogHelper.i(AttendFragment, "itemsLastIndex:" + itemsLastIndex
				+ " visibleLastIndex:" + visibleLastIndex + " !isLoadeding："
				+ !isLoadeding + " mListView.getFooterViewsCount():"
				+ mListView.getFooterViewsCount());
		// Paging starts only on a scroll-state change while the last position is on screen, no
		// page is in flight and the footer is still attached.
		if (visibleLastIndex == itemsLastIndex
				&& !isLoadeding && mListView.getFooterViewsCount() > 0) {
			// Set before loadMore so a second state change during the same request does not start
			// another page; onSuccess and onException clear it.
			isLoadeding = true;
			loadMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lists are nulled after being cleared; a task that finishes after onDestroy finds the
		// item list null and stops there.
		if (null != isExpandList) {
			isExpandList.clear();
			isExpandList = null;
		}
		if (null != mAttendanceInfoItemList) {
			mAttendanceInfoItemList.clear();
			mAttendanceInfoItemList = null;
		}
		if (null != mClassList) {
			mClassList.clear();
			mClassList = null;
		}
	}
}
