/*
 * Helpers for Robolectric tests that drive the whole app against the backend replacement.
 * backend() has to run at the start of each test: it lets the previous test's background work
 * settle, then resets static caches, the backend's data and the login. waitFor runs the main
 * looper until a condition holds, and next() turns the intent an activity started into the built
 * next screen. loginToMain and loginToMainWithServiceOpen chain these into the usual starting
 * point of a test.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import net.bhyf.babytrain.R;
import net.dalravo.backend.Backend;
import net.dalravo.mobile.ui.bean.User_;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MainActivity_;

import org.robolectric.Robolectric;
import roboguice.util.SafeAsyncTask;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user does: the backend replacement, waiting for replies, following screens. */
public final class AppRunner {

    /**
     * Seed account and password known to the backend replacement; login() types exactly these.
     */
    public static final String PARENT = "13800000001";
    public static final String PARENT_PASSWORD = "123456";

    private AppRunner() {
    }

    /**
     * The backend replacement with its seed data, fresh, and no account left logged in by an earlier test. The
     * requests an earlier test's screens still have on their way are let finish first, while their account is
     * still set, and the replies the HTTP client keeps are dropped.
     */
    public static void backend() {
        // Waits up to ten seconds, 20 ms at a time. After that the test carries on without
        // failing, even if a pool is still busy.
        long end = System.currentTimeMillis() + 10000;
        while ((busy(HttpUtils.class, "EXECUTOR") || busy(SafeAsyncTask.class, "DEFAULT_EXECUTOR"))
                && System.currentTimeMillis() < end) {
            // Idling the main looper lets background tasks that wait to hand results to the UI
            // thread finish, so their pools can drain.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // One more idle runs the callbacks the last tasks posted before the caches are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        forgetCachedReplies();
        // FileProvider keeps the roots it read, under an earlier test's own files directory
        ((Map<?, ?>) field(FileProvider.class, "sCache")).clear();
        // Coming after the waits, this makes the earlier test's late requests meet the old state
        // rather than this test's fresh seed data.
        Backend.start();
        Backend.reset();
        // Cleared last, after the earlier test's requests have run with their account still set.
        User_.getInstance_(RuntimeEnvironment.getApplication()).setLoginInfo(null);
    }

    /** Drops the GET replies the HTTP client (xUtils) keeps, as the time they are kept for would. */
    public static void forgetCachedReplies() {
        Map<?, ?> cache = (Map<?, ?>) field(HttpUtils.class, "GET_CACHE");
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * Whether the pool still has work on its way. A background task whose hand-over to the UI thread was posted
     * in an earlier test waits forever (Robolectric drops that test's queued messages), so it doesn't count; only
     * this pool's own tasks park there, so another pool's parked tasks don't hide this one's work.
     */
    private static boolean busy(Class<?> owner, String executor) {
        // Counts, over all live threads, the frames in postToUiThreadAndWait of a class whose name
        // starts with the owner's name, nested classes included. Example: 2 active threads with 1
        // such frame is busy, while 1 active with 1 parked is idle unless the queue still holds
        // tasks.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(owner, executor);
        int parked = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                parked += frame.getMethodName().equals("postToUiThreadAndWait")
                        && frame.getClassName().startsWith(owner.getName()) ? 1 : 0;
            }
        }
        return pool.getActiveCount() > parked || !pool.getQueue().isEmpty();
    }

    /**
     * Reads a static field by reflection; a missing or unreadable field becomes an AssertionError,
     * so the test fails at once.
     */
    private static Object field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background calls answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            // The timeout's AssertionError is not an Exception, so it passes the catch unchanged,
            // while exceptions from the condition or an interrupted sleep are wrapped in
            // AssertionError.
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A final idle runs the messages posted since the last check, so the caller sees the
        // screen settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen, and starts that one. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent from the shadow's queue, so a second next() on
        // the same activity waits for a further start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        // Built from the very intent the app sent, so its extras reach the new screen; setup()
        // takes it through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The login screen with the account typed in and the login button tapped. */
    public static LoginActivity_ typeLogin(String user, String password) {
        // Returns right after the tap; next() in the caller waits for the login's reply.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        View button = login.findViewById(R.id.login);
        button.performClick();
        return login;
    }

    /** Logs the seed parent in from the login screen and opens the main screen. */
    public static MainActivity_ loginToMain() {
        backend();
        return login();
    }

    /** A paid job's test: opens the seed parent's paid service itself (Backend.openService), then logs it in. */
    public static MainActivity_ loginToMainWithServiceOpen() {
        backend();
        // Comes after backend() so that its reset doesn't undo the opened service.
        Backend.openService(PARENT, "now+60d");
        return login();
    }

    private static MainActivity_ login() {
        return next(typeLogin(PARENT, PARENT_PASSWORD), MainActivity_.class);
    }
}
