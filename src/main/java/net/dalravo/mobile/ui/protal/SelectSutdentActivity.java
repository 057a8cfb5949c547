/*
 * Hosts the student selection fragment with a confirm button that tells the fragment to finish the
 * selection. The fragment is built from the intent extras on first creation and fetched from the
 * fragment manager after recreation. The field the button uses is therefore set on both paths.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.SelectSutdentFragment_;

@EActivity(R.layout.actionbar_layout)
public class SelectSutdentActivity extends BaseFragmentActivity {

	/**
	 * Kept so the confirm button reaches the fragment without a lookup on each tap.
	 */
	private SelectSutdentFragment_ fragment;

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new SelectSutdentFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (SelectSutdentFragment_) fm.findFragmentById(R.id.content);
		}
		getMyActionBar().setTitle("选择学生");
		addBackAction();
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
						"确认") {

					@Override
					public void performAction(View view) {
						// fragment is assigned when this activity adds it, or looked up
						// from the fragment manager after recreation.
						fragment.finishSelectStudent();
					}
        });
	}
	
}
