/*
 * Shows a teacher's class attendance for the day and lets the teacher sign a student out. The
 * loader fetches the records and two counts from the service, and posts a tip through mHandler
 * when the counts match. onLoadFinished then swaps in the "no class" view when the class id is not
 * positive. Each row is drawn by AttendanceAdapter, whose sign-out button opens an action sheet
 * that calls the service and, on success, calls refresh() to run the loader again.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemList.SignOutItemListFragement;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;

@EFragment
public class SignOutFragment extends
		SignOutItemListFragement<CardRecordData.CardRecord> {
	@Bean
	protected MyServiceProvider serviceProvider;
	@App
	MyApplication application;
	private final static String TAG = "SignOutFragment ";
	private final static int ShowSignExitAllTips = 1;
	/**
	 * Totals from the last successful load, written inside loadData and compared there to decide
	 * whether to show the all-left tip.
	 */
	private int signAllNumber;
	private int signExitNumber;
	/**
	 * The loader posts ShowSignExitAllTips here, so the tip row is shown and its text set in
	 * handleMessage instead of inside loadData.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ShowSignExitAllTips:
				mSignAllLinela.setVisibility(View.VISIBLE);
				mSignAllTextView.setText("今天小朋友表现很好,已经全部离园哦~");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public Loader<List<CardRecordData.CardRecord>> onCreateLoader(int i, Bundle bundle) {
		// Captured so that any exception thrown while loading returns the list that was already
		// shown instead of replacing it.
		final List<CardRecordData.CardRecord> initialItems = items;
		return new ThrowableLoader<List<CardRecordData.CardRecord>>(
				getActivity(), items) {

			@Override
			public List<CardRecordData.CardRecord> loadData() throws Exception {
				List<CardRecordData.CardRecord> loadedItems = null;
				try {
					CardRecordData cardRecordData = null;
					if (getActivity() != null) {
						// Records are fetched only for a class id above zero and a grade id other
						// than 6; otherwise the result is an empty list. A non-numeric id makes
						// parseInt throw, and the outer catch turns that into initialItems.
						if ((Integer.parseInt(application.getUser_2()
								.getLoginInfo().getClassID()) > 0)
								&& (Integer.parseInt(application.getUser_2()
										.getLoginInfo().getGradeid()) != 6)) {
							try {
								cardRecordData = serviceProvider.getMyService(
										application)
										.getAttendanceStudentCardRecords();
							} catch (Exception e) {
								LogHelper.e(TAG, "Exception:" + e);
							}
						} else {
							loadedItems = Collections.emptyList();
						}
						if (cardRecordData != null) {
							loadedItems = cardRecordData.getCardrecords();
							signAllNumber = cardRecordData.getSignAllNumber();
							signExitNumber = cardRecordData.getSignExitNumber();
							LogHelper.i(TAG,
									"signAllNumber:" + signAllNumber
											+ " signExitNumber:" + signExitNumber);
							// Equal counts post the tip; with signAllNumber 0 and signExitNumber 0
							// it is posted as well.
							if (signExitNumber == signAllNumber) {
								// show tips
								mHandler.sendEmptyMessage(ShowSignExitAllTips);
							}
						} else {

							loadedItems = Collections.emptyList();
						}
					}
					// Still null when getActivity() returned null, since neither branch ran.
					if (loadedItems == null) {
						loadedItems = Collections.emptyList();
					}
				} catch (Exception e) {
					loadedItems = initialItems;
				}

				return loadedItems;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<CardRecordData.CardRecord>> loader,
			List<CardRecordData.CardRecord> items) {
		super.onLoadFinished(loader, items);
		try {
			// Runs after the base class has taken the items. A class id of zero or below hides the
			// list, loading and no-content rows and shows mClassIsNull instead.
			if (Integer.parseInt(application.getUser_2().getLoginInfo()
					.getClassID()) <= 0) {
				mClassIsNull.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.GONE);

			}
		} catch (NumberFormatException e) {
			LogHelper.e(TAG, "Exception:" + e);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		// Every load error maps to the same message resource, whatever the exception.
		return R.string.error_loading;
	}

	/**
	 * Child indexes follow the order of ids in getChildViewIds: name 0, sign-in time 1, leave time
	 * 2, button container 3, button 4.
	 */
	class AttendanceAdapter extends SingleTypeAdapter<CardRecordData.CardRecord> {

		public AttendanceAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {

			return new int[] { R.id.sin_exit_name, R.id.sign_in_time,
					R.id.sign_exit_time, R.id.sign_exit_button_linela,
					R.id.sign_exit_button };

		}

		@Override
		protected void update(final int position,
				final CardRecordData.CardRecord item) {
			setText(0, item.getSName());

			// Rows where neither flag is set show only the name, with no times and no button.
			if ((item.isIsRecord() == true) && (item.isIsLeave() == false)) {
				textView(0).setTextColor(
						getResources().getColor(R.color.sign_name));
				textView(1).setVisibility(View.VISIBLE);
				textView(1).setText("签到:" + item.getInTime());
				textView(2).setVisibility(View.GONE);
				view(3).setVisibility(View.VISIBLE);
			} else if ((item.isIsRecord() == false) && (item.isIsLeave() == true)) {
				textView(0).setTextColor(
						getResources().getColor(R.color.sign_info));
				textView(1).setVisibility(View.GONE);
				textView(2).setVisibility(View.VISIBLE);
				textView(2).setText("离园:" + item.getLeaveTime());
				view(3).setVisibility(View.GONE);
			} else if ((item.isIsRecord() == true) && (item.isIsLeave() == true)) {
				textView(0).setTextColor(
						getResources().getColor(R.color.sign_info));
				textView(1).setVisibility(View.VISIBLE);
				textView(1).setText("签到:" + item.getInTime());
				textView(2).setVisibility(View.VISIBLE);
				textView(2).setText("离园:" + item.getLeaveTime());
				view(3).setVisibility(View.GONE);
			} else {
				textView(0).setTextColor(
						getResources().getColor(R.color.sign_info));
				textView(1).setVisibility(View.GONE);
				textView(2).setVisibility(View.GONE);
				view(3).setVisibility(View.GONE);
			}

			view(4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The record is read from the fragment's items by position at click time, not
					// taken from the item bound in update. Nothing happens if it is already marked
					// as left.
					final CardRecordData.CardRecord cardRecord = SignOutFragment.this.items
							.get(position);
					if (cardRecord.isIsLeave() == false) {

						// Any open sheet is closed before a new one opens; the map holds one
						// labelled entry, whose listener starts the sign-out request.
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> btnAndclicklistener = new TreeMap<String, View.OnClickListener>();
						btnAndclicklistener.put("签退", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								// 签退操作
								new SafeAsyncTask<StudentCardRecordData>() {

									@Override
									public StudentCardRecordData call()
											throws Exception {
										// Runs in the background task with the record's persoid
										// and the fixed code 3, and the result goes to onSuccess.
										return serviceProvider
												.getMyService(application)
												.updateStudentCardRecordNew(
														cardRecord
																.getPersoid(),
														3);
									}

									@Override
									protected void onSuccess(
											StudentCardRecordData data)
											throws Exception {
										// Only errorCode 0 counts as success; a null result or any
										// other code shows the failure toast.
										if (data != null
												&& data.errorCode == 0) {
											if (getActivity() != null) {
												ToastUtil.showMessage(
														getActivity(), "签退成功~",
														0);
											}
											refresh();
										} else {
											ToastUtil.showMessage(
													getActivity(), "签退失败~",
													0);
										}
									}

									// Exceptions go to the base handling and are logged; no toast
									// is shown for them.
									@Override
									protected void onException(Exception e)
											throws RuntimeException {
										super.onException(e);
										LogHelper.e(TAG, "Exception: " + e);
									}
								}.execute();

							}
						});

						ActionSheetDialog.startDialog(getActivity(),
								btnAndclicklistener, null);

					}
				}

			});

		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK reloads the list; any other result code is ignored.
		switch (resultCode) {
		// 操作成功
		case Activity.RESULT_OK:
			refresh();
			break;

		}
	}

	@Override
	protected SingleTypeAdapter<CardRecordData.CardRecord> createAdapter(
			List<CardRecordData.CardRecord> items) {
		return new AttendanceAdapter(getActivity(),
				R.layout.list_item_sign_out);
	}
}
