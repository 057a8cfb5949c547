/*
 * Shows a closed order's details, all read from the launching Intent's extras: receiver name,
 * phone and address, product name, unit price, quantity, total, delivery fee and picture URL.
 * onCreate stores the Intent and then calls initView. initView sets up the action bar's back
 * button, fills the views, and sizes the product picture from the screen width before loading it
 * through ImageLoader.
 */
package net.dalravo.mobile.giftstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;

public class OverOrderActivity extends Activity {
	private static final String UmengPage = "订单关闭详情： ToPayActivity";

	private TextView rcvName, rcvPhone, rcvAddr, commodityName, commodityPrice,
			quantity, totalPrice;
	TextView deliPrice;
	private ImageView commodityPicture;
	LinearLayout commodityinfo;
	LinearLayout.LayoutParams params;
	private ActionBar actionBar;
	Intent intent;
	private DisplayMetrics dm = new DisplayMetrics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_over);
		// Must be set before initView, which reads every displayed value from it.
		intent=getIntent();

		
		initView();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("订单详情");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});

		WindowManager wm = this.getWindowManager();

		wm.getDefaultDisplay().getMetrics(dm);

		rcvName = (TextView) findViewById(R.id.rcvName);
		rcvPhone = (TextView) findViewById(R.id.rcvPhone);
		rcvAddr = (TextView) findViewById(R.id.rcvAddr);
		commodityName = (TextView) findViewById(R.id.commodityName);
		commodityPrice = (TextView) findViewById(R.id.commodityPrice);
		quantity = (TextView) findViewById(R.id.quantity);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		commodityPicture = (ImageView) findViewById(R.id.commodityPicture);
		commodityinfo = (LinearLayout) findViewById(R.id.commodityinfo);
		deliPrice = (TextView) findViewById(R.id.deliPrice);
		params = (LinearLayout.LayoutParams) commodityinfo.getLayoutParams();
		rcvName.setText(intent.getStringExtra("rcvName"));
		rcvPhone.setText(intent.getStringExtra("rcvPhone"));
		rcvAddr.setText(intent.getStringExtra("rcvAddr"));
		commodityName.setText(intent.getStringExtra("commodityName"));
		// Missing numeric extras default to 0, so the price shows as "￥0.0" and the quantity as
		// "x0". The quantity is set as a hint, so it appears only while that TextView has no text.
		commodityPrice.setText("￥" + intent.getDoubleExtra("commodityPrice", 0));
		quantity.setHint("x" + intent.getIntExtra("quantity", 0));
		totalPrice.setText("￥"+intent.getDoubleExtra("totalPrice", 0));
		deliPrice.setText("￥"+intent.getDoubleExtra("deliPrice", 0));

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commodityPicture.getLayoutParams();
		// A square picture of 4/18 of the display width; for example, 720 px gives 160 px. The
		// info row is set to the same height.
		lp.height = (wm.getDefaultDisplay().getWidth() * 4 / 18);
		lp.width = lp.height;
		params.height = lp.height;
		commodityinfo.setLayoutParams(params);
		commodityPicture.setLayoutParams(lp);

		// Same suffix scheme as the order list: a 720 px wide display yields
		// "@720w_240h_100q.jpg", using the metrics read above.
		ImageLoader.getInstance().displayImage(
				intent.getStringExtra("commodityPicture") + "@"
						+ dm.widthPixels + "w_" + dm.widthPixels / 3 + "h_"
						+ "100q.jpg", commodityPicture,
				ImageViewOptions.getSamplePicOptions());

	}
}
