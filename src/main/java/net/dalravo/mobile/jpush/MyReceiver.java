/*
 * Handles JPush broadcasts and turns push payloads into screen navigation. onReceive dispatches on
 * the intent action. Custom messages get a locally built notification whose tap target comes from
 * handleMessage. Received notifications raise a shared badge count. Opened notifications launch
 * the screen chosen by handleNewMessage, or the login screen carrying the raw extras when the
 * application has no login info. Both handlers switch on the numeric type in the extras JSON, and
 * handleNewMessage can redirect through getYwdgStatus, which reads mode info from the application
 * field set at the start of each onReceive.
 */
package net.dalravo.mobile.jpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.utils.AppUtils;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Static, so it is shared by every receiver instance and resets to 1 only when the process
     * restarts. It is incremented before each custom-message notification, so the first one uses 2
     * as both request code and notification id.
     */
    private static int id = 1;

    /**
     * Reassigned at the top of every onReceive; getYwdgStatus reads mode info from it, so it must
     * be set before handleNewMessage runs.
     */
    private MyApplication application;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast throws ClassCastException unless the app's Application class is MyApplication.
        application = (MyApplication) context.getApplicationContext();
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            // JPushInterface.EXTRA_MESSAGE 为【内容】
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // Icon, ticker text (the title) and timestamp go to the legacy constructor; the
            // expanded title and body are set later by setLatestEventInfo.
            Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 设置点击此通知栏后自动消失
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; // 设置为默认的声音和振动
            // JPushInterface.EXTRA_EXTRA 为附加字段
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // A null result means no notification is posted: type 6 runs an update check instead,
            // and type 9 is dropped.
            MsgData msgData = handleMessage(context, extras);
            if (msgData != null) {
                Intent msgIntent = msgData.getIntent();
                if (msgIntent == null) {
                    LogHelper.e(TAG, " msgIntent == null");
                }
                MyApplication _app = AppUtils.getMyApplication();
                // Without login info the target becomes the login screen. The original target's
                // extras and the raw extras JSON under "msg_extras" are copied onto it.
                if (_app == null || _app.getUser_2() == null || _app.getUser_2().getLoginInfo() == null) {
                    Bundle bundle2 = msgIntent.getExtras();
                    msgIntent = new Intent(context, LoginActivity_.class);
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (extras != null) {
                        msgIntent.putExtra("msg_extras", extras);
                    }
                    if (bundle2 != null) {
                        msgIntent.putExtras(bundle2);
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Pre-incrementing gives each notification a fresh request code. With
                // FLAG_UPDATE_CURRENT, a reused code would overwrite the extras of an earlier
                // matching pending intent, so older notifications would open the newest target.
                id++;
                PendingIntent contentIntent = PendingIntent.getActivity(context, id, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, title, message, contentIntent);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under a new id adds a separate notification instead of replacing the
                // previous one.
                notificationManager.notify(id, notification);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // The count lives in the static JpushContent.MESSAGECOUNT and grows on every received
            // notification. It is incremented before the badge call, so a ShortcutBadgeException
            // only prints a trace and the count still advances.
            JpushContent.MESSAGECOUNT++;
            try {
                ShortcutBadger.setBadge(context, JpushContent.MESSAGECOUNT);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 点击通知栏内容
            // 在这里可以做些统计，或者做些其他工作
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            MyApplication _app = AppUtils.getMyApplication();
            // Uses the same login test as the custom-message branch, but here the target activity
            // is started at once rather than wrapped in a notification.
            if (_app != null && _app.getUser_2() != null && _app.getUser_2().getLoginInfo() != null) {
                // extras 为 NewMsgData 格式的 JSON 字符串
                MsgData msgData = handleNewMessage(context, extras);
                if (msgData != null) {
                    Intent msgIntent = msgData.getIntent();
                    if (msgIntent == null) {
                        LogHelper.e(TAG, " msgIntent == null");
                    }
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    context.startActivity(msgIntent);
                }
            } else {
                // Not logged in: the login screen is opened with the raw extras string attached
                // under "msg_extras".
                Intent msgIntent = new Intent(context, LoginActivity_.class);
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (extras != null) {
                    msgIntent.putExtra("msg_extras", extras);
                }
                context.startActivity(msgIntent);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogHelper.d(TAG, "ACTION_RICHPUSH_CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // 在这里根据 JPushInterface.EXTRA_EXTRA 的内容处理代码，比如打开新的Activity， 打开一个网页等..
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY.equals(intent.getAction())) {
            Log.d(TAG, "ACTION_NOTIFICATION_RECEIVED_PROXY: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // 在这里可以自己写代码去定义用户收到的通知以后的操作
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            // Logs only; the connection state is not stored.
            Log.w(TAG, "[" + TAG + "]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogHelper.d(TAG, "Unhandled intent - " + intent.getAction());
        }

    }

    /**
     * Parses extras with JsonUtils.parseMsgExtras and maps its type to a target intent. Types 1 to
     * 5 return an intent wrapped with true. Type 6 starts an update check and type 9 is ignored,
     * and both return null. Unparsable extras or any other type reach the default path at the end.
     */
    private MsgData handleMessage(Context context, String extras) {
        MsgExtras msgExtras = JsonUtils.parseMsgExtras(extras);
        if (msgExtras != null) {
            // 通知类型(1-系统通知；2-园区信息/流程通知；3-一对一通信；4-考勤情况；5-班级分享；6-版本更新)
            int type = msgExtras.getType();
            if (type == 1) {
                Intent it = new Intent(context, MainActivity_.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return new MsgData(it, true);
            } else if (type == 2) {
                Intent it = new Intent(context, NoticeFragmentActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from_msg", true);
                return new MsgData(it, true);
            } else if (type == 3) {
                Intent it = new Intent(context, SendMessageFragmentActivity_.class);
                String receiverId = msgExtras.getPersonids();
                MessageData messageData = new MessageData();
                messageData.setReceiverID(receiverId);
                // Concatenating with "" turns the int sender id into a string.
                String sendid = msgExtras.getSendid() + "";
                messageData.setSendID(sendid);
                // The parent id is plain concatenation: sender 12 and receiver "34" give "1234".
                String parentid = sendid + receiverId;
                messageData.setParentId(parentid);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", messageData);
                bundle.putBoolean("Is_Get_Message", true);
                it.putExtras(bundle);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from_msg", true);
                return new MsgData(it, true);
            } else if (type == 4) {
                Intent it = new Intent(context, AttendanceFragmentActivity_.class);
                it.putExtra("is_from_push", true);
                return new MsgData(it, true);
            } else if (type == 5) {
                Intent i = new Intent(context, GardenShareFragmentActivity_.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from_msg", true);
                return new MsgData(i, true);
            } else if (type == 6) {
                // The installed version name is appended to the query and the reply is parsed with
                // SimpleJSONParser; if the package lookup throws NameNotFoundException, no check
                // is made.
                AppUpdate mAppUpdate = AppUpdateService.getAppUpdate(context);
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    mAppUpdate.checkLatestVersion("http://api.kidscampus.example/photo.asmx/GetAppVersion?appid=216&version=" + pinfo.versionName, new SimpleJSONParser());
                } catch (PackageManager.NameNotFoundException e) {
                }
                return null;
            } else if (type == 9) {
                return null;
            }
        }
        // 默认 进入主页
        Intent i = new Intent(context, MainActivity_.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from_msg", true);
        // The default path also starts MainActivity_ immediately, and the same intent is returned
        // for the notification.
        context.startActivity(i);
        return new MsgData(i, true);
    }

    /**
     * Maps the extras of an opened notification, in NewMsgData layout, to the screen to start,
     * using the same type table as handleMessage. Types 2 and 4 also consult getYwdgStatus: status
     * 3 keeps the dedicated screen, while 0, 1, 2 and 4 retarget to MainActivity_ and record the
     * status in the static JpushContent fields. Unlike handleMessage, the default path does not
     * start anything itself; the caller does.
     */
    private MsgData handleNewMessage(Context context, String extras) {

        // An exact match on "{}" opens the notice screen without parsing; any other text,
        // including "{ }", goes through the parser.
        if (extras.equals("{}")) {
            Intent it = new Intent(context, NoticeFragmentActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("from_msg", true);
            return new MsgData(it, true);
        }
        NewMsgData data = JsonUtils.parseNewMsgExtras(extras);
        NewMsgData.Extras msgExtras = data.getExtras();
        if (msgExtras != null) {
            // 通知类型(1-系统通知；2-园区信息/流程通知；3-一对一通信；4-考勤情况；5-班级分享；6-版本更新)
            int type = msgExtras.getType();
            LogHelper.i(TAG, "type:" + type + " personids:" + msgExtras.getPersonids() + " sendid:" + msgExtras.getSendid());
            if (type == 1) {
                Intent it = new Intent(context, MainActivity_.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return new MsgData(it, true);
            } else if (type == 2) {
                Intent it = new Intent(context, NoticeFragmentActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from_msg", true);
                // For example, with open mode 3, the named module enabled and garden mode type 2,
                // status is 1. The target becomes MainActivity_, with JPUSH_TO_MAIN true and
                // JPUSH_CONTENT 1.
                status = getYwdgStatus("园所通知", context);
                switch (status) {
                    case 0:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 0;
                        break;
                    case 1:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 1;
                        break;
                    case 2:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 2;
                        break;
                    case 3:
                        it.setClass(context, NoticeFragmentActivity.class);
                        break;
                    case 4:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 4;
                        break;
                }
                // getYwdgStatus only returns 0 to 4, so one of the cases always applies.
                return new MsgData(it, true);
            } else if (type == 3) {
                Intent it = new Intent(context, SendMessageFragmentActivity_.class);
                String receiverId = msgExtras.getPersonids();
                MessageData messageData = new MessageData();
                messageData.setReceiverID(receiverId);
                String sendid = msgExtras.getSendid() + "";
                messageData.setSendID(sendid);
                String parentid = sendid + receiverId;
                messageData.setParentId(parentid);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", messageData);
                bundle.putBoolean("Is_Get_Message", true);
                it.putExtras(bundle);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from_msg", true);
                return new MsgData(it, true);
            } else if (type == 4) {
                Intent it = new Intent(context, AttendanceFragmentActivity_.class);
                it.putExtra("is_from_push", true);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from_msg", true);
                // Same redirect rules as type 2, but looked up under the attendance module's name,
                // with the attendance screen kept for status 3.
                status = getYwdgStatus("入离园情况", context);
                switch (status) {
                    case 0:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 0;
                        break;
                    case 1:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 1;
                        break;
                    case 2:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 2;
                        break;
                    case 3:
                        it.setClass(context, AttendanceFragmentActivity_.class);
                        break;
                    case 4:
                        it.setClass(context, MainActivity_.class);
                        JpushContent.JPUSH_TO_MAIN = true;
                        JpushContent.JPUSH_CONTENT = 4;
                        break;
                }
                return new MsgData(it, true);
            } else if (type == 5) {
                Intent i = new Intent(context, GardenShareFragmentActivity_.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from_msg", true);
                return new MsgData(i, true);
            } else if (type == 6) {
                AppUpdate mAppUpdate = AppUpdateService.getAppUpdate(context);
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    mAppUpdate.checkLatestVersion("http://api.kidscampus.example/photo.asmx/GetAppVersion?appid=216&version=" + pinfo.versionName, new SimpleJSONParser());
                } catch (PackageManager.NameNotFoundException e) {
                }
                return null;
            } else if (type == 9) {
                return null;
            }
        }
        // 默认 进入主页
        Intent i = new Intent(context, MainActivity_.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from_msg", true);
        // Reached for any type outside the table and whenever the parsed extras object is null.
        return new MsgData(i, true);
    }

    // 打印所有的 intent extra 数据
    @SuppressLint("NewApi")
    private static String printBundle(Bundle bundle) {
        // Builds a readable dump with one line per bundle key. The notification id is read as an
        // int, the connection flag as a boolean, other keys as strings, and the JSON extra is
        // expanded into one line per top-level JSON key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string adds no line; it only logs.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, and the loop moves on to the next
                    // key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Splits content on a literal '|' (escaped because split takes a regex) and reports whether
     * any segment equals cell exactly. For example, "a|b|c" with "b" gives true, but with "ab"
     * gives false.
     */
    private boolean contains(String content, String cell) {
        boolean isContain = false;
        String[] split = content.split("\\|");
        for (String s : split) {
            if (s.equals(cell)) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     * Set only inside handleNewMessage for types 2 and 4 and read right after, so no value is
     * carried between broadcasts.
     */
    private int status;

    /**
     * 根据模块名称获取通知点击后的跳转状态
     * (0-默认；1/2-按园所模式类型；3/4-按签到状态)
     */
    private int getYwdgStatus(String str, Context context) {

        // Open mode 3 finds the first mode whose name equals str. If that mode is enabled, garden
        // mode type 2 returns 1 and type 1 returns 2; any other type breaks out and returns 0. If
        // it is disabled, a toast is shown and 0 is returned.
        if (application.getPersonModeInfo().getIsOpenMode() == 3) {
            for (int i = 0; i < application.getPersonModeInfo().getModeList().size(); i++) {
                if (str.equals(application.getPersonModeInfo().getModeList().get(i).getModeName())) {
                    if (application.getPersonModeInfo().getModeList().get(i).getModeStatus() == 1) {
                        if (application.getPersonModeInfo().getGardenModeType() == 2) {
                            return 1;
                        } else if(application.getPersonModeInfo().getGardenModeType() == 1) {
                            return 2;
                        }
                    } else {
                        // This toast and the one below are shown on the receiver's context while
                        // the broadcast is handled.
                        Toast.makeText(context, "园所尚未开通此功能哦~快去联系老师吧", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        } else if (application.getPersonModeInfo().getIsOpenMode() == 1) {
            // Open mode 1 has no break, so later entries with the same name are still checked. An
            // enabled match returns 3 when getGainOederStatus is true and 4 otherwise.
            for (int i = 0; i < application.getPersonModeInfo().getModeList().size(); i++) {
                if (str.equals(application.getPersonModeInfo().getModeList().get(i).getModeName())) {
                    if (application.getPersonModeInfo().getModeList().get(i).getModeStatus() == 1) {
                        if (application.getGainOederStatus()) {
                            return 3;
                        } else {
                            return 4;
                        }
                    } else {
                        ToastUtil.showMessage(context, "园区没有开通此功能~");
                    }

                }
            }
        }
        // Reached for any other open mode, no matching module name, or a disabled module.
        return 0;
    }


}
