package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.student.fragment.ForwardFragment;
import net.dalravo.mobile.ui.student.fragment.ForwardFragment_;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * Saves class photos into one of the child's footprint themes (选择保存 → 移动 on the class photo
 * list). Hosts ForwardFragment, which shows the photos (argument "data") and lets the user pick
 * the theme through SelectThemeFragmentActivity_ (opened with this activity's
 * startActivity(Class, int)). "转存" hands the theme and the photos to MoveClassPhotoActivity,
 * whose 转存 button copies them there (MyService.transferSavePhoto) and goes back to the photo list.
 */
@EActivity(R.layout.actionbar_layout)
public class ForwardFragmentActivity extends BaseFragmentActivity {

	public static void startActivity(Activity activity, ArrayList<AlbumPhotoData.AlbumPhoto> photos) {
		Intent intent = new Intent(activity, ForwardFragmentActivity_.class);
		Bundle args = new Bundle();
		// Stored as Serializable, so the list has to stay an ArrayList. forward() reads the same
		// "data" extra back to pass the photos on.
		args.putSerializable("data", photos);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			ForwardFragment_ fragment = new ForwardFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("转存照片");
		// The 转存 button. Without a chosen theme it only shows a toast.
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "转存") {
					@Override
					public void performAction(View view) {
						forward();
					}
				});
	}

	/**
	 * The cast is unchecked because "data" is only ever put by startActivity as an ArrayList of
	 * AlbumPhoto.
	 */
	@SuppressWarnings("unchecked")
	private void forward() {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
		// The content is always the ForwardFragment added in afterViews or restored with the
		// activity.
		AlbumPhotoData.AlbumPhoto theme = ((ForwardFragment) content).getUserAlbum();
		// No theme picked yet: the user is told and the screen stays open.
		if (theme == null) {
			ToastUtil.showMessage(this, "请先选择主题~");
			return;
		}
		// SelectThemeFragmentActivity returns the theme as an AlbumPhoto (name, fuid, album id).
		UserAlbumData.UserAlbum album = new UserAlbumData.UserAlbum();
		album.setID(theme.getAlbumID());
		album.setName(theme.getName());
		album.setFuid(theme.getFuid());
		// The photos passed on are the same list this screen was opened with.
		MoveClassPhotoActivity.startActivity(this, album,
				(ArrayList<AlbumPhotoData.AlbumPhoto>) getIntent().getSerializableExtra("data"), 0);
	}
}
