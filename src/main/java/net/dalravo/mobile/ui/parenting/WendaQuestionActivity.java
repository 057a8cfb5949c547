/*
 * Hosts the question-asking screen. It inflates the action-bar layout and adds a
 * WendaQuestionFragment into R.id.content, carrying the Intent's extras. The back action hides the
 * keyboard and then finishes the activity; afterViews is called directly from onCreate.
 */
package net.dalravo.mobile.ui.parenting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

public class WendaQuestionActivity extends BaseFragmentActivity{
	private WendaQuestionFragment fragment;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}

	@Override
	protected void  afterViews(){
			FragmentManager fm = getSupportFragmentManager();
			// The fragment is added only when the container is empty, so after recreation, when
			// the manager restores the existing fragment, no second one is stacked on it.
			if (fm.findFragmentById(R.id.content) == null) {
				fragment = new  WendaQuestionFragment();
				fragment.setArguments(getIntent().getExtras());
				fm.beginTransaction().add(R.id.content, fragment).commit();
			}
			getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
				@Override
				public void performAction(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					WendaQuestionActivity.this.finish();
				}
			});
			getMyActionBar().setTitle("\u63d0\u95ee");
	}
}
