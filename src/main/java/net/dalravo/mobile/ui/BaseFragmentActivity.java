/*
 * Base for activities that host fragments. It closes the progress dialog on stop and reaches the
 * action bar as either of two widget types found under one id. It wires the bar's back button to
 * onBackPressed and passes activity results on to the fragment in the content container.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBarLucency;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private static final String BaseFragmentActivity = "BaseFragmentActivity";

	@App
	public MyApplication application;

	@Override
	public void onStop() {
		CustomProgressDialog.stopProgressDialog();
		super.onStop();
	}

	protected ActionBar getMyActionBar() {
		return ((ActionBar) findViewById(R.id.action_bar));
	}

	/**
	 * Besides the back button, this shows the logo from the logged-in user's login info. Each link
	 * of that chain is checked for null, so the logo is left out when there is no user or no login
	 * info.
	 */
	protected void addBackAction() {
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				BaseFragmentActivity.this.onBackPressed();
			}
		});
		// 显示logo
		if (application != null) {
			if (application.getUser_2() != null) {
				if (application.getUser_2().getLoginInfo() != null) {
					getMyActionBar().showLogoByUrl(
							application.getUser_2().getLoginInfo()
									.getMobileLogo());
				}
			}
		}
	}

	/**
	 * 只添加返回的功能;没有其它的功能;
	 */
	protected void backOnly() {
		// Same back wiring as addBackAction, without the logo lookup.
		getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				BaseFragmentActivity.this.onBackPressed();
			}
		});
	}

	protected ActionBarLucency getMyActionBarLucency() {
		// Uses the same id as getMyActionBar with a different cast, so each layout works with only
		// the getter that matches its action bar widget.
		return ((ActionBarLucency) findViewById(R.id.action_bar));
	}

	protected void addBackActionLucency() {
		getMyActionBarLucency().setHomeLeftBackAction(
				new ActionBarLucency.IntentAction(this) {
					@Override
					public void performAction(View view) {
						BaseFragmentActivity.this.onBackPressed();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forward the result to the fragment shown in the content container
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content);
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
