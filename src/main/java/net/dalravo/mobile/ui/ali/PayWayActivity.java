/*
 * Builds an Alipay order string from the ProOrderResult passed in the launching intent, signs it,
 * and hands it to the SDK's PayTask on a background thread. The result comes back through mHandler
 * on the main thread, which opens the next screen and finishes this activity. Payment starts as
 * soon as onCreate runs, and again each time the Alipay image is tapped. check() follows the same
 * thread-to-handler path and calls pay() when an account is reported. The order name and price
 * come from the ProOrderResult; the description comes from the "des" extra.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.markupartist.android.widget.ActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.DES;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.utils.ali.SignUtils;

public class PayWayActivity extends Activity implements View.OnClickListener {

	private String PayWayActivity_2 = "PayWayActivity ";
	private ImageView mZhifubaoImage;
	private ActionBar mActionBar;
	/**
	 * getOrderInfo reads this without a null check, so it must be set before pay() runs.
	 */
	private ProOrderResult mProOrderResult = null;
	/**
	 * Decides, in the handler's failure path, whether the existing MyOrderActivity is brought back
	 * with the activities above it cleared.
	 */
	private boolean mIsFromOrderList = false;
	private String mOrderName = "";
	private String mOrderDes = "";
	private String mOrderPrice = "";

	public static final String Rsa_Private = "YOUR_RSA_PRIVATE_KEY";
	public static final String Rsa_Public = "";

	/**
	 * These codes tell apart the two kinds of messages the worker threads post to mHandler.
	 */
	public static final int Sdk_Pay_Flag = 11001;
	public static final int Sdk_Check_Flfg = 11002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mProOrderResult = (ProOrderResult) bundle.getSerializable("key_serializable");
			mOrderDes = bundle.getString("des");
			mIsFromOrderList = bundle.getBoolean("key_is_from_order_list", false);
			if (mProOrderResult != null) {
				
				mOrderName = mProOrderResult.getProName();
				mOrderPrice = mProOrderResult.getCashPrice();
			}
		}
		initView();
		// Called right after initView, so payment opens without a tap; it relies on the fields
		// filled in above.
		pay();
	}

	protected void onResume() {
		super.onResume();
	}

	// 初始化界面
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				PayWayActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("支付方式");
		mZhifubaoImage = (ImageView) findViewById(R.id.cash_zhifubao);
		mZhifubaoImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cash_zhifubao:
			pay();
			break;
		default:
			break;
		}

	}
	

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		// 订单信息
		String orderInfo = getOrderInfo(mOrderName, mOrderDes, mOrderPrice);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// The signature is URL-encoded before being put in quotes; if encoding fails, the
		// exception is printed and the raw signature is kept.
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// The SDK call runs on a new thread and never touches views; its result is posted to
		// mHandler so the UI work happens on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayWayActivity.this);
				LogHelper.i(PayWayActivity_2, "payInfo:" + payInfo);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				// 返回结果
				Message msg = new Message();
				msg.what = Sdk_Pay_Flag;
				msg.obj = result;
				// mHandler is created when the activity is constructed, so it delivers this
				// message on the main thread.
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * query the sdk if exist. 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check() {
		// This runs on its own thread like pay(), and posts the Boolean result under the check
		// code.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayWayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = Sdk_Check_Flfg;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Unlike pay and check, this runs on the caller's thread.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/** 解密合作者身份ID和卖家账号所用的DES密钥 **/
	public static String mDesKey = "YOUR_DES_KEY";
	
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 合作者身份ID
		String orderInfo = "";
		// If decryption throws, orderInfo stays empty and the string then begins with
		// "&seller_id=".
		try {
			// Each value is wrapped in double quotes and the pairs are joined with &, giving for
			// example partner="X"&seller_id="Y"&out_trade_no="Z".
			orderInfo = "partner=" + "\""+DES.decryptDES(mProOrderResult.getPartner(), mDesKey)+"\"";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 签约卖家支付宝账号
		try {
			orderInfo += "&" + "seller_id=" + "\"" + DES.decryptDES(mProOrderResult.getSeller(), mDesKey) + "\"";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 商户网站唯一订单号
		orderInfo += "&" + "out_trade_no=" + "\"" + mProOrderResult.getTranSendNo() + "\"";

		// 商品名称
		orderInfo += "&" + "subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&" + "body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&" + "total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&" + "notify_url=" + "\"" + mProOrderResult.getNotifyURL() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&" + "service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&" + "payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&" + "_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&" + "it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&" + "return_url=\"m.alipay.com\"";

		// This exact string is what sign() signs; pay then appends the sign and sign_type pairs
		// after it, so those two pairs are not covered by the signature.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// A 10-character MMddHHmmss stamp is followed by the digits of Random.nextInt and cut to
		// 15 characters, e.g. "0314153045" + "123456789" gives "031415304512345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the Rsa_Private constant via SignUtils.
		return SignUtils.sign(content, Rsa_Private);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Names the algorithm for the receiver and goes after the sign pair.
		return "sign_type=\"RSA\"";
	}

	/*
	 * this is the interaction with alipay client.
	 * 
	 * 这里是和支付宝客户端的交互。
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Sdk_Pay_Flag: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Every outcome sends key_refresh=true to the next screen.
				Intent intent = new Intent();
				intent.putExtra("key_refresh",true);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// CLEAR_TOP with SINGLE_TOP returns to an existing SelfServiceActivity,
					// removing the activities above it, and delivers this intent to that instance
					// instead of creating a new one.
					intent.setClass(PayWayActivity.this, SelfServiceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					
				} else {
					intent.setClass(PayWayActivity.this, MyOrderActivity.class);
					
					// The order screen gets the same flag back; when it is false, a new
					// MyOrderActivity is stacked instead of clearing back to one.
					intent.putExtra("key_is_from_order_list", mIsFromOrderList);
					if(mIsFromOrderList){
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayWayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						
					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayWayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				startActivity(intent);
				// Finishing means Back from the next screen does not reopen the payment screen.
				PayWayActivity.this.finish();
				break;
			}
			case Sdk_Check_Flfg: {
				Toast.makeText(PayWayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				// msg.obj is the Boolean boxed in check(); only true starts a payment.
				boolean getBoolean = (Boolean) msg.obj;
				if (getBoolean) {
					pay();
				}
				break;
			}
			default:
				break;
			}
		};
	};

}
