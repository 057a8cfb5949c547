/*
 * Shows a gift-store order that has a delivery record, built only from the launching Intent's
 * extras. The layout matches the sibling detail screen, with two more fields for the delivery
 * number and the delivery company name. onCreate stores the Intent before initView. initView binds
 * each view, writes the extras into them, makes the product picture a square sized from the screen
 * width, and hands the picture URL to ImageLoader. Leaving the screen is the only interaction.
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

public class DeliveredOrderActivity extends Activity {
	private ActionBar actionBar;
	private TextView rcvName, rcvPhone, rcvAddr, commodityName, commodityPrice,
			quantity, totalPrice, TranSendNo, FinishTime,totalPricetwo,rcvNametwo;
	private ImageView commodityPicture;
	/**
	 * Read by initView, so it must be set in onCreate before that call.
	 */
	Intent intent;
	/**
	 * Extra to this screen: they show the DeliNo and deliCoName extras.
	 */
	private TextView deliNo, deliNo_name;
	private DisplayMetrics dm = new DisplayMetrics();
	LinearLayout commodityinfo;
	LinearLayout.LayoutParams params;
	TextView deliPrice;
	private static final String UmengPage = "已发货订单详情： ToPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_okorder);
		intent = getIntent();
		initView();
	}

	private void initView() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("订单详情");
		// Back in the action bar routes through onBackPressed, the same path as the device Back
		// key.
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			public void performAction(View view) {
				DeliveredOrderActivity.this.onBackPressed();
			}
		});

		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		rcvName = (TextView) findViewById(R.id.rcvName);
		rcvPhone = (TextView) findViewById(R.id.rcvPhone);
		rcvAddr = (TextView) findViewById(R.id.rcvAddr);
		commodityName = (TextView) findViewById(R.id.commodityName);
		commodityPrice = (TextView) findViewById(R.id.commodityPrice);
		quantity = (TextView) findViewById(R.id.quantity);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		TranSendNo = (TextView) findViewById(R.id.TranSendNo);
		FinishTime = (TextView) findViewById(R.id.FinishTime);
		commodityPicture = (ImageView) findViewById(R.id.commodityPicture);
		commodityinfo = (LinearLayout) findViewById(R.id.commodityinfo);
		deliPrice = (TextView) findViewById(R.id.deliPrice);
		deliNo = (TextView) findViewById(R.id.deliNo);
		totalPricetwo = (TextView) findViewById(R.id.totalPricetwo);
		rcvNametwo = (TextView) findViewById(R.id.rcvNametwo);
		// Captured early so the row height can be tied to the picture size further down.
		params = (LinearLayout.LayoutParams) commodityinfo.getLayoutParams();
		deliNo_name = (TextView) findViewById(R.id.deliNo_name);
		// The receiver name fills two views; a missing string extra leaves them showing nothing.
		rcvName.setText(intent.getStringExtra("rcvName"));
		rcvNametwo.setText(intent.getStringExtra("rcvName"));
		rcvPhone.setText(intent.getStringExtra("rcvPhone"));
		rcvAddr.setText(intent.getStringExtra("rcvAddr"));
		commodityName.setText(intent.getStringExtra("commodityName"));
		commodityPrice
				.setText("￥" + intent.getDoubleExtra("commodityPrice", 0));
		// Written as hints rather than text, so they show only while the view has no text. Absent
		// numeric extras read as 0, e.g. "x0".
		quantity.setHint("x" + intent.getIntExtra("quantity", 0));
		TranSendNo.setText(intent.getIntExtra("id", 0) + "");
		totalPrice.setText("￥" + intent.getDoubleExtra("totalPrice", 0));
		totalPricetwo.setText("￥" + intent.getDoubleExtra("totalPrice", 0));
		// The extra keys differ in case ("DeliNo" vs "deliCoName"), and a lookup with any other
		// spelling returns null.
		deliNo.setText(intent.getStringExtra("DeliNo"));
		deliNo_name.setText(intent.getStringExtra("deliCoName"));
		deliPrice.setHint("实付金额（含运费" + intent.getDoubleExtra("deliPrice", 0)
				+ ")");
		FinishTime.setText(intent.getStringExtra("FinishTime"));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commodityPicture
				.getLayoutParams();
		// Width is multiplied by 4 before dividing by 18, so integer division does not zero it. A
		// 720-pixel display gives 2880/18 = 160, so the picture is 160x160 and the row is 160
		// high.
		lp.height = wm.getDefaultDisplay().getWidth() * 4 / 18;
		lp.width = lp.height;
		params.height = lp.height;
		commodityinfo.setLayoutParams(params);
		commodityPicture.setLayoutParams(lp);
		// The suffix uses the full width and a third of it. For 720 pixels the URL ends
		// "@720w_240h_100q.jpg".
		String oldUriStr = intent.getStringExtra("commodityPicture") + "@"
				+ dm.widthPixels + "w_" + dm.widthPixels / 3 + "h_"
				+ "100q.jpg";
		ImageLoader.getInstance().displayImage(oldUriStr, commodityPicture,
				ImageViewOptions.getSamplePicOptions());
	}

}
