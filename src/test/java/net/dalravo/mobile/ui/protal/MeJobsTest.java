package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.FindGiftFragmentActivity;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.myself.PointRuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31 to 38: the Me tab ("我") and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    private MainActivity_ main;
    private View me;

    @Before
    public void setUp() {
        main = AppRunner.loginToMain();
        main.findViewById(R.id.tab_myself_linela).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMySelf) {
                me = f.getView();
            }
        }
        assertNotNull(me);
        waitForText(me, R.id.mypoints_number, "80");
    }

    static void waitForText(final View root, final int id, final String text) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) {
        AppRunner.waitFor(condition);
    }

    /** The first view under root (itself included) that shows exactly this text, or null. */
    static View withText(View root, String text) {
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
        return d == null ? null : withText(d.getWindow().getDecorView(), text);
    }

    /** The bytes the backend serves at this URL (the hosts file maps the app's host names to it). */
    static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Job 31: the profile changes the avatar (gallery, then crop) and a parent's number. */
    @Test
    public void theProfileChangesTheAvatarAndAParentsNumber() throws Exception {
        me.findViewById(R.id.my_profile_edit_persen_btn).performClick();
        final MyProfileFragmentActivity_ profile = AppRunner.next(main, MyProfileFragmentActivity_.class);
        final LinearLayout rows = (LinearLayout) profile.findViewById(R.id.contact_ly);
        waitFor(() -> rows.getChildCount() == 3 && withText(rows, "13800000011") != null);
        assertEquals("当前帐号", ((TextView) profile.findViewById(R.id.mycontact_text)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.avatar).performClick();
        dialogText("个人相册").performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(profile.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6};
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), cropped);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowToast.showedToast("更新成功~"));
        String logo = ((MyApplication) profile.getApplication()).getUser_2().getLoginInfo().getLogo();
        assertArrayEquals(cropped, fetch(logo));

        rows.getChildAt(1).findViewById(R.id.parent_contactLy).performClick();
        UpdateMobileFragmentActivity_ edit = AppRunner.next(profile, UpdateMobileFragmentActivity_.class);
        ((EditText) edit.findViewById(R.id.mobile)).setText("13900000022");
        withText(edit.getWindow().getDecorView(), "完成").performClick();
        waitFor(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitFor(() -> rows.getChildCount() == 3 && withText(rows, "13900000022") != null);
    }

    /** Job 32: signing in adds the day's points once; the points screen lists the history and shows the rules. */
    @Test
    public void signingInRaisesThePointsOnceADay() {
        me.findViewById(R.id.sign_button).performClick();
        waitFor(() -> dialogText("今日签到:5") != null);
        dialogText("确定").performClick();
        waitForText(me, R.id.mypoints_number, "85");

        me.findViewById(R.id.sign_button).performClick();
        waitFor(() -> dialogText("今天已经签到过了~") != null);

        me.findViewById(R.id.mypoints_layout).performClick();
        MypointsFragmentActivity_ points = AppRunner.next(main, MypointsFragmentActivity_.class);
        waitForText(points.getWindow().getDecorView(), R.id.point_num, "85");
        final ListView history = (ListView) points.findViewById(R.id.mypoint_listview);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
        assertEquals("LV.3", ((TextView) points.findViewById(R.id.grade)).getText().toString());
        points.findViewById(R.id.right_text).performClick();
        PointRuleActivity rules = AppRunner.next(points, PointRuleActivity.class);
        assertTrue(((TextView) rules.findViewById(R.id.point_rule_text)).getText().toString().contains("每日签到：+5"));
    }

    /** Job 33: the points mall opens logged in as the parent with the points it may spend. */
    @Test
    public void thePointsMallOpensWithThePointsToSpend() {
        me.findViewById(R.id.myPoint_Gifts_layout).performClick();
        FindGiftFragmentActivity mall = AppRunner.next(main, FindGiftFragmentActivity.class);
        final WebView web = (WebView) mall.findViewById(R.id.wv);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://mall.edu-app.example/autoLogin?uid=10001&credits=80", shadowOf(web).getLastLoadedUrl());
    }

    /** Job 37: baby paradise opens its page. */
    @Test
    public void babyParadiseOpensItsPage() {
        me.findViewById(R.id.mybaby_paradise_layout).performClick();
        BabyParadiseActivity paradise = AppRunner.next(main, BabyParadiseActivity.class);
        assertEquals("http://m.miguxue.com/p/topic_bhyfzq.jsp?cm=J003007P",
                shadowOf((WebView) paradise.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
