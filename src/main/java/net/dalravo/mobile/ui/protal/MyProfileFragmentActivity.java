/*
 * Shows a profile screen laid out by @EActivity. When the activity is restored from saved state
 * and memory is low, onCreate warns the user and finishes instead of rebuilding. Otherwise
 * afterViews adds a MyProfileFragment_ to the content container and hands it the intent extras. It
 * also reads an optional ContactInfoParcelable under "key_data_contact" to build the action bar
 * title, and falls back to the generic personal_info string when none is supplied.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MyProfileFragmentActivity extends BaseFragmentActivity {

	private static final String UmengPage = "个人信息： MyProfileFragmentActivity";

	private MyProfileFragment_ fragment;
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;

	private ContactInfoParcelable mContactInfoParcelable = null;
	private static final String MyProfileFragmentActivity = "MyProfileFragmentActivity ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The memory check runs only on a restore (non-null saved state); a fresh launch never
		// reaches it.
		if (savedInstanceState != null) {
			LogHelper.i(MyProfileFragmentActivity, "savedInstanceState != null");
			if (savedInstanceState != null) {
				LogHelper.i(MyProfileFragmentActivity, "savedInstanceState");
				// A reported available-memory value below 10 makes the activity show
				// memory_recovery and finish rather than rebuild its fragments and views.
				if (Utils.getAvailMemory(this) < 10) {

					LogHelper.i(MyProfileFragmentActivity, "low memeory--");
					ToastFactory.showToast(MyProfileFragmentActivity.this, getString(R.string.memory_recovery));
					finish();
					return;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void afterViews() {

		// This runs after the views exist, so the content container can be looked up.
		FragmentManager fm = getSupportFragmentManager();

		// A restored fragment is already attached to content, so a new one is added only when the
		// container is empty.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new MyProfileFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		// With no intent or no extras, mContactInfoParcelable stays null and the title falls back
		// to personal_info.
		if (getIntent() != null && getIntent().getExtras() != null)
			mContactInfoParcelable = getIntent().getExtras().getParcelable("key_data_contact");
		addBackAction();
		if (mContactInfoParcelable != null) {
			// The title joins the contact name and the getTPos value with a space. For example,
			// name X and value Y give "X Y 的资料".
			getMyActionBar().setTitle(mContactInfoParcelable.getContactName() + " " + mContactInfoParcelable.getTPos() + " 的资料");
		} else {

			getMyActionBar().setTitle(getString(R.string.personal_info));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

}
