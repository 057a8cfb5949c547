/*
 * Robolectric tests of the Me tab and the screens it opens: the profile and avatar upload, a
 * teacher's profile and call, the daily sign-in points, the points mall, gift orders and their
 * payment, service packages, and the settings (password, cache, version update, logout). setUp
 * logs in through AppRunner, selects the tab, keeps the TabMySelf fragment's view in me, and waits
 * for the points counter to read 80, so each test starts from the same balance. Backend answers
 * arrive asynchronously, so checks poll with waitFor. Views are found by id or through the
 * package-visible static helpers at the end, which search the view tree by shown text or type.
 * Each test clicks a row of me and takes the activity that was started with AppRunner.next.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.businessorder.BusinessOrderActivity;
import net.dalravo.mobile.businessorder.OrderBusinessActivity;
import net.dalravo.mobile.giftstore.DeliveredOrderActivity;
import net.dalravo.mobile.giftstore.GiftIntroActivity;
import net.dalravo.mobile.giftstore.GiftStoreActivity;
import net.dalravo.mobile.giftstore.MyNewOrderActivity;
import net.dalravo.mobile.giftstore.NewOrderActivity;
import net.dalravo.mobile.giftstore.OverOrderActivity;
import net.dalravo.mobile.giftstore.ToPayActivity;
import net.dalravo.mobile.myself.FindGiftFragmentActivity;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.myself.PointRuleActivity;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The Me tab ("我") and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * The main activity of the logged-in session. Each test opens its first screen from it.
     */
    private MainActivity_ main;
    /**
     * The root view of the TabMySelf fragment, set in setUp. Tests click its rows to open the
     * screens they check.
     */
    private View me;

    @Before
    public void setUp() {
        main = AppRunner.loginToMain();
        main.findViewById(R.id.tab_myself_linela).performClick();
        // The fragment is found by type among those the manager holds, because the tab click does
        // not return it. If several matched, the last one would be kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMySelf) {
                me = f.getView();
            }
        }
        // Fails early if the tab click did not attach a TabMySelf fragment that has a view.
        assertNotNull(me);
        // 80 is the starting balance. The sign-in test raises it to 85, and the mall URL carries
        // it as the credits.
        waitForText(me, R.id.mypoints_number, "80");
    }

    /** The profile changes the avatar (gallery, then crop) and a parent's number. */
    @Test
    public void theProfileChangesTheAvatarAndAParentsNumber() throws Exception {
        me.findViewById(R.id.my_profile_edit_persen_btn).performClick();
        final MyProfileFragmentActivity_ profile = AppRunner.next(main, MyProfileFragmentActivity_.class);
        final LinearLayout rows = (LinearLayout) profile.findViewById(R.id.contact_ly);
        // The contact rows load asynchronously. The wait ends once there are three rows and one of
        // them shows the current number.
        waitFor(() -> rows.getChildCount() == 3 && withText(rows, "13800000011") != null);
        assertEquals("当前帐号", ((TextView) profile.findViewById(R.id.mycontact_text)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.avatar).performClick();
        dialogText("个人相册").performClick();
        // The gallery choice starts an ACTION_PICK intent. The test plays the gallery by answering
        // it below with a file URI.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(profile.getCacheDir(), "photo.jpg");
        // The picked file only has to exist and hold some bytes. Only the cropped bytes are
        // compared later.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Once the pick result is received, the profile starts a crop request. Its EXTRA_OUTPUT
        // URI names the file the cropper is expected to write.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6};
        // The test writes the cropped bytes to that output path itself, creating the directory
        // first, and only then reports the crop as done.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), cropped);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowToast.showedToast("更新成功~"));
        // The logo URL the app stored after the upload is fetched back, and it must serve exactly
        // the cropped bytes, so those bytes are the ones that were uploaded.
        String logo = ((MyApplication) profile.getApplication()).getUser_2().getLoginInfo().getLogo();
        assertArrayEquals(cropped, fetch(logo));

        // The contact area of the second contact row opens the number editor.
        rows.getChildAt(1).findViewById(R.id.parent_contactLy).performClick();
        UpdateMobileFragmentActivity_ edit = AppRunner.next(profile, UpdateMobileFragmentActivity_.class);
        ((EditText) edit.findViewById(R.id.mobile)).setText("13900000022");
        withText(edit.getWindow().getDecorView(), "完成").performClick();
        waitFor(edit::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so the editor's
        // result code is handed to the profile by hand. The profile must then show the new number
        // in one of its three rows.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitFor(() -> rows.getChildCount() == 3 && withText(rows, "13900000022") != null);
    }

    /** A teacher's profile, opened from the address book, calls the number shown. */
    @Test
    public void aTeachersProfileCallsTheirNumber() {
        me.findViewById(R.id.mycontact_layout).performClick();
        MyAddressListActivity book = AppRunner.next(main, MyAddressListActivity.class);
        final ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_expandlistview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // The teacher's row is built from the adapter as child 0 of group 0, not taken from the
        // list's laid-out children.
        View teacher = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        teacher.findViewById(R.id.contact_avatar).performClick();
        MyProfileFragmentActivity_ profile = AppRunner.next(book, MyProfileFragmentActivity_.class);
        assertEquals("13900000001", ((TextView) profile.findViewById(R.id.mycontactTx)).getText().toString());
        // A long press on the shown number asks for confirmation. The yes choice must start
        // ACTION_CALL with a tel: URI of that same number.
        profile.findViewById(R.id.mycontactTx_layout).performLongClick();
        dialogText("是").performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    /** Signing in adds the day's points once; the points screen lists the history and shows the rules. */
    @Test
    public void signingInRaisesThePointsOnceADay() {
        me.findViewById(R.id.sign_button).performClick();
        // The first sign-in of the day reports 5 points, and after the dialog is confirmed the
        // counter goes from 80 to 85.
        waitFor(() -> dialogText("今日签到:5") != null);
        dialogText("确定").performClick();
        waitForText(me, R.id.mypoints_number, "85");

        // A second sign-in on the same day gets the already-signed-in dialog instead of more
        // points.
        me.findViewById(R.id.sign_button).performClick();
        waitFor(() -> dialogText("今天已经签到过了~") != null);

        me.findViewById(R.id.mypoints_layout).performClick();
        MypointsFragmentActivity_ points = AppRunner.next(main, MypointsFragmentActivity_.class);
        waitForText(points.getWindow().getDecorView(), R.id.point_num, "85");
        final ListView history = (ListView) points.findViewById(R.id.mypoint_listview);
        // The points history is expected to hold four entries, and the level label to read LV.3
        // for the balance of 85.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
        waitForText(points.getWindow().getDecorView(), R.id.grade, "LV.3");
        // The header's right text opens the rules screen, whose text must include the sign-in rule
        // of +5.
        points.findViewById(R.id.right_text).performClick();
        PointRuleActivity rules = AppRunner.next(points, PointRuleActivity.class);
        assertTrue(((TextView) rules.findViewById(R.id.point_rule_text)).getText().toString().contains("每日签到：+5"));
    }

    /** The points mall opens logged in as the parent with the points it may spend. */
    @Test
    public void thePointsMallOpensWithThePointsToSpend() {
        me.findViewById(R.id.myPoint_Gifts_layout).performClick();
        FindGiftFragmentActivity mall = AppRunner.next(main, FindGiftFragmentActivity.class);
        final WebView web = (WebView) mall.findViewById(R.id.wv);
        // The web view loads asynchronously. The URL must carry the parent's uid and the same
        // credits as the starting balance of 80.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://mall.edu-app.example/autoLogin?uid=10001&credits=80", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A gift is ordered with a delivery address in Shaanxi (free delivery there) and sent to Alipay,
     * which answers unpaid: the app says so and my orders show the new order waiting to be paid.
     */
    @Test
    public void aGiftOrderGoesToAlipayAndStaysUnpaid() {
        me.findViewById(R.id.my_gift).performClick();
        GiftStoreActivity store = AppRunner.next(main, GiftStoreActivity.class);
        final GridView grid = (GridView) store.findViewById(R.id.gridview);
        // Two gifts are expected. The item click uses a view built from the adapter, at position 0
        // with id 0.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        GiftIntroActivity intro = AppRunner.next(store, GiftIntroActivity.class);
        assertEquals("http://orderapi.edu-app.example/intro/1.html", shadowOf((WebView) intro.findViewById(R.id.wv)).getLastLoadedUrl());
        intro.findViewById(R.id.order_btn).performClick();
        final NewOrderActivity order = AppRunner.next(intro, NewOrderActivity.class);
        // Before any address is chosen the total is 47.0. After a province, city and district are
        // set it must drop to 39.0, which is 8.0 less.
        waitForText(order.getWindow().getDecorView(), R.id.totalPrice, "¥47.0");
        ((EditText) order.findViewById(R.id.cvaName)).setText("王大伟");
        ((EditText) order.findViewById(R.id.cvaPhone)).setText("13800000011");
        ((EditText) order.findViewById(R.id.add_specific)).setText("科技路1号");
        order.findViewById(R.id.add_recipient).performClick();
        View district = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView provinces = ofType(district, WheelView.class);
        // The wheel is dragged by 26 rows to select province index 26, and the selection is
        // checked right after.
        drag(provinces, 26);
        assertEquals(26, provinces.getCurrentItem());
        // The district form is reached as the parent of its first EditText. Children 2 and 3 of
        // that form take the city and the district.
        ViewGroup form = (ViewGroup) ofType(district, EditText.class).getParent();
        ((EditText) form.getChildAt(2)).setText("西安市");
        ((EditText) form.getChildAt(3)).setText("雁塔区");
        withText(district, "确定").performClick();
        assertEquals("¥39.0", ((TextView) order.findViewById(R.id.totalPrice)).getText().toString());
        order.findViewById(R.id.ok_pay).performClick();
        // The payment answer is unpaid. The app shows the failure toast and keeps the order screen
        // open.
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertFalse(order.isFinishing());

        me.findViewById(R.id.myorder_layout).performClick();
        MyNewOrderActivity orders = AppRunner.next(main, MyNewOrderActivity.class);
        final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_new_order_refreshview)).getRefreshableView();
        // The new order makes three rows. The first one is the new order, with its pay button
        // visible.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
        View row = rows(list).getView(0, null, list);
        assertNotNull(withText(row, "儿童绘本套装"));
        assertNotNull(withText(row, "¥39.0"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ok_order).getVisibility());
    }

    /**
     * My orders show the delivered one with its waybill; the unpaid one goes to Alipay (unpaid again)
     * and is then cancelled, which the list shows on return.
     */
    @Test
    public void myOrdersShowDetailsAndAnUnpaidOrderIsCancelled() {
        me.findViewById(R.id.myorder_layout).performClick();
        MyNewOrderActivity orders = AppRunner.next(main, MyNewOrderActivity.class);
        final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_new_order_refreshview)).getRefreshableView();
        // Two orders exist at the start. The first is unpaid, with its pay button visible, and the
        // second is shipped.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.ok_order).getVisibility());
        assertNotNull(withText(rows(list).getView(1, null, list), "已发货"));

        // performItemClick takes positions in the list's full adapter, which includes the
        // pull-to-refresh header. Position 2 is therefore the order that rows() shows at index 1,
        // and position 1 is the first order.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        DeliveredOrderActivity delivered = AppRunner.next(orders, DeliveredOrderActivity.class);
        assertEquals("SF1000000001", ((TextView) delivered.findViewById(R.id.deliNo)).getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ToPayActivity toPay = AppRunner.next(orders, ToPayActivity.class);
        toPay.findViewById(R.id.ok_pay).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        // Closing needs a confirmation. It leads to OverOrderActivity with the cancel toast and
        // the order's goods name.
        toPay.findViewById(R.id.close_order).performClick();
        dialogText("确定").performClick();
        OverOrderActivity closed = AppRunner.next(toPay, OverOrderActivity.class);
        assertTrue(ShadowToast.showedToast("已成功取消订单"));
        assertEquals("儿童绘本套装", ((TextView) closed.findViewById(R.id.commodityName)).getText().toString());

        me.findViewById(R.id.myorder_layout).performClick();
        MyNewOrderActivity again = AppRunner.next(main, MyNewOrderActivity.class);
        final ListView after = ((PullToRefreshListView) again.findViewById(R.id.my_new_order_refreshview)).getRefreshableView();
        // Reopened, the list still has two orders. The first now shows the closed state, and its
        // pay button is gone.
        waitFor(() -> rows(after) != null && rows(after).getCount() == 2);
        View row = rows(after).getView(0, null, after);
        assertNotNull(withText(row, "交易关闭"));
        assertEquals(View.GONE, row.findViewById(R.id.ok_order).getVisibility());
    }

    /**
     * The packages on offer leave out the period already paid for; ordering one goes to Alipay,
     * which answers unpaid, so the order history still lists only the paid package.
     */
    @Test
    public void aServicePackageOrderStaysUnpaidAndOutOfTheHistory() {
        me.findViewById(R.id.order_business_layout).performClick();
        BusinessOrderActivity packages = AppRunner.next(main, BusinessOrderActivity.class);
        final ListView offered = (ListView) packages.findViewById(R.id.businessorder_lv);
        waitFor(() -> offered.getAdapter() != null);
        // Only one package is offered, because the period already paid for is left out of the
        // list.
        assertEquals(1, offered.getAdapter().getCount());
        View row = offered.getAdapter().getView(0, null, offered);
        assertNotNull(withText(row, "幼教云半年包"));
        row.findViewById(R.id.btn_orderprice).performClick();
        waitFor(() -> ShadowToast.showedToast("支付失败"));

        withText(packages.getWindow().getDecorView(), "历史记录").performClick();
        OrderBusinessActivity history = AppRunner.next(packages, OrderBusinessActivity.class);
        final ListView paid = ((PullToRefreshListView) history.findViewById(R.id.order_business_refreshview)).getRefreshableView();
        // The unpaid order must not appear: the history still holds only the package paid before.
        waitFor(() -> rows(paid) != null);
        assertEquals(1, rows(paid).getCount());
        assertNotNull(withText(rows(paid).getView(0, null, paid), "幼教云本期包"));
    }

    /** Baby paradise opens its page. */
    @Test
    public void babyParadiseOpensItsPage() {
        me.findViewById(R.id.mybaby_paradise_layout).performClick();
        BabyParadiseActivity paradise = AppRunner.next(main, BabyParadiseActivity.class);
        assertEquals("http://m.miguxue.com/p/topic_bhyfzq.jsp?cm=J003007P",
                shadowOf((WebView) paradise.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    /**
     * Settings change the password, clear the cache, find the installed version is the latest (and download
     * a newer one, once) and log out to the login screen, where the new password logs in and the old one no longer does.
     */
    @Test
    public void settingsChangeThePasswordClearTheCacheCheckTheVersionAndLogOut() throws Exception {
        me.findViewById(R.id.myset_layout).performClick();
        MySettingFragmentActivity_ settings = AppRunner.next(main, MySettingFragmentActivity_.class);

        settings.findViewById(R.id.update_pwd_layout).performClick();
        UpdatePwdFragmentActivity_ pwd = AppRunner.next(settings, UpdatePwdFragmentActivity_.class);
        ((EditText) pwd.findViewById(R.id.original_pwd)).setText(AppRunner.PARENT_PASSWORD);
        ((EditText) pwd.findViewById(R.id.new_pwd)).setText("654321a");
        ((EditText) pwd.findViewById(R.id.new_pwd_again)).setText("654321a");
        withText(pwd.getWindow().getDecorView(), "完成").performClick();
        // A finishing editor means the change was accepted, and the logout checks below rely on
        // it.
        waitFor(pwd::isFinishing);

        // A file under Utils.CameraSavePath stands for cached data. Clearing the cache must delete
        // it.
        File cached = new File(Utils.CameraSavePath, "cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        settings.findViewById(R.id.clear_cache_layout).performClick();
        dialogText("清除缓存").performClick();
        waitFor(() -> !cached.exists());

        settings.findViewById(R.id.check_update_layout).performClick();
        CheckNewVersionFragmentActivity_ version = AppRunner.next(settings, CheckNewVersionFragmentActivity_.class);
        // With no newer version published, the check reports that the installed version is the
        // latest.
        waitForText(version.getWindow().getDecorView(), R.id.new_version_tip, "您的版本已经是最新版本");

        // a newer version published: its update, asked of the service by start and by binding, downloads it once
        HomeJobsTest.send("PUT", System.getProperty("oss.endpoint") + "/download/upload/babytrain-2.0.apk",
                "application/octet-stream", new byte[] {1});
        HomeJobsTest.send("POST", "http://api.school-app.example/photo.asmx/AddAppVersion", "application/x-www-form-urlencoded",
                "AppID=216&AppVersion=2.0&DownloadLink=http://download.example/upload/babytrain-2.0.apk".getBytes("UTF-8"));
        // The service is built by hand, and its binder is registered for every bindService call.
        // That way the version screen's binding reaches this instance, which Robolectric would not
        // otherwise create.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, service.get().onBind(null));
        settings.findViewById(R.id.check_update_layout).performClick();
        CheckNewVersionFragmentActivity_ newer = AppRunner.next(settings, CheckNewVersionFragmentActivity_.class);
        waitFor(() -> newer.findViewById(R.id.update_layout).getVisibility() == View.VISIBLE);
        newer.findViewById(R.id.update_layout).performClick();
        // Robolectric only records started services, so the start intent that carries key_version
        // is found and passed to onStartCommand by hand.
        Intent start = shadowOf(newer).getAllStartedServices().stream().filter(i -> i.hasExtra("key_version")).findFirst().get();
        service.get().onStartCommand(start, 0, 1);
        // This polls up to 500 times 20 ms, about 10 s, for the installer activity that the
        // finished download starts.
        for (int i = 0; i < 500 && shadowOf(newer).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20); // downloaded and the installer opened, before the binding is handed over
        }
        // The started intent carries the APK MIME type, which means the downloaded package was
        // handed to the installer.
        assertEquals("application/vnd.android.package-archive", shadowOf(newer).getNextStartedActivity().getType());
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper is idled, the static download flag is false again, so no download
        // is still running.
        assertFalse(DownloadService.isApkDownload);

        // Logout asks for confirmation, opens the login screen and finishes the settings screen.
        settings.findViewById(R.id.exit_login_btn).performClick();
        dialogText("退出帐号").performClick();
        LoginActivity_ out = AppRunner.next(settings, LoginActivity_.class);
        assertTrue(settings.isFinishing());

        // The old password is now refused because the password was changed above, and no next
        // activity starts.
        LoginActivity_ old = AppRunner.typeLogin(AppRunner.PARENT, AppRunner.PARENT_PASSWORD);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        out.findViewById(R.id.login).performClick(); // the form the logout filled in
        AppRunner.next(out, MainActivity_.class);
    }

    /**
     * Polls until the view with this id shows exactly the text. The view must exist and be a
     * TextView, or the cast or lookup fails inside the wait.
     */
    static void waitForText(View root, int id, String text) {
        waitFor(() -> text.equals(((TextView) root.findViewById(id)).getText().toString()));
    }

    /** The first view under root (itself included) that shows exactly this text, or null. */
    static View withText(View root, String text) {
        // The search is depth-first: the root is tested before its children, and children in index
        // order, so the first match in that order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static View dialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is searched. The result is null when there is no dialog or
        // no such text, which lets waitFor keep polling with it.
        return d == null ? null : withText(d.getWindow().getDecorView(), text);
    }

    /** The bytes the backend serves at this URL (the hosts file maps the app's host names to it). */
    static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // The loop reads until read returns -1 at the end of the stream. The response is
            // collected whole, so large bodies are held in memory.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The first view of this type under root, or null. */
    static <T extends View> T ofType(View root, Class<T> type) {
        // Same depth-first order as withText. The match is by instance, so subclasses of the type
        // match too.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = ofType(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The adapter of a pull-to-refresh list's rows (without its header and footer), or null. */
    static ListAdapter rows(ListView list) {
        // The cast holds only when the list wraps its adapter for headers or footers. For a plain
        // adapter it throws.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Drags the wheel up slowly by this many rows (the wheel shows five). */
    static void drag(View wheel, int rows) {
        // One row's height is a fifth of the wheel's height once it is laid out, or else 40 dp in
        // pixels. For example, height 0 at density 2 gives 80 px, and 26 rows move y from 1000 to
        // −1080 in 20 px steps, which is 104 moves.
        float row = wheel.getHeight() > 0 ? wheel.getHeight() / 5f
                : 40 * wheel.getResources().getDisplayMetrics().density;
        long t = 0;
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (float to = y - rows * row; y > to; ) {
            y = Math.max(to, y - row / 4);
            // Each event is 1 s after the last, so the release carries almost no speed and the
            // wheel stops where the drag ends.
            t += 1000;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the wheel's settling animation has run its time
        shadowOf(Looper.getMainLooper()).idle();
    }
}
