/*
 * Hosts the album menu screen. It shows AlbumFragment inside the shared action-bar layout, gives
 * the bar a title and a back action, and reports page start and end to the analytics helper on
 * resume and pause.
 */
package net.dalravo.mobile.album;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class AlbumActivity extends BaseFragmentActivity {

	private static final String UmengPage = "相册： AlbumActivity";
	private ActionBar mActionBar;
	private AlbumFragment fragment_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		///友盟统计SDK
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	@Override
    protected void onPause() {
		super.onPause();
		///友盟统计SDK
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty, because after a recreation the
		// fragment manager has already restored it and a second add would stack a duplicate. The
		// intent extras become the fragment's arguments.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new AlbumFragment();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("相册");
	}
}
