package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here). The service it hands out registers nothing: every call is answered with
 * onFailed, and the device has no id.
 */
public class PushServiceFactory {

	private static final String ERROR_CODE = "NO_PUSH_SERVICE";
	private static final String ERROR_MESSAGE = "Aliyun push is not available in this build";

	private static final CloudPushService SERVICE = new CloudPushService() {
		@Override
		public void register(Context context, CommonCallback callback) {
			callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
		}

		@Override
		public void bindAccount(String account, CommonCallback callback) {
			callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
		}

		@Override
		public void unbindAccount(CommonCallback callback) {
			callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
		}

		@Override
		public String getDeviceId() {
			return null;
		}
	};

	public static void init(Context context) {
	}

	public static CloudPushService getCloudPushService() {
		return SERVICE;
	}
}
