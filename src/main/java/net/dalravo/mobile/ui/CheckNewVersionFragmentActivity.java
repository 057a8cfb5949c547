/*
 * Hosts the version-check fragment under a titled action bar with a back button, and reports the
 * screen to analytics while it is in the foreground.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.CheckNewVersionFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class CheckNewVersionFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "检测新版本： CheckNewVersionFragmentActivity";

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty, so a recreated activity keeps
		// the restored fragment instead of stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			final CheckNewVersionFragment_ fragment = new CheckNewVersionFragment_();
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("检查新版本");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is started here and ended in onPause under the same label.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(CheckNewVersionFragmentActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(CheckNewVersionFragmentActivity.this);
	}
}
