/*
 * Base for plain activities. It closes any open progress dialog when the activity stops and finds
 * the action bar in the layout. It also wires the bar's back button to onBackPressed and offers
 * shortcuts for starting activities by class and for handing a video address to a viewer app.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@App
	public MyApplication application;

	@Override
	protected void onStop() {
		CustomProgressDialog.stopProgressDialog();
		super.onStop();
	}

	protected ActionBar getMyActionBar() {
		// The content layout must contain a view with id action_bar of this ActionBar type, or the
		// cast fails.
		return ((ActionBar) findViewById(R.id.action_bar));
	}

	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				// The back button goes through onBackPressed, so a subclass that overrides it
				// changes both the button and the hardware back key.
				BaseActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Subclasses build their screen here once the injected views are bound.
	 */
	@AfterViews
	protected abstract void afterViews();

	public void onClick(View v) {

	}

	public void startActivity(Class clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void startActivity(Class clazz, int reqCode) {
		startActivityForResult(new Intent(this, clazz), reqCode);
	}

	public void networkVideo(String networkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		Uri uri = Uri.parse(networkPath.replace("https", "http"));
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}

}
