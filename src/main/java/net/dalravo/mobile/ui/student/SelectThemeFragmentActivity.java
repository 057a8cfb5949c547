/*
 * Lets the user pick a theme album for a footprint, or open the theme-creation screen through a
 * "新建" action. The selection lives in the hosted fragment. onBackPressed turns it into an
 * AlbumPhoto result and finishes, so the back press is the only way the choice is returned.
 */
package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.CreateThemeActivity_;
import net.dalravo.mobile.ui.student.fragment.FootAlbumSelectFragment_;

/**
 * 
 * 足迹足迹中，选择主题
 * 
 */
@EActivity(R.layout.actionbar_layout)
public class SelectThemeFragmentActivity extends BaseFragmentActivity {

	/**
	 * Set only when this instance adds the fragment; after recreation it stays null until
	 * onBackPressed looks the restored fragment up.
	 */
	private FootAlbumSelectFragment_ fragment;
	/**
	 * Request code used when opening the theme-creation screen.
	 */
	public static final int REQ_CODE = 10003;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new FootAlbumSelectFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("选择主题");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "新建") {

					@Override
					public void performAction(View view) {
						startActivity(CreateThemeActivity_.class, REQ_CODE);
					}
				});

	}

	/**
	 * Always finishes with RESULT_OK; "data" holds an AlbumPhoto with the selected album's name,
	 * Fuid and ID, or null when nothing is selected, so the caller must handle null.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle args = new Bundle();
		if (fragment != null) {
			if (fragment.getSelected() != null) {
				// Copies only the three album fields the caller reads from the result.
				AlbumPhotoData.AlbumPhoto photo = new AlbumPhotoData.AlbumPhoto();
				photo.setName(fragment.getSelected().getAlbum().Name);
				photo.setFuid(fragment.getSelected().getAlbum().Fuid);
				photo.setAlbumID(fragment.getSelected().getAlbum().ID);
				args.putSerializable("data", photo);
			} else {
				args.putSerializable("data", null);
			}
		} else {
			// When the activity was recreated, the field is null even though a restored fragment
			// may exist, so the restored instance is looked up in the container here.
			fragment = (FootAlbumSelectFragment_) getSupportFragmentManager().findFragmentById(R.id.content);
			if (fragment != null && fragment.getSelected() != null) {
				AlbumPhotoData.AlbumPhoto photo = new AlbumPhotoData.AlbumPhoto();
				photo.setName(fragment.getSelected().getAlbum().Name);
				photo.setFuid(fragment.getSelected().getAlbum().Fuid);
				photo.setAlbumID(fragment.getSelected().getAlbum().ID);
				args.putSerializable("data", photo);
			} else {
				args.putSerializable("data", null);
			}
		}

		// The extras are attached in every branch, so the caller always finds the "data" key, even
		// when its value is null.
		intent.putExtras(args);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
