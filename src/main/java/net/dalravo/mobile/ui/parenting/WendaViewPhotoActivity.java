package net.dalravo.mobile.ui.parenting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * Full-screen viewer for Q&A pictures: hosts WendaViewPhotoFragment, which reads the photo list
 * and start index from this activity's intent and writes "n/total" into the action bar returned
 * by getmActionBar(). Same host role as ui.student.fragment.ViewPhotoActivity.
 */
public class WendaViewPhotoActivity extends BaseFragmentActivity {

	private WendaViewPhotoFragment fragment;

	private ActionBar mActionBar;

	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Started with a plain Intent (no AA subclass), so the application is set here.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		// Set before the fragment is added: its onCreateView reads the bar.
		mActionBar = getMyActionBar();
		afterViews();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new WendaViewPhotoFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		Toast.makeText(this, "长按保存图片", Toast.LENGTH_SHORT).show();
	}
}
