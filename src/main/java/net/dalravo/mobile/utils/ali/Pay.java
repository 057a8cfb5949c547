/*
 * Builds an Alipay order string from the server's order and the item's subject, body and price,
 * signs it, and pays with PayTask on a new thread. pay() is the only entry point: getOrderInfo
 * supplies the quoted key=value pairs, SignUtils signs them, and the handler gets PayTask's raw
 * result, which PayResult can read.
 */
package net.dalravo.mobile.utils.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.dalravo.mobile.ui.ali.PayWayActivity;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.DES;

/**
 * PayWayActivity's Alipay checkout as an object: signs the order the server made and runs PayTask
 * off the UI thread; the raw result goes to the handler as message {@link PayWayActivity#Sdk_Pay_Flag}.
 */
public class Pay {
	private final Activity activity;
	private final Handler handler;
	private final String subject;
	private final String body;
	private final String price;
	private final ProOrderResult order;

	public Pay(Activity activity, Handler handler, String subject, String body, String price, ProOrderResult order) {
		this.activity = activity;
		this.handler = handler;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.order = order;
	}

	public void pay() {
		String orderInfo = getOrderInfo();
		// The signature covers exactly the orderInfo text, so it must be made before the sign
		// fields are appended to it.
		String sign = SignUtils.sign(orderInfo, PayWayActivity.Rsa_Private);
		try {
			// URL-encoded because Base64 text can hold '+', '/' and '=', which would be misread
			// inside a parameter value.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the user finishes or leaves the payment, so it runs off the UI
		// thread and hands its result back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				Message msg = new Message();
				msg.what = PayWayActivity.Sdk_Pay_Flag;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo() {
		String partner = "";
		String seller = "";
		try {
			partner = DES.decryptDES(order.getPartner(), PayWayActivity.mDesKey);
			seller = DES.decryptDES(order.getSeller(), PayWayActivity.mDesKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + order.getTranSendNo()
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\""
				+ order.getNotifyURL() + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
	}
}
