/*
 * Shows the photos of one album in a hosted PhotoFragment_ and drives it through action-bar
 * buttons that replace one another as the user moves between modes. When type is 0 the bar offers
 * upload, which records a points action and then offers camera capture or the album picker. Any
 * other type offers a selection flow: the select button puts the fragment into selection mode,
 * then the move button hands the chosen items to ForwardFragmentActivity or, with none chosen,
 * resets. Camera and gallery results return through onActivityResult. The back key returns result
 * code 1 with the fragment's refresh flag under "refrush".
 */
package net.dalravo.mobile.ui.teacher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.ui.student.ForwardFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.PhotoFragment;
import net.dalravo.mobile.ui.teacher.fragment.PhotoFragment_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class PhotoListFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String LOG_TAG = "PhotoListFragmentActivity ";
	/**
	 * Gallery request code, kept apart from the camera's 256 so onActivityResult can tell the two
	 * results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * 0 makes afterViews show the upload button; any other value shows the select button.
	 */
	@Extra("type")
	int type;
	/**
	 * Declared as Object but cast to UserAlbumData.UserAlbum wherever it is used: its Name titles
	 * the bar and its ID is the target album for uploads.
	 */
	@Extra("data")
	Object data;

	@Bean
	protected MyServiceProvider serviceProvider;

	/**
	 * Shared by every action callback, onStart and onNewIntent; set in afterViews either to a new
	 * instance or to the one restored by the manager.
	 */
	private PhotoFragment_ fragment;
	private IntegralUtil integralUtil;

	public static void startActivity(Activity act, UserAlbumData.UserAlbum data, int type) {
		Intent intent = new Intent(act, PhotoListFragmentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, 1);
	}

	@Override
	protected void afterViews() {
		LogHelper.i(LOG_TAG, "afterViews--");
		FragmentManager fm = getSupportFragmentManager();
		// Only adds the fragment when none exists, so after a recreation the restored fragment is
		// reused and captured in the field.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new PhotoFragment_();
			// The fragment gets the same extras bundle, so it sees the album and the type too.
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (PhotoFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		if (data == null) {
			LogHelper.e(LOG_TAG, "data == null");
		}
		getMyActionBar().setTitle(((UserAlbumData.UserAlbum)data).Name);
		if (type == 0) {
			createUploadAction();
		} else {
			createFowardAction();
		}
		// Each grid cell gets a third of the screen width; on a 1080-pixel-wide screen
		// pictureWidth becomes 360.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (fragment != null && metric != null) {
			fragment.pictureWidth = metric.widthPixels / 3;
		}
		application = (MyApplication) getApplication();
		// executeTaskIntegral uses this helper on a background thread, so it must be built here
		// before any upload tap.
		integralUtil = new IntegralUtil(application);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogHelper.i(LOG_TAG, "onStart--");
		// Falls back to a detached fragment so the isSaved check below cannot throw when the
		// field is null.
		if (fragment == null) {
			LogHelper.i(LOG_TAG, "fragment == null");
			fragment = new PhotoFragment_();
		}
		// A saved fragment has its selection reset here: the chosen items are cleared, the check
		// marks are hidden, and the select button comes back.
		if (fragment.isSaved()) {
			LogHelper.i(LOG_TAG, "--onStart");
			fragment.setSaved(false);
			fragment.getUserAlbums().clear();
			setGridViewGone();
			createFowardAction();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogHelper.i(LOG_TAG, "onNewIntent--");
		if (intent != null) {
			// The flag is stored in the fragment so the back handlers report it to the caller;
			// only when it is true is the list reloaded.
			boolean isRefresh = intent.getBooleanExtra("key_refresh", false);
			if (fragment != null)
				fragment.setBackRefrush(isRefresh);
			LogHelper.i(LOG_TAG, "isRefresh:" + isRefresh);
			if (isRefresh) {
				if (fragment != null) {
					fragment.executeTask();
				} else {
					LogHelper.i(LOG_TAG, "fragment === null");
				}
			}
		}
	}

	/**
	 * Tapping upload closes any open sheet, logs an analytics event and reports points action 8
	 * for the user's garden, or for garden 0 when there is none; then it opens a sheet with two
	 * choices.
	 */
	public void createUploadAction() {
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector,
						getString(R.string.upload)) {
					@Override
					public void performAction(View view) {
						ActionSheetDialog.stopDialog();
						UmengAnalytics.onEvent(PhotoListFragmentActivity.this,"uploadAblum");
						if (application.getUser_2().getLoginInfo()
								.getGardenID() != null) {
							executeTaskIntegral(Integer.valueOf(application.getUser_2()
									.getLoginInfo().getGardenID()), 8);
						} else {
							executeTaskIntegral(0, 8);
						}
						// A TreeMap orders the choices by their label text, so the sheet lists
						// them in string order, not in the order they are added.
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put(getString(R.string.user_take_photos),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										// Request code 256 is the camera case handled in
										// onActivityResult.
										CameraUtil.takePhoto(
												PhotoListFragmentActivity.this,
												Utils.CameraSavePath,
												CameraUtil.genFileName(),
												256);
									}
								});
						map.put(getString(R.string.personal_album_photo),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionSheetDialog.stopDialog();
										// Opens the album picker in multi-upload mode 2, aimed at
										// this album; it is started without a result, so no reply
										// comes back here.
										Intent intent = new Intent();
										intent.setClass(
												PhotoListFragmentActivity.this,
												PhotoAlbumFragmentActivity_.class);
										Bundle bundle = new Bundle();
										bundle.putInt(
												"key_muiti_upload",
												2);
										bundle.putInt("key_album_photo_id",
												((UserAlbumData.UserAlbum)data).ID);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});

						ActionSheetDialog.startDialog(
								PhotoListFragmentActivity.this, map, null);
					}
				});
	}

	/**
	 * The select button first puts the fragment into selection mode, then swaps itself for the
	 * move button.
	 */
	public void createFowardAction() {
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector,
						getString(R.string.select_save)) {

					@Override
					public void performAction(View view) {
						fragment.clickFoward();
						createMoveAction();
					}
				});
	}

	public void createMoveAction() {
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "移动") {

					@Override
					public void performAction(View view) {
						// With at least one item chosen, the list goes to ForwardFragmentActivity.
						// With none chosen, selection is left and the bar returns to the select
						// button.
						if (fragment.getUserAlbums().size() > 0) {
							ForwardFragmentActivity.startActivity(
									PhotoListFragmentActivity.this,
									fragment.getUserAlbums());
							// Actions are cleared; onStart restores them after a move via
							// the saved flag.
							getMyActionBar().removeAllActions();
						} else {
							fragment.setSaved(false);
							fragment.getUserAlbums().clear();
							setGridViewGone();
							createFowardAction();
						}
					}
				});
	}

	public void createFinishAction() {
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector,
						getString(R.string.finish)) {

					// Empty body: tapping this button does nothing.
					@Override
					public void performAction(View view) {

					}
				});
	}

	/**
	 * With items chosen, the delete button asks the fragment to confirm. With none chosen, it
	 * clears the selection, redraws the grid and returns to the upload button.
	 */
	public void createDeleteAction() {
		LogHelper.i(LOG_TAG, "createDeleteAction");
		getMyActionBar().removeAllActions();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "删除") {
					@Override
					public void performAction(View view) {
						if (fragment.getUserAlbums().size() > 0) {
							fragment.deleteDialog();
						} else {
							fragment.setSaved(false);
							fragment.getUserAlbums().clear();
							((PhotoFragment_)getSupportFragmentManager()
									.findFragmentById(R.id.content)).notifyDataSetChanged();
							createUploadAction();
						}
					}
				});
	}

	/**
	 * getCount is the adapter's item count, but getChildAt only covers the child views currently
	 * attached; indexes past those return null and are skipped.
	 */
	private void setGridViewGone() {
		for (int i = 0; i < fragment.mGridView.getCount(); i++) {
			View childView = fragment.mGridView.getChildAt(i);
			if (childView != null) {
				ImageView imageView = (ImageView) childView
						.findViewById(R.id.picture_is_select);
				imageView.setVisibility(View.GONE);
			}
		}
	}

	protected void doPickPhotoFromGallery() {
		// If no app handles the pick intent, a long toast is shown instead of crashing.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PhotoListFragmentActivity.this,
					getString(R.string.open_album_photo_error),
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		// The MIME wildcard accepts an image of any format.
		intent.setType("image/*");
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(LOG_TAG, "onActivityResult");
		switch (requestCode) {
		case 256:
			if (resultCode == RESULT_OK) {
				// The captured file's path is handed to UploadPictureActivity_ as a one-item list,
				// with upload kind 1, multi-upload mode 2 and this album's ID.
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.CameraSavePath);
				LogHelper.i(LOG_TAG, "filePath:" + filePath);
				Intent intent = new Intent();
				intent.setClass(PhotoListFragmentActivity.this,
						UploadPictureActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt(
						"key_upload_kind",
						1);
				bundle.putInt("key_muiti_upload", 2);
				bundle.putInt("key_album_photo_id",
						((UserAlbumData.UserAlbum)PhotoListFragmentActivity.this.data).ID);
				ArrayList<String> photoPath = new ArrayList<String>();
				photoPath.add(filePath);
				bundle.putStringArrayList(
						"upload_photos_url_list",
						photoPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK) {
				getContentResolver();
				final Uri originalUri = data.getData();
				try {

					// Queries the MediaStore DATA column to turn the picked content Uri into a
					// file path.
					final String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						if (cursor != null) {
							final String path = cursor.getString(column_index);
							LogHelper.i(LOG_TAG, "path: " + path);
							// Only logs whether the file exists; the real check is repeated inside
							// call before uploading.
							if(new File(path).exists()){
								LogHelper.i(LOG_TAG, "path file exsit");
							}else{
								LogHelper.i(LOG_TAG, "path file not exsit");
							}
							if (path != null) {
								final SafeAsyncTask<AlbumPhotoData.AlbumPhoto> albumPhoto = new SafeAsyncTask<AlbumPhotoData.AlbumPhoto>() {
									@Override
									public AlbumPhotoData.AlbumPhoto call() throws Exception {
										// Runs off the main thread and uploads the file into the
										// current album; it returns null when the file is gone.
										if (new File(path).exists()) {
											return serviceProvider.getMyService(application)
													.updateAlbumPhotoFile(path, ((UserAlbumData.UserAlbum)PhotoListFragmentActivity.this.data).ID);
										} else {
											return null;
										}
									}

									@Override
									protected void onPreExecute() throws Exception {
										CustomProgressDialog.startProgressDialog(PhotoListFragmentActivity.this,
												getString(R.string.uploading));
									}

									@Override
									protected void onException(final Exception e) throws RuntimeException {
										// The progress dialog is stopped before the base handling
										// so it does not stay on screen after a failure.
										CustomProgressDialog.stopProgressDialog();
										super.onException(e);
									}

									@Override
									protected void onSuccess(AlbumPhotoData.AlbumPhoto albumPhotos) throws Exception {
										if (PhotoListFragmentActivity.this != null) {
											LogHelper.e(LOG_TAG, "PHOTO_PICKED_WITH_DATA -- onSuccess");
											CustomProgressDialog.stopProgressDialog();
											ToastUtil.showMessage(PhotoListFragmentActivity.this,
													getString(R.string.upload_success));
											((PhotoFragment) getSupportFragmentManager()
													.findFragmentById(R.id.content)).setBackRefrush(true);
											((PhotoFragment) getSupportFragmentManager()
													.findFragmentById(R.id.content)).executeTask();
										}
									}

								};
								albumPhoto.execute();
							}

						}
					}
				}catch(Exception e) {
					// Any failure in the query or the task setup is only printed; the user sees no
					// message.
					e.printStackTrace();
				}
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		LogHelper.i(LOG_TAG, "onBackPressed");
		Intent intent = new Intent();
		intent.putExtra("refrush", ((PhotoFragment)getSupportFragmentManager()
				.findFragmentById(R.id.content)).isBackRefrush());
		setResult(1, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogHelper.i(LOG_TAG, "onKeyDown");
			Intent intent = new Intent();
			intent.putExtra("refrush", ((PhotoFragment)getSupportFragmentManager()
					.findFragmentById(R.id.content)).isBackRefrush());
			setResult(1, intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * Sends the points action in the background. Success is ignored, and exceptions go only to the
	 * base task handling.
	 */
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean pointRuleBean = integralUtil.OperPoint(gardenid,
						actionType);
				return pointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(final Exception e)
					throws RuntimeException {
				super.onException(e);
			}

		}.execute();
	}
}
