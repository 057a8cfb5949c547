/*
 * Hosts the growth-record statistics fragment under a titled action bar with a back action.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StatisticsFragment_;

/**
 * 
 * 描述：统计
 */
@EActivity(R.layout.actionbar_layout)
public class StatisticsFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(R.id.content);
		// Added only when the container is empty, which avoids a second copy after the activity is
		// re-created.
		if (null == content) {
			StatisticsFragment_ fragment = new StatisticsFragment_();
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("成长档案数据统计");
	}

}
