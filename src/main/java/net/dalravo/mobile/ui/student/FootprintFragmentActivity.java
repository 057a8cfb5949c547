package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.student.fragment.FootprintFragment;
import net.dalravo.mobile.ui.student.fragment.FootprintFragment_;

/**
 * 宝贝足迹: hosts FootprintFragment, the child's footprint album by day. The fragment opens the
 * theme picker through this activity's startActivity(Class, int). The upload screens come back
 * here with CLEAR_TOP | SINGLE_TOP and "key_refresh" true after an upload, which reloads the
 * album.
 */
@EActivity(R.layout.actionbar_layout)
public class FootprintFragmentActivity extends BaseFragmentActivity {

	private FootprintFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only on first creation. A restored fragment is reused, and fragment
		// stays null then.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new FootprintFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("宝贝足迹");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent replaces the current one, so getIntent() always holds the latest
		// extras, refresh or not.
		setIntent(intent);
		if (intent != null && intent.getBooleanExtra("key_refresh", false)) {
			// Looked up rather than read from the field, which is null when the fragment was
			// restored.
			Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
			if (content instanceof FootprintFragment) {
				((FootprintFragment) content).refresh();
			}
		}
	}
}
