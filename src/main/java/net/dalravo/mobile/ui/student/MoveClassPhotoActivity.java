/*
 * Hosts the fragment for moving photos into a class album. The caller starts it through the static
 * startActivity, which passes the album and photo list. afterViews hands those extras to the
 * fragment and titles the screen with the album name.
 */
package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.student.fragment.MoveClassPhotoFragment_;

@EActivity(R.layout.actionbar_layout)
public class MoveClassPhotoActivity extends BaseFragmentActivity {
	/**
	 * Injected from the "data" extra; afterViews casts it to UserAlbumData.UserAlbum, so a
	 * different type would throw there.
	 */
	@Extra("data")
	Object data;
	private static String MoveClassPhoto = "MoveClassPhoto ";
	private MoveClassPhotoFragment_ fragment_;

	/**
	 * Packs the album under "data" and the photo list under "photo_data", then starts the screen
	 * for a result with request code 1.
	 */
	public static void startActivity(Activity activity,
			UserAlbumData.UserAlbum data,ArrayList<AlbumPhotoData.AlbumPhoto> albumPhotoData, int type) {
		Intent intent = new Intent(activity,
				MoveClassPhotoActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		args.putSerializable("photo_data", albumPhotoData);
		intent.putExtras(args);
		activity.startActivityForResult(intent, 1);
	}
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new MoveClassPhotoFragment_();
			// The whole extras bundle goes to the fragment, so it receives both "data" and
			// "photo_data".
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		String albumName = ((UserAlbumData.UserAlbum) data).Name;
		getMyActionBar().setTitle(albumName);
	}

}
