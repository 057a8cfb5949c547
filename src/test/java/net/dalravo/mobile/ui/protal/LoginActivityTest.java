package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyPasswordIsStoppedBeforeAnyCall() {
        LoginActivity_ login = AppRunner.typeLogin(AppRunner.PARENT, "");
        assertEquals("密码不能为空~", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
