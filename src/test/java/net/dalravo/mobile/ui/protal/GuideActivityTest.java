/*
 * Checks both start paths of the guide activity under Robolectric. On a first run a splash image
 * shows until 1500 ms pass on the main looper, then a three-page pager appears and clicking its
 * last page starts the login activity and finishes the guide. A second start within the same test
 * skips the pager and starts login once the same delay has passed, relying on state the first
 * start left behind.
 */
package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import net.bhyf.babytrain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric gives each test method a fresh application, so each test begins as a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstRunShowsTheGuideAndItsLastPageOpensLogin() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.banner);
        // Before the looper is advanced, only the splash image is showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginactivity_img).getVisibility());

        // The 1500 ms pass on the looper's clock, not in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, activity.findViewById(R.id.loginactivity_img).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // isFinishing being true shows the guide finished itself after starting login.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartGoesStraightToLogin() {
        // Started only to leave behind the state of a completed first run; the activity itself is
        // not used.
        Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Even the later start needs the 1500 ms wait before it starts login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
