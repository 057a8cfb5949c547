/*
 * Wraps the push SDK's CloudPushService to register the device and to bind or unbind an account.
 * Results are only written to the log under the tag "test", so callers get no success or failure
 * back. initCloudChannel calls PushServiceFactory.init before register, and bind or unbind work on
 * the same service instance.
 */
package net.dalravo.mobile.alipush;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AliPushUtil {

	/**
	 * Obtained from the factory when the object is created, before initCloudChannel calls
	 * PushServiceFactory.init on it.
	 */
	final CloudPushService pushService = PushServiceFactory.getCloudPushService();
	
	/**
	 * 绑定推送账号
	 * @param account 推送的账号
	 */
	public void bindAccount(final String account){
		// The call returns at once; the outcome arrives later in one of the callbacks below.
		pushService.bindAccount(account, new CommonCallback() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("test", "init cloudchannel success:account:" + account + "arg0:" + arg0);
			}

			@Override
			public void onFailed(String arg0, String arg1) {
				Log.i("test", "init cloudchannel failed:" + arg0 + ";" + arg1);
			}
		});
	}
	/**
	 * 解绑推送账户
	 */
	public void unbindAccount(){
		pushService.unbindAccount(new CommonCallback() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("test", "unbindAccount cloudchannel success:" + arg0);
			}

			@Override
			public void onFailed(String arg0, String arg1) {
				Log.i("test", "unbindAccount cloudchannel failed:" + arg0 + ";" + arg1);
			}
		});
	}
	/**
	 * 初始化ali推送并注册设备
	 * @param applicationContext 上下文环境
	 */
	public void initCloudChannel(Context applicationContext) {
		PushServiceFactory.init(applicationContext);
		// Registration must follow PushServiceFactory.init above. On success the device id
		// assigned by the service is logged.
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.i("test", "init cloudchannel success:" + pushService.getDeviceId());
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.i("test", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}
	
}
