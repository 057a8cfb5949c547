/*
 * Hosts the growth-record fragment in the content container under a back action and the "成长档案"
 * title.
 */
package net.dalravo.mobile.ui.student;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.GrowthRecordFragment_;

/**
 * 
 * 成长档案Activity
 */
@EActivity(R.layout.actionbar_layout)
public class GrowthRecordActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment, so a new one is added only
		// when the container is empty; this avoids stacking two copies.
		if (fm.findFragmentById(R.id.content) == null) {
			GrowthRecordFragment_ fragment_ = new GrowthRecordFragment_();
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("成长档案");
	}

}
