/*
 * Receives push events from the push SDK; each override passes the event to the base class, and
 * all but onNotification also log it under the tag "test".
 */
package net.dalravo.mobile.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class AliMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        super.onMessage(context, message);
        Log.i("test", "message:" + message.toString());
    }
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);
    }
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
        // title, summary and extraMap must be non-null here, because toString is called on each.
        Log.i("test", "onNotificationOpened:" + title.toString()+";"+summary.toString()+";"+extraMap.toString());
    }
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
        Log.i("test", "onNotificationRemoved:" + messageId.toString());
    }
}
