/*
 * Shows a footprint photo's details through a hosted fragment, with the album name as title. The
 * "评论" action calls the fragment's photoDetailView. On back, a refresh flag is returned to the
 * caller when the fragment reports changes.
 */
package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.ViewFootPictureFragment_;

/**
 * 
 * 足迹详情
 * 
 */
@EActivity(R.layout.actionbar_layout)
public class ViewFootPictureActivity extends BaseFragmentActivity {

	private static String TAG = "ViewFootPictureActivity ";
	private ViewFootPictureFragment_ fragment_;

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		// Creates and attaches the fragment on first launch; otherwise it reuses the restored one,
		// so fragment_ is set in both cases before the actions use it.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ViewFootPictureFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ViewFootPictureFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		// The title comes from the "foot_album_name" extra that the caller must supply.
		String albumName = getIntent().getExtras().getString("foot_album_name");
		getMyActionBar().setTitle(albumName);
		createCommentAction();
	}

	/**
	 * Clears existing actions first, so repeated calls leave a single comment action.
	 */
	private void createCommentAction() {
		// 创建评论
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "评论") {

					@Override
					public void performAction(View view) {
						super.performAction(view);
						// fragment_ is set in afterViews, either newly created or found again
						// after recreation.
						fragment_.photoDetailView();
					}
				});
	}

	/**
	 * Sets "refrush" true with RESULT_OK only when the fragment's isRefresh is set; otherwise no
	 * result is set and the caller receives the default canceled result.
	 */
	@Override
	public void onBackPressed() {
		if (fragment_ != null && fragment_.isRefresh) {
			Intent intent = new Intent();
			intent.putExtra("refrush", true);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

}
