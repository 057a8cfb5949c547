package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.GardenShareFragment_;

@EActivity(R.layout.actionbar_layout)
public class GardenShareFragmentActivity extends BaseFragmentActivity {

	private GardenShareFragment_ fragment_;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the restored fragment is reused and kept in fragment_, so back
		// still goes to its own navigation.
		if (fm.findFragmentById(R.id.content) != null) {
			fragment_ = (GardenShareFragment_) fm.findFragmentById(R.id.content);
		} else {
			fragment_ = new GardenShareFragment_();
			// The fragment gets the launching intent's extras as its arguments.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("园区共享");
	}

	public void setActionBarTitle(String title) {
		this.getMyActionBar().setTitle(title);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the fragment's own navigation while it is held here; the default
		// back handling is never called.
		if (fragment_ != null)
			fragment_.back();
		else
			this.finish();
	}

}
