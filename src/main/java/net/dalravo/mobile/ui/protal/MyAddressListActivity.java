/*
 * Shows the contacts screen. On first creation it puts a TabContact_ fragment into the new_content
 * container and passes it the launching intent's extras. It then sets up the action bar with a
 * back action and a title. Page start and end are reported to Umeng while the screen is visible.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class MyAddressListActivity extends BaseFragmentActivity {

	private static final String UmengPage = "通讯录： MyAddressListActivity";

	private TabContact_ fragment_;
	private ActionBar mActionBar;

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here is paired with the page end in onPause, so each visible stretch is
		// reported under the same UmengPage name.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionnewbar_layout);
		FragmentManager fm = getSupportFragmentManager();

		// When the activity is recreated, the FragmentManager restores the earlier fragment
		// itself, so adding one only when the container is empty avoids stacking a second copy.
		if (fm.findFragmentById(R.id.new_content) == null) {
			fragment_ = new TabContact_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.new_content, fragment_).commit();
		}
		mActionBar = (ActionBar) findViewById(R.id.action_new_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				// The left action behaves like the system back key.
				onBackPressed();

			}
		});
		mActionBar.setTitle("通讯录");
	}

	@Override
	protected void afterViews() {

	}

}
