package net.dalravo.mobile.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.ui.protal.PhotoCommentActivity_;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.student.ForwardFragmentActivity_;
import net.dalravo.mobile.ui.student.MoveClassPhotoActivity_;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 14 and 18: the album hub, class videos, class album and comments, footprint album, video uploads. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /** Home tab -> 相册 (cell 4, checked with GetOrderStatus) -> the album hub. */
    private static AlbumActivity albumHub(MainActivity_ main) {
        View cell = ((ViewGroup) main.findViewById(R.id.home_gridview)).getChildAt(4);
        View item = cell.findViewById(R.id.itemlayout);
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
                if (list.getAdapter() == null || list.getAdapter().getCount() <= position) {
                    return false;
                }
                if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
                    list.setSelection(position);
                    return false;
                }
                return true;
            }
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void classVideosListTheClassDaysAndPlayInTheExternalPlayer() {
        AlbumActivity hub = albumHub(AppRunner.loginToMain());
        hub.findViewById(R.id.layout_class_video).performClick();
        VideoListActivity videos = AppRunner.next(hub, VideoListActivity.class);

        AdapterView<?> days = (AdapterView<?>) videos.findViewById(R.id.parent_photolist_listview);
        View firstDay = row(days, 0);
        assertEquals(2, days.getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) firstDay.findViewById(R.id.parent_gv_photolist);
        View video = row(grid, 0);
        assertEquals("早操.mp4", ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString());

        video.findViewById(R.id.parent_video_image).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("http://img-cloud.example/classvideo/3001/morning.mp4", play.getData().toString());
    }

    /** Hub -> 班级相册 -> an album -> its photos (newest first) -> a photo -> 评论. */
    private static PhotoListFragmentActivity_ classAlbum(AlbumActivity hub, String name) {
        hub.findViewById(R.id.layout_class_pic).performClick();
        ClassAlbumListFragmentActivity_ albums = AppRunner.next(hub, ClassAlbumListFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) albums.findViewById(R.id.class_album_listview);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getCount());
        View album = ((TextView) first.findViewById(R.id.class_album_item_name)).getText().toString().equals(name)
                ? first : row(list, 1);
        album.findViewById(R.id.list_item_class_layout).performClick();
        return AppRunner.next(albums, PhotoListFragmentActivity_.class);
    }

    /** The comment texts a comment screen shows once it shows n of them. */
    private static String comments(Activity screen, int n) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.comment_list);
        row(list, n - 1);
        assertEquals(n, list.getAdapter().getCount());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < n; i++) {
            texts.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.comment_content)).getText());
        }
        return texts.toString();
    }

    @Test
    public void aCommentSentOnAClassPhotoShowsInItsList() {
        PhotoListFragmentActivity_ photos = classAlbum(albumHub(AppRunner.loginToMain()), "春游");
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        View oldest = row(grid, 2);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(oldest, 2, 2);
        ViewPhotoAlbumActivity_ viewer = AppRunner.next(photos, ViewPhotoAlbumActivity_.class);
        viewer.findViewById(R.id.actionbar_right).performClick();
        PhotoCommentActivity_ screen = AppRunner.next(viewer, PhotoCommentActivity_.class);
        assertEquals("孩子们玩得很开心！", comments(screen, 1));

        ((EditText) screen.findViewById(R.id.comment_forum_content)).setText("谢谢老师");
        screen.findViewById(R.id.comment_send_btn).performClick();
        assertEquals("谢谢老师|孩子们玩得很开心！", comments(screen, 2));
        viewer.findViewById(R.id.actionbar_right).performClick();
        assertEquals("谢谢老师|孩子们玩得很开心！", comments(AppRunner.next(viewer, PhotoCommentActivity_.class), 2));
    }

    /** The footprint album, from the hub; its first day row once it shows one. */
    private static View firstFootprintDay(AlbumActivity hub) {
        hub.findViewById(R.id.layout_person_pic).performClick();
        FootprintFragmentActivity_ footprint = AppRunner.next(hub, FootprintFragmentActivity_.class);
        final ListView days = (ListView) footprint.findViewById(android.R.id.list);
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter().getCount() > 0;
            }
        });
        return row(days, 1);
    }

    /** A theme of a footprint day: its name, then the full URL of each of its photos. */
    private static String footprintTheme(View day, int theme) {
        View album = row((AdapterView<?>) day.findViewById(R.id.list_item_foot_listview), theme);
        StringBuilder out = new StringBuilder(((TextView) album.findViewById(R.id.foot_album_name)).getText());
        ViewGroup table = (ViewGroup) album.findViewById(R.id.foot_album_table);
        for (int i = 0; i < table.getChildCount(); i++) {
            out.append("|").append(table.getChildAt(i).findViewById(R.id.imageview1).getTag());
        }
        return out.toString();
    }

    @Test
    public void classPhotosSavedIntoAThemeShowInTodaysFootprints() {
        AlbumActivity hub = albumHub(AppRunner.loginToMain());
        PhotoListFragmentActivity_ photos = classAlbum(hub, "春游");
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        View newest = row(grid, 0);
        photos.findViewById(R.id.actionbar_right).performClick();
        grid.performItemClick(newest, 0, 0);
        photos.findViewById(R.id.actionbar_right).performClick();
        ForwardFragmentActivity_ forward = AppRunner.next(photos, ForwardFragmentActivity_.class);

        forward.findViewById(R.id.select_theme).performClick();
        SelectThemeFragmentActivity_ themes = AppRunner.next(forward, SelectThemeFragmentActivity_.class);
        AdapterView<?> list = (AdapterView<?>) themes.findViewById(android.R.id.list);
        View mine = row(list, 0);
        assertEquals("我的画", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        list.performItemClick(mine, 0, 0);
        assertTrue(themes.isFinishing());
        shadowOf(forward).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("我的画", ((TextView) forward.findViewById(R.id.select_theme)).getText().toString());

        forward.findViewById(R.id.actionbar_right).performClick();
        MoveClassPhotoActivity_ move = AppRunner.next(forward, MoveClassPhotoActivity_.class);
        row((AdapterView<?>) move.findViewById(R.id.foot_move_grid_view), 0);
        move.findViewById(R.id.move_class_photo).performClick();
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "转存成功~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(PhotoListFragmentActivity_.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());

        assertEquals("我的画|http://img-cloud.example/class/801/spring-3.jpg", footprintTheme(firstFootprintDay(hub), 0));
    }
}
