/*
 * Opens a list-selection screen for a result, passing a title, an ItemData array and a
 * single-choice flag as extras. On first creation the activity adds a ListSelectFragment with all
 * those extras as its arguments, and after recreation it reuses the restored one. In multi-select
 * mode a confirm action returns the fragment's selected items under "datas" with RESULT_OK and
 * closes the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.protal.fragment.ListSelectFragment;

@EActivity(R.layout.actionbar_layout)
public class ListSelectFragmentActivity extends BaseFragmentActivity{
	/**
	 * Request code the caller matches in onActivityResult; ListSendMessageActivity uses the same
	 * value, 10003.
	 */
	public static final int REQ_CODE=10003;
	private ListSelectFragment fragment;
	@Extra("radio")
	public boolean radio;
	@Extra("title")
	public String title;

	/**
	 * Needs an Activity because the result returns to it; the AndroidAnnotations subclass is
	 * started so that the title and radio extras are injected into the fields above.
	 */
	public static void startActivity(Activity context,String title, ItemData[] datas, boolean radio){
		Intent intent = new Intent(context,ListSelectFragmentActivity_.class);
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putParcelableArray("datas", datas);
		args.putBoolean("radio", radio);
		intent.putExtras(args);
		context.startActivityForResult(intent, REQ_CODE);
	}
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the old fragment, so a second one is not
        // added; in that case the fragment field refers to the restored one.
        if (fm.findFragmentById(R.id.content) == null) {
        	fragment = new ListSelectFragment();
        	fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
        	fragment = (ListSelectFragment) fm.findFragmentById(R.id.content);
        }
		addBackAction();
		getMyActionBar().setTitle(title);
		// When radio is true, no confirm action is added here.
		if (!radio) {
			getMyActionBar().addAction(new ActionBar.IntentAction(ListSelectFragmentActivity.this, R.drawable.actionbar_menu_selector, "确认") {
				@Override
				public void performAction(View view) {
					Intent intent =new Intent();
					intent.putParcelableArrayListExtra("datas",fragment.getSelectedItems());
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}
	}
}
