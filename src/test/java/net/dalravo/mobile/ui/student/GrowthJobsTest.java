/*
 * Drives the app's growth-record screens under Robolectric against the in-process backend,
 * starting from the seventh cell of the home grid. The first test checks the term-book list and
 * the gallery it opens. The second test opens the service for an account and logs in. It then
 * fills one topic of each kind (text, photos, voice, table, video) and checks the saved content by
 * reading it back through the app's own service and fetching the stored files. Last, it checks the
 * preview page address. Screens are reached through AppRunner.next, views are found by their exact
 * shown text, and every asynchronous step is awaited with AppRunner.waitFor. An editor's result is
 * handed back to the topic list by hand with receiveResult, since a finished shadowed activity
 * does not deliver it to its caller by itself.
 */
package net.dalravo.mobile.ui.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.backend.Backend;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.GrowthRecordGallery;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The growth archive 3.0 term books and the 3.5 topics, from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class GrowthJobsTest {

    @Test
    public void growthArchive30ShowsTheChildsTermBooksAndTheirPages() {
        MainActivity_ main = AppRunner.loginToMainWithServiceOpen();
        // Position 6 is the seventh attached child of the home grid; the tap goes through touch
        // events because those cells do not react to performClick.
        tapHomeCell(main, 6);
        GrowthRecordActivity_ records = AppRunner.next(main, GrowthRecordActivity_.class);
        final GridView books = (GridView) records.findViewById(R.id.grid_view);
        // The grid gets its adapter only once the books have loaded, so reading the count before
        // this wait would hit a null adapter.
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return books.getAdapter() != null;
            }
        });
        // The count of 2 and the first book's name depend on the data the backend holds for this
        // logged-in account.
        assertEquals(2, books.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so this does not depend on the
        // grid having laid out its children.
        View first = books.getAdapter().getView(0, null, books);
        assertEquals("2016年上学期", ((TextView) first.findViewById(R.id.growth_record_name)).getText().toString());

        // Clicking with the freshly built row at position 0 opens the gallery for the first book.
        books.performItemClick(first, 0, 0);
        GrowthRecordGallery gallery = AppRunner.next(records, GrowthRecordGallery.class);
        final ViewPager pages = (ViewPager) gallery.findViewById(R.id.gallery_main_pager);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getAdapter() != null;
            }
        });
        assertEquals(3, pages.getAdapter().getCount());
    }

    @Test
    public void growthArchive35FillsTheTopicsAndPreviewsTheBook() throws Exception {
        // Mounted external storage lets code that checks the storage state go on to write its
        // files, such as the recorded sound and video below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRunner.backend();
        // The service is opened before logging in, for the same number that typeLogin then uses.
        Backend.openService("13800000009", "now+60d");
        MainActivity_ main = AppRunner.next(AppRunner.typeLogin("13800000009", "123456"), MainActivity_.class);
        tapHomeCell(main, 6);
        GrowFootprintAcitvity_ topics = AppRunner.next(main, GrowFootprintAcitvity_.class);
        waitForText(topics, "我的周末");
        // findText gives null when no shown view holds exactly that text, so this asserts the
        // label is not on screen.
        assertNull(findText(topics.getWindow().getDecorView(), "老师未下发的话题"));

        // text
        TopicImageAndWordActivity_ text = open(topics, "我的周末", TopicImageAndWordActivity_.class);
        ((EditText) text.findViewById(R.id.des_edittext)).setText("周末去公园放风筝");
        // Reopening the topic and waiting for the typed text proves it was stored and loaded back,
        // not just kept in the closed editor.
        submitAndReturn(topics, text, "我的周末");
        waitForText(open(topics, "我的周末", TopicImageAndWordActivity_.class), "周末去公园放风筝");

        // photos, picked in the album screen
        TopicImageAndWordActivity_ photos = open(topics, "美丽的秋天", TopicImageAndWordActivity_.class);
        // The first cell of this grid carries the add button that opens the source dialog.
        GridView grid = (GridView) photos.findViewById(R.id.teacher_look_gridview);
        grid.getChildAt(0).findViewById(R.id.photo_album_gridview_add).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "个人相册");
        // The album screen is never run; its intent is captured here so a result can be returned
        // for it.
        Intent album = shadowOf(photos).getNextStartedActivityForResult().intent;
        // A 64x48 picture whose width is checked again after the round trip through the server.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "autumn.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(jpeg.getPath());
        // This delivers the picked file paths under the key the topic screen reads, as the album
        // screen would.
        shadowOf(photos).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("upload_photos_url_list", picked));
        submitAndReturn(topics, photos, "美丽的秋天");
        photos = open(topics, "美丽的秋天", TopicImageAndWordActivity_.class);
        final GridView cloud = (GridView) photos.findViewById(R.id.teacher_look_gridview);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for exactly two items means the reopened screen has loaded the stored
                // photo, which is then read as item 0.
                return cloud.getAdapter() != null && cloud.getAdapter().getCount() == 2;
            }
        });
        String url = ((AlbumItemInfo) cloud.getAdapter().getItem(0)).getCoverPictureURL();
        // A width of 64 after fetching and decoding shows the uploaded JPEG came back intact,
        // since JPEG keeps the dimensions.
        assertEquals(64, decode(fetch(url)).getWidth());

        // voice, recorded and made an MP3
        ShadowAudioRecord.setSource(new Microphone());
        TopicImageAndWordActivity_ voice = open(topics, "我会唱儿歌", TopicImageAndWordActivity_.class);
        View press = voice.findViewById(R.id.record_press_imageview);
        // The same view starts and stops recording; the 1200 ms sleep in between yields a length
        // shown as 1秒.
        press.performClick();
        Thread.sleep(1200);
        press.performClick();
        waitForText(voice, "1秒");
        // The path is a literal name with pattern letters; the wait ends when no file exists
        // there, so submitting does not race the step that removes it.
        final File raw = new File(Utils.CameraSavePath, "sound_yyyyMMdd_HHmmss.raw");
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !raw.exists();
            }
        });
        submitAndReturn(topics, voice, "我会唱儿歌");
        waitForText(open(topics, "我会唱儿歌", TopicImageAndWordActivity_.class), "1秒");
        // Masking with 0xff turns the signed byte into 0..255, so a first byte of -1 compares
        // equal to 255.
        assertEquals(0xff, fetch(saved("t-voice").getContentList().get(0).getAIDEO_URL())[0] & 0xff); // an MP3 frame

        // table: text and stars per line
        TopicTableActivity_ table = open(topics, "生活自理", TopicTableActivity_.class);
        waitForText(table, "穿衣");
        // The label's parent is the table line that holds both its text field and its star row.
        View line = (View) findText(table.getWindow().getDecorView(), "穿衣").getParent();
        ((EditText) line.findViewById(R.id.topic_table_edittext)).setText("会自己扣扣子");
        ((ViewGroup) line.findViewById(R.id.topic_table_star_layout)).getChildAt(1).performClick();
        submitAndReturn(topics, table, "生活自理");
        waitForText(open(topics, "生活自理", TopicTableActivity_.class), "会自己扣扣子");

        // video, recorded; its upload goes on in the upload list
        TopicVideoActivity_ video = open(topics, "亲子运动", TopicVideoActivity_.class);
        video.findViewById(R.id.add_video_layout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录制视频");
        // The recorder's intent carries, in EXTRA_OUTPUT, the path where the app expects the clip
        // to be written.
        Intent recorder = shadowOf(video).getNextStartedActivityForResult().intent;
        String clip = recorder.getStringExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream mp4 = new FileOutputStream(clip);
        // Twelve bytes forming an ftyp box header; the length check further down expects exactly
        // these twelve.
        mp4.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        mp4.close();
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // Duration is in milliseconds, while the frame time of 1000000 below is in microseconds,
        // that is one second into the clip.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, picture);
        // An empty result Intent is enough, because the app already knows the clip's path from the
        // EXTRA_OUTPUT it supplied.
        shadowOf(video).receiveResult(recorder, Activity.RESULT_OK, new Intent());
        ((EditText) video.findViewById(R.id.des_edittext)).setText("一起跳绳");
        // Submitting a video leads to the upload list rather than back to the topic list, so
        // submitAndReturn does not fit here.
        video.findViewById(R.id.actionbar_right).performClick();
        AppRunner.next(video, UploadVideoListActivity_.class);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The upload finishes in the background, so the server copy is polled until the
                // topic reports data.
                return saved("t-video").isHasData();
            }
        });
        TopicInfoContent filmed = saved("t-video").getContentList().get(0);
        assertEquals("一起跳绳", filmed.getROW_CONTENT());
        assertEquals(12, fetch(filmed.getVIDEO_URL()).length);
        // The cover image is the 64-pixel-wide frame given to the metadata retriever shadow.
        assertEquals(64, decode(fetch(filmed.getIMAGE_URL())).getWidth());

        // preview: the page of the garden's published template
        topics.findViewById(R.id.actionbar_right).performClick();
        GrowFootprintPreviewActivity_ preview = AppRunner.next(topics, GrowFootprintPreviewActivity_.class);
        final WebView page = (WebView) preview.findViewById(R.id.webview_preview);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The preview page loads its address asynchronously; the shadow records the last
                // URL handed to the WebView.
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        // startsWith leaves room for further query parameters after the studentId.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "http://growthbbc.kidcloud.example/produce/preview.html?templateId=5F0C2A1E-BOOK-2009-2&gardenId=2009&studentId=10009"));
    }

    /** A microphone hearing a 440 Hz tone, at the pace a real one delivers samples. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across every read, so the sine continues without a phase jump from one
         * buffer to the next.
         */
        private long n;

        @Override
        public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
            // At 8000 samples per second, size samples take size/8 ms, for example 1600 samples
            // take 200 ms; reads of fewer than 8 samples still sleep 1 ms.
            SystemClock.sleep(Math.max(1, size / 8));
            for (int i = 0; i < size; i++, n++) {
                // Amplitude 8000 of the 32767 range at 440 Hz, sampled at 8000 Hz.
                buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
            }
            // Every read is reported as full, whatever the blocking flag says.
            return size;
        }
    }

    /** What the server keeps for the logged-in child's topic, read through the app's own service. */
    static TopicInfo saved(String topicId) throws Exception {
        // Reads the topic through the app's own service with its current token and the logged-in
        // user id, and takes the first entry of the data list.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        return MyServiceProvider_.getInstance_(app).getMyService(app).GetOneTopicContent(app.getToken(), topicId,
                String.valueOf(app.getUser_2().getLoginInfo().getUserid())).getData().get(0);
    }

    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies until read gives end of stream, so the whole body is returned, whatever its size.
        for (int k; (k = in.read(b)) > 0; ) {
            out.write(b, 0, k);
        }
        in.close();
        return out.toByteArray();
    }

    static Bitmap decode(byte[] image) {
        // BitmapFactory gives null for bytes it cannot decode, so a bad image fails the caller's
        // getWidth call.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    static void tapText(View root, String text) {
        // A NullPointerException here means no shown view held the text, which fails the test at
        // that step.
        findText(root, text).performClick();
    }

    private static <T extends Activity> T open(Activity topics, String title, Class<T> type) {
        // The title view and the tappable topic_item_layout must share a parent, which is why the
        // search goes up one level before looking it up.
        View row = findText(topics.getWindow().getDecorView(), title);
        ((View) row.getParent()).findViewById(R.id.topic_item_layout).performClick();
        return AppRunner.next(topics, type);
    }

    /** Taps 提交 and hands the result of the closed editor back to the list, which then shows the topic done. */
    private static void submitAndReturn(final Activity topics, final Activity editor, final String title) {
        // The editor's submit button is the right-hand action-bar view.
        editor.findViewById(R.id.actionbar_right).performClick();
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the editor calls finish after the server accepts the
                // content, and only then are its result code and data set.
                return editor.isFinishing();
            }
        });
        // The result goes back under the editor's own intent, which is the one the topic list
        // started it with, so the list's result handler runs as it would on a device.
        shadowOf(topics).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView row = findText(topics.getWindow().getDecorView(), title);
                // The null check comes first because the row can be missing while the list
                // reloads, and status would then throw.
                return row != null && "已完成".equals(status(topics, title));
            }
        });
    }

    private static String status(Activity topics, String title) {
        // The count label sits in the same row as the title, and for a finished topic it reads
        // 已完成.
        View row = (View) findText(topics.getWindow().getDecorView(), title).getParent();
        return ((TextView) row.findViewById(R.id.topic_count)).getText().toString();
    }

    private static void waitForText(final Activity activity, final String text) {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** The shown TextView (or EditText) holding exactly this text, or null. */
    static TextView findText(View v, String text) {
        // isShown is false for a view that is hidden or has a hidden or detached ancestor, so text
        // in closed dialogs or off-screen parts is skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match, so duplicate
            // labels resolve to the earliest one.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a cell of the home tab's grid (its cells answer touches, not clicks). */
    static void tapHomeCell(Activity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.home_gridview);
        // getChildAt counts only the grid's attached children, so the grid must already have laid
        // out at least position + 1 cells.
        View cell = grid.getChildAt(position).findViewById(R.id.itemlayout);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at (1,1) share one down time and are 50 ms apart, which the view handles as
        // a tap.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
