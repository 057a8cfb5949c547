/*
 * Exercises the home tab and the screens around it under Robolectric. It covers the start-up
 * replies stored in MyApplication (modes, province, token), the cell grid and which cells open,
 * the expiry reminder, SMS activation dialogs, the version offer and download, password recovery
 * and the payment page. Tests log in through AppRunner and use homeLoaded to wait for those
 * replies. Cells are tapped with tapCell, which sends touch events. Started activities and
 * services are read from Robolectric shadows. The version test publishes data with send before
 * restarting the main screen, so its order of calls matters.
 */
package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.businessorder.BusinessOrderActivity;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.mobile.ui.LTpay;
import net.dalravo.mobile.ui.UpdateActivity;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab jobs: dashboard and entitlements, expiry reminder, SMS activation, version check, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The home tab shows the child, the garden's cells, loads the account's modes and token, opens an entitled cell. */
    @Test
    public void homeShowsTheAccountsModesAndOpensAnEntitledCell() {
        // This account has the service open, so entitled cells open their screens directly.
        MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        MyApplication app = homeLoaded(main);
        assertEquals(27, app.getProvinceId());
        assertEquals(7, app.getPersonModeInfo().getModeList().size());
        assertEquals("王小明", ((TextView) main.findViewById(R.id.child_name)).getText().toString());
        assertEquals("阳光幼儿园", ((TextView) main.findViewById(R.id.garden_name)).getText().toString());
        // cellNames leaves out cells with an empty label, so only labelled cells are compared, in
        // grid order.
        assertEquals(Arrays.asList("入园信息", "园内通知", "本园食谱", "园区动态", "相册", "请假", "成长档案3.0", "在线缴费"),
                cellNames(main));
        // reminder returns null unless a showing dialog contains order_title_text.
        assertNull(reminder()); // the package ends in 60 days

        // nextStarted waits for the asynchronous status check to start the activity, then consumes
        // it.
        tapCell(main, "入园信息"); // open service (GetOrderStatus) and open mode
        assertEquals(AttendanceFragmentActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** An expired package shows the reminder, whose button leads to ordering a package. */
    @Test
    public void anExpiredPackageRemindsAndLeadsToOrdering() {
        // These tests log in other seeded accounts, so they start the backend and type the login
        // themselves; next then takes the main screen the login starts.
        AppRunner.backend();
        MainActivity_ main = AppRunner.next(AppRunner.typeLogin("13800000601", "123456"), MainActivity_.class);
        AppRunner.waitFor(() -> reminder() != null);
        Dialog reminder = reminder();
        assertEquals("您的业务已到期，为保证", ((TextView) reminder.findViewById(R.id.order_title_text)).getText().toString());
        // The expired variant hides the second button row and leaves only order_know_button.
        assertEquals(View.GONE, reminder.findViewById(R.id.order1_know_linela).getVisibility());
        reminder.findViewById(R.id.order_know_button).performClick();
        Intent order = nextStarted(main);
        assertEquals(BusinessOrderActivity.class.getName(), order.getComponent().getClassName());
        // The default of true makes a missing "isshow" extra fail.
        assertFalse(order.getBooleanExtra("isshow", true));
    }

    /** A cell the garden closed says so; a cell of the unopened service offers SMS activation and shows the server's answer. */
    @Test
    public void aLockedCellOffersSmsActivationAndShowsTheServersAnswer() {
        AppRunner.backend();
        MainActivity_ main = AppRunner.next(AppRunner.typeLogin("13800000602", "123456"), MainActivity_.class);
        homeLoaded(main);
        // A cell the garden closed answers with a toast and no dialog.
        tapCell(main, "相册");
        assertEquals("园区没有开通此功能", ShadowToast.getTextOfLatestToast());

        tapCell(main, "入园信息");
        // The offer dialog appears only after an asynchronous status reply, hence the wait.
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开通幼教云业务后即可使用此功能，15元/月（由中国移动代收费）。", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation replaces the offer as the latest alert dialog, so polling its message
        // prefix detects when the server has answered.
        AppRunner.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("订购确认短信"));
        assertEquals("订购确认短信已发送至13800000602，请回复“是”完成开通",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing started shows the cell stays locked after activation is requested.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** At start the server's version (the app's own) offers nothing; a newer one published is offered and downloads. */
    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws IOException {
        MainActivity_ main = AppRunner.loginToMain();
        // Checking nothing was started is meaningful only once the start-up version reply has
        // arrived.
        afterAsyncTasks(); // the version check has answered
        assertNull(shadowOf(main).getNextStartedActivity());

        byte[] apk = "new package 2.0".getBytes(StandardCharsets.UTF_8);
        // The package bytes are uploaded first, under the endpoint from the oss.endpoint system
        // property, so the download link published next serves them.
        send("PUT", System.getProperty("oss.endpoint") + "/download/upload/babytrain-2.0.apk", "application/octet-stream", apk);
        send("POST", "http://api.school-app.example/photo.asmx/AddAppVersion", "application/x-www-form-urlencoded",
                ("AppID=216&AppVersion=2.0&Desc=" + URLEncoder.encode("新增在线缴费", "UTF-8")
                        + "&DownloadLink=" + URLEncoder.encode("http://download.example/upload/babytrain-2.0.apk", "UTF-8"))
                        .getBytes(StandardCharsets.UTF_8));

        // A new MainActivity_ runs the start-up version check again; main is reassigned so the
        // file path below uses this instance.
        main = Robolectric.buildActivity(MainActivity_.class).setup().get(); // the main screen's next start
        UpdateActivity offer = AppRunner.next(main, UpdateActivity.class);
        assertEquals("新增在线缴费", ((TextView) offer.findViewById(R.id.feature)).getText().toString());
        offer.findViewById(R.id.update).performClick();
        Intent download = shadowOf(offer).getNextStartedService();
        // Started services are consumed in order until the DownloadService intent is found.
        while (!DownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(offer).getNextStartedService(); // past the message-polling service the main screen started
        }
        // create and startCommand run the download the way the system would start the service.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The install intent is started from the application context, so it is read from the
        // application's shadow rather than the offer's.
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is named after the package and version, under the app's external
        // downloads directory.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "net.bhyf.babytrain_2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** "找回密码" on the login screen opens the password-recovery page. */
    @Test
    public void recoverPasswordOpensItsPage() {
        AppRunner.backend();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.login_find_secret).performClick();
        FindSecretActivity_ page = AppRunner.next(login, FindSecretActivity_.class);
        // The WebView is located by type, and its last URL must be the configured recovery page.
        assertEquals(Constants.FindSecret, shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** The online-payment cell, offered by the garden's app list, opens the page that list gives. */
    @Test
    public void payFeesOpensThePageTheAppListGives() {
        MainActivity_ main = AppRunner.loginToMain();
        homeLoaded(main);
        tapCell(main, "在线缴费");
        LTpay pay = AppRunner.next(main, LTpay.class);
        // gid=2001 comes from the garden's app list, which must have loaded (homeLoaded) before
        // the cell is tapped.
        assertEquals("http://pay.school-app.example/zxjf/index.html?gid=2001",
                shadowOf((WebView) pay.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    /** A key other than Back (here the volume key) leaves the payment page open; Back closes it. */
    @Test
    public void onlyBackClosesThePaymentPage() {
        MainActivity_ main = AppRunner.loginToMain();
        homeLoaded(main);
        tapCell(main, "在线缴费");
        LTpay pay = AppRunner.next(main, LTpay.class);
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(pay.isFinishing());
        // Back is sent as a full down and up pair, as a real key press delivers it.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
    }

    // ---- helpers ----

    /** Waits until the home tab's start-up calls have answered: modes, province, BBC token. */
    private static MyApplication homeLoaded(MainActivity_ main) {
        MyApplication app = (MyApplication) main.getApplication();
        // All three values must be set; the province being 0 or the token being empty means a
        // reply has not been stored yet.
        AppRunner.waitFor(() -> app.getPersonModeInfo() != null && app.getProvinceId() != 0 && !TextUtils.isEmpty(app.getToken()));
        return app;
    }

    /** The package-expiry reminder, if one is showing. */
    private static Dialog reminder() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs already closed, so isShowing filters them, and
            // order_title_text identifies the reminder's layout.
            if (d.isShowing() && d.findViewById(R.id.order_title_text) != null) {
                return d;
            }
        }
        return null;
    }

    private static List<String> cellNames(MainActivity_ main) {
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.home_gridview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.itemname)).getText().toString();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /** A tap on the home cell with that label (the cells listen for touches, not clicks). */
    private static void tapCell(MainActivity_ main, String name) {
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.home_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.itemname)).getText().toString())) {
                View item = cell.findViewById(R.id.itemlayout);
                // Down and up share downTime t at position (1,1) inside the cell, the up 50 ms
                // later, so the touch listener sees one short tap.
                long t = SystemClock.uptimeMillis();
                item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                return;
            }
        }
        throw new AssertionError("no home cell " + name);
    }

    /** Returns once the AsyncTasks started so far have answered (they run one after another). */
    private static void afterAsyncTasks() {
        // A one-element array lets the callback set a flag the lambda below can read.
        boolean[] done = {false};
        // doInBackground does nothing; only the order of execution matters, and done is set in
        // onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        AppRunner.waitFor(() -> done[0]);
    }

    private static Intent nextStarted(MainActivity_ main) {
        // peek waits without consuming; get then consumes, so the next call sees the following
        // activity.
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first; returns the first view of the type, the root included.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A call to the backend replacement as its back office makes it (publishing a version and its package). */
    static void send(String method, String url, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // The body is written and the stream closed before getResponseCode, which completes the
        // request; anything but 200 fails the test.
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
