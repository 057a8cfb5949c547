/*
 * Shows a fragment for picking photos, titles the action bar "position/total" and adds one finish
 * action labelled "(selected/limit)". The starting index, URL list and upload limit all come from
 * the intent extras. createFowardAction can be called again to relabel the finish action, and
 * finishSelect runs in the fragment when it is tapped. On back, the activity reads the fragment's
 * checkList together with its URL list and two album position lists. It returns only the checked
 * entries, as three lists of equal length with RESULT_OK.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewSelectPictureFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class ViewSelectPictureActivity extends BaseFragmentActivity {

	private static final String TAG = "ViewSelectPictureActivity ";

	/**
	 * Zero-based index; the title adds 1, so index 0 with four URLs shows "1/4".
	 */
	private int firstPhotoIndex = -1;
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	
	private ViewSelectPictureFragment_ fragment_;
	private int mAvailableTotalPhotoSize = 9;// 剩余可上传的照片数量
	
	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		// As with the recipe viewer, fragment_ is created on the first creation and looked up
		// again after a restore.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ViewSelectPictureFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ViewSelectPictureFragment_) fm.findFragmentById(R.id.content);
		}
		firstPhotoIndex = getIntent().getExtras().getInt("first_photo_index");
		photoUrlList = getIntent().getExtras().getStringArrayList("photo_url_list");
		// Falls back to 9 when the caller does not send "key_upload_size".
		mAvailableTotalPhotoSize = getIntent().getExtras().getInt("key_upload_size", 9);
		
		addBackAction();
		getMyActionBar().setTitle(
				(firstPhotoIndex + 1) + "/" + photoUrlList.size());
		// The first label counts every URL passed in, e.g. 3 URLs and a limit of 9 give "(3/9)".
		createFowardAction(photoUrlList.size(), mAvailableTotalPhotoSize);
	}

	public void refreshActionBar(int position, int size) {
		getMyActionBar().setTitle(position + "/" + size);
	}

	public void createFowardAction(int selectPhotoSize, int availableTotalPhotoSize) {
		// Clearing first means each call replaces the single finish action instead of adding
		// another beside it.
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "完成(" + selectPhotoSize + "/" + availableTotalPhotoSize + ")") {

					@Override
					public void performAction(View view) {
						fragment_.finishSelect();
					}
				});
	}

	@Override
	public void onBackPressed() {
		LogHelper.i(TAG, "onBackPressed--");
		// Creates a fragment when none was assigned, so the field reads in the loop below have an
		// object to use.
		if (fragment_ == null) {
			fragment_ = new ViewSelectPictureFragment_();
		}
		Intent data = new Intent();
		ArrayList<String> albumPhotoSelectPhotoUrlList = new ArrayList<String>();
		ArrayList<String> albumPhotoFolderPositionList = new ArrayList<String>();
		ArrayList<String> albumPhotoPositionList = new ArrayList<String>();
		// The four lists are read at the same index i, so they must stay parallel; e.g. checkList
		// [true, false, true] copies entries 0 and 2 from each list.
		for (int i = 0; i < fragment_.checkList.size(); i++) {
			if (fragment_.checkList.get(i)) {
				albumPhotoSelectPhotoUrlList.add(fragment_.getPhotoUrlList().get(i));
				
				albumPhotoFolderPositionList.add(fragment_.mAlbumPhotoFolderPositionList.get(i));
				albumPhotoPositionList.add(fragment_.mAlbumPhotoPositionList.get(i));
			}
		}
		// Result keys are spelled as written here ("positon"); the receiving code must use the
		// same spellings.
		data.putStringArrayListExtra("photo_url_list", albumPhotoSelectPhotoUrlList);
		data.putStringArrayListExtra("album_photo_folder_positon", albumPhotoFolderPositionList);
		data.putStringArrayListExtra("album_photo_positon", albumPhotoPositionList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
