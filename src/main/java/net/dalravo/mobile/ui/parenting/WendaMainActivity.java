/*
 * Hosts WendaMainFragment, which receives the launching intent's extras, and titles the action bar
 * according to where the screen was opened from.
 */
package net.dalravo.mobile.ui.parenting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 问答详情
 * 
 */
public class WendaMainActivity extends BaseFragmentActivity{

	private WendaMainFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);

		afterViews();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when none is present, so a recreated activity keeps its restored
		// fragment rather than stacking a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new WendaMainFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		// A "from" extra of "wendaall" selects the first title; any other value selects the
		// second.
		if(getIntent().getStringExtra("from").equals("wendaall")){
			getMyActionBar().setTitle("问题详情");
		}else{
			getMyActionBar().setTitle("我的问题");
		}
		
		
	}

}
