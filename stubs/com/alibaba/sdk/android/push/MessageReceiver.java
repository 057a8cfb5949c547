package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here): the receiver the app subclasses. No push service sends anything here; an
 * intent with one of the actions below, as the service would broadcast it, is handed to the
 * matching callback. The callbacks' default bodies do nothing.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

	/** A pushed message, or a notification when it carries a title. */
	public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SUMMARY = "summary";
	/** The notification's extra fields, a JSON object of strings. */
	public static final String EXTRA_MAP = "extraMap";
	public static final String EXTRA_MESSAGE_ID = "messageId";

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra(EXTRA_TITLE);
		String summary = intent.getStringExtra(EXTRA_SUMMARY);
		String extraMap = intent.getStringExtra(EXTRA_MAP);
		if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			onNotificationOpened(context, title, summary, extraMap);
		} else if (ACTION_NOTIFICATION_REMOVED.equals(intent.getAction())) {
			onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			if (title == null) {
				// The message is empty, unlike the Aliyun SDK, whose message carries the pushed
				// content.
				onMessage(context, new CPushMessage());
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			try {
				JSONObject json = new JSONObject(extraMap == null ? "{}" : extraMap);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, json.optString(key));
				}
			} catch (JSONException e) {
				// no extra fields
			}
			onNotification(context, title, summary, map);
		}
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
