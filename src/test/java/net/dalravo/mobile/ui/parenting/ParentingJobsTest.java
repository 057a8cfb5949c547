/*
 * Robolectric tests that drive the five sub-tabs of the parenting tab on the logged-in main
 * screen, and the screens those sub-tabs open, against the app's backend. Each test gets a fresh
 * main screen from AppRunner.loginToMain and reaches a sub-tab fragment through tab(). It then
 * waits with AppRunner.waitFor for lists filled from the network, clicks views, and picks up each
 * opened screen with AppRunner.next. Helpers strip header adapters, find views by their text, pull
 * out intents started for a result and write a JPEG to feed the upload paths; fetch reads uploaded
 * files back over HTTP so their bytes can be compared. Tests that reopen a screen call later()
 * first, so cached GET replies expire and the server's stored state is shown.
 */
package net.dalravo.mobile.ui.parenting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.AppRunner;
import net.dalravo.mobile.adapter.WendaAfterAdapter;
import net.dalravo.mobile.adapter.WendaMainAdapter;
import net.dalravo.mobile.giftstore.GiftIntroActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.ali.MyOrderActivity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;
import net.dalravo.mobile.ui.ali.SureBuyProActivity;
import net.dalravo.mobile.ui.ali.SureOrderActivity;
import net.dalravo.mobile.ui.bean.HuodongBean;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.widget.ShareDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parenting tab (育儿) of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ParentingJobsTest {

    /** An article of 育儿天地 opens with its likes, a like counts, the share dialog opens. */
    @Test
    public void anArticleOpensAndCanBeLikedAndShared() throws Exception {
        // list() waits for at least two rows, so row 0 exists before its title is read.
        MainActivity_ main = AppRunner.loginToMain();
        ListAdapter articles = list(tab(main, 0), 2);
        assertEquals("孩子入园焦虑怎么办", text(articles.getView(0, null, null), R.id.tv_title_listview_yuer));

        // Each getView(…, null, …) call inflates a new row from the adapter's data, so the clicked
        // row carries its own click handler that opens the article page.
        articles.getView(0, null, null).performClick();
        WebViewActivity page = AppRunner.next(main, WebViewActivity.class);
        // The like count arrives from the backend after the page opens, so the test polls for the
        // text rather than asserting it at once.
        AppRunner.waitFor(() -> "喜欢 1".equals(text(page.getWindow().getDecorView(), R.id.tv_xihuan)));
        // One tap on the like area should raise the count from 1 to 2.
        page.findViewById(R.id.ll_xihuan).performClick();
        AppRunner.waitFor(() -> "喜欢 2".equals(text(page.getWindow().getDecorView(), R.id.tv_xihuan)));

        page.findViewById(R.id.ll_fenxiang).performClick();
        // The type check and the visibility check both use the most recent dialog, so no other
        // dialog may open between the tap and these lines.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Opened again later, the article counts the like the server kept.
        later();
        // Without the wait in later(), the cached first reply would still read 喜欢 1 and this poll
        // would time out.
        articles.getView(0, null, null).performClick();
        WebViewActivity again = AppRunner.next(main, WebViewActivity.class);
        AppRunner.waitFor(() -> "喜欢 2".equals(text(again.getWindow().getDecorView(), R.id.tv_xihuan)));
    }

    /** The banner shows the seeded ad; tapping it opens its page for this account, which can be shared. */
    @Test
    public void aBannerAdOpensItsPageForTheAccount() {
        // bannerPage logs in again, so this test does not depend on any state left by other tests.
        WebViewActivity page = bannerPage();
        // The loaded URL is the ad's link with the account's query parameters appended; uid 10001
        // is the same person id the campaign test passes as PersonId.
        assertEquals("http://publisher.edu-app.example/pages/reading.html?utype=1&uid=10001&source=android幼儿园在线",
                shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals("亲子阅读季", text(page.getWindow().getDecorView(), R.id.actionbar_left_title));
        // On this page the right action-bar button opens sharing.
        page.findViewById(R.id.actionbar_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    /** A link on the page to its own site opens in the page; one to another site goes to the browser, away from the bridge. */
    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        WebViewActivity page = bannerPage();
        WebView web = (WebView) page.findViewById(R.id.wv);
        // The test calls the WebViewClient directly, as the WebView would when a link on the page
        // is tapped.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://publisher.edu-app.example/pages/more.html");
        // A link on the ad's own host is loaded into the same WebView, so the last loaded URL
        // changes to it.
        assertEquals("http://publisher.edu-app.example/pages/more.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
        // A link to another host leaves the last loaded URL at more.html; it is not loaded in the
        // page at all.
        assertEquals("http://publisher.edu-app.example/pages/more.html", shadowOf(web).getLastLoadedUrl());
        // getNextStartedActivity takes the next intent from the activity's queue, which should be
        // the ACTION_VIEW intent for the outside link.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/page.html", browser.getDataString());
    }

    /** A campaign is joined, its page takes a photo from the album, and it shows under 我参与的. */
    @Test
    public void aCampaignIsJoinedAndItsPageUploadsAPhoto() throws Exception {
        MainActivity_ main = AppRunner.loginToMain();
        Fragment campaigns = tab(main, 1);
        ListAdapter all = list(campaigns, 2);
        // Items of the campaign adapter are HuodongBean.HuodongDetail, so the title comes from the
        // data rather than from a row view.
        assertEquals("晒晒宝贝的手工作品", ((HuodongBean.HuodongDetail) all.getItem(0)).getTitle());

        // The click goes to the minellayout view inside the row, where the open handler sits, and
        // not to the row itself.
        all.getView(0, null, null).findViewById(R.id.minellayout).performClick();
        WebViewActivity page = AppRunner.next(main, WebViewActivity.class);
        page.findViewById(R.id.btn_attend).performClick();
        // The join request is asynchronous; its success shows only as this toast text.
        AppRunner.waitFor(() -> "参与活动成功".equals(ShadowToast.getTextOfLatestToast()));

        // The page asks for photos through its JavaScript bridge, naming where they go.
        page.showActionSheetDialog(3, "http://publisher.edu-app.example/v1/campaigns/invoke/uploadimgs?CampaignId=601&PersonId=10001");
        // The album entry is found by its string resource, so a change to that string's text still
        // matches.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.personal_album_photo));
        // Intents for other request codes are taken from the queue and dropped until the one for
        // 10002 turns up.
        Intent pick = startedForResult(page, 10002);
        // The photo is written to the app's cache directory, standing in for a file the gallery
        // would return.
        File photo = jpeg(new File(page.getCacheDir(), "handwork.jpg"));
        // The app reads the chosen paths from the string-list extra upload_photos_url_list.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "upload_photos_url_list", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        WebView web = (WebView) page.findViewById(R.id.wv);
        // Once the upload finishes, the app calls back into the page by loading a javascript: URL
        // that calls getuploadimgs.
        AppRunner.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getuploadimgs("));
        // getuploadimgs("<the reply's data>"): the data is the list of the photos' addresses.
        String js = shadowOf(web).getLastLoadedUrl();
        // The text between the first '(' and the last ')' is a JavaScript string literal; wrapping
        // it in brackets and parsing it as a JSON array undoes its escapes. For example,
        // getuploadimgs("[\"u\"]") gives the data [\"u\"] before decoding and the list [u] after.
        String data = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0);
        // The expected bytes come from a file of the same name in external storage, not from the
        // cache copy, so the test relies on the app placing the photo there before uploading it.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "handwork.jpg").toPath()),
                fetch(new JSONArray(data).getString(0)));

        // This radio button switches the campaign list to the campaigns this account joined.
        campaigns.getView().findViewById(R.id.RadioBtnHuodong_mine_new).performClick();
        ListView lv = listView(campaigns);
        // The check that the adapter differs from the old one makes the test wait until the mine
        // list has actually replaced the full list, instead of reading the old rows.
        AppRunner.waitFor(() -> wrapped(lv) != all && wrapped(lv) != null && wrapped(lv).getCount() == 2);
        // The campaign just joined is expected first in the mine list.
        assertEquals("晒晒宝贝的手工作品", ((HuodongBean.HuodongDetail) wrapped(lv).getItem(0)).getTitle());
    }

    /**
     * My question opens with its answer, which is liked; a follow-up is asked and a similar question shown;
     * then a new question is asked with a photo and shows under 我的.
     */
    @Test
    public void aQuestionIsReadLikedFollowedUpAndANewOneAsked() throws Exception {
        MainActivity_ main = AppRunner.loginToMain();
        Fragment problems = tab(main, 2);
        ListAdapter questions = list(problems, 2);
        // Row 1 of the question list is this account's question in the seeded data.
        assertEquals("孩子晚上不肯睡觉怎么办？", ((QuestionBean.DataBean) questions.getItem(1)).getTitle());

        questions.getView(1, null, null).findViewById(R.id.wendacontent).performClick();
        WendaMainActivity detail = AppRunner.next(main, WendaMainActivity.class);
        // PullToRefreshListView wraps a plain ListView, and the rows live in that inner view.
        ListView answers = ((PullToRefreshListView) detail.findViewById(R.id.wenda_main_refreshview)).getRefreshableView();
        // The answer list is filled later, so the test waits for the WendaMainAdapter with both
        // rows; row 1 is the answer.
        AppRunner.waitFor(() -> wrapped(answers) instanceof WendaMainAdapter && wrapped(answers).getCount() == 2);
        View answer = wrapped(answers).getView(1, null, answers);
        assertEquals("1", text(answer, R.id.wenda_likecount));
        // The like handler updates this same row view in place, which is why the poll below reads
        // the same answer object.
        answer.findViewById(R.id.wenda_liked).performClick();
        AppRunner.waitFor(() -> "2".equals(text(answer, R.id.wenda_likecount)));

        // comment_more brings up the follow-up input inside the answer row.
        answer.findViewById(R.id.comment_more).performClick();
        ((EditText) answer.findViewById(R.id.comment_content)).setText("几点睡比较合适？");
        answer.findViewById(R.id.questionafter_post).performClick();
        AppRunner.waitFor(() -> "追问成功~".equals(ShadowToast.getTextOfLatestToast()));
        ListView similar = (ListView) detail.findViewById(R.id.similar_question_listview);
        // Similar questions load on their own request; one is expected.
        AppRunner.waitFor(() -> similar.getAdapter() != null && similar.getAdapter().getCount() == 1);

        // Opened again later, the question shows the like and the follow-up the server kept.
        later();
        // The adapter is kept in a static field, so the old instance is remembered in order to
        // tell when the reopened screen has replaced it.
        WendaAfterAdapter shown = WendaMainFragment.wdaAdapter;
        questions.getView(1, null, null).findViewById(R.id.wendacontent).performClick();
        WendaMainActivity again = AppRunner.next(main, WendaMainActivity.class);
        // A new adapter holding one follow-up shows that the reopened screen loaded fresh data
        // from the server.
        AppRunner.waitFor(() -> WendaMainFragment.wdaAdapter != shown && WendaMainFragment.wdaAdapter.getCount() == 1);
        ListView againLv = ((PullToRefreshListView) again.findViewById(R.id.wenda_main_refreshview)).getRefreshableView();
        View liked = wrapped(againLv).getView(1, null, againLv);
        assertEquals("2", text(liked, R.id.wenda_likecount));
        // The like button comes back disabled because the server's reply marks the answer as
        // already liked.
        assertFalse(liked.findViewById(R.id.wenda_liked).isEnabled());

        // Asking: title, text and a photo from the album.
        problems.getView().findViewById(R.id.BtnWenda_question_new).performClick();
        WendaQuestionActivity ask = AppRunner.next(main, WendaQuestionActivity.class);
        // The form is reached through child indexes: content's first child, then its first child,
        // whose children are title, text, photo grid and submit button in that order. Reordering
        // that layout breaks these casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) ask.findViewById(R.id.content)).getChildAt(0);
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("孩子挑食怎么办？");
        ((EditText) fields.getChildAt(1)).setText("只吃肉不吃菜。");
        GridView grid = (GridView) fields.getChildAt(2);
        // Cell 0 of the photo grid holds the add button while no photo has been picked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask.getString(R.string.personal_album_photo));
        File photo = jpeg(new File(ask.getCacheDir(), "dinner.jpg"));
        // The pick uses the same 10002 request code as the campaign page.
        shadowOf(ask).receiveResult(startedForResult(ask, 10002), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "upload_photos_url_list", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        fields.getChildAt(3).performClick();
        // The question screen finishes itself once the question has been posted.
        AppRunner.waitFor(() -> ask.isFinishing());

        problems.getView().findViewById(R.id.RadioBtnWenda_mine_new).performClick();
        ListView lv = listView(problems);
        // This uses the same wait pattern as the campaign test: a new adapter with two rows,
        // unlike the full question list.
        AppRunner.waitFor(() -> wrapped(lv) != questions && wrapped(lv) != null && wrapped(lv).getCount() == 2);
        QuestionBean.DataBean mine = (QuestionBean.DataBean) wrapped(lv).getItem(0);
        assertEquals("孩子挑食怎么办？", mine.getTitle());
        // The image URL stored with the new question must serve exactly the bytes of the local
        // photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(mine.getImages().get(0)));

        // Opened, its photo shows full screen.
        wrapped(lv).getView(0, null, lv).findViewById(R.id.wendacontent).performClick();
        WendaMainActivity asked = AppRunner.next(main, WendaMainActivity.class);
        ListView askedLv = ((PullToRefreshListView) asked.findViewById(R.id.wenda_main_refreshview)).getRefreshableView();
        // The detail list fills asynchronously, so the test waits until it has an adapter before
        // scanning it.
        AppRunner.waitFor(() -> askedLv.getAdapter() != null);
        GridView photos = null;
        // Rows are scanned until one contains the image grid; there is no bound, so if no row has
        // it, getView past the end fails.
        for (int i = 0; photos == null; i++) {
            photos = (GridView) askedLv.getAdapter().getView(i, null, askedLv).findViewById(R.id.questionimages);
        }
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.gridimage).performClick();
        // The viewer is started by the question screen, so next is given that screen rather than
        // main.
        WendaViewPhotoActivity viewer = AppRunner.next(asked, WendaViewPhotoActivity.class);
        // With one photo, the viewer's title shows the photo's place out of the total, 1/1.
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.actionbar_left_title));
    }

    /** An answer liked, its row shown again (scrolled away and back), still shows the like. */
    @Test
    public void aLikedAnswerStaysLikedWhenItsRowIsShownAgain() {
        MainActivity_ main = AppRunner.loginToMain();
        list(tab(main, 2), 2).getView(1, null, null).findViewById(R.id.wendacontent).performClick();
        WendaMainActivity detail = AppRunner.next(main, WendaMainActivity.class);
        ListView answers = ((PullToRefreshListView) detail.findViewById(R.id.wenda_main_refreshview)).getRefreshableView();
        AppRunner.waitFor(() -> wrapped(answers) instanceof WendaMainAdapter && wrapped(answers).getCount() == 2);
        View answer = wrapped(answers).getView(1, null, answers);
        answer.findViewById(R.id.wenda_liked).performClick();
        AppRunner.waitFor(() -> "2".equals(text(answer, R.id.wenda_likecount)));

        // Building the row again with no recycled view mirrors scrolling back to it, so the liked
        // state must live in the adapter's data and not only in the first row view.
        View again = wrapped(answers).getView(1, null, answers);
        assertEquals("2", text(again, R.id.wenda_likecount));
        assertFalse(again.findViewById(R.id.wenda_liked).isEnabled());
    }

    /** 积分好礼 lists the gifts of the store; one opens its introduction. */
    @Test
    public void theGiftsTabListsTheGiftsAndOpensOne() {
        MainActivity_ main = AppRunner.loginToMain();
        Fragment gifts = tab(main, 3);
        // The gift grid is a GridView, not the pull-to-refresh list the other sub-tabs use.
        GridView grid = (GridView) gifts.getView().findViewById(R.id.gridview);
        AppRunner.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("儿童绘本套装", text(grid.getAdapter().getView(0, null, grid), R.id.desc_tv));

        // performItemClick goes through the grid's item click listener with position 0 and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        GiftIntroActivity intro = AppRunner.next(main, GiftIntroActivity.class);
        // The first gift's id travels in the id extra; the default of 0 would show that the extra
        // was missing.
        assertEquals(1, intro.getIntent().getIntExtra("id", 0));
    }

    /**
     * A product is bought; Alipay (the stand-in) leaves it unpaid, so the order list shows it 待付款;
     * cancelled, it shows 交易关闭.
     */
    @Test
    public void aBoughtProductStaysUnpaidAndCanBeCancelled() {
        MainActivity_ main = AppRunner.loginToMain();
        Fragment service = tab(main, 4);
        ListView products = ((PullToRefreshListView) service.getView().findViewById(R.id.self_service_refreshview)).getRefreshableView();
        // The service list holds three rows; both a product (row 0) and 常见问题 (row 2) are checked
        // by name.
        AppRunner.waitFor(() -> wrapped(products) != null && wrapped(products).getCount() == 3);
        assertEquals("园服一套", text(wrapped(products).getView(0, null, products), R.id.pro_name_text));
        assertEquals("常见问题", text(wrapped(products).getView(2, null, products), R.id.pro_name_text));

        wrapped(products).getView(0, null, products).findViewById(R.id.selfservice_item_layout).performClick();
        ProDetailActivity detail = AppRunner.next(main, ProDetailActivity.class);
        detail.findViewById(R.id.pro_buy_text).performClick();
        SureBuyProActivity buy = AppRunner.next(detail, SureBuyProActivity.class);
        // One tap on the add image raises the quantity to 2, which the order row later shows as x
        // 2.
        buy.findViewById(R.id.pro_add_image).performClick();
        buy.findViewById(R.id.pro_buy_text).performClick();
        SureOrderActivity order = AppRunner.next(buy, SureOrderActivity.class);
        // 171.00元 is the total for the chosen quantity as the order screen formats it.
        assertEquals("171.00元", text(order.getWindow().getDecorView(), R.id.total_pay_text));
        order.findViewById(R.id.pro_buy_text).performClick();

        // Payment does not complete, so the app moves on to the order list and shows 支付失败.
        MyOrderActivity orders = AppRunner.next(order, MyOrderActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.self_service_refreshview)).getRefreshableView();
        AppRunner.waitFor(() -> wrapped(lv) != null && wrapped(lv).getCount() == 1);
        View row = wrapped(lv).getView(0, null, lv);
        assertEquals("待付款", text(row, R.id.order_status_text));
        assertEquals("x 2", text(row, R.id.order_number_text));

        row.findViewById(R.id.order_cancel_text).performClick();
        // Cancelling asks for confirmation; the 确定 button is found by its text in the dialog.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRunner.waitFor(() -> "取消成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The row is built again from the adapter, so the poll sees the status once the list data
        // shows the order as closed.
        AppRunner.waitFor(() -> "交易关闭".equals(text(wrapped(lv).getView(0, null, lv), R.id.order_status_text)));

        // 我的订单 of the store's tab lists it too.
        service.getView().findViewById(R.id.actionbar_right).performClick();
        // The store tab's own order entry must list the same cancelled order.
        MyOrderActivity mine = AppRunner.next(main, MyOrderActivity.class);
        ListView mineLv = ((PullToRefreshListView) mine.findViewById(R.id.self_service_refreshview)).getRefreshableView();
        AppRunner.waitFor(() -> wrapped(mineLv) != null && wrapped(mineLv).getCount() == 1);
        assertEquals("交易关闭", text(wrapped(mineLv).getView(0, null, mineLv), R.id.order_status_text));
    }

    // ==== helpers ============================================================================================

    /** The page of the banner's seeded ad, opened from the parenting tab. */
    private static WebViewActivity bannerPage() {
        // bannerPage starts from a fresh login and clicks the only banner page.
        MainActivity_ main = AppRunner.loginToMain();
        ViewPager banner = (ViewPager) parenting(main).getView().findViewById(R.id.viewpager_yuer_main);
        // Banner pages arrive from the backend; exactly one child means the single seeded ad has
        // been added.
        AppRunner.waitFor(() -> banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        return AppRunner.next(main, WebViewActivity.class);
    }

    /**
     * Clicks the bottom parenting tab, runs pending main-looper work so the fragment is attached,
     * then returns the first Parenting fragment in the manager, failing if none is found.
     */
    private static Parenting parenting(MainActivity_ main) {
        main.findViewById(R.id.tab_parenting_linela).performClick();
        // Without idling, the fragment transaction started by the click would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Parenting) {
                return (Parenting) f;
            }
        }
        throw new AssertionError("no parenting tab");
    }

    /** Opens the parenting tab and taps its sub-tab (0 育儿天地 .. 4 自助服务) in the tab strip. */
    private static Fragment tab(MainActivity_ main, int index) {
        Parenting parenting = parenting(main);
        // The strip's first child holds one view per sub-tab, so the index picks both the tab view
        // and the pager page.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) parenting.getView().findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) parenting.getView().findViewById(R.id.pager);
        // Checks that the click actually moved the pager before the fragment is fetched by the
        // same index.
        assertEquals(index, pages.getCurrentItem());
        return ((MainPagerAdapter) pages.getAdapter()).getItem(index);
    }

    private static ListView listView(Fragment f) {
        // Campaigns and questions both use parent_listview_refreshview, so this lookup serves both
        // sub-tabs.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.parent_listview_refreshview)).getRefreshableView();
    }

    /** The fragment's pull-to-refresh list once it holds at least n rows. */
    private static ListAdapter list(Fragment f, int n) {
        ListView lv = listView(f);
        // The >= check lets a list with more rows pass, while list() still returns only once n
        // rows exist.
        AppRunner.waitFor(() -> wrapped(lv) != null && wrapped(lv).getCount() >= n);
        return wrapped(lv);
    }

    /** A list's own adapter, without the header and footer rows. */
    private static ListAdapter wrapped(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
        // unwrapping it lets tests compare adapter identity and count only data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which makes a layout change fail
        // loudly.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view showing exactly this text. */
    private static void tapText(View root, String text) {
        // The search is depth-first from root, so the first match in child order wins when several
        // views show the same text.
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        v.performClick();
        // Idling lets the click's handler finish, for example closing a dialog or starting a
        // request, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        // The view itself is checked before its children, so a matching root returns at once.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app's HTTP cache of GET replies (1 s on these screens) run out, as a user comes back later. */
    private static void later() throws InterruptedException {
        // 1100 ms is 100 ms past the 1 s cache lifetime, so the next GET reaches the server.
        Thread.sleep(1100);
    }

    /** The intent the activity started for this request code (a camera or gallery the test answers). */
    private static Intent startedForResult(Activity a, int requestCode) {
        // Each call removes one intent from the queue, so the intents skipped on the way are gone
        // for later lookups.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (i.requestCode == requestCode) {
                return i.intent;
            }
        }
        throw new AssertionError("nothing started for " + requestCode);
    }

    /** A small photo, as the camera or the album would give. */
    private static File jpeg(File f) throws Exception {
        // Creates the parent directory first, since ImageIO cannot write into a folder that does
        // not exist.
        f.getParentFile().mkdirs();
        // A 64 by 48 RGB image with one coloured pixel keeps the file small but not blank.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff8800);
        ImageIO.write(image, "jpg", f);
        return f;
    }

    /** The bytes the backend serves at this URL. */
    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Opens the URL with a plain Java stream, outside Robolectric, to read what the backend
        // really serves.
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[8192];
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so the > 0 test
            // ends the loop only at the end.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
