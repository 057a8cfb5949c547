package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here): the receiver the app subclasses. No push service delivers anything here, so
 * onReceive hands nothing on; the callbacks' default bodies do nothing.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	protected void onMessage(Context context, CPushMessage message) {
	}

	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
	}

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationRemoved(Context context, String messageId) {
	}
}
