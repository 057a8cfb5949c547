/*
 * Shows a confirmation screen for one product and quantity taken from the launching intent, lets
 * the user add a message, and on the buy tap sends a single-item order through
 * AliService.createDirectPro. onCreate must fill the product, quantity and login fields before
 * initView runs, because initView writes them into the views and computes mTotalPay, which onClick
 * later sends as the order total. The order reply and the payment outcome both arrive at mHandler.
 * A successful order reply starts Pay with that same handler. Case 11001 turns the payment status
 * into a toast, then opens MyOrderActivity and closes this screen.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.change.listener.MaxLengthWatcherListener;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 支付宝购买商品
 */
public class SureOrderActivity extends Activity implements View.OnClickListener {
	private String TAG = "SureOrderActivity";
	private ActionBar mActionBar;
	private MyApplication application;
	private TextView mReceiverName;
	private TextView mGardenNameText;
	private TextView mClassNameText;
	private ImageView mOrderImage;
	private TextView mOrderName;
	private TextView mOrderPrice;
	private TextView mOrderNumberText;
	private TextView mOrderDes;
	/**
	 * Formatted total, set once in initView and reused by onClick, so the amount sent is the same
	 * string that is shown.
	 */
	private String mTotalPay;
	private TextView mOrderTotalPay;
	private EditText mOrderMessage;
	private TextView mOrderMessageMaxNum;
	private TextView mOrderWarmTip;
	private TextView mOrderBuy;
	/**
	 * Product being ordered, read from the intent extras; initView, onClick and the payment step
	 * all read it, and it stays null when the intent carries no extras.
	 */
	private SelfServiceResultItem mSelfServiceResultItem = null;
	/**
	 * Quantity from the "num" extra; it stays 0 when there are no extras, which makes the product
	 * passed to the total formatter 0.
	 */
	private int mProNum;
	private String mGardenName;// 幼儿园名称
	private String mClassName;// 班级名称
	private int mPersonId = 0;// 人员id
	private int mGardenId = 0;// 所属机构id
	/**
	 * Limit handed to MaxLengthWatcherListener together with the message field and the counter
	 * view.
	 */
	private int mMessageMaxNum = 200;// 订单留言最大字数
	private DisplayImageOptions options;// 加载图片信息
	private Jacksons jacksons;// json解析类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order);
		// With no extras, mSelfServiceResultItem keeps its null initial value and mProNum stays 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSelfServiceResultItem = (SelfServiceResultItem) bundle
					.getSerializable("key_serializable");
			mProNum = bundle.getInt("num");
		}
		// The same avatar drawable is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disc and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		application = (MyApplication) getApplication();
		mPersonId = application.getUser_2().getLoginInfo().getUserid();
		// Integer.parseInt throws NumberFormatException if the garden id string is not a plain
		// integer, so a bad login record stops the screen here.
		mGardenId = Integer.parseInt(application.getUser_2().getLoginInfo()
				.getGardenID());
		mGardenName = application.getUser_2().getLoginInfo()
				.getGardenName();
		mClassName = application.getUser_2().getLoginInfo()
				.getClassName();
		jacksons = new Jacksons();
		// Must come after the fields above are set, because initView writes the garden name, class
		// name and product into the views.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		// The left back action only delegates to onBackPressed, so it behaves like the hardware
		// back key.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				SureOrderActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("确认订单");
		mReceiverName = (TextView) findViewById(R.id.receiver_name);
		mGardenNameText = (TextView) findViewById(R.id.garden_name_text);
		mGardenNameText.setText(mGardenName);
		mClassNameText = (TextView) findViewById(R.id.class_name_text);
		mClassNameText.setText(mClassName);
		// 图片
		mOrderImage = (ImageView) findViewById(R.id.order_pro_url);
		ImageLoader.getInstance().displayImage(
				mSelfServiceResultItem.getOrigPicture(), mOrderImage, options);
		mOrderName = (TextView) findViewById(R.id.order_name_text);
		mOrderPrice = (TextView) findViewById(R.id.order_price_text);
		mOrderNumberText = (TextView) findViewById(R.id.order_number_text);
		mOrderDes = (TextView) findViewById(R.id.order_des_text);
		mOrderTotalPay = (TextView) findViewById(R.id.total_pay_text);
		mOrderMessage = (EditText) findViewById(R.id.order_des_edittext);
		mOrderMessageMaxNum = (TextView) findViewById(R.id.des_count);
		mOrderWarmTip = (TextView) findViewById(R.id.order_warm_tip_text);
		mOrderBuy = (TextView) findViewById(R.id.pro_buy_text);
		mOrderBuy.setOnClickListener(this);
		mReceiverName.setText(application.getUser_2().getLoginInfo()
				.getCname());
		mOrderName.setText(mSelfServiceResultItem.getProdName());
		mOrderPrice.setText("￥"
				+ Utils.getTwoNumFaterPoint(mSelfServiceResultItem
						.getCashPrice()) + "元");
		mOrderNumberText.setText("x" + mProNum);
		mOrderDes.setText(mSelfServiceResultItem.getProdIntr());
		// The unit price is multiplied by the quantity before formatting, e.g. a price of 12.5 and
		// a quantity of 3 give 37.5 to Utils.getTwoNumFaterPoint; the resulting string is both
		// shown here and sent in onClick.
		mTotalPay = Utils.getTwoNumFaterPoint(mSelfServiceResultItem
				.getCashPrice() * mProNum);
		mOrderTotalPay.setText(mTotalPay + "元");
		mOrderMessage.addTextChangedListener(new MaxLengthWatcherListener(
				mMessageMaxNum, mOrderMessage, mOrderMessageMaxNum));
		// Keeps the layout's own tip text when the product's warm prompt is null or empty.
		if (!TextUtils.isEmpty(mSelfServiceResultItem.getWarmPrompt())) {
			mOrderWarmTip.setText(mSelfServiceResultItem.getWarmPrompt());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:// 购买
			// Leading and trailing whitespace is dropped, so a message of only spaces is sent as
			// an empty remark.
			String remark = mOrderMessage.getText().toString().trim();
			// The order always carries exactly one line item, built from the current product and
			// quantity.
			ArrayList<ProOrderBusinessrParamList> prParamodList = new ArrayList<ProOrderBusinessrParamList>();
			ProOrderBusinessrParamList proOrderBusinessrParamList = new ProOrderBusinessrParamList();
			// The unit price is sent as the plain string form of getCashPrice, while the order
			// total uses the formatted mTotalPay.
			proOrderBusinessrParamList.setCashPrice(""
					+ mSelfServiceResultItem.getCashPrice());
			proOrderBusinessrParamList.setProdId(mSelfServiceResultItem
					.getProId());
			proOrderBusinessrParamList.setProdName(mSelfServiceResultItem
					.getProdName());
			proOrderBusinessrParamList.setProdQuantity(mProNum);
			prParamodList.add(proOrderBusinessrParamList);
			// This dialog is closed at the top of handleMessage, whatever message arrives.
			CustomProgressDialog.startProgressDialog(this, "正在创建订单...");
			AliService.createDirectPro(this, mHandler, jacksons, mPersonId, ""
					+ mTotalPay, remark,  mGardenId, mGardenName,
					prParamodList);
			break;
		}
	}

	/**
	 * 处理网络请求的handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closing comes first for every message type, including the payment result, so no
			// branch leaves the dialog open.
			CustomProgressDialog.stopProgressDialog();
			super.handleMessage(msg);
			ProOrderResult proOrderResult = null;
			Bundle resultbundle = null;
			String data = null;
			switch (msg.what) {
			case 2:// 网络错误
			case 3:// 请求超时
				ToastFactory.showToast(SureOrderActivity.this,
						"创建订单出错,请重新尝试!");
				break;
			case 4:// 网络返回数据成功
				resultbundle = msg.getData();
				data = resultbundle.getString(NetworkResult.data);
				// A parse failure is only printed; proOrderResult stays null and the null check
				// below shows the generic error toast.
				try {
					proOrderResult = jacksons.getObjectFromString(data,
							ProOrderResult.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				if (proOrderResult == null) {
					ToastFactory.showToast(SureOrderActivity.this,
							"创建订单出错,请重新尝试!");
					break;
				}
				// Only a result equal to AliService.Result_success starts payment; any other
				// result shows the server's message and keeps the user on this screen.
				if (proOrderResult.getResult().equals(
						AliService.Result_success)) {
					// Pay gets this same handler; the name, price and full result come from the
					// server reply, while the description comes from the local product.
					new Pay(SureOrderActivity.this, mHandler,
							proOrderResult.getProName(),
							mSelfServiceResultItem.getProdIntr(),
							proOrderResult.getCashPrice(), proOrderResult)
							.pay();
				} else {
					ToastFactory.showToast(SureOrderActivity.this,
							proOrderResult.getMessage());
				}
				break;
			case 11001:// 支付宝支付结果
				// msg.obj is cast to String, so this case expects the raw payment result string.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				Intent intent = new Intent();
				// Success, pending and failure all set this refresh flag and open the order list,
				// so the toast is the only thing that differs between outcomes.
				intent.putExtra("key_refresh", true);
				
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SureOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SureOrderActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(SureOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				intent.setClass(SureOrderActivity.this, MyOrderActivity.class);
				intent.putExtra("key_is_from_order_list", false);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back in
				// MyOrderActivity does not return to the order that was already submitted.
				finish();
				break;
			default:
				break;
			}
		};
	};
}
