/*
 * Robolectric journeys through the album screens of a logged-in parent. Each test starts from a
 * freshly reset backend through AppRunner and walks the app screen by screen as a user would.
 * Screens are linked by hand: AppRunner.next builds the activity an intent asks for, receiveResult
 * hands a finished screen's result to its caller, and newIntent delivers an intent to a screen
 * that is already open. Gallery answers the media store's authority, so picks and camera shots
 * refer to files the test writes. Lists are read through row(), which waits for the adapter to
 * fill and scrolls to the row.
 */
package net.dalravo.mobile.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.protal.CreateThemeActivity_;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.PhotoCommentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.protal.ViewSelectPictureActivity_;
import net.dalravo.mobile.ui.protal.ViewUploadPictureActivity_;
import net.dalravo.mobile.ui.protal.fragment.TopicBaseFragmemt;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.student.ForwardFragmentActivity_;
import net.dalravo.mobile.ui.student.MoveClassPhotoActivity_;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;
import net.dalravo.mobile.ui.student.ViewFootPictureActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadConstant;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The album hub, class videos, class album and comments, footprint album, video uploads. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /** Opens the seed parent's service, logs in, home tab -> 相册 (cell 4, checked with GetOrderStatus) -> the album hub. */
    private static AlbumActivity albumHub() {
        MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        View cell = ((ViewGroup) main.findViewById(R.id.home_gridview)).getChildAt(4);
        View item = cell.findViewById(R.id.itemlayout);
        // Sends a down and an up at one point 50 ms apart, the gesture a tap produces, to the
        // cell's item layout.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        item.dispatchTouchEvent(down);
        item.dispatchTouchEvent(up);
        return AppRunner.next(main, AlbumActivity.class);
    }

    /** The view a list shows for a row, once its adapter has that row (scrolled to it if need be). */
    static View row(final AdapterView<?> list, final int position) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no adapter yet, or fewer rows than asked for, it keeps waiting for the
                // reply.
                if (list.getAdapter() == null || list.getAdapter().getCount() <= position) {
                    return false;
                }
                // The row exists but has no view on screen, so setSelection scrolls to it and the
                // next pass looks again. Example: position 12 with the first visible at 5 reads
                // child 7.
                if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
                    list.setSelection(position);
                    return false;
                }
                return true;
            }
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The next screen an activity starts (its intent, not built). */
    private static Intent started(final Activity from) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // This removes the intent from the queue, so a later started() or next() waits for the
        // next start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Brings a screen that is already open back to the front with a new intent (CLEAR_TOP | SINGLE_TOP). */
    private static void newIntent(Activity screen, Intent intent) throws Exception {
        // onNewIntent is protected on Activity, so it is reached by reflection; the idle
        // afterwards runs whatever it posts.
        Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(screen, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the action sheet on screen. */
    private static void sheet(String label) {
        // Only the most recent dialog is searched, so the sheet has to be the last one shown.
        ViewGroup entries = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_more);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button b = (Button) entries.getChildAt(i).findViewById(R.id.action_sheet_button);
            if (label.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the action sheet");
    }

    private static Callable<Boolean> text(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }

    /** A comment screen has loaded its comments (its loading panel is gone), as a user sees before writing one. */
    private static Callable<Boolean> loaded(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading panel is hidden once the comment list has its reply.
                return screen.findViewById(R.id.comment_load_linela).getVisibility() == View.GONE;
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }

    private static byte[] fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns at least one byte or -1 for a non-empty buffer, so the loop ends only at
        // the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A photo file the test makes (where the camera or the gallery would keep it). */
    private static File photo(String name, int color) throws IOException {
        // Always under DCIM of external storage, so a second photo with the same name overwrites
        // the first.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // An 8 by 8 JPEG of a single color, so photos of different colors have different bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /**
     * The device's image store as the app reaches it: the in-app gallery queries it, and starting the camera
     * has it scan the output file (content://media/external/images/media/<n> then stands for that file).
     */
    public static final class Gallery extends ContentProvider {
        /**
         * Index i holds media id i + 1, and both query and file(uri) rely on that.
         */
        private final List<File> photos = new ArrayList<File>();

        static Gallery install(File... photos) {
            // Registered under the media store's authority, so the app's media queries and calls
            // reach this instance.
            Gallery media = Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get();
            media.photos.addAll(Arrays.asList(photos));
            return media;
        }

        File file(Uri uri) {
            // Example: a uri whose last segment is 3 gives the third file.
            return photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Records the path the app passes and answers with a uri whose id is the new count;
            // with two photos installed, the next call returns id 3.
            photos.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + photos.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so every photo comes back in
            // installation order, with date_modified in seconds.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_size", "date_modified"});
            for (int i = 0; i < photos.size(); i++) {
                File f = photos.get(i);
                c.addRow(new Object[] {i + 1, f.getPath(), f.length(), f.lastModified() / 1000});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Hub -> 班级相册 (the class's albums) -> the album of that name -> its photos. */
    private static PhotoListFragmentActivity_ classAlbum(AlbumActivity hub, String name) {
        hub.findViewById(R.id.layout_class_pic).performClick();
        ClassAlbumListFragmentActivity_ albums = AppRunner.next(hub, ClassAlbumListFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) albums.findViewById(R.id.class_album_listview);
        View first = row(list, 0);
        // The seed class has exactly two albums, so when the first is not the one named, the
        // second is.
        assertEquals(2, list.getAdapter().getCount());
        View album = ((TextView) first.findViewById(R.id.class_album_item_name)).getText().toString().equals(name)
                ? first : row(list, 1);
        album.findViewById(R.id.list_item_class_layout).performClick();
        return AppRunner.next(albums, PhotoListFragmentActivity_.class);
    }

    /** The comment texts a comment screen shows once it shows n of them. */
    private static String comments(Activity screen, int n) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.comment_list);
        // Waits until row n - 1 exists, then requires exactly n rows.
        row(list, n - 1);
        assertEquals(n, list.getAdapter().getCount());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Children are read by index, so all n rows have to be on screen together.
            texts.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.comment_content)).getText());
        }
        return texts.toString();
    }

    /** The footprint album, from the hub; its first day row once it shows one. */
    private static View firstFootprintDay(AlbumActivity hub) {
        hub.findViewById(R.id.layout_person_pic).performClick();
        return footprintDay(AppRunner.next(hub, FootprintFragmentActivity_.class), 1);
    }

    /** The n-th day row (1-based: the header comes first) of the footprint album, once it shows n days. */
    private static View footprintDay(Activity footprint, final int n) {
        final ListView days = (ListView) footprint.findViewById(android.R.id.list);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts days in the wrapped adapter, which leaves out the header and footer rows.
                return ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter().getCount() >= n;
            }
        });
        // The header comes first, so list position n is the n-th day.
        return row(days, n);
    }

    private static Object firstDayItem(Activity footprint) {
        ListView days = (ListView) footprint.findViewById(android.R.id.list);
        return ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter().getItem(0);
    }

    /** The footprint album has loaded its days again (its first day is another item than before). */
    private static Callable<Boolean> reloaded(final Activity footprint, final Object before) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by identity: a reload yields new item objects even for the same day.
                return firstDayItem(footprint) != before;
            }
        };
    }

    /** A theme of a footprint day: its name, then the full URL that each row of its photos holds. */
    private static String footprintTheme(View day, int theme) {
        View album = row((AdapterView<?>) day.findViewById(R.id.list_item_foot_listview), theme);
        StringBuilder out = new StringBuilder(((TextView) album.findViewById(R.id.foot_album_name)).getText());
        ViewGroup table = (ViewGroup) album.findViewById(R.id.foot_album_table);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Three image views per table row; a slot without a tag is left out. Example: a theme
            // with two photos gives its name, then the two URLs, joined by "|".
            for (int id : new int[] {R.id.imageview1, R.id.imageview2, R.id.imageview3}) {
                Object url = table.getChildAt(i).findViewById(id).getTag();
                out.append(url != null ? "|" + url : "");
            }
        }
        return out.toString();
    }

    /** Taps the footprint header's upload button once the list shows it. */
    private static void capture(final Activity footprint) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button belongs to the list's header, which exists only once the list has
                // been built.
                return footprint.findViewById(R.id.capture) != null;
            }
        });
        footprint.findViewById(R.id.capture).performClick();
    }

    /** Hub -> 宝贝足迹 -> its upload button -> the first theme: the footprint album, its upload sheet open. */
    private static FootprintFragmentActivity_ footprintWithATheme() {
        AlbumActivity hub = albumHub();
        hub.findViewById(R.id.layout_person_pic).performClick();
        FootprintFragmentActivity_ footprint = AppRunner.next(hub, FootprintFragmentActivity_.class);
        capture(footprint);
        SelectThemeFragmentActivity_ themes = AppRunner.next(footprint, SelectThemeFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) themes.findViewById(android.R.id.list);
        // Row 1 is the second theme in the list, and picking it finishes the theme screen with a
        // result.
        list.performItemClick(row(list, 1), 1, 1);
        // Separately built activities don't pass results to each other, so the theme screen's
        // result is handed to the footprint screen here.
        shadowOf(footprint).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        return footprint;
    }

    /** The footprint album with a theme chosen, as 个人相册 starts the gallery. */
    private static FootprintFragmentActivity_ galleryOfATheme() {
        FootprintFragmentActivity_ footprint = footprintWithATheme();
        sheet("个人相册");
        return footprint;
    }

    @Test
    public void classVideosListTheClassDaysAndPlayInTheExternalPlayer() {
        AlbumActivity hub = albumHub();
        hub.findViewById(R.id.layout_class_video).performClick();
        VideoListActivity videos = AppRunner.next(hub, VideoListActivity.class);

        AdapterView<?> days = (AdapterView<?>) videos.findViewById(R.id.parent_photolist_listview);
        View firstDay = row(days, 0);
        // The seed class has two days of videos.
        assertEquals(2, days.getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) firstDay.findViewById(R.id.parent_gv_photolist);
        View video = row(grid, 0);
        assertEquals("早操.mp4", ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString());

        video.findViewById(R.id.parent_video_image).performClick();
        // Read at once without waiting, because the click starts the player directly.
        Intent play = shadowOf(videos).getNextStartedActivity();
        // The video goes to another app as a typed VIEW intent, with the video's cloud URL as its
        // data.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("http://img-cloud.example/classvideo/3001/morning.mp4", play.getData().toString());
    }

    @Test
    public void aCommentSentOnAClassPhotoShowsInItsList() {
        PhotoListFragmentActivity_ photos = classAlbum(albumHub(), "春游");
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        // Row 2 is the last of the album's three photos.
        View oldest = row(grid, 2);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(oldest, 2, 2);
        ViewPhotoAlbumActivity_ viewer = AppRunner.next(photos, ViewPhotoAlbumActivity_.class);
        // The viewer's right action-bar button opens the photo's comments.
        viewer.findViewById(R.id.actionbar_right).performClick();
        PhotoCommentActivity_ screen = AppRunner.next(viewer, PhotoCommentActivity_.class);
        assertEquals("孩子们玩得很开心！", comments(screen, 1));

        ((EditText) screen.findViewById(R.id.comment_forum_content)).setText("谢谢老师");
        screen.findViewById(R.id.comment_send_btn).performClick();
        // The new comment comes before the seed comment.
        assertEquals("谢谢老师|孩子们玩得很开心！", comments(screen, 2));
        viewer.findViewById(R.id.actionbar_right).performClick();
        // A second comment screen, loaded anew from the backend, shows both, so the comment was
        // stored and not just added to the first list.
        assertEquals("谢谢老师|孩子们玩得很开心！", comments(AppRunner.next(viewer, PhotoCommentActivity_.class), 2));
    }

    @Test
    public void classPhotosSavedIntoAThemeShowInTodaysFootprints() {
        AlbumActivity hub = albumHub();
        PhotoListFragmentActivity_ photos = classAlbum(hub, "春游");
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        View newest = row(grid, 0);
        // The right button is tapped once before the three picks and once after them, and the
        // second tap starts the forward screen.
        photos.findViewById(R.id.actionbar_right).performClick();
        grid.performItemClick(newest, 0, 0);
        grid.performItemClick(row(grid, 1), 1, 1);
        grid.performItemClick(row(grid, 2), 2, 2);
        photos.findViewById(R.id.actionbar_right).performClick();
        ForwardFragmentActivity_ forward = AppRunner.next(photos, ForwardFragmentActivity_.class);

        forward.findViewById(R.id.select_theme).performClick();
        SelectThemeFragmentActivity_ themes = AppRunner.next(forward, SelectThemeFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) themes.findViewById(android.R.id.list);
        View mine = row(list, 0);
        assertEquals("我的画", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        list.performItemClick(mine, 0, 0);
        // Picking a theme finishes the theme screen at once.
        assertTrue(themes.isFinishing());
        shadowOf(forward).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("我的画", ((TextView) forward.findViewById(R.id.select_theme)).getText().toString());

        forward.findViewById(R.id.actionbar_right).performClick();
        MoveClassPhotoActivity_ move = AppRunner.next(forward, MoveClassPhotoActivity_.class);
        // Waits for the photos to show before the move is tapped.
        row((AdapterView<?>) move.findViewById(R.id.foot_move_grid_view), 0);
        move.findViewById(R.id.move_class_photo).performClick();
        // The toast is the only sign that the move finished; the screen it returns to is then
        // checked from the queued intent.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "转存成功~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(PhotoListFragmentActivity_.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());

        // The three moved photos show under 我的画 as the first theme of today's first day, with the
        // footprint screen opened afresh from the hub.
        assertEquals("我的画|http://img-cloud.example/class/801/spring-3.jpg|http://img-cloud.example/class/801/spring-2.jpg"
                + "|http://img-cloud.example/class/801/spring-1.jpg", footprintTheme(firstFootprintDay(hub), 0));
    }

    @Test
    public void aNewThemeFilledFromTheGalleryShowsFirstInTheFootprintsAndItsPhotoCanBeFetched() throws Exception {
        // The red photo is the one uploaded, and the blue one is a second gallery entry.
        File drawing = photo("a.jpg", Color.RED);
        Gallery.install(drawing, photo("b.jpg", Color.BLUE));
        AlbumActivity hub = albumHub();
        hub.findViewById(R.id.layout_person_pic).performClick();
        FootprintFragmentActivity_ footprint = AppRunner.next(hub, FootprintFragmentActivity_.class);
        capture(footprint);
        SelectThemeFragmentActivity_ themes = AppRunner.next(footprint, SelectThemeFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) themes.findViewById(android.R.id.list);
        // Waits for the theme list to load before a theme is created.
        row(list, 1);
        themes.findViewById(R.id.actionbar_right).performClick();
        CreateThemeActivity_ create = AppRunner.next(themes, CreateThemeActivity_.class);
        ((EditText) create.findViewById(R.id.theme_name_edittext)).setText("生日");
        create.findViewById(R.id.actionbar_right).performClick();
        // The create screen finishes once the backend accepts the theme, and only then is its
        // result handed back.
        AppRunner.waitFor(finishing(create));
        shadowOf(themes).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // A third row shows that the list reloaded with the new theme, which is then the first
        // row.
        row(list, 2);
        View birthday = row(list, 0);
        assertEquals("生日", ((TextView) birthday.findViewById(R.id.title)).getText().toString());
        list.performItemClick(birthday, 0, 0);
        shadowOf(footprint).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());

        sheet("个人相册");
        PhotoAlbumFragmentActivity_ gallery = AppRunner.next(footprint, PhotoAlbumFragmentActivity_.class);
        AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.photo_album_gridview);
        row(grid, 1);
        // The test does not fix the gallery's order, so the red photo's index is found by its
        // path.
        int red = ((AlbumItemInfo) grid.getAdapter().getItem(0)).getPath().equals(drawing.getPath()) ? 0 : 1;
        grid.performItemClick(row(grid, red), red, red);
        // Opens the preview of the selected photo.
        gallery.findViewById(R.id.photo_album_view_linela).performClick();
        ViewSelectPictureActivity_ preview = AppRunner.next(gallery, ViewSelectPictureActivity_.class);
        preview.findViewById(R.id.actionbar_right).performClick();
        UploadPictureActivity_ upload = AppRunner.next(preview, UploadPictureActivity_.class);
        AdapterView<?> queued = (AdapterView<?>) upload.findViewById(R.id.upload_picture_gridview);
        queued.performItemClick(row(queued, 0), 0, 0);
        ViewUploadPictureActivity_ look = AppRunner.next(upload, ViewUploadPictureActivity_.class);
        // Back on the single-photo view returns its result, which is handed to the upload screen;
        // the queue still holds the one photo.
        look.onBackPressed();
        shadowOf(upload).receiveResult(look.getIntent(), shadowOf(look).getResultCode(), shadowOf(look).getResultIntent());
        assertEquals(1, queued.getAdapter().getCount());
        upload.findViewById(R.id.actionbar_right).performClick();
        // Uploading sends the app back to the footprint screen with a new intent, which the test
        // delivers through newIntent.
        Intent back = started(upload);
        assertEquals(FootprintFragmentActivity_.class.getName(), back.getComponent().getClassName());

        footprintDay(footprint, 1);
        // The first day's item from before the reload, kept for the identity check in reloaded.
        Object before = firstDayItem(footprint);
        newIntent(footprint, back);
        AppRunner.waitFor(reloaded(footprint, before));
        String today = footprintTheme(footprintDay(footprint, 1), 0);
        assertTrue(today, today.startsWith("生日|http://img-cloud.example/album-photos/"));
        // The uploaded photo, fetched from its URL, has exactly the bytes of the drawing file.
        assertArrayEquals(Files.readAllBytes(drawing.toPath()), fetch(today.substring(today.indexOf('|') + 1)));
    }

    /** The gallery of a footprint theme, turned (so made anew) before a photo is picked, still hands the pick on to the upload. */
    @Test
    public void theGalleryTurnedBeforeAPickStillHandsItOnToTheUpload() throws Exception {
        Gallery.install(photo("a.jpg", Color.RED));
        // recreate() destroys and rebuilds the gallery, as turning the screen does, before any
        // pick is made.
        PhotoAlbumFragmentActivity_ gallery = Robolectric.buildActivity(PhotoAlbumFragmentActivity_.class,
                started(galleryOfATheme())).setup().recreate().get();
        AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.photo_album_gridview);
        grid.performItemClick(row(grid, 0), 0, 0);
        gallery.findViewById(R.id.actionbar_right).performClick();
        // The upload screen starts, so what the gallery needed from its intent survived the
        // rebuild.
        assertEquals(UploadPictureActivity_.class.getName(), started(gallery).getComponent().getClassName());
    }

    /** With the theme's 9 photos taken, a 10th tapped among all photos and then in its folder is refused both times. */
    @Test
    public void aTenthPhotoIsRefusedAmongAllPhotosAndInItsFolder() throws Exception {
        File[] photos = new File[10];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = photo(i + ".jpg", Color.RED);
            photos[i].setLastModified(1700000000000L + i * 60000L); // a minute apart, the oldest first
        }
        Gallery.install(photos);
        PhotoAlbumFragmentActivity_ gallery = AppRunner.next(galleryOfATheme(), PhotoAlbumFragmentActivity_.class);
        AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.photo_album_gridview);
        for (int i = 0; i < photos.length; i++) {
            // All ten are tapped in grid order, and the tenth is refused with the toast.
            grid.performItemClick(row(grid, i), i, i);
        }
        assertEquals("只支持添加9张图片", ShadowToast.getTextOfLatestToast());

        gallery.findViewById(R.id.photo_album_all_linela).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo_album_folder_listview);
        // getView builds the folder entry at position 1 fresh, and tapping its layout switches the
        // grid to that folder.
        folders.getAdapter().getView(1, null, folders).findViewById(R.id.photo_album_folder_linela).performClick();
        // Position 9 is the tenth photo in the folder's grid, and the preview count stays at 9.
        grid.performItemClick(row(grid, 9), 9, 9);
        assertEquals("预览(9)", ((TextView) gallery.findViewById(R.id.photo_album_view_text)).getText().toString());
    }

    /** The upload batch's progress dialog has been shown and none is showing any more. */
    private static Callable<Boolean> uploadDialogClosed() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog counts only when its loading message starts with 正在上传, so other dialogs
                // are ignored.
                boolean shown = false;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView message = (TextView) d.findViewById(R.id.loading_msg);
                    if (message != null && message.getText().toString().startsWith("正在上传")) {
                        shown = true;
                        if (d.isShowing()) {
                            return false;
                        }
                    }
                }
                // False until such a dialog has been shown, so the wait can't pass before the
                // upload starts.
                return shown;
            }
        };
    }

    @Test
    public void aBatchWhosePhotoIsGoneClosesItsDialogAndARetryUploadsBoth() throws Exception {
        Gallery.install(photo("c.jpg", Color.RED), photo("d.jpg", Color.BLUE));
        PhotoAlbumFragmentActivity_ gallery = AppRunner.next(galleryOfATheme(), PhotoAlbumFragmentActivity_.class);
        AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.photo_album_gridview);
        grid.performItemClick(row(grid, 0), 0, 0);
        grid.performItemClick(row(grid, 1), 1, 1);
        gallery.findViewById(R.id.photo_album_view_linela).performClick();
        ViewSelectPictureActivity_ preview = AppRunner.next(gallery, ViewSelectPictureActivity_.class);
        preview.findViewById(R.id.actionbar_right).performClick();
        UploadPictureActivity_ upload = AppRunner.next(preview, UploadPictureActivity_.class);
        AdapterView<?> queued = (AdapterView<?>) upload.findViewById(R.id.upload_picture_gridview);
        row(queued, 1);
        // The first queued photo's file is deleted with its bytes kept, so the first upload runs
        // without it.
        File first = new File(((AlbumItemInfo) queued.getAdapter().getItem(0)).getPath());
        byte[] kept = Files.readAllBytes(first.toPath());
        assertTrue(first.delete());

        upload.findViewById(R.id.actionbar_right).performClick();
        // When a photo is missing, the batch has to close its dialog rather than leave it up.
        AppRunner.waitFor(uploadDialogClosed());

        // With the file written back, a second tap uploads both and returns to the footprint
        // screen.
        Files.write(first.toPath(), kept);
        upload.findViewById(R.id.actionbar_right).performClick();
        assertEquals(FootprintFragmentActivity_.class.getName(), started(upload).getComponent().getClassName());
    }

    @Test
    public void aCameraPhotoOfAThemeCanBeViewedCommentedAndDeleted() throws Exception {
        // Reports external storage as mounted before the camera's output file is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts with no photos; the camera's scan adds the output file through Gallery.call.
        Gallery media = Gallery.install();
        FootprintFragmentActivity_ footprint = footprintWithATheme();

        sheet("拍照");
        Intent camera = started(footprint);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output uri's id maps back to the file the app recorded, and a green photo is copied
        // there in the camera's place.
        File shot = media.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.copy(photo("shot.jpg", Color.GREEN).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data, as a camera returns after writing to EXTRA_OUTPUT.
        shadowOf(footprint).receiveResult(camera, Activity.RESULT_OK, null);
        UploadPictureActivity_ upload = AppRunner.next(footprint, UploadPictureActivity_.class);
        upload.findViewById(R.id.actionbar_right).performClick();
        footprintDay(footprint, 1);
        Object before = firstDayItem(footprint);
        newIntent(footprint, started(upload));
        AppRunner.waitFor(reloaded(footprint, before));

        View theme = row((AdapterView<?>) footprintDay(footprint, 1).findViewById(R.id.list_item_foot_listview), 0);
        // Today's first theme is 第一次上学, the one chosen in footprintWithATheme.
        assertEquals("第一次上学", ((TextView) theme.findViewById(R.id.foot_album_name)).getText().toString());
        ((ViewGroup) theme.findViewById(R.id.foot_album_table)).getChildAt(0).findViewById(R.id.imageview1).performClick();
        ViewFootPictureActivity_ viewer = AppRunner.next(footprint, ViewFootPictureActivity_.class);
        final TextView position = (TextView) viewer.findViewById(R.id.view_foot_picture_position_text);
        // 1/2 means the theme holds the new photo and one more.
        AppRunner.waitFor(text(position, "1/2"));

        viewer.findViewById(R.id.actionbar_right).performClick();
        PhotoCommentActivity_ screen = AppRunner.next(viewer, PhotoCommentActivity_.class);
        AppRunner.waitFor(loaded(screen));
        ((EditText) screen.findViewById(R.id.comment_forum_content)).setText("真棒");
        screen.findViewById(R.id.comment_send_btn).performClick();
        assertEquals("真棒", comments(screen, 1));

        viewer.findViewById(R.id.view_foot_delete).performClick();
        sheet(viewer.getString(R.string.delete_pciture));
        // After the delete the viewer shows a single photo.
        AppRunner.waitFor(text(position, "1/1"));
        viewer.onBackPressed();
        before = firstDayItem(footprint);
        // The viewer's result makes the footprint screen reload, and the first theme left is then
        // 我的画 with one photo.
        shadowOf(footprint).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        AppRunner.waitFor(reloaded(footprint, before));
        assertEquals("我的画|http://img-cloud.example/foot/851/drawing-1.jpg", footprintTheme(footprintDay(footprint, 1), 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void footprintPhotosTakeAThirdOfTheScreenWidthOnADenseScreen() {
        View theme = row((AdapterView<?>) firstFootprintDay(albumHub()).findViewById(R.id.list_item_foot_listview), 0);
        View photo = ((ViewGroup) theme.findViewById(R.id.foot_album_table)).getChildAt(0).findViewById(R.id.imageview1);
        // On an xxhdpi screen each photo is a third of the screen width in pixels, the integer
        // quotient of widthPixels / 3.
        assertEquals(photo.getResources().getDisplayMetrics().widthPixels / 3, photo.getLayoutParams().width);
    }

    @Test
    public void theFootprintFooterTappedTwiceLoadsTheNextDayOnce() {
        AlbumActivity hub = albumHub();
        hub.findViewById(R.id.layout_person_pic).performClick();
        FootprintFragmentActivity_ footprint = AppRunner.next(hub, FootprintFragmentActivity_.class);
        footprintDay(footprint, 1);
        ListView days = (ListView) footprint.findViewById(android.R.id.list);
        // The last adapter position is the footer; getView builds its view, and the test taps it
        // twice before any reply arrives.
        View more = days.getAdapter().getView(days.getAdapter().getCount() - 1, null, days);
        more.performClick();
        more.performClick();
        footprintDay(footprint, 2);
        // One more second gives a duplicate request, had one been sent, time to add a third day.
        final long settled = System.currentTimeMillis() + 1000;
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });
        // Exactly two days: the first load's day and the one the two taps brought.
        assertEquals(2, ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aFootprintPhotoTurnedWithTheScreenStillOpensItsComments() {
        AlbumActivity hub = albumHub();
        hub.findViewById(R.id.layout_person_pic).performClick();
        FootprintFragmentActivity_ footprint = AppRunner.next(hub, FootprintFragmentActivity_.class);
        View theme = row((AdapterView<?>) footprintDay(footprint, 1).findViewById(R.id.list_item_foot_listview), 0);
        ((ViewGroup) theme.findViewById(R.id.foot_album_table)).getChildAt(0).findViewById(R.id.imageview1).performClick();
        // The viewer is rebuilt with recreate() right after setup, as a turn does, and still has
        // to load its photo.
        ViewFootPictureActivity_ viewer = Robolectric.buildActivity(ViewFootPictureActivity_.class, started(footprint))
                .setup().recreate().get();
        AppRunner.waitFor(text((TextView) viewer.findViewById(R.id.view_foot_picture_position_text), "1/1"));

        viewer.findViewById(R.id.actionbar_right).performClick();
        // Its comment screen opens and finishes loading after the rebuild.
        AppRunner.waitFor(loaded(AppRunner.next(viewer, PhotoCommentActivity_.class)));
    }

    @Test
    public void aQueuedVideoResumedFromTheUploadListReachesTheCloudStorage() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/class.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "a recorded video".getBytes("UTF-8"));
        File thumb = photo("class_thumb.png", Color.GRAY);
        // The object key the queued upload writes to.
        String key = TopicBaseFragmemt.getObjectKey("2001", 10001, 2024, 5, "token", "guid-1") + ".mp4";
        // The queue a previous run saved (MainActivity.saveUploadList) and the next one reads: one paused upload.
        UploadVideoListData queue = new UploadVideoListData();
        // One entry paused at 40 percent, holding the video file's path and its thumbnail's.
        queue.setLists(new ArrayList<UploadVideoListData.VideoUploadJsonData>(Arrays.asList(
                new UploadVideoListData.VideoUploadJsonData(key, "班级活动", video.getPath(), "", "", thumb.getPath(), "", "",
                        40, UploadConstant.STATUS_PAUSE, "", "10001", "T1", "", 0))));
        // The file name carries the same ids, 2001 and 10001, that are used in the key and the
        // entry.
        File queueFile = new File(Utils.VideoListPath, "video_upload_list_2001_10001");
        queueFile.getParentFile().mkdirs();
        Files.write(queueFile.toPath(), new Jacksons().readAsString(queue).getBytes("UTF-8"));

        try {
            final MainActivity_ main = AppRunner.loginToMain();
            main.findViewById(R.id.tab_myself_linela).performClick();
            // The layout of the 我的 tab appears only after the tab is built.
            AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.findViewById(R.id.myvideo_layout) != null;
                }
            });
            main.findViewById(R.id.myvideo_layout).performClick();
            UploadVideoListActivity_ uploads = AppRunner.next(main, UploadVideoListActivity_.class);
            final AdapterView<?> list = (AdapterView<?>) uploads.findViewById(R.id.upload_listView);
            View paused = row(list, 0);
            assertEquals("40%", ((TextView) paused.findViewById(R.id.title_progress)).getText().toString());

            // Tapping the cover resumes the paused upload, and the entry leaves the list once it
            // completes.
            paused.findViewById(R.id.video_cover).performClick();
            AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() == 0;
                }
            });
            // The object at the oss.endpoint system property's endpoint, under the
            // topic-files-test path and the key, holds the video's bytes.
            assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(System.getProperty("oss.endpoint") + "/topic-files-test/" + key));
        } finally {
            // Deleted even when the test fails, so later tests don't find a queued upload.
            queueFile.delete();
        }
    }
}
