/*
 * Shows the photos chosen for upload in a fragment and titles the action bar "position/total" from
 * the intent's starting index and URL list. refreshActionBar lets callers rewrite that title. On
 * back, it returns the fragment's current URL list with RESULT_OK under "photo_url_list", the same
 * key it reads from the extras.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewUploadPictureFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class ViewUploadPictureActivity extends BaseFragmentActivity {

	private static final String TAG = "ViewUploadPictureActivity ";

	private int firstPhotoIndex = -1;
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ViewUploadPictureFragment_ fragment_;

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		// fragment_ holds the attached fragment, or a new one when none is attached yet;
		// onBackPressed reads it without a null check.
		fragment_ = (ViewUploadPictureFragment_) fm.findFragmentById(R.id.content);
		if (fragment_ == null) {
			fragment_ = new ViewUploadPictureFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		// Zero-based index, shown plus one, so index 2 of five URLs titles "3/5".
		firstPhotoIndex = getIntent().getExtras().getInt("first_photo_index");
		photoUrlList = getIntent().getExtras().getStringArrayList(
				"photo_url_list");
		addBackAction();
		getMyActionBar().setTitle(
				(firstPhotoIndex + 1) + "/" + photoUrlList.size());
	}

	public void refreshActionBar(int position, int size) {
		getMyActionBar().setTitle(position + "/" + size);
	}

	@Override
	public void onBackPressed() {
		LogHelper.i(TAG, "onBackPressed--");
		Intent data = new Intent();
		data.putStringArrayListExtra("photo_url_list",
				fragment_.getPhotoUrlList());
		// The result is always RESULT_OK, whether or not the list changed.
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
