/*
 * Opens the comment screen for one album photo. Two static launchers pack the photo, and
 * optionally a list of photo URLs with a starting index, into intent extras. afterViews passes
 * those extras unchanged to a new comment fragment. The fragment is added only when the content
 * container is empty, so a recreated activity keeps its restored fragment instead of stacking a
 * second one.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.fragment.PhotoCommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PhotoCommentActivity extends BaseFragmentActivity {

	/**
	 * Assigned only when this activity adds the fragment; on the restored path it stays null.
	 */
	private PhotoCommentFragment_ fragment_;

	public static void startActivity(Context context, AlbumPhotoData.AlbumPhoto data) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * firstPhotoIndex is passed through as given; nothing here checks it against the list size.
	 */
	public static void startActivity(Context context, AlbumPhotoData.AlbumPhoto data,
			ArrayList<String> photoUrlList, int firstPhotoIndex) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putStringArrayList("photo_url_list", photoUrlList);
		bundle.putInt("first_photo_index", firstPhotoIndex);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoCommentFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("评论");
	}

}
