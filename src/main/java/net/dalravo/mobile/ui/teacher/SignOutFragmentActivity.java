/*
 * Hosts a SignOutFragment_ under a fixed title, adding it only when none is present and passing on
 * the activity's extras; back simply finishes the activity.
 */
package net.dalravo.mobile.ui.teacher;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.teacher.fragment.SignOutFragment_;

@EActivity(R.layout.actionbar_layout)
public class SignOutFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the restored fragment is kept, so no duplicate is added.
		if (fm.findFragmentById(R.id.content) == null) {
			SignOutFragment_ fragment = new SignOutFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("手动签退");
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

}
