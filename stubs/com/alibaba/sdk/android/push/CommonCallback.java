package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here): the answer to a CloudPushService call.
 */
public interface CommonCallback {

	void onSuccess(String response);

	void onFailed(String errorCode, String errorMessage);
}
