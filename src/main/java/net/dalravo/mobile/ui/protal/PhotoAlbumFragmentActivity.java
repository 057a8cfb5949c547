/*
 * Hosts the photo album fragment under an action bar, with a single forward button whose label
 * shows a selected/limit count. On first creation it adds a new fragment built from the intent
 * extras. After recreation it reuses the fragment the manager restored, so the button always
 * reaches the fragment on screen.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PhotoAlbumFragmentActivity extends BaseFragmentActivity {

	private static final String TAG = "PhotoAlbumFragmentActivity ";
	private PhotoAlbumFragment_ fragment_;
	/**
	 * Upper limit on selectable photos, read from the "key_upload_size" extra and defaulting to 9.
	 */
	private int selectPhotoSize;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoAlbumFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoAlbumFragment_) fm.findFragmentById(R.id.content);
		}

		addBackAction();
		getMyActionBar().setTitle("所有照片");
		selectPhotoSize = getIntent().getExtras().getInt("key_upload_size", 9);
		// With no extra the button starts as "完成(0/9)". The fragment can call createFowardAction
		// again to update the counts.
		createFowardAction(0, selectPhotoSize);
	}

	public void createFowardAction(int selectPhotoSize,
			int availableTotalPhotoSize) {
		// Clearing first means each call replaces the button instead of adding another beside it.
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "完成(" + selectPhotoSize
						+ "/" + availableTotalPhotoSize + ")") {

			@Override
			public void performAction(View view) {
				// fragment_ holds either the fragment this activity added or the restored one.
				fragment_.finishSelect();
			}

		});
	}

	public void setTitle(String title) {
		getMyActionBar().setTitle(title);
	}
}
