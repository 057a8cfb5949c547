/*
 * Shows a teacher the attendance card records for the logged-in class and lets the teacher sign in
 * a student who has not yet signed. The loader fetches the records from the service and keeps the
 * signed and total counts in fields. When the two counts match, it posts a handler message that
 * shows an all-signed-in banner. onLoadFinished swaps in a no-class view when the class id is not
 * positive. Each adapter row reflects the signed state through a view switcher, and for an
 * unsigned student its button opens an action sheet whose option calls the update service and
 * reloads the list on success.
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
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import net.dalravo.mobile.ui.ItemList.SignItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.CardRecordData.CardRecord;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;

@EFragment
public class AttendanceFragment extends SignItemListFragment<CardRecord> {

	private static final String TAG = "AttendanceFragment ";
	/**
	 * Message code the loader sends to the handler when every student is signed in.
	 */
	private static final int ShowSignInAllTips = 0x0;
	/**
	 * Counts copied from the latest load; they are compared right after being set in loadData.
	 */
	private int signAllNumber;
	private int signInNumber;
	@App
	MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	/**
	 * Banner changes go through this handler, so they run on the thread that created the fragment
	 * rather than inside loadData.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ShowSignInAllTips:
				mSignAllLinela.setVisibility(View.VISIBLE);
				mSignAllTextView.setText("今天小朋友表现很好,已经全部签到哦~");
				break;
			}

		}

	};

	@Override
	protected SingleTypeAdapter<CardRecord> createAdapter(List<CardRecord> items) {
		return new AttendanceAdapter(getActivity(), R.layout.list_item_attendance);
	}

	@Override
	public Loader<List<CardRecord>> onCreateLoader(int id, final Bundle args) {
		// Captured so that an exception in loadData, such as a non-numeric class or grade id,
		// returns the list already shown instead of clearing it.
		final List<CardRecord> initialItems = items;
		return new ThrowableLoader<List<CardRecord>>(getActivity(), items) {
			@Override
			public List<CardRecord> loadData() throws Exception {
				List<CardRecord> latest = null;
				try {
					CardRecordData cardRecordData = null;
					if (getActivity() != null) {
						// A class id of zero or less, or a grade id of 6, yields an empty list
						// without calling the service.
						if (Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()) <= 0 || Integer.parseInt(application.getUser_2().getLoginInfo().getGradeid()) == 6) {
							return Collections.emptyList();
						}
						// A service failure is only logged; cardRecordData then stays null and the
						// list becomes empty rather than falling back to initialItems.
						try {
							cardRecordData = serviceProvider.getMyService(application).getStudentCardRecords();
						} catch (Exception e) {
							LogHelper.e(TAG, "Exception:" + e);
						}
						if (cardRecordData == null) {
							return Collections.emptyList();
						}
						latest = cardRecordData.getCardrecords();
						signAllNumber = cardRecordData.getSignAllNumber();
						signInNumber = cardRecordData.getSignInNumber();
						// For example, 20 of 20 signed shows the banner, and so does 0 of 0.
						if (signInNumber == signAllNumber) {
							handler.sendEmptyMessage(ShowSignInAllTips);
						}
					}
					// Reached as null when the activity is gone or the response has no records, so
					// callers always get a non-null list.
					if (latest == null) {
						latest = Collections.emptyList();
					}
				} catch (Exception e) {
					latest = initialItems;
				}
				return latest;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<CardRecord>> loader, List<CardRecord> items) {
		super.onLoadFinished(loader, items);
		LogHelper.i(TAG, "onLoadFinished--");
		try {
			// Only a parsable id of zero or less hides the list and loading views and shows the
			// class-missing view; a non-numeric id is just logged.
			if(Integer.parseInt(application.getUser_2().getLoginInfo().getClassID()) <= 0){
				listView.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.GONE);
				mClassIdIsNull.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			LogHelper.e(TAG, "Exception:" + e);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Any screen that returns RESULT_OK triggers a reload of the records.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	class AttendanceAdapter extends SingleTypeAdapter<CardRecord> {

		public AttendanceAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The index order here is what update relies on: 0 name, 1 info, 2 switcher, 3 button.
			return new int[] { R.id.sin_in_name, R.id.sign_in_info, R.id.sign_in_view_switcher, R.id.sign_in_button, R.id.sign_in_ok };
		}

		@Override
		protected void update(final int position, final CardRecord item) {
			setText(0, item.getSName());

			ViewSwitcher viewSwitcher = (ViewSwitcher) view(2);
			// Switcher child 1 is the signed state and child 0 the unsigned state with the sign-in
			// button.
			if (item.isIsRecord()) {
				setText(1, "已签到:" + item.getInTime());
				viewSwitcher.setDisplayedChild(1);
			} else {
				setText(1, "未签到");
				viewSwitcher.setDisplayedChild(0);
			}

			view(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the record up in the fragment's current items by position at click
					// time, not the item bound when the row was drawn.
					final CardRecord cardRecord = AttendanceFragment.this.items.get(position);
					if (!cardRecord.isIsRecord()) {
						// Closes any action sheet already open before building a new one.
						ActionSheetDialog.stopDialog();
						// The TreeMap orders the sheet's options by label; only the sign-in option
						// is added.
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put("签到", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								new SafeAsyncTask<StudentCardRecordData>() {

									@Override
									public StudentCardRecordData call() throws Exception {
										// Sends the student's persoid with the value 1 to record
										// the sign-in.
										return serviceProvider.getMyService(application).updateStudentCardRecordNew(cardRecord.getPersoid(), 1);
									}

									@Override
									protected void onSuccess(StudentCardRecordData studentCardRecordData) throws Exception {
										// An errorCode of 0 counts as success; refresh reloads the
										// records, so the row switches to its signed state.
										if (studentCardRecordData != null && studentCardRecordData.errorCode == 0) {
											if (getActivity() != null) {
												ToastUtil.showMessage(getActivity(), "签到成功~", Toast.LENGTH_SHORT);
											}
											refresh();
										} else {
											ToastUtil.showMessage(getActivity(), "签到失败~", Toast.LENGTH_SHORT);
										}
									}
								}.execute();
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
					}
				}
			});
		}
	}
}
