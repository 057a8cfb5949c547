package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here). Obtained from PushServiceFactory.getCloudPushService().
 */
public interface CloudPushService {

	void register(Context context, CommonCallback callback);

	void bindAccount(String account, CommonCallback callback);

	void unbindAccount(CommonCallback callback);

	String getDeviceId();
}
