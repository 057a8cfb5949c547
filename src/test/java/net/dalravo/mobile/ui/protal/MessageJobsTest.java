/*
 * Robolectric tests of messaging: the message tab's group chat preview and teacher conversation,
 * replies, a conversation opened with the backend stopped, class group chat posts, refresh and
 * history, the address book, subscription accounts, an opened share push, push receipts and
 * notifications, the background poller, and the reload on resume. Each test logs in through
 * AppRunner. Screens that Robolectric does not drive are paused, resumed or started by hand, and
 * each step that waits for the backend polls through AppRunner.waitFor. Rows are built from the
 * list's adapter. Their visible texts are joined into one '|'-separated string that the asserts
 * search with contains, so a match may span two views.
 */
package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.backend.Backend;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.groupchat.ChatMessageActivity;
import net.dalravo.mobile.groupchat.MessageRecordActivity;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.SubjectFragmentAcvitity_;
import net.dalravo.mobile.utils.Constance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Conscrypt off: the group chat history is read over https, and the JDK's TLS can't use Conscrypt's EC parameters. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessageJobsTest {

    /**
     * The message tab shows the class group chat's latest message and the teacher's private message; its
     * notice row opens the notices.
     */
    @Test
    public void theMessageTabShowsTheGroupChatAndTheTeachersMessage() {
        MainActivity_ main = AppRunner.loginToMain();
        ListView list = openMessageTab(main);
        assertEquals("李老师:今天的手工作品已经贴在教室门口啦。",
                ((TextView) main.findViewById(R.id.chat_listview_content)).getText().toString());
        // Exactly one private conversation row: the teacher's, with the sender and the latest
        // message.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rowText(list, 0).contains("李老师") && rowText(list, 0).contains("小明今天表现很好！"));

        main.findViewById(R.id.notice_layout).performClick();
        // Only the component of the started intent is checked. The notices screen itself is not
        // run.
        assertEquals(NoticeFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reply to the teacher shows in the conversation and, back on the message tab, in its row. */
    @Test
    public void aReplyToTheTeacherShowsInTheConversationAndInTheMessageList() {
        final MainActivity_ main = AppRunner.loginToMain();
        ListView list = openMessageTab(main);
        tapRow(list, 0);
        // Robolectric does not pause main when another activity starts, so the pause is played by
        // hand. The later resume then acts as a return from the conversation.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        SendMessageFragmentActivity_ chat = AppRunner.next(main, SendMessageFragmentActivity_.class);
        final ListView messages = (ListView) chat.findViewById(android.R.id.list);
        waitForRows(messages, 1);
        assertTrue(rowText(messages, 0).contains("小明今天表现很好！"));

        ((EditText) ((View) messages.getParent().getParent()).findViewById(R.id.content)).setText("谢谢老师！");
        chat.findViewById(R.id.send_btn).performClick();
        // The reply must arrive as a second row of the conversation.
        waitForRows(messages, 2);
        assertTrue(rowText(messages, 1).contains("谢谢老师！"));

        chat.onBackPressed();
        // The hand-made resume is the return to the tab. The wait then requires the single row to
        // show the reply as its latest text.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = listOf(main);
                return list.getAdapter().getCount() == 1 && rowText(list, 0).contains("谢谢老师！");
            }
        });
    }

    /** A conversation opened while the server can't be reached fetches the teacher's message when it is opened again. */
    @Test
    public void aConversationOpenedOfflineFetchesItsMessageWhenOpenedAgain() {
        MainActivity_ main = AppRunner.loginToMain();
        ListView list = openMessageTab(main);
        // The backend is stopped only around the first opening. finally restarts it even if the
        // wait fails, so the second opening and later tests reach it again.
        Backend.stop();
        try {
            tapRow(list, 0);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            final SendMessageFragmentActivity_ offline = AppRunner.next(main, SendMessageFragmentActivity_.class);
            AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The empty-content view being shown is the sign that the conversation could
                    // not load.
                    return offline.findViewById(R.id.no_content).isShown();
                }
            });
            offline.onBackPressed();
        } finally {
            Backend.start();
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // With the backend running again, the same row is tapped and the conversation must now
        // load the teacher's message.
        tapRow(list, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ListView messages = (ListView) AppRunner.next(main, SendMessageFragmentActivity_.class).findViewById(android.R.id.list);
        waitForRows(messages, 1);
        assertTrue(rowText(messages, 0).contains("小明今天表现很好！"));
    }

    /** The class group chat, opened from the message tab. */
    private static ChatMessageActivity classGroupChat() {
        // Each call logs in again and opens the message tab before the group chat row is tapped.
        MainActivity_ main = AppRunner.loginToMain();
        openMessageTab(main);
        main.findViewById(R.id.chat_layout).performClick();
        ChatMessageActivity chat = AppRunner.next(main, ChatMessageActivity.class);
        return chat;
    }

    /** The class group chat shows the class's messages, a post joins them and the history lists them all. */
    @Test
    public void aPostToTheClassGroupChatShowsThereAndInItsHistory() {
        ChatMessageActivity chat = classGroupChat();
        ListView messages = (ListView) chat.findViewById(R.id.message_groupchat_listview);
        // Three messages at first. The latest, at index 2, matches the preview on the message tab.
        waitForRows(messages, 3);
        assertTrue(rowText(messages, 2).contains("今天的手工作品已经贴在教室门口啦。"));

        ((EditText) chat.findViewById(R.id.chat_content)).setText("收到，谢谢老师");
        chat.findViewById(R.id.chat_send_btn).performClick();
        waitForRows(messages, 4);
        assertTrue(rowText(messages, 3).contains("收到，谢谢老师"));

        chat.findViewById(R.id.recordpms_iv).performClick();
        MessageRecordActivity history = AppRunner.next(chat, MessageRecordActivity.class);
        ListView all = ((PullToRefreshListView) history.findViewById(R.id.messagerecord_listview)).getRefreshableView();
        // Positions start after the pull-to-refresh headers. With one header, first is 1 and last
        // is 4, and the wait is for 5 rows: the four messages plus the header.
        int first = all.getHeaderViewsCount(), last = first + 3;
        waitForRows(all, last + 1);
        assertTrue(rowText(all, first).contains("各位家长好，明天记得带雨具。"));
        assertTrue(rowText(all, last).contains("收到，谢谢老师"));
    }

    /** A refresh of the class group chat shows each message once; a post then joins them. */
    @Test
    public void aRefreshOfTheClassGroupChatShowsEachMessageOnce() {
        ChatMessageActivity chat = classGroupChat();
        ListView messages = (ListView) chat.findViewById(R.id.message_groupchat_listview);
        waitForRows(messages, 3);

        // A refresh followed by a post. The post must land at index 3 of 4 rows, so the refresh
        // did not add the three messages again.
        chat.findViewById(R.id.chat_refresh_imageview).performClick();
        ((EditText) chat.findViewById(R.id.chat_content)).setText("收到，谢谢老师");
        chat.findViewById(R.id.chat_send_btn).performClick();
        assertEquals(3, waitForRow(messages, "收到，谢谢老师"));
        assertEquals(4, messages.getAdapter().getCount());
    }

    /** The address book lists the garden's teachers and the class, and a teacher opens the conversation. */
    @Test
    public void theAddressBookListsTheTeacherAndOpensTheConversation() {
        MainActivity_ main = AppRunner.loginToMain();
        MyAddressListActivity book = openAddressBook(main);
        final ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_expandlistview);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Two groups: group 0 holds the staff and group 1 the class. The teacher is child 0 of
        // group 0.
        assertEquals(2, groups.getGroupCount());
        assertTrue(text(groups.getGroupView(0, true, null, list)).contains("教学部"));
        assertTrue(text(groups.getGroupView(1, false, null, list)).contains("大一班"));
        View teacher = groups.getChildView(0, 0, true, null, list);
        assertTrue(text(teacher).contains("李老师"));

        // An expandable list clicks by flat position, so the packed child position (0, 0) is
        // converted with getFlatListPosition first.
        list.performItemClick(teacher, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        SendMessageFragmentActivity_ chat = AppRunner.next(book, SendMessageFragmentActivity_.class);
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        waitForRows(messages, 1);
        assertTrue(rowText(messages, 0).contains("小明今天表现很好！"));
    }

    /** The subscription accounts list the garden's account, its issues and an issue's page. */
    @Test
    public void aSubscriptionAccountListsItsIssuesAndOpensOne() {
        MainActivity_ main = AppRunner.loginToMain();
        MyAddressListActivity book = openAddressBook(main);
        book.findViewById(R.id.contacts_subject_layout).performClick();
        SubjectFragmentAcvitity_ subjects = AppRunner.next(book, SubjectFragmentAcvitity_.class);
        ListView accounts = (ListView) subjects.findViewById(android.R.id.list);
        // waitForRow returns the index of the first row containing the text. The account's row
        // must also show its latest issue.
        int row = waitForRow(accounts, "阳光育儿周刊");
        assertTrue(rowText(accounts, row).contains("春季如何预防感冒"));

        tapRow(accounts, row);
        PageSubjectFragmentActivity_ account = AppRunner.next(subjects, PageSubjectFragmentActivity_.class);
        ListView issues = (ListView) account.findViewById(R.id.pull_nocontent_listview);
        row = waitForRow(issues, "春季如何预防感冒");
        // The issue after the first one must show in the next row, row + 1.
        assertTrue(rowText(issues, row + 1).contains("亲子阅读的五个小技巧"));

        // The page opens from the row's inner page_content_item view, not from an item click on
        // the list.
        issues.getAdapter().getView(row, null, issues).findViewById(R.id.page_content_item).performClick();
        PageContentFragmentActivity_ page = AppRunner.next(account, PageContentFragmentActivity_.class);
        assertEquals("春季如何预防感冒", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(text(page.findViewById(R.id.webview).getRootView()).contains("春季早晚温差大"));
    }

    /** An opened push of type 5 shows the garden's shared folders and files; a folder opens, a file goes to a viewer. */
    @Test
    public void anOpenedSharePushShowsTheGardensSharedFiles() {
        MainActivity_ main = AppRunner.loginToMain();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // A push extras JSON with type 5 routes the opened notification to the shared files
        // screen.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"type\":5}}");
        main.sendBroadcast(opened);
        GardenShareFragmentActivity_ share = AppRunner.next(main, GardenShareFragmentActivity_.class);
        ListView files = (ListView) share.findViewById(R.id.garden_share_listview);
        waitForRows(files, 2);
        assertTrue(rowText(files, 0).contains("教学资料"));
        assertTrue(rowText(files, 1).contains("入园须知.pdf"));

        tapRow(files, 0);
        // Row 0 is a folder. Tapping it loads its contents, and the wait finds the audio file's
        // row before it is tapped.
        tapRow(files, waitForRow(files, "春天儿歌.mp3"));
        // The file asks for confirmation. The test clicks the text in the latest dialog through
        // the click helper.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent viewer = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://files-a.example/share/2001/spring.mp3", viewer.getDataString());
        // The viewer gets the file's URL with the audio/mpeg type.
        assertEquals("audio/mpeg", viewer.getType());
    }

    /**
     * A pushed message raises the badge and posts a notification that opens the teacher's conversation; the
     * Aliyun receiver takes its opened notification; an opened notice push (open mode 1, service open) opens the notices.
     */
    @Test
    public void aPushedMessageRaisesTheBadgeAndItsNotificationOpensTheConversation() {
        final MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The waits below must not start before the application reports this status, which
                // is set asynchronously after login with the service open.
                return ((MyApplication) main.getApplication()).getGainOederStatus();
            }
        });
        Intent noticePush = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // A push of type 2, opened, must lead to the notices screen.
        noticePush.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"type\":2}}");
        main.sendBroadcast(noticePush);
        AppRunner.next(main, NoticeFragmentActivity.class);
        Intent shown = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // A notification-received broadcast with id 7 is sent as part of the sequence, but nothing
        // is asserted on it.
        shown.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        main.sendBroadcast(shown);
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        message.putExtra(JPushInterface.EXTRA_TITLE, "李老师");
        message.putExtra(JPushInterface.EXTRA_MESSAGE, "小明今天表现很好！");
        // A custom message of type 3 from sender 20001 to person 10001. It must raise the badge
        // and post a notification.
        message.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3,\"personids\":\"10001\",\"sendid\":20001}");
        main.sendBroadcast(message);
        Intent aliOpened = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED);
        aliOpened.putExtra(MessageReceiver.EXTRA_TITLE, "李老师");
        aliOpened.putExtra(MessageReceiver.EXTRA_SUMMARY, "小明今天表现很好！");
        aliOpened.putExtra(MessageReceiver.EXTRA_MAP, "{}");
        main.sendBroadcast(aliOpened);
        // Idling the main looper lets the pending broadcasts run before the logs and the badge are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> aliLog = ShadowLog.getLogsForTag("test");
        // The last entry under the tag test must be the Aliyun receiver's opened-notification
        // entry, built from the title, the summary and the map.
        assertEquals("onNotificationOpened:李老师;小明今天表现很好！;{}", aliLog.get(aliLog.size() - 1).msg);

        Intent badge = null;
        // The last badge broadcast wins. If none was sent, badge stays null and the next line
        // fails.
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge;
        }
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is used. Its content intent's saved Intent starts the
        // conversation directly.
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        SendMessageFragmentActivity_ chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, tap).setup().get();
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        waitForRows(messages, 1);
        assertTrue(rowText(messages, 0).contains("小明今天表现很好！"));
    }

    /** A message the teacher sends meanwhile is polled by the background service and shows in the list, once. */
    @Test
    public void aMessageSentMeanwhileIsPolledAndShowsInTheMessageList() throws Exception {
        final MainActivity_ main = AppRunner.loginToMain();
        openMessageTab(main);
        // the user last left the app a minute ago (MainActivity keeps that time when it closes)
        main.getSharedPreferences("exit_info", Context.MODE_PRIVATE).edit()
                .putString("10001", Constance.DateFormat1.format(new Date(System.currentTimeMillis() - 60000))).commit();
        // The teacher, user 20001, sends to 10001 through the backend's form-encoded sendMessage
        // endpoint, and a 200 is expected.
        HttpURLConnection post = (HttpURLConnection) new URL(Constants.Http.URL_BASE + "sendMessage").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("userid=20001&receiverIds=10001&content=" + URLEncoder.encode("明天请带水彩笔。", "UTF-8"))
                .getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());

        // main asked for RefreshInfoSrevice_ to start. Robolectric only records that, so the
        // service is built, created and started here.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(RefreshInfoSrevice_.class.getName(), started.getComponent().getClassName());
        ServiceController<RefreshInfoSrevice_> service = Robolectric.buildService(RefreshInfoSrevice_.class, started)
                .create().startCommand(0, 1);
        try {
            AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListView list = listOf(main);
                    return list.getAdapter().getCount() == 1 && rowText(list, 0).contains("明天请带水彩笔。");
                }
            });
            // The wait needs at least two logged polls. Each check that sees fewer wakes the
            // poller, and because wakePoller answers false, the wait keeps checking.
            AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return polls().size() >= 2 || wakePoller();
                }
            });
            assertEquals(Arrays.asList("pmss size:1", "pmss size:0"), polls().subList(0, 2)); // the next poll fetches it no more
        } finally {
            // The static flag is cleared and the service destroyed even when a wait fails, so
            // polling does not carry into later tests.
            RefreshInfoSrevice.mIsContinueRefresh = false;
            service.destroy();
        }
    }

    /** A message the teacher sends while the user is away from the app shows in the message list on the way back. */
    @Test
    public void aMessageSentWhileTheUserIsAwayShowsOnTheWayBack() throws Exception {
        final MainActivity_ main = AppRunner.loginToMain();
        openMessageTab(main);
        final TextView groupChat = (TextView) main.findViewById(R.id.chat_listview_content);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groupChat.getText().length() > 0;
            }
        });
        // the reload the class chat row starts has its answer, and the message comes a second later (times are in seconds)
        final long later = System.currentTimeMillis() + 1500;
        // The wait is in real time, about 1.5 s, because the app compares times in whole seconds.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > later;
            }
        });
        // The user leaves the app before the message is sent. The resume below plays the way back,
        // which must reload the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        HttpURLConnection post = (HttpURLConnection) new URL(Constants.Http.URL_BASE + "sendMessage").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("userid=20001&receiverIds=10001&content=" + URLEncoder.encode("明天请带水彩笔。", "UTF-8"))
                .getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = listOf(main);
                return list.getAdapter().getCount() == 1 && rowText(list, 0).contains("明天请带水彩笔。");
            }
        });
    }

    // ==== helpers ============================================================================================

    /** Cuts the background poller's 30 s wait short, if it waits, so that it polls again now; answers false. */
    private static boolean wakePoller() {
        // For each thread, the leading frames whose method names start with sleep are skipped. If
        // there was at least one and the next frame's class name ends in RefreshMessageTask, the
        // thread is interrupted. For example, frames [sleep, sleep, RefreshMessageTask.run] give i
        // = 2, so that thread is interrupted.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            int i = 0;
            while (i < stack.length && stack[i].getMethodName().startsWith("sleep")) {
                i++;
            }
            if (i > 0 && i < stack.length && stack[i].getClassName().endsWith("RefreshMessageTask")) {
                t.getKey().interrupt();
            }
        }
        // It always answers false, so a wait that uses it is ended only by the poll count.
        return false;
    }

    /** What each poll of the background service fetched, as it logs it. */
    private static List<String> polls() {
        List<String> polls = new ArrayList<String>();
        // The tag includes a trailing space and must match exactly. Only entries starting with
        // pmss size: count, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RefreshInfoSrevice ")) {
            if (item.msg.startsWith("pmss size:")) {
                polls.add(item.msg);
            }
        }
        return polls;
    }

    /** Taps the 我 tab, then 通讯录. */
    private static MyAddressListActivity openAddressBook(MainActivity_ main) {
        main.findViewById(R.id.tab_myself_linela).performClick();
        main.findViewById(R.id.mycontact_layout).performClick();
        return AppRunner.next(main, MyAddressListActivity.class);
    }

    private static ListView listOf(MainActivity_ main) {
        return (ListView) main.findViewById(R.id.chat_listview);
    }

    /** Taps the 消息 tab and waits for its conversation list. */
    private static ListView openMessageTab(MainActivity_ main) {
        main.findViewById(R.id.tab_message_linela).performClick();
        ListView list = listOf(main);
        // Waits for at least one row, because the conversation list loads asynchronously.
        waitForRows(list, 1);
        return list;
    }

    private static void waitForRows(final ListView list, final int rows) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is only bounded from below. Tests that need an exact count assert it
                // separately.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
    }

    /** Waits for a row showing the text and answers its position. */
    private static int waitForRow(final ListView list, final String text) {
        // An array holds the position so the anonymous Callable can write it. It stays −1 until a
        // row matches.
        final int[] row = {-1};
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check rescans from row 0 and stops at the first match, because row[0] >= 0
                // ends the loop. A missing adapter simply makes the check answer false.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] < 0; i++) {
                    row[0] = rowText(list, i).contains(text) ? i : -1;
                }
                return row[0] >= 0;
            }
        });
        return row[0];
    }

    private static void tapRow(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        // The row view is built from the adapter and clicked with its position and the adapter's
        // item id, as a real tap would report them.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** Taps the view showing the text. */
    private static boolean click(View v, String text) {
        // Same depth-first order as the other tree searches. It returns performClick's result, or
        // false when no view shows the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown in a row of a list. */
    private static String rowText(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list));
    }

    /** The texts shown in a view and its children. */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only TextViews that are themselves VISIBLE count, and each is followed by '|'. Two texts
        // A and B give A|B|.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
