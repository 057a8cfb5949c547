/*
 * Hosts the upload list screen. On first creation it adds the generated UploadVideoListFragment_
 * to R.id.content, with the launching intent's extras as its arguments, then sets the back action
 * and the title. Each resume and pause opens and closes an analytics page record under UmengPage.
 */
package net.dalravo.mobile.uploadvideo;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class UploadVideoListActivity extends BaseFragmentActivity {
	private static final String UploadVideoListActivity = "UploadVideoListActivity ";
	private UploadVideoListFragment_ fragment_;

	private static final String UmengPage = "视频上传列表： UploadVideoListActivity";
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// 利用id获取fragment，一个fragment中间对应一个layout id
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new UploadVideoListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("视频上传列表");
	}
	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}
	private void setActionVisible() {
		getMyActionBar().setActionVisible();
	}

	private void setActionGone() {
		getMyActionBar().setActionGone();
	}

}
