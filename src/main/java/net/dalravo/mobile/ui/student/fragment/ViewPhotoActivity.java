/*
 * Hosts a ViewPhotoFragement in R.id.content, passes the intent extras on to it as its arguments,
 * adds the back action and shows a short toast hint.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;

public class ViewPhotoActivity extends BaseFragmentActivity {


	private ViewPhotoFragement fragment;

	private ActionBar mActionBar;

	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		mActionBar = getMyActionBar();
		afterViews();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when none is attached yet, so a recreated activity does not stack
		// a second one over the fragment restored by the FragmentManager.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new ViewPhotoFragement();
			// The fragment receives the same Bundle that started this activity.
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		Toast.makeText(this, "长按保存图片", Toast.LENGTH_SHORT).show();
	}
}
