/*
 * Hosts the class notice detail fragment under a titled action bar with a back action, handing it
 * this activity's intent extras as arguments.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.ClassNotifyDetailFragment_;

@EActivity(R.layout.actionbar_layout)
public class ClassNotifyDetailActivity extends BaseFragmentActivity {

	private ClassNotifyDetailFragment_ fragment;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("班级通知详情");
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(R.id.content);
		// A fragment is added only when the container is empty, so a re-created activity keeps the
		// one the fragment manager restored.
		if (null == content) {
			fragment = new ClassNotifyDetailFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
	}

}
