/*
 * Runs the gift store's order form. On creation it requests the commodity list to find the chosen
 * item's delivery plans, fills the receiver fields from the "config" preferences, and shows the
 * item's name, price and picture from the launching intent. Picking a region or changing the
 * quantity recomputes the delivery fee and total from the shared fields demoney, comprice and
 * numb. On submit the form is checked, an order is posted to the trades endpoint, the receiver
 * details are saved back to preferences, and the returned payment data goes to Pay, whose result
 * comes back through mHandler.
 */
package net.dalravo.mobile.giftstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DistrictSelectDialog;

/**
 * @Description: 提交订单
 */
public class NewOrderActivity extends Activity implements View.OnClickListener {
	private static final String UmengPage = "订单详情： ToPayActivity";
	// 头部开始
	private ActionBar actionBar;
	// 配送信息
	private EditText rcvName, rcvPhone;
	private TextView add_recipient;
	EditText add_specificl;
	ImageView right_image;
	LinearLayout.LayoutParams params;
	// 配送商品的
	private TextView quantity; // 数量
	ImageView quantity_add;
	ImageView quantity_remove;
	private TextView commodityName; // 商品名字
	private TextView commodityPrice; // 商品单价
	private ImageView commodityPicture;
	LinearLayout commodityinfo;
	private TextView totalPrice; // 商品总价
	TextView delimoney;
	TextView deliPrice;
	Button ok_pay;
	String ProvinceId;
	private MyApplication application;
	// 定义成员变量
	Intent intent;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * comprice is the unit price from the "price" extra, 0 if absent. demoney is the delivery fee
	 * of the plan obtain picked and stays 0 until one is found. Every total shown or sent is
	 * demoney + comprice * numb, so 25.5 × 2 plus a fee of 10 gives "¥61.0".
	 */
	double comprice, demoney;
	int commodityId;
	/**
	 * Set to 1 in initView; the remove button never lets it drop below 1, and there is no upper
	 * bound.
	 */
	int numb;// 记录商品的数量
	/**
	 * Holds the id of the chosen delivery plan (getId), not a province number, and is posted under
	 * the DeliverPlanProvinceId key.
	 */
	int DeliverPlanProvinceId;
	String CityName, DistrictName;
	String url;
	boolean IsNull = false;
	/**
	 * Empty until the commodity response replaces the whole list, so a call to obtain before then
	 * matches nothing and leaves the fee unchanged.
	 */
	ArrayList<GiftBean.Giftdata.GiftPlans> deliverPlans = new ArrayList<GiftBean.Giftdata.GiftPlans>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order);
		application = (MyApplication) getApplication();
		intent = getIntent();
		// 键盘
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The response handler calls obtain, which writes to views looked up in initView. Those
		// lookups must therefore be done before any response is handled.
		Getcommodities();
		initView();
		EventView();
	}

	private void EventView() {
		add_recipient.setOnClickListener(this);
		// 设置右边的图标
		if (!TextUtils.isEmpty(add_recipient.getText().toString().trim())) {
			right_image.setVisibility(View.GONE);
		} else {
			right_image.setVisibility(View.VISIBLE);
		}
		right_image.setOnClickListener(this);
		ok_pay.setOnClickListener(this);
		quantity_add.setOnClickListener(this);
		quantity_remove.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// Set before assignment runs, because assignment writes this count into the quantity view.
		numb = 1;
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("订单详情");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(NewOrderActivity.this) {
			@Override
			public void performAction(View view) {
				NewOrderActivity.this.onBackPressed();
			}
		});
		rcvName = (EditText) findViewById(R.id.cvaName);
		rcvPhone = (EditText) findViewById(R.id.cvaPhone);
		add_specificl = (EditText) findViewById(R.id.add_specific);
		add_recipient = (TextView) findViewById(R.id.add_recipient);
		right_image = (ImageView) findViewById(R.id.right_image);
		quantity = (TextView) findViewById(R.id.quantity);
		quantity_add = (ImageView) findViewById(R.id.quantity_add);
		quantity_remove = (ImageView) findViewById(R.id.quantity_remove);
		delimoney = (TextView) findViewById(R.id.deliPrice);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		ok_pay = (Button) findViewById(R.id.ok_pay);
		commodityName = (TextView) findViewById(R.id.commodityName);
		commodityPrice = (TextView) findViewById(R.id.commodityPrice);
		commodityPicture = (ImageView) findViewById(R.id.commodityPicture);
		commodityinfo = (LinearLayout) findViewById(R.id.commodityinfo);
		assignment();
	}

	private void assignment() {
		// Mode 0 is the same private "config" file that savaData writes, so the key names in both
		// methods must match. Missing keys give empty text and an empty ProvinceId, but null for
		// the city and district names.
		SharedPreferences sp = getSharedPreferences("config", 0);
		rcvName.setText(sp.getString("rcvName", ""));
		rcvPhone.setText(sp.getString("rcvPhone", ""));
		add_specificl.setText(sp.getString("specificl", ""));
		add_recipient.setText(sp.getString("rcvAdd", ""));
		ProvinceId = sp.getString("provinceId", "");
		CityName = sp.getString("cityName", null);
		DistrictName = sp.getString("districtName", null);

		comprice = intent.getDoubleExtra("price", 0);
		commodityPrice.setText("¥" + comprice);
		commodityName.setText(intent.getStringExtra("name"));
		commodityId = intent.getIntExtra("id", 0);
		quantity.setText(numb + ""); // 商品的数量
		url = intent.getStringExtra("picture");

		// 设置图片的宽高
		params = (LinearLayout.LayoutParams) commodityinfo.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commodityPicture
				.getLayoutParams();
		// The picture is a square a quarter-ish of the screen width (4/18), and the info row takes
		// the same height. A 1080-pixel-wide display gives 240 × 240.
		lp.height = ((wm.getDefaultDisplay().getWidth()) * 4) / 18;
		lp.width = lp.height;
		params.height = lp.height;
		commodityinfo.setLayoutParams(params);
		commodityPicture.setLayoutParams(lp);
		// The suffix is built from the screen width. A 1080-pixel display requests url +
		// "@1080w_360h_100q.jpg".
		ImageLoader.getInstance().displayImage(
				url + "@" + dm.widthPixels + "w_" + dm.widthPixels / 3 + "h_"
						+ 100 + "q.jpg", commodityPicture,
				ImageViewOptions.getSamplePicOptions());
	}

	/**
	 * 获取商品配送方案 判断地区
	 */
	public void obtain(String id) {
		// First pass looks for a plan whose province id, as text, equals id. Only if none matches
		// does the second pass take the plan with province id -1. If neither exists, demoney and
		// DeliverPlanProvinceId keep their earlier values. The id is stored even then, because
		// CreateOrder and savaData use it.
		ProvinceId = id;
		// 运费计算：有该省份的配送方案时取该方案，否则取通用方案的运费
		boolean IsOk = true;
		for (int i = 0; i < deliverPlans.size(); i++) {
			if (ProvinceId.equals(deliverPlans.get(i).getProvinceId() + "")) {
				DeliverPlanProvinceId = deliverPlans.get(i).getId();
				delimoney.setText("¥" + deliverPlans.get(i).getPrice());
				demoney = deliverPlans.get(i).getPrice();
				delimoney.setText("¥" + demoney);
				totalPrice.setText("¥" + (demoney + (comprice * numb)));
				IsOk = false;
				break;
			}
		}
		// Still true here only when no plan matched the province exactly.
		if (IsOk) {
			for (int i = 0; i < deliverPlans.size(); i++) {
				if (deliverPlans.get(i).getProvinceId() == -1) {
					DeliverPlanProvinceId = deliverPlans.get(i).getId();
					delimoney.setText("¥" + deliverPlans.get(i).getPrice());
					demoney = deliverPlans.get(i).getPrice();
					delimoney.setText("¥" + demoney);
					totalPrice.setText("¥" + (demoney + (comprice * numb)));
					break;
				}
			}
		}
	}

	/**
	 * 获取商品信息及配送方案
	 */
	public void Getcommodities() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		httputils.send(HttpRequest.HttpMethod.GET, getTrades(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(NewOrderActivity.this, "网络出错了哦~");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						Gson gson = new Gson();
						GiftBean bean = gson.fromJson(responseInfo.result,
								GiftBean.class);
						// Takes the entry at the "position" extra. getTrades sizes the page so
						// that this index can be present.
						deliverPlans = bean.getData()
								.get(intent.getIntExtra("position", 0))
								.getDeliverPlans();
						// Prices the order right away for a region loaded from preferences. An
						// empty saved ProvinceId matches no province and falls through to the -1
						// plan.
						obtain(ProvinceId);
					}
				});
	}

	private String getTrades() {
		// 获取商品列表
		StringBuilder builder = new StringBuilder(ServerContents.URL_PRO
				+ "v1/commodities?");
		// The limit is the position's digits followed by "1": position 0 gives "limit=01" and
		// position 2 gives "limit=21". The value always exceeds position.
		builder.append("limit=" + intent.getIntExtra("position", 0) + "1&");
		builder.append("page=" + "1");
		return builder.toString();
	}

	/*======================================点赠送操作======================================*/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_recipient:
			// The dialog reports through separate callbacks: the display text goes to
			// add_recipient, the id drives pricing via obtain, and the city and district names are
			// kept for the order and for savaData.
			DistrictSelectDialog dialog = new DistrictSelectDialog(
					NewOrderActivity.this,
					new DistrictSelectDialog.OnDistrictSelectDialogListener() {

						@Override
						public void getDistrict(String district, String id) {
							add_recipient.setText(district); // 存储配送的地区
						}

						@Override
						public void getId(String id) {
							obtain(id);
						}

						@Override
						public void getCityName(String mCurrentCityName) {
							CityName = mCurrentCityName;
						}

						@Override
						public void getDistrictName(String mCurrentDistrictName) {
							DistrictName = mCurrentDistrictName;
						}
					});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.quantity_remove:
			// Decrement first, then clamp. From 3 the count becomes 2 and the button stays active;
			// from 2 it becomes 1, falls to the else branch, and the button shows as disabled.
			numb--;
			if (numb > 1) {
				quantity.setText(numb + "");
				totalPrice.setText("¥" + (demoney + (comprice * numb)));
				quantity_remove
						.setImageResource(R.drawable.icn_subtract_clickable);
			} else {
				numb = 1;
				quantity.setText(numb + "");
				totalPrice.setText("¥" + (demoney + (comprice * numb)));
				quantity_remove
						.setImageResource(R.drawable.icn_subtract_disabled);
			}
			break;
		case R.id.quantity_add:
			// Going from 1 to 2 always takes the first branch, which reactivates the remove
			// button.
			numb++;
			quantity.setText(numb + "");
			totalPrice.setText("¥" + (demoney + (comprice * numb)));
			if (numb > 1) {
				quantity_remove
						.setImageResource(R.drawable.icn_subtract_clickable);
			} else {
				quantity_remove
						.setImageResource(R.drawable.icn_subtract_disabled);
			}
			break;
		case R.id.ok_pay:
			CreateOrder();
			break;
		}
	}

	/**
	 * 判断电话号码格式
	 */
	public boolean isCellphone(String phone) {

		// Matches exactly eleven digits that start with 1 and then 3, 5, 7 or 8. A number starting
		// "16" or having ten digits fails.
		Pattern pattern = Pattern.compile("[1][3578]\\d{9}");
		Matcher m = pattern.matcher(phone);
		return m.matches();
	}

	public void CreateOrder() {
		String tel = rcvPhone.getText().toString();
		// Checks run in order and only the first failure shows a toast. In that case no request is
		// sent.
		if (TextUtils.isEmpty(rcvName.getText().toString().trim())) {
			ToastFactory.showToast(this, "请输入收件人!");
		} else if (!isCellphone(rcvPhone.getText().toString().trim())
				|| tel.equals("")) {
			ToastFactory.showToast(this, "请输入正确的电话号码");
		}
		// 地址不能为空
		else if (TextUtils.isEmpty(add_recipient.getText().toString().trim())) {
			ToastFactory.showToast(this, "请选择所在的地区!");
		} else if (TextUtils.isEmpty(add_specificl.getText().toString().trim())) {
			ToastFactory.showToast(this, "请输入的您的详细地址!");
		} else {
			// 创建订单号
			String path = ServerContents.URL_PRO + "v1/trades";
			HttpUtils_2 httpUtils = new HttpUtils_2();
			RequestParams params = new RequestParams();
			// Quantity, totals and fee are sent as the string form of the doubles, for example
			// "61.0", recomputed from the current fields rather than read from the views.
			params.addBodyParameter("Quantity", numb + "");
			params.addBodyParameter("TotalPrice", (demoney + (comprice * numb))
					+ "");
			params.addBodyParameter("PersonId", application.getUser_2()
					.getLoginInfo().getUserid()
					+ "");
			params.addBodyParameter("UserType", "2");
			params.addBodyParameter("TradePrice", (comprice * numb) + "");
			params.addBodyParameter("CommodityId", commodityId + "");
			params.addBodyParameter("CommodityPrice", comprice + "");
			params.addBodyParameter("DeliverPlanProvinceId",
					DeliverPlanProvinceId + "");
			params.addBodyParameter("RcvName", rcvName.getText().toString()
					.trim());
			params.addBodyParameter(
					"RcvAddr",
					add_recipient.getText().toString().trim()
							+ " "
							+ add_specificl.getText().toString()
									.trim());
			params.addBodyParameter("RcvPhone", rcvPhone.getText().toString()
					.trim());
			// ProvinceId must hold only digits by this point. It comes from preferences or the
			// region dialog's getId callback.
			params.addBodyParameter("RcvProvinceId",
					Integer.parseInt(ProvinceId) + "");
			params.addBodyParameter("RcvCity", CityName);
			params.addBodyParameter("RcvDistrict", DistrictName);
			params.addBodyParameter("DeliPrice", demoney + "");
			params.addBodyParameter("PlatformId", "5");
			httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							if (NewOrderActivity.this != null) {
								Toast.makeText(NewOrderActivity.this, "网络异常",
										Toast.LENGTH_SHORT).show();
							}
							CustomProgressDialog.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (!TextUtils.isEmpty(responseInfo.result)) {
								GiftInfo bean = new Gson().fromJson(
										responseInfo.result, GiftInfo.class);
								if (bean != null) {
									ProOrderResult proOrderResult = new ProOrderResult();
									proOrderResult
											.setCashPrice(((demoney + (comprice * numb)) + ""));
									proOrderResult.setNotifyURL(bean.getData()
											.getNotifyUrl());
									proOrderResult.setOrderId(0);
									proOrderResult.setPartner(bean.getData()
											.getPartner());
									proOrderResult.setProName("礼物商城");
									proOrderResult.setSeller(bean.getData()
											.getSeller());
									proOrderResult.setTranSendNo(bean.getData()
											.getTranSendNo());
									// Saved before payment starts, so the receiver details persist
									// for the next order whether or not payment succeeds.
									savaData();
									// The payment result is delivered to mHandler below. The
									// amount passed is the same total that was posted with the
									// order.
									new Pay(NewOrderActivity.this, mHandler, "礼物商城", "礼物商城",(demoney + (comprice * numb)) + "",proOrderResult).pay();
								} else {
									if (NewOrderActivity.this != null) {
										Toast.makeText(NewOrderActivity.this,
												"购买失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								if (NewOrderActivity.this != null) {
									Toast.makeText(NewOrderActivity.this,
											"购买失败", Toast.LENGTH_SHORT).show();
								}
							}
							CustomProgressDialog.stopProgressDialog();
						}
					});
		}

	}

	private void savaData() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("rcvName", rcvName.getText().toString().trim());
		et.putString("rcvPhone", rcvPhone.getText().toString().trim());
		et.putString("rcvAdd", add_recipient.getText().toString().trim());
		et.putString("specificl", add_specificl.getText().toString().trim());
		et.putString("provinceId", ProvinceId);
		et.putString("cityName", CityName);
		et.putString("districtName", DistrictName);
		et.commit();
	}

	/**
	 * All payment results are handled by this handler.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 支付宝端
			case 11001:
			case 2:
			case 3:
				// The three message codes are treated alike: msg.obj must be the raw result
				// string, which PayResult splits into a status.
				PayResult payResult = new PayResult((String) msg.obj);
				String info = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only the success status leaves this screen. It opens the result page, then
					// finishes so that Back does not return to the paid form.
					if (NewOrderActivity.this != null) {
						// 支付成功，跳转到结果页
						Intent intent = new Intent(NewOrderActivity.this,
								OrederReaultActivity.class);
						startActivity(intent);
						if (NewOrderActivity.this != null) {
							finish();
						}
					}
				}
				// “8000”代表支付结果确认中
				else if (TextUtils.equals(resultStatus, "8000")) {
					if (NewOrderActivity.this != null) {
						Toast.makeText(NewOrderActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 其他值判断为支付失败
					if (NewOrderActivity.this != null) {
						Toast.makeText(NewOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
