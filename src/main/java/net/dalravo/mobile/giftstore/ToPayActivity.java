/*
 * Shows an order that is waiting for payment and lets the user either pay it or close it. onCreate
 * copies the prices, quantity, picture URL and payment account extras from the launching Intent
 * into fields, and initView then binds them to the layout and wires the two buttons. The pay
 * button builds a ProOrderResult from those fields and hands it, together with mHandler, to Pay.
 * mHandler later reads the status string of the PayResult and shows a toast, finishing the screen
 * on success. The close button asks for confirmation, posts the order id to the close endpoint
 * and, on success, forwards the same Intent to OverOrderActivity.
 */
package net.dalravo.mobile.giftstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.DialogContactService;

/**
 * 新订单支付界面
 * 
 */
public class ToPayActivity extends Activity {
	/**
	 * The launching Intent is kept so later steps can read its extras and, after a successful
	 * cancel, reuse it to open OverOrderActivity.
	 */
	private Intent intent;
	private ActionBar actionBar;
	private TextView rcvName, rcvPhone, rcvAddr; // 收货信息：收货人，电话，地址
	private TextView qiamtity;// 数量
	private TextView totalPrice; // 总价
	private TextView commodityPrice;// 商品单价
	private TextView commodityName;// 商品名称
	private TextView deliPrice;// 运费
	private ImageView commodityPicture;
	private Button ok_pay; // 确认支付
	private Button close_order; // 关闭这个订单
	private LinearLayout commodityinfo;// 商品布局
	/**
	 * Comes from the "totalPrice" extra and is 0 when that extra is absent; it is shown on screen
	 * and sent to Pay as a string such as "12.5".
	 */
	private double money;
	private double delimoney;
	private int numb;
	private MyApplication application;
	private LinearLayout.LayoutParams params;
	private String commodityPictureUrl;
	/**
	 * These four values are read from extras in onCreate and used only to build the ProOrderResult
	 * for payment; each is null if its extra is missing.
	 */
	String notifyUrl;
	String seller;
	String partner;
	String tranSendNo;
	/**
	 * Filled by getMetrics in initView before its width is used in the image URL.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private ArrayList<GiftDate.Giftdata> list = new ArrayList<GiftDate.Giftdata>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_pay_layout);
		intent = getIntent();
		money = intent.getDoubleExtra("totalPrice", 0);
		numb = intent.getIntExtra("quantity", 0);
		delimoney = intent.getDoubleExtra("deliPrice", 0);
		commodityPictureUrl = intent.getStringExtra("commodityPicture");
		notifyUrl = intent.getStringExtra("NotifyUrl");
		seller = intent.getStringExtra("Seller");
		partner = intent.getStringExtra("Partner");
		tranSendNo = intent.getStringExtra("TranSendNo");
		application = (MyApplication) getApplication();
		initView();

	}

	private void initView() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("订单详情");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});

		rcvName = (TextView) findViewById(R.id.rcvName);
		rcvPhone = (TextView) findViewById(R.id.rcvPhone);
		rcvAddr = (TextView) findViewById(R.id.rcvAddr);

		qiamtity = (TextView) findViewById(R.id.quantity);
		totalPrice = (TextView) findViewById(R.id.totalPrice);

		commodityPrice = (TextView) findViewById(R.id.commodityPrice);
		commodityName = (TextView) findViewById(R.id.commodityName);
		deliPrice = (TextView) findViewById(R.id.deliPrice);
		commodityPicture = (ImageView) findViewById(R.id.commodityPicture);
		commodityinfo = (LinearLayout) findViewById(R.id.commodityinfo);

		ok_pay = (Button) findViewById(R.id.ok_pay);
		close_order = (Button) findViewById(R.id.close_order);
		params = (LinearLayout.LayoutParams) commodityinfo.getLayoutParams();

		rcvName.setText(intent.getStringExtra("rcvName"));
		rcvPhone.setText(intent.getStringExtra("rcvPhone"));
		rcvAddr.setText(intent.getStringExtra("rcvAddr"));

		commodityName.setText(intent.getStringExtra("commodityName"));
		// Set as a hint rather than as text, so a quantity of 3 shows "x3" in the hint style.
		qiamtity.setHint("x" + numb);

		// The double is concatenated with default formatting, so 12.5 shows "￥12.5" and 10 shows
		// "￥10.0".
		totalPrice.setText("￥" + money);
		commodityPrice
				.setText("￥" + intent.getDoubleExtra("commodityPrice", 0));
		deliPrice.setText("￥" + delimoney);
		WindowManager wm = getWindowManager();

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commodityPicture
				.getLayoutParams();

		// The picture side is 4/18 of the display width, e.g. 1080 px gives 240 px; the width is
		// set equal to make it square, and the commodity row gets the same height so it fits the
		// picture.
		lp.height = wm.getDefaultDisplay().getWidth() * 4 / 18;
		wm.getDefaultDisplay().getMetrics(dm);
		lp.width = lp.height;
		params.height = lp.height;
		commodityinfo.setLayoutParams(params);
		commodityPicture.setLayoutParams(lp);

		// For a 1080 px wide display the requested URL is the picture URL plus
		// "@1080w_360h_100q.jpg".
		ImageLoader.getInstance().displayImage(
				commodityPictureUrl + "@" + dm.widthPixels + "w_"
						+ (dm.widthPixels / 3) + "h_" + 100 + "q.jpg",
				commodityPicture, ImageViewOptions.getSamplePicOptions());

		ok_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The order id is fixed at 0 and the price is taken from money; the Intent's "id"
				// extra is used only when cancelling.
				ProOrderResult result = new ProOrderResult();
				result.setCashPrice(money + "");
				result.setNotifyURL(notifyUrl);
				result.setOrderId(0);
				result.setPartner(partner);
				result.setProName("礼物商城");
				result.setSeller(seller);
				result.setTranSendNo(tranSendNo);
				// Pay receives mHandler, so the outcome of payment is handled in handleMessage
				// below and not here.
				new Pay(ToPayActivity.this, mHandler, "礼物商城", "礼物商城", money + "",
						result).pay();
			}

		});

		close_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteNoticeSheetDialog();
			}
		});

	}

	private void deleteNoticeSheetDialog() {
		DialogContactService.Builder builder = new DialogContactService.Builder(ToPayActivity.this);
		builder.setTitle("确认要取消这条订单？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String cancelOrderUrl = ServerContents.URL_PRO
								+ "v1/trades/invoke/close";
						HttpUtils_2 httpUtils = new HttpUtils_2();
						RequestParams params = new RequestParams();
						try {
							// Sends the "id" extra as a string, or "0" when it is absent; any
							// exception from adding the parameter is swallowed and the request is
							// still sent.
							params.addBodyParameter(
									"id",
									intent.getIntExtra("id", 0)
											+ "");
						} catch (Exception e) {
						}

						httpUtils.send(HttpRequest.HttpMethod.POST, cancelOrderUrl, params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										ToastFactory.showToast(
												ToPayActivity.this, "取消失败订单");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										ToastFactory.showToast(
												ToPayActivity.this, "已成功取消订单");
										// Runs before the Intent is retargeted, so
										// OverOrderActivity gets the same extras with "totalPrice"
										// set to money.
										Data(intent);
										intent.setClass(ToPayActivity.this,
												OverOrderActivity.class);
										// Reusing the launching Intent means OverOrderActivity
										// also receives every other extra, including the payment
										// fields.
										startActivity(intent);
										finish();
									}

								});
						// Dismisses the dialog right after send is called, without waiting for
						// either callback.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Reads each extra from the given Intent and writes it back under the same key, so those
	 * values are unchanged. The one exception is "totalPrice", which is replaced with money, so a
	 * missing total becomes 0.0.
	 */
	private void Data(Intent intent) {
		intent.putExtra("rcvName", intent.getStringExtra("rcvName"));
		intent.putExtra("rcvAddr", intent.getStringExtra("rcvAddr"));
		intent.putExtra("rcvPhone", intent.getStringExtra("rcvPhone"));
		intent.putExtra("quantity", intent.getIntExtra("quantity", 0));
		intent.putExtra("deliPrice", intent.getDoubleExtra("deliPrice", 0));
		intent.putExtra("commodityName", intent.getStringExtra("commodityName"));
		intent.putExtra("commodityPrice",
				intent.getDoubleExtra("commodityPrice", 0));
		intent.putExtra("totalPrice", money);
		intent.putExtra("commodityPicture",
				intent.getStringExtra("commodityPicture"));

	}

	private static final String UmengPage = "进行支付订单详情： ToPayActivity";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 3:
			case 11001: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// "9000" shows the success toast and finishes the screen, "8000" shows the
				// confirming toast and stays open, and any other status, including null, shows the
				// failure toast and leaves the screen open so the user can try again.
				if (TextUtils.equals(resultStatus, "9000")) {
					if (ToPayActivity.this != null) {
						Toast.makeText(ToPayActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						if (ToPayActivity.this != null) {
							ToPayActivity.this.finish();
						}
					}
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						if (ToPayActivity.this != null) {
							Toast.makeText(ToPayActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						if (ToPayActivity.this != null) {
							Toast.makeText(ToPayActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
				break;
			}
			}
		}
	};
}
