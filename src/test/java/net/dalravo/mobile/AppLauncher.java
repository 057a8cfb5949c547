/*
 * Drives the application end to end inside one Robolectric test method, with main wrapping that
 * method in JUnitCore so it runs as a plain program. launch resolves the starting activity from
 * the manifest, advances the main looper by hand between steps, and follows started-activity
 * intents one hop at a time, replacing the current activity with the one each intent names. The
 * login value is used at most once across the hops. dump then walks the last activity's view tree
 * recursively.
 */
package net.dalravo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.backend.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.config.ConfigurationRegistry;

/**
 * "Starts the program": starts the backend replacement, boots the app under Robolectric, launches the
 * LAUNCHER activity declared in the manifest, waits out the splash, taps through the first-run guide as a
 * user does and follows each screen the app opens; then prints the views on screen and (in NATIVE graphics
 * mode) writes a PNG screenshot. With -Dapp.login=NAME:PASSWORD it also logs in on the login screen.
 * Run: mvn -q test-compile exec:exec@run-app   (not picked up by surefire: no *Test name)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * The exit code is 0 only when the launch test passed; each failure's stack trace goes to
     * standard error first.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to activities of the application's own package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // With several launcher entries, only the first one returned is used.
        String activityClass = launchers.get(0).activityInfo.name;
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher activity: " + activityClass);
        System.out.println("graphics mode: " + ConfigurationRegistry.get(GraphicsMode.Mode.class));

        // The backend is started before the first activity is built, so anything the activity
        // triggers during setup runs after it.
        Backend.start();
        Class<? extends Activity> type = Class.forName(activityClass).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Advances the looper's clock by 1500 ms, which runs delayed posts such as the splash
        // timeout that GuideActivityTest waits out the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewPager guide = (ViewPager) activity.findViewById(R.id.banner);
        // On a run that skips the guide the pager is missing or not visible, and this whole step
        // is skipped.
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            // Jumps to the last page without animation, e.g. index 2 for a three-page adapter.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            // Idling lets the pager lay out the pages for the new position before one of its
            // children is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            guide.getChildAt(0).performClick();
        }
        // An unset or empty property both leave login null.
        String login = System.getProperty("app.login", "").isEmpty() ? null : System.getProperty("app.login");
        for (int hops = 0; hops < 5; hops++) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handled once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Logs in only when nothing has been started yet and the login button exists; the
            // value splits at the first colon, so "ann:x:y" gives name ann and password x:y, and a
            // value without a colon makes substring throw.
            if (next == null && login != null && activity.findViewById(R.id.login) != null) {
                ((EditText) activity.findViewById(R.id.username)).setText(login.substring(0, login.indexOf(':')));
                ((EditText) activity.findViewById(R.id.password)).setText(login.substring(login.indexOf(':') + 1));
                activity.findViewById(R.id.login).performClick();
                login = null;
                // Polls up to 500 times with a 20 ms sleep, at least 10 s in all, idling the
                // looper each time so work posted back from other threads can run and start the
                // next activity.
                for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
            }
            // With nothing started the chain ends, and the latest toast is printed since it often
            // tells why, e.g. a rejected login.
            if (next == null) {
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                break;
            }
            System.out.println("opens: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // About 1 s of idling and sleeping lets the new activity's posted work run before the
            // next hop is checked.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("window title: " + activity.getTitle());
        System.out.println("decor view: " + decor.getWidth() + "x" + decor.getHeight());
        dump(decor, 0);

        String screenshot = System.getProperty("app.screenshot");
        // Drawing needs NATIVE graphics and a laid-out window; createBitmap rejects a zero width
        // or height.
        if (screenshot != null && ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE
                && decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File(screenshot);
            // The screenshot path must name a parent directory, since getParentFile returns null
            // for a bare file name.
            out.getParentFile().mkdirs();
            OutputStream stream = new FileOutputStream(out);
            // The finally block closes the file even when compress throws.
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                stream.close();
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }

    /**
     * Prints one line per visible view, indented two spaces per level; a view that is not VISIBLE
     * is skipped together with its whole subtree.
     */
    private static void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids not defined in resources, such as generated
            // ones, so the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // EditText and Button are TextViews too, so their text is printed as well.
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }
}
