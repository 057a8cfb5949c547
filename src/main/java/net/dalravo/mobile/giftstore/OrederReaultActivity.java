/*
 * Shows the outcome screen after a gift order, titled and wired to the base activity's back action
 * in initview. Umeng page tracking starts in onResume and ends in onPause under one page name, and
 * the two buttons either leave the gift flow or open the order list.
 */
package net.dalravo.mobile.giftstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.umeng.UmengAnalytics;

public class OrederReaultActivity extends BaseActivity {

	Button btn_go, btn_look;
	private ActionBar mActionBar;
	MyApplication application;
	private static final String UmengPage = "订单结果： OrederReaultActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderreault);
		application = (MyApplication) getApplication();
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void afterViews() {
	}

	private void initview() {

		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("订单结果");

		btn_go = (Button) findViewById(R.id.btn_go);
		btn_look = (Button) findViewById(R.id.btn_look);

		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Closes this screen and then the gift intro activity held by the application,
				// returning past the whole gift flow.
				finish();
				
				application.getGiftIntroActivity().finish();
			}
		});
		
		btn_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens MyNewOrderActivity and finishes this one, so pressing Back from the list
				// does not return here.
				Intent intent = new Intent(OrederReaultActivity.this, MyNewOrderActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
