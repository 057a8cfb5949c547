/*
 * Drives the parent app end to end under Robolectric. Each test logs in through AppRunner, puts
 * any pictures it needs on the backend's cloud storage with an HTTP PUT, taps a cell of the home
 * grid, and follows the started activities with AppRunner.next while checking rows, texts and
 * toasts. The static helpers share no state. They wrap the waits that asynchronous screens need
 * (row, shownPicture, tapHomeCell), synthetic touches (tapHomeCell, tapDay, longPress) and backend
 * setup (upload, jpeg, sendNotices). Uploads must happen before the screen that fetches them
 * opens, and shownPicture checks the 40-pixel width of the picture jpeg() makes, so those two must
 * stay in step.
 */
package net.dalravo.mobile.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.bhyf.babytrain.R;
import net.dalravo.backend.Backend;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.ThrendListActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.fragment.ViewPhotoActivity;
import net.dalravo.mobile.vacate.AddVacateActivity;
import net.dalravo.mobile.vacate.VacateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /** Taps a cell of the home grid as a finger does (the cells answer touches, not clicks). */
    static void tapHomeCell(final MainActivity_ main, int position) {
        // Polls until the application's person mode info is set, so the grid is tapped only after
        // the login data has arrived.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MyApplication) main.getApplication()).getPersonModeInfo() != null;
            }
        });
        GridView grid = (GridView) main.findViewById(R.id.home_gridview);
        // position counts the grid's visible children, so it is the cell's place on screen, not an
        // adapter index.
        View cell = grid.getChildAt(position).findViewById(R.id.itemlayout);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at (1, 1) inside the cell's item layout; this short gap
        // keeps it a tap rather than a long press.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theAttendanceRecordShowsTodaysArrivalWhoseSnapshotCanBeSaved() throws Exception {
        // the gate camera's snapshot of the seeded arrival (today 08:05)
        String in = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:05:00";
        // Parsed in the device's default time zone and divided by 1000 to whole seconds, so an
        // arrival at 08:05:00 today gives that instant's Unix seconds.
        long sec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(in).getTime() / 1000;
        // The snapshot key ends in that second count, so it stays tied to the seeded arrival time
        // on whichever day the test runs.
        String name = "0000010001" + sec + ".jpg";
        MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        // Uploaded before the attendance screen opens, so the photo viewer can fetch it.
        upload("card/snapshot/2001/10001/" + name, jpeg());
        tapHomeCell(main, 0);
        AttendanceFragmentActivity_ att = AppRunner.next(main, AttendanceFragmentActivity_.class);
        View row = row((ListView) att.findViewById(R.id.pull_nocontent_listview), R.id.in_garden_time_text);
        assertEquals("08:05:00", text(row, R.id.in_garden_time_text));
        assertEquals("今天", text(row, R.id.attendance_time));
        row.findViewById(R.id.inavatar).performClick();
        ViewPhotoActivity photo = AppRunner.next(att, ViewPhotoActivity.class);
        shownPicture(photo);
        // The toast and file check show the picture is saved as a PNG with the snapshot's base
        // name. Deleting it first makes the isFile check prove that this long press wrote it.
        File saved = new File(Content.getPicPath(), name.replace(".jpg", ".png"));
        saved.delete();
        try {
            longPress(photo.findViewById(R.id.view_touch_view));
        } catch (NullPointerException e) {
            // The app has saved the picture and then hands the file to MediaStore.insertImage, which Robolectric's
            // legacy graphics can't decode (no ImageDecoder for a file descriptor under SDK 35).
            assertEquals("decodeBitmapImpl", e.getStackTrace()[0].getMethodName());
        }
        // Reached both when the long press returns normally and after the expected
        // NullPointerException, so the file and toast are checked either way.
        assertTrue(saved.isFile());
        assertEquals("图片已保存到" + Content.getPicPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoticesListShowsTheGardensNoticesAndANoticeItsPicture() throws Exception {
        MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        upload("cloud-files/GardenFile/2001/notice/20001/newyear.jpg", jpeg());
        // The assertions below expect a first page of ten notices and eleven once the footer has
        // loaded more.
        sendNotices(9);
        tapHomeCell(main, 1);
        NoticeFragmentActivity notices = AppRunner.next(main, NoticeFragmentActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.listview);
        View row = row(list, R.id.notice_title_text);
        // Footers are subtracted so that only notice rows are counted.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.getAdapter().getView(10, null, list).performClick(); // the "load more" footer
        // Loading more is asynchronous, so the count is polled until the eleventh notice is in the
        // adapter.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getFooterViewsCount() == 11;
            }
        });
        assertEquals("元旦放假通知", text(row, R.id.notice_title_text));
        // Item 1 is read from the adapter's data rather than from a view, so this holds whether or
        // not its row is on screen.
        assertEquals("春游通知", ((NoticeInfo) list.getAdapter().getItem(1)).getNotice_Title());
        row.findViewById(R.id.notice_detail_layout).performClick();
        NoticeDetailActivity detail = AppRunner.next(notices, NoticeDetailActivity.class);
        assertEquals("元旦放假一天，1月2日正常入园。", text(detail.getWindow().getDecorView(), R.id.notice_content));
        GridView images = (GridView) detail.findViewById(R.id.notice_gridview);
        // Clicking the first photo cell opens the album viewer, whose picture must be the one
        // uploaded above.
        images.performItemClick(images.getChildAt(0), 0, 0);
        shownPicture(AppRunner.next(detail, ViewPhotoAlbumActivity_.class));
    }

    @Test
    public void theRecipesListShowsTheGardensRecipesAndTheirPhotos() throws Exception {
        MainActivity_ main = AppRunner.loginToMain();
        upload("cloud-files/GardenFile/2001/recipe/20001/lunch.jpg", jpeg());
        tapHomeCell(main, 2);
        GardenRecipeActivity_ recipes = AppRunner.next(main, GardenRecipeActivity_.class);
        // The pull-to-refresh wrapper holds the actual ListView; its rows and its header and
        // footer counts are read from it.
        ListView list = ((PullToRefreshListView) recipes.findViewById(R.id.pulldown_refreshview)).getRefreshableView();
        View row = row(list, R.id.recipe_item_recipe_topic_descripe);
        assertEquals("红烧鸡翅、清炒西兰花、紫菜蛋花汤", text(row, R.id.recipe_item_recipe_topic_descripe));
        assertEquals("李老师", text(row, R.id.recipe_item_name));
        assertEquals("共1张照片", text(row, R.id.recipe_item_count));
        // Both headers and footers of the refreshable list are subtracted, leaving the two recipe
        // rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        GridView photos = (GridView) row.findViewById(R.id.recipe_look_gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        shownPicture(AppRunner.next(recipes, ViewPhotoAlbumActivity_.class));
    }

    /** The garden trends, from the home grid, with the first trend's photo on the cloud storage. */
    private static ThrendListActivity gardenTrends() throws Exception {
        // Shared by both trend tests, so each starts from a fresh login with the sports photo
        // already stored before the list opens.
        MainActivity_ main = AppRunner.loginToMain();
        upload("cloud-files/GardenFile/2001/trend/20001/sports.jpg", jpeg());
        tapHomeCell(main, 3);
        ThrendListActivity trends = AppRunner.next(main, ThrendListActivity.class);
        return trends;
    }

    @Test
    public void gardenTrendsShowTheGardensNewsTheirPhotosAndTheSharePage() throws Exception {
        ThrendListActivity trends = gardenTrends();
        ListView list = ((PullToRefreshListView) trends.findViewById(R.id.threndlist_listview)).getRefreshableView();
        View row = row(list, R.id.tv_content_threndlistview);
        assertEquals("小朋友们在运动会上玩得很开心！", text(row, R.id.tv_content_threndlistview));
        assertEquals("1张照片", text(row, R.id.tv_num_threndlistview));
        GridView photos = (GridView) row.findViewById(R.id.gv_item_threndlistview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        shownPicture(AppRunner.next(trends, ViewPhotoAlbumActivity_.class));
        // The action bar's right button opens the share page in a WebViewActivity; the URL and
        // isSharePark extras it was started with are checked.
        trends.findViewById(R.id.actionbar_right).performClick();
        WebViewActivity page = AppRunner.next(trends, WebViewActivity.class);
        assertEquals("http://m.school-app.example/sharepark/index.html?gid=2001", page.getIntent().getStringExtra("URL"));
        assertTrue(page.getIntent().getBooleanExtra("isSharePark", false));
    }

    /** A trend without photos, shown in the row that showed one with a photo (as the list scrolls), shows none. */
    @Test
    public void aTrendWithoutPhotosShowsNoneInARowThatShowedPhotos() throws Exception {
        ThrendListActivity trends = gardenTrends();
        ListView list = ((PullToRefreshListView) trends.findViewById(R.id.threndlist_listview)).getRefreshableView();
        View row = row(list, R.id.tv_content_threndlistview);
        // Passing the first trend's row as convertView for the next position makes the adapter
        // reuse a row that had a photo, as scrolling does. The second trend has no photos, so its
        // count and grid must be GONE.
        View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
        assertEquals("大一班种下了三棵小树。", text(reused, R.id.tv_content_threndlistview));
        assertEquals(View.GONE, reused.findViewById(R.id.tv_num_threndlistview).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.gv_item_threndlistview).getVisibility());
    }

    @Test
    public void aLeaveThatIsSentShowsInTheLeaveCalendar() {
        MainActivity_ main = AppRunner.loginToMain();
        tapHomeCell(main, 5);
        final VacateActivity vacate = AppRunner.next(main, VacateActivity.class);
        // the first weekday from today on: leave can't be asked for a past day or a weekend
        Calendar day = Calendar.getInstance();
        // Steps forward a day at a time past Saturday and Sunday; on a weekday the loop does
        // nothing. From a Saturday it adds two days, which can cross into the next month.
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DATE, 1);
        }
        ViewPager pager = (ViewPager) vacate.findViewById(R.id.viewpager);
        // The pager opens on the current month. When the chosen day falls in the next month, the
        // following page is shown without animation, so no scroll is left pending.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
        // Runs queued main-looper work so the pager has laid out the page before tapDay reads its
        // position and size.
        shadowOf(Looper.getMainLooper()).idle();
        tapDay(pager, day);
        vacate.findViewById(R.id.vacateadd_layout).performClick();
        final AddVacateActivity add = AppRunner.next(vacate, AddVacateActivity.class);
        add.findViewById(R.id.radioButton_shi).performClick();
        ((EditText) add.findViewById(R.id.vacate_edit)).setText("去外婆家");
        add.findViewById(R.id.actionbar_right).performClick();
        // Sending is asynchronous; once the form is finishing, it has set its result.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // the form is filled quicker than a user does it: the calendar's month list, kept 100 ms, runs out
        AppRunner.forgetCachedReplies();
        // Robolectric does not deliver a finished activity's result by itself, so the form's
        // result code and intent are handed to the calendar explicitly.
        shadowOf(vacate).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Uses the same yyyy-MM-dd form that the date range text and VacateActivity.list are
        // compared against.
        final String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vacate.findViewById(R.id.vacate_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("事假", text(vacate.findViewById(R.id.vacate_layout), R.id.vacate_type));
        assertEquals(date + "至" + date, text(vacate.findViewById(R.id.vacate_layout), R.id.vacate_date));
        assertEquals(View.GONE, vacate.findViewById(R.id.vacateadd_layout).getVisibility());
        // The calendar's static list holds days with a midnight time, so the date is looked up
        // with 00:00:00 appended.
        assertTrue(VacateActivity.list.contains(date + " 00:00:00"));
    }

    @Test
    public void noLeaveCanBeAskedForAPastDay() {
        MainActivity_ main = AppRunner.loginToMain();
        tapHomeCell(main, 5);
        VacateActivity vacate = AppRunner.next(main, VacateActivity.class);
        Calendar day = Calendar.getInstance();
        // Yesterday. On the first of a month this falls in the previous month, so the pager is
        // moved back a page.
        day.add(Calendar.DATE, -1);
        ViewPager pager = (ViewPager) vacate.findViewById(R.id.viewpager);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        tapDay(pager, day);
        vacate.findViewById(R.id.vacateadd_layout).performClick();
        assertEquals("选择的日期小于当前日期，无法请假哦~", ShadowToast.getTextOfLatestToast());
        // No activity was started: the form is refused before it opens, and only the toast
        // appears.
        assertNull(shadowOf(vacate).getNextStartedActivity());
    }

    /** Adds copies of the class's spring-outing notice (seed.json) to the backend, as its teachers send more. */
    @SuppressWarnings("unchecked")
    static void sendNotices(int n) throws Exception {
        // The store field and its table method are private, so reflection with setAccessible is
        // needed to reach them.
        Field field = Backend.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(Backend.start());
        Method table = store.getClass().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        // Holds the store's monitor while adding, so code that also synchronizes on the store
        // never sees the list half changed.
        synchronized (store) {
            List<JsonObject> notices = (List<JsonObject>) table.invoke(store, "notices");
            for (int i = 0; i < n; i++) {
                // Each copy is a deep copy of entry 0, so no JSON objects are shared between
                // entries; an n of zero adds nothing.
                notices.add(notices.get(0).deepCopy());
            }
        }
    }

    /** Taps the day on the calendar page on screen (6 rows of weeks from Sunday under a header row 0.7 high). */
    static void tapDay(ViewPager pager, Calendar day) {
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells count from the top-left Sunday, and the first day's weekday minus one gives the
        // blanks before day 1. If the 1st is a Wednesday (DAY_OF_WEEK 4) and the day is the 10th,
        // cell = 3 + 9 = 12, which is row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Seven columns across; the height is split into 6.7 parts: six week rows plus a header
        // 0.7 of a row high.
        int w = page.getWidth() / 7, h = (int) (page.getHeight() / 6.7f);
        // y skips the header by measuring the six rows up from the bottom. With a page 670 high, h
        // = 100 and row 0's centre is 670 - 600 + 0 + 50 = 120.
        float x = w * (cell % 7) + w / 2f, y = page.getHeight() - h * 6 + h * (cell / 7) + h / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the list to show a row with the given view, and gives that row. */
    static View row(final ListView list, final int id) {
        // Rows are bound asynchronously, so the visible children are polled until one of them
        // contains the view.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAt(i).findViewById(id) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        // No end condition is needed because the wait above has already seen such a child; the
        // first match in screen order is returned.
        for (int i = 0; ; i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
    }

    static String text(View in, int id) {
        // Finds the TextView with the given id anywhere under the view and returns its text as a
        // plain String for assertEquals.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Waits until the photo viewer shows its picture: the one uploaded (see jpeg()), fetched from the backend. */
    static void shownPicture(final Activity viewer) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The image view may not be inflated yet, and the picture is set only after
                // download, so the view is polled until it is visible with a bitmap drawable.
                View v = viewer.findViewById(R.id.view_touch_view);
                return v != null && v.getVisibility() == View.VISIBLE && ((ImageView) v).getDrawable() instanceof BitmapDrawable;
            }
        });
        ImageView v = (ImageView) viewer.findViewById(R.id.view_touch_view);
        // 40 is the width of the picture jpeg() makes, so this tells the uploaded file apart from
        // any other bitmap shown.
        assertEquals(40, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
    }

    /** Holds a finger on the view past the long-press time. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A second of main-looper time passes between down and up, so the long-press callback
        // posted on the down runs before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up keeps t as the gesture's down time but carries the advanced uptime as its event
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Stores a file on the backend's cloud storage as an outside party (e.g. the gate camera) does. */
    static void upload(String key, byte[] bytes) throws Exception {
        // The storage endpoint comes from the oss.endpoint system property, with the key appended
        // as the path.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("oss.endpoint") + "/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/jpeg");
        c.getOutputStream().write(bytes);
        // Asking for the response code completes the request; any status other than 200 fails the
        // caller.
        assertEquals(200, c.getResponseCode());
    }

    /** A small JPEG picture. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40×30 RGB image with untouched, all-zero pixels; only its width of 40 is checked
        // later, by shownPicture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
