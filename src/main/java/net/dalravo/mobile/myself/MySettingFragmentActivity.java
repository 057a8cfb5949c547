/*
 * Hosts the settings fragment under an action bar titled 设置 with a back action, and times the page
 * for analytics between onResume and onPause.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MySettingFragmentActivity extends BaseFragmentActivity{
	private MySettingFragment_ fragment_;
	private ActionBar mActionBar;

	// 帮助分析页面
	private static final String UmengPage = "我的设置： " + MySettingFragmentActivity.class.getSimpleName();
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content);
		// The fragment is added only when the container is empty. After the activity is recreated,
		// the restored fragment is reused instead of a second one being stacked. The intent extras
		// become the fragment's arguments.
		if(fragment == null){
			fragment_ = new MySettingFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		addBackAction();
		mActionBar.setTitle("设置");
	}

}
