package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.student.fragment.ForwardFragment;
import net.dalravo.mobile.ui.student.fragment.ForwardFragment_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * Saves class photos into one of the child's footprint themes (选择保存 → 移动 on the class photo
 * list). Hosts ForwardFragment, which shows the photos (argument "data") and lets the user pick
 * the theme through SelectThemeFragmentActivity_ (opened with this activity's
 * startActivity(Class, int)). "转存" copies the photos into the chosen theme
 * (MyService.transferSavePhoto) and goes back to the photo list, as MoveClassPhotoFragment does.
 */
@EActivity(R.layout.actionbar_layout)
public class ForwardFragmentActivity extends BaseFragmentActivity {

	@Bean
	protected MyServiceProvider serviceProvider;

	private ForwardFragment_ fragment;

	public static void startActivity(Activity activity, ArrayList<AlbumPhotoData.AlbumPhoto> photos) {
		Intent intent = new Intent(activity, ForwardFragmentActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", photos);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new ForwardFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("转存照片");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "转存") {
					@Override
					public void performAction(View view) {
						transfer();
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void transfer() {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
		if (!(content instanceof ForwardFragment)) {
			return;
		}
		AlbumPhotoData.AlbumPhoto album = ((ForwardFragment) content).getUserAlbum();
		if (album == null) {
			ToastUtil.showMessage(this, "请先选择主题~");
			return;
		}
		ArrayList<AlbumPhotoData.AlbumPhoto> photos = (ArrayList<AlbumPhotoData.AlbumPhoto>) getIntent()
				.getSerializableExtra("data");
		// The ids are joined with commas and no trailing comma, as MoveClassPhotoFragment sends
		// them.
		StringBuilder fuids = new StringBuilder();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				if (i > 0) {
					fuids.append(",");
				}
				fuids.append(photos.get(i).getFuid());
			}
		}
		final String finalFuids = fuids.toString();
		final int toAlbumId = album.getAlbumID();
		new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return serviceProvider.getMyService(application).transferSavePhoto(finalFuids,
						toAlbumId);
			}

			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(ForwardFragmentActivity.this, "转存中...");
			}

			@Override
			protected void onSuccess(Boolean result) throws Exception {
				CustomProgressDialog.stopProgressDialog();
				if (result != null && result) {
					ToastUtil.showMessage(ForwardFragmentActivity.this, "转存成功~");
					Intent intent = new Intent(ForwardFragmentActivity.this,
							PhotoListFragmentActivity_.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showMessage(ForwardFragmentActivity.this, "转存失败~");
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				CustomProgressDialog.stopProgressDialog();
				ToastUtil.showMessage(ForwardFragmentActivity.this, "转存失败~");
			}
		}.execute();
	}
}
