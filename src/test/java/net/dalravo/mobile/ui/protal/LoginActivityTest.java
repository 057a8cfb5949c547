/*
 * Robolectric tests of the login screen. A seeded parent who logs in reaches a main screen whose
 * pager holds four pages. A wrong password keeps the user on the login screen and shows the
 * server's refusal. An empty password is rejected with a short toast and no next activity. Seven
 * taps on the switch label open a dialog that moves Constants.Http.Url_SelfService between its
 * test and formal values. Every test first runs AppRunner.backend() and then drives the screens
 * through AppRunner helpers.
 */
package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.api.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppRunner.backend();
    }

    @Test
    public void theSeedParentReachesTheMainScreenWithItsFourTabs() {
        MainActivity_ main = AppRunner.loginToMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(ShadowToast.showedToast("登录成功~"));
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() {
        final LoginActivity_ login = AppRunner.typeLogin(AppRunner.PARENT, "wrong");
        // The refusal arrives with the server's answer, not at the moment of the click, so the
        // test polls for the toast instead of reading it once.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No started activity and no finishing means the failed login left the user on this
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyPasswordIsStoppedBeforeAnyCall() {
        LoginActivity_ login = AppRunner.typeLogin(AppRunner.PARENT, "");
        // The toast is read at once, with no wait, so the empty check must show it synchronously,
        // before any request goes out.
        assertEquals("密码不能为空~", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Seven quick taps on the switch label open the server switch; it moves the self-service API and back. */
    @Test
    public void sevenQuickTapsOpenTheServerSwitch() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.switch_api).performClick();
        }
        // Six taps are one short, so no dialog may exist yet.
        assertNull(ShadowDialog.getLatestDialog());
        login.findViewById(R.id.switch_api).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The RadioGroup is the first child of the dialog's custom view. Child 1 selects the test
        // URL here, and child 0 selects the formal URL further down, as the asserts show.
        RadioGroup choice = (RadioGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        choice.getChildAt(1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work the positive button posted has run before the URL
        // is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.Http.Url_Test_SelfService, Constants.Http.Url_SelfService);

        // Seven more taps (one plus six) reopen the dialog. The static URL is switched back to the
        // formal value, so the constant does not stay on the test value after this test.
        login.findViewById(R.id.switch_api).performClick();
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.switch_api).performClick();
        }
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        choice = (RadioGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        choice.getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.Http.Url_Formal_SelfService, Constants.Http.Url_SelfService);
    }
}
