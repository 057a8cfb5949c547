/*
 * Lets the user pick an album in a hosted ListAlbumSelectFragment_ and returns that choice to the
 * caller under "data" when back is pressed. A bar button opens CreateAlbumFragmentActivity_ to
 * create a new album. The fragment field is set in afterViews, either to a new instance or to the
 * restored one, and onBackPressed reads it.
 */
package net.dalravo.mobile.ui.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.CreateAlbumFragmentActivity_;
import net.dalravo.mobile.ui.teacher.fragment.ListAlbumSelectFragment_;

@EActivity(R.layout.actionbar_layout)
public class UploadPhotoFragmentActivity extends BaseFragmentActivity {
	/**
	 * Request code passed when opening the create-album screen.
	 */
	public static final int REQ_CODE = 10005;
	private ListAlbumSelectFragment_ fragment;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Always returns RESULT_OK; "data" is null when nothing was chosen, so callers must check
		// it. The field also refers to a fragment restored by the framework.
		if (fragment.getSelected() != null) {
			// getSelected is called twice; the second call supplies the value that is stored.
			UserAlbumData.UserAlbum up = fragment.getSelected();
			b.putSerializable("data", up);
		} else {
			b.putSerializable("data", null);
		}
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new ListAlbumSelectFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (ListAlbumSelectFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().setTitle("选择相册");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "新建") {
					@Override
					public void performAction(View view) {
						// Opens the create-album screen through the base-class helper, with
						// REQ_CODE as the request code.
						UploadPhotoFragmentActivity.this
								.startActivity(
										CreateAlbumFragmentActivity_.class,
										REQ_CODE);
					}
				});
	}

}
