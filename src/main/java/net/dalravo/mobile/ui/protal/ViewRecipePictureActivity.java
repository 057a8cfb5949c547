/*
 * Shows one recipe picture fragment in the content container and titles the action bar
 * "position/total", starting from the size passed in the intent. For school, healthcare and
 * teacher-leader roles it adds a delete action, but only when the intent's gid matches the user's
 * garden. The delete action and the back key both go through the fragment held in fragment_. On
 * back, if the fragment's isRefresh flag is set, the activity returns RESULT_OK with
 * "key_is_refresh" true so the caller can reload.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.ViewRecipePictureFragment_;

@EActivity(R.layout.actionbar_layout)
public class ViewRecipePictureActivity extends BaseFragmentActivity {
	private static final String TAG = "ViewRecipePictureActivity ";

	private int mRecipePictureSize;
	/**
	 * Stays 0 when the extras carry no "gid", so the garden check below then compares 0 with the
	 * user's garden id.
	 */
	private int gid;

	@App
	MyApplication application;

	private ViewRecipePictureFragment_ fragment_;

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		// The fragment is created only when none is attached yet; after a recreation the attached
		// fragment is reused.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ViewRecipePictureFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ViewRecipePictureFragment_) fm.findFragmentById(R.id.content);
		}

		addBackAction();
		// Extras are dereferenced directly here, so the activity expects to be started with
		// extras; a missing key gives 0 and the title "1/0".
		mRecipePictureSize = getIntent().getExtras().getInt(
				"key_recipe_picture_size");
		// The title always starts at the first picture, e.g. a size of 5 shows "1/5";
		// refreshActionBar later rewrites it as index/size.
		getMyActionBar().setTitle("1/" + mRecipePictureSize);
		if (Role.SCHOOL.equals(application.getAccountRole())
				|| Role.HEALTHCARE.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			if (getIntent().getExtras() != null) {
				gid = getIntent().getExtras().getInt("gid");
			}
			// only pictures of the user's own garden may be deleted
			if (gid == Integer.parseInt(application.getUser_2().getLoginInfo()
					.getGardenID())) {
				getMyActionBar().addAction(
						new ActionBar.IntentAction(ViewRecipePictureActivity.this,
								R.drawable.actionbar_menu_selector, "删除") {

							@Override
							public void performAction(View view) {
								// The delete itself happens in the fragment; the activity only
								// supplies the button.
								fragment_.deleteReipePicture();
							}
						});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// fragment_ is set in afterViews on both branches, whether the fragment was just added or
		// found again.
		if (fragment_.isRefresh) {
			Intent data = new Intent();
			data.putExtra("key_is_refresh", true);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			finish();
		}
		super.onBackPressed();
	}

	public void refreshActionBar(int index, int size) {
		getMyActionBar().setTitle(index + "/" + size);
	}
}
