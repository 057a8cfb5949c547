/*
 * Shows a web page in a WebView and connects it to native features: sharing, a like toggle stored
 * on the server, campaign sign-up, and taking or picking images that are compressed and uploaded
 * to a URL the page supplies. onCreate reads intent extras and uses the "FROM" extra to pick which
 * bottom bar and network lookups to run. It then sets up the WebView and exposes this activity to
 * page scripts under two names. Page scripts call showActionSheetDialog to start the image flow;
 * the camera or album result comes back through onActivityResult, compression runs on a worker
 * thread, and mHandler returns to the main thread to call uploadFile, which passes the server's
 * answer to the page's getuploadimgs function. Mutable fields such as strURL, title, summary,
 * cover, activityUrl and newList are written by these steps and read later by the share and upload
 * actions.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.PlatFormList;
import net.dalravo.mobile.ui.bean.YuerIndexNews;
import net.dalravo.mobile.ui.bean.YuerNewInfoList;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.FileUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.CustomProgressDialog2;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.umeng.ShareUtils;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the share and like items in the bottom bar are dispatched
 * to onClick by view id.
 */
public class WebViewActivity extends BaseUploadActivity implements OnClickListener {
    private MyApplication application;
    /**
     * The FROM_ constants are values of the "FROM" intent extra that choose the page mode in
     * onCreate. FROM_YUER, FROM_HUODONG and FROM_FRIEND_CIRCLE are also reused as mHandler message
     * codes, where they mean avatar result, images ready for upload, and compression failed.
     */
    private final static int FROM_HUODONG = 1002;
    private final static int FROM_YUER = 1001;
    private final static int FROM_FRIEND_CIRCLE = 1003;
    private static final int FROM_OTHER = 1009;
    private static final int FROM_PARENTING_BANNER = 10086;
    private LinearLayout ll_bottom;
    private LinearLayout ll_fenxiang;
    private LinearLayout ll_pinglun;
    private LinearLayout ll_shoucang;
    private LinearLayout ll_xihuan;
    private LinearLayout ll_bottom_attend;
    private ActionBar mActionBar;

    private WebView mWebView;
    private String imageUrl = "";
    private String mUrl = "";
    /**
     * Local paths of compressed images waiting for uploadFile; cleared before each pick and filled
     * on the compression thread before the upload message is posted.
     */
    private ArrayList<String> newList = new ArrayList<String>();

    private String aid = "";
    /**
     * Address loaded into the WebView and also the link that gets shared; its query may be
     * stripped for two paths, and the page can replace it through getBannerShare.
     */
    private String strURL;
    private String title;
    private String summary;
    private String cover;
    private Button attendBtn;
    public static final int WEB_RESULT = 11;
    private int fromType;
    private TextView tv_xihuan;
    /**
     * Upload endpoint supplied by the page in showActionSheetDialog; uploadFile posts the picked
     * images to it.
     */
    private String activityUrl;
    public String mId;
    public String mPhone;
    public Cursor mCursor;
    /**
     * Like state and count as reported by the server, set by getNewLike or getNewLikeIndex; if the
     * lookup fails they stay false and 0, and the like button uses them as its baseline.
     */
    boolean islike;
    int count;
    private ImageView imageView_xihuan;

    @SuppressLint({ "HandlerLeak", "JavascriptInterface", "SetJavaScriptEnabled" })
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FROM_YUER:
                    Bundle bundle = msg.getData();
                    // A false or missing "result" skips the upload but still closes the progress
                    // dialog below.
                    Boolean result = bundle.getBoolean("result");
                    if (result) {
                        imageUrl = bundle.getString("url_avatar");
                        // Only the leading host prefix is swapped, so the rest of the image path
                        // is kept before the address is sent to uploadImage.
                        if (imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
                            imageUrl = imageUrl.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com",
                                    "http://img-cloud.schoolcloud.example");
                        }
                        uploadImage(imageUrl); // 上传到自己服务器Url
                    }
                    // Runs whether or not the result was true; when an upload starts, uploadImage
                    // closes the dialog again once its request ends.
                    CustomProgressDialog.stopProgressDialog();
                    break;
                case FROM_HUODONG:
                    // activityUrl was set by the page's showActionSheetDialog call before the
                    // picker opened, so the images go to the endpoint the page chose.
                    uploadFile(activityUrl, newList);

                    break;
                case FROM_FRIEND_CIRCLE:
                    ToastFactory.showToast(WebViewActivity.this, "文件压缩失败");
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Key taken from the platform list by getNewPlatFormList and needed by getCategoryUrl.
     */
    private String platFormKey;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        application = (MyApplication) getApplication();
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        // The back action walks back through WebView history first and leaves the activity only
        // when there is none. mWebView is read when the action is clicked, so assigning it further
        // down is enough.
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

            @Override
            public void performAction(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);
        ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
        ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
        ll_xihuan = (LinearLayout) findViewById(R.id.ll_xihuan);
        tv_xihuan = (TextView) findViewById(R.id.tv_xihuan);
        ll_bottom_attend = (LinearLayout) findViewById(R.id.ll_bottom_attend);
        attendBtn = (Button) findViewById(R.id.btn_attend);
        imageView_xihuan = (ImageView) findViewById(R.id.wv_img_xihuan);
        ll_fenxiang.setOnClickListener(this);

        // A missing FROM extra falls back to FROM_OTHER, which gets no mode-specific setup in the
        // switch.
        fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
        switch (fromType) {
            case FROM_HUODONG:
                ll_bottom_attend.setVisibility(View.VISIBLE);
                attendBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        paticipateCampaign();
                    }
                });

                break;
            case FROM_YUER:
                // Page 0 is the index view, where the article is found through the platform list
                // and an index/position pair; other pages use the paged list lookup. A pageNo
                // extra is required here, because equals is called on it.
                if (getIntent().getStringExtra("pageNo").equals("0")) {
                    getNewPlatFormList();
                } else {
                    getNewLike();
                }
                // Only sharing and liking are offered for these articles; comment and favourite
                // are hidden.
                ll_bottom.setVisibility(View.VISIBLE);
                ll_fenxiang.setVisibility(View.VISIBLE);
                ll_pinglun.setVisibility(View.GONE);
                ll_shoucang.setVisibility(View.GONE);
                ll_xihuan.setVisibility(View.VISIBLE);
                ll_xihuan.setOnClickListener(this);
                break;
            case FROM_PARENTING_BANNER:
                mActionBar.setTitle(getIntent().getStringExtra("title"));
                // The share action added here reads the share fields when it is clicked, so values
                // the page later sends through getBannerShare are used.
                initShare();
                break;
            default:
                break;
        }
        mWebView = (WebView) findViewById(R.id.wv);
        try {
            strURL = getIntent().getStringExtra("URL");
            title = getIntent().getStringExtra("title");
            summary = getIntent().getStringExtra("summary");
            cover = getIntent().getStringExtra("cover");
            // Defaults are applied before the URL is touched, so title and summary are non-empty
            // even if the code below throws.
            title = TextUtils.isEmpty(title) ? "幼儿园在线" : title;
            summary = TextUtils.isEmpty(summary) ? "幼儿园在线欢迎您的加入！！" : summary;
            // Matching ignores case. Splitting on '?' keeps everything before the first question
            // mark, so ".../Design/apply/index?a=1&b=2" becomes ".../Design/apply/index". The
            // stripped address is also the one loaded below. A missing URL extra throws here, and
            // the empty catch then skips all WebView setup and loading.
            if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
                    || strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {// 这些页面的分享要把参数都去掉
                String[] s = strURL.split("[?]");
                strURL = s[0];
            }
            mWebView.getSettings().setJavaScriptEnabled(true);// 设置是否支持JavaScript
            mWebView.getSettings().setUseWideViewPort(true);// 设置html界面能够匹配屏幕的宽度
            mWebView.getSettings().setLoadWithOverviewMode(true);// 设置html界面能够匹配屏幕的宽度
            mWebView.getSettings().setBuiltInZoomControls(true);// 设置是否显示小放大按钮
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 表示支持js向打开新的窗口
            mWebView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据

            // The whole activity is exposed to page scripts under this name, and addJSmethod adds
            // the same object again under a second name. For apps targeting API 17 or later,
            // scripts can only reach the methods marked @JavascriptInterface.
            mWebView.addJavascriptInterface(this, "JavaScriptInterface");
            // 注册后网页中的js代码就能调用本类中的方法
            if (Build.VERSION.SDK_INT >= 19) {// 4.4及以上开启网页调试
                // This is a static switch, so it turns on debugging for every WebView in the
                // process, not just this one.
                WebView.setWebContentsDebuggingEnabled(true);
            }
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every URL means the WebView never navigates by itself.
                    // Same-host http(s) links are loaded explicitly, http(s) links to other hosts
                    // go to an outside app through ACTION_VIEW, and empty URLs or other schemes
                    // are dropped. The "http" prefix test already matches https.
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http", 0) || url.startsWith("https", 0)) {
                            // 别的站点的页面不能调用本页的 JS 接口，交给浏览器打开
                            if (TextUtils.equals(Uri.parse(url).getHost(),
                                    Uri.parse(getIntent().getStringExtra("URL")).getHost())) {
                                view.loadUrl(url);
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    }

                    return true;
                }

            });
            mWebView.loadUrl(strURL);
        } catch (Exception e) {
        }
        if (title != null && !TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        } else {
            mActionBar.setTitle("正文");// 设置标题
        }
        addJSmethod();
        // Runs last, so when isSharePark is set, the garden name replaces the title chosen above.
        initSharePark();
    }

    /**
     * Only acts when the isSharePark extra is true. The title becomes the logged-in user's garden
     * name, and a text share action is added; on click it overwrites the title and summary fields
     * with the garden name and a fixed invitation, strips the query for the same two paths, and
     * shares strURL.
     */
    private void initSharePark() {
        if (getIntent().getBooleanExtra("isSharePark", false)) {
            mActionBar.setTitle(application.getUser_2().getLoginInfo().getGardenName());
            mActionBar.setHomeRightShareTextAction(new ActionBar.IntentAction(this) {

                @Override
                public void performAction(View view) {
                    ShareDialog mShareDialog = new ShareDialog(WebViewActivity.this);
                    title = application.getUser_2().getLoginInfo().getGardenName();
                    summary = "我发现一家不错的幼儿园哦，分享给你看下哈~";
                    if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
                            || strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {// 这些页面的分享要把参数都去掉
                        String[] s = strURL.split("[?]");
                        strURL = s[0];
                    }
                    ShareUtils.getInstance(WebViewActivity.this).initShareDialog(WebViewActivity.this, strURL, title,
                            summary, mShareDialog, cover);
                    mShareDialog.show();
                }
            });
        }
    }

    /**
     * The share action passes whatever strURL, title, summary and cover hold at click time to
     * getBannerShare2.
     */
    private void initShare() {
        mActionBar.setHomeRightSharingAction(new ActionBar.IntentAction(this) {

            @Override
            public void performAction(View view) {
                getBannerShare2(strURL, title, summary, cover);
            }
        });

    }

    /**
     * Fetches the like state of the opened article from the listing page it came from, then
     * updates the counter text and heart icon. A list page holds 15 items, so the item is read at
     * position % 15: position 17 maps to index 2 of its page. Failures are ignored and leave the
     * defaults shown.
     */
    private void getNewLike() {
        HttpUtils_2 httputils = new HttpUtils_2(15000);
        // 给HttpClient设置超时
        httputils.configCurrentHttpCacheExpiry(1000);// 设置缓存
        httputils.send(HttpRequest.HttpMethod.GET, getSendURL(getIntent().getStringExtra("pageNo"), "true"),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        YuerNewInfoList bean = new Gson().fromJson(response.result, YuerNewInfoList.class);
                        islike = bean.getData().get(getIntent().getIntExtra("position", 0) % 15).isLiked();
                        count = bean.getData().get(getIntent().getIntExtra("position", 0) % 15).getLikeCount();
                        tv_xihuan.setText("喜欢 " + count);
                        if (islike) {
                            imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
                        } else {
                            imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
                        }
                    }
                });
    }

    /**
     * Builds the paged list query for the article's category: usertype fixed at 1, cityid at 0,
     * page size 15 to match the % 15 used in getNewLike, and the category from the "categories"
     * extra. The user id comes from the application's login info.
     */
    public String getSendURL(String pager, String send) {

        String s = "?uId=" + application.getUser_2().getLoginInfo().getUserid();
        String s1 = "&provinceid=" + application.getProvinceId();
        String s2 = "&Page=" + pager;
        String s3 = "&PlatCateId=" + getIntent().getStringExtra("categories");
        return "http://api.schoolcloud.example/photo.asmx/GetNewListByCate" + s + "&usertype=1" + s1 + "&cityid=0" + s2
                + "&PageSize=15" + s3;

    }

    /**
     * First step of the index-page lookup. It fetches the platform list, keeps the key of its
     * fifth entry (index 4), and only then calls getNewLikeIndex, because getCategoryUrl needs
     * platFormKey. An empty body stops the chain without a message; a network failure shows a
     * toast.
     */
    private void getNewPlatFormList() {
        HttpUtils_2 httputils = new HttpUtils_2();
        // 给HttpClient设置超时
        httputils.configCurrentHttpCacheExpiry(1000);// 设置缓存
        httputils.send(HttpRequest.HttpMethod.GET, "http://api.schoolcloud.example/photo.asmx/GetNewPlatFormList",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "网络异常");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        if (!TextUtils.isEmpty(response.result)) {
                            PlatFormList platFormList = new Gson().fromJson(response.result, PlatFormList.class);
                            platFormKey = platFormList.getData().get(4).getPlatFormKey();
                            Log.i("platformlist", response.result);
                            getNewLikeIndex();

                        }
                    }
                });
    }

    /**
     * The index feed is a list of sections, each with its own items. The article is found by the
     * "index" extra (section) and the "position" extra (item), both defaulting to 0; for example,
     * index 1 and position 3 read the fourth item of the second section.
     */
    private void getNewLikeIndex() {
        HttpUtils_2 httputils = new HttpUtils_2();
        // 给HttpClient设置超时
        httputils.configCurrentHttpCacheExpiry(1000);// 设置缓存
        httputils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (WebViewActivity.this != null) {
                    ToastFactory.showToast(WebViewActivity.this, "网络异常");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                YuerIndexNews bean = new Gson().fromJson(response.result, YuerIndexNews.class);
                islike = bean.getData().get(getIntent().getIntExtra("index", 0)).getData()
                        .get(getIntent().getIntExtra("position", 0)).isLiked();
                count = bean.getData().get(getIntent().getIntExtra("index", 0)).getData()
                        .get(getIntent().getIntExtra("position", 0)).getLikeCount();
                tv_xihuan.setText("喜欢 " + count);
                if (islike) {
                    imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
                } else {
                    imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
                }
            }
        });
    }

    /**
     * Valid only after getNewPlatFormList has set platFormKey; before that, the key would be
     * appended as the text "null".
     */
    private String getCategoryUrl() {

        String s = "?PlatFormKey=" + platFormKey;
        String s1 = "&uId=" + application.getUser_2().getLoginInfo().getUserid();
        String s2 = "&provinceid=" + application.getProvinceId();
        return "http://api.schoolcloud.example/photo.asmx/GetIndexNewsList" + s + s1 + "&usertype=1" + s2 + "&cityid=0";

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so time on this screen is
        // recorded under the UmengPage name.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    private static final String UmengPage = "网页： WebViewActivity";

    @SuppressLint("JavascriptInterface")
    // 加入js方法后使webview真正与JAVA有交互
    public void addJSmethod() {

        // Adds the same object under a second name, so page scripts can reach
        // showActionSheetDialog and getBannerShare through either name.
        mWebView.addJavascriptInterface(this, "external3");

    }

    /**
     * Posts the image address as the "resource" of record mId. On success, the WebView reloads so
     * the page shows the updated data. The progress dialog is closed on both outcomes.
     */
    public void uploadImage(String imageurl) {
        HttpUtils_2 httputils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("resource", imageurl));
        httputils.send(HttpRequest.HttpMethod.POST,
                "http://parent.album.schoolcloud.example/v1/parentshapes/invoke/updateresource?id=" + mId,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CustomProgressDialog.stopProgressDialog();
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, msg);
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        mWebView.reload();
                        CustomProgressDialog.stopProgressDialog();

                    }
                });

    }

    /**
     * Signs the current user up for the campaign given by the "id" extra, with user type fixed at
     * 1; on failure the message from the request library is shown as-is.
     */
    private void paticipateCampaign() {
        HttpUtils_2 httput = new HttpUtils_2(15000);
        httput.configCurrentHttpCacheExpiry(5000);
        String url = "http://publisher.schoolcloud.example/v1/campaigns/invoke/participate";
        RequestParams param = new RequestParams();
        param.addBodyParameter("PersonId", application.getUser_2().getLoginInfo().getUserid() + "");
        param.addBodyParameter("UserType", "1");
        param.addBodyParameter("CampaignId", getIntent().getStringExtra("id"));

        httput.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(WebViewActivity.this, arg1, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Toast.makeText(WebViewActivity.this, "参与活动成功", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled camera or picker returns here before the list or any dialog is touched, so
        // newList keeps its earlier contents.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Camera result, requested by the take-photo entry in showActionSheetDialog.
            case 10001:
                if (resultCode == Activity.RESULT_OK) {

                    final String filePath = CameraUtil.getResultPhotoPath(WebViewActivity.this, intent,
                            Utils.Camera_Footprint);
                    if (filePath != null && !filePath.equals("")) {
                        // Cleared before the worker thread starts, so an upload never repeats
                        // images from an earlier pick.
                        newList.clear();
                        CustomProgressDialog2.startProgressDialog(WebViewActivity.this, "压缩图片中");// 这里这里就加入一个载入框

                        CustomProgressDialog2.setDialogMiss();
                        new Thread() {

                            // 在这个方法中来完成压缩图片并插入和在这儿上传图片
                            public void run() {
                                // Compression runs off the main thread: the photo is scaled with
                                // 1280 and 1024 as bounds and then passed to saveBitmap2file1 with
                                // the original path.
                                Bitmap bitmap = Util.extractThumbNail(filePath, 1280, 1024, false);
                                if (FileUtil.saveBitmap2file1(bitmap, filePath)) {
                                    // The list entry joins the external storage root with the last
                                    // path segment: "/DCIM/Camera/a.jpg" gives "<external
                                    // storage>/a.jpg".
                                    String[] aa = filePath.split("\\/");
                                    String filepath = aa[aa.length - 1];
                                    newList.add(Environment.getExternalStorageDirectory() + File.separator + filepath);
                                    // The message returns control to the main thread, where
                                    // mHandler calls uploadFile with newList; if the save fails,
                                    // the compression-failed toast is shown instead.
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = FROM_HUODONG;
                                    mHandler.sendMessage(msg);
                                } else {
                                    if (WebViewActivity.this != null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = FROM_FRIEND_CIRCLE;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                            }
                        }.start();

                    }
                }
                break;
            // Album result, requested with code 10002; the picker returns the chosen paths in
            // "upload_photos_url_list". A null or empty list only shows a toast.
            case 10002:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    final ArrayList<String> picPahtList = intent
                            .getStringArrayListExtra("upload_photos_url_list");
                    newList.clear();
                    if (picPahtList != null && picPahtList.size() > 0) {
                        CustomProgressDialog2.startProgressDialog(WebViewActivity.this, "压缩图片中");// 这里这里就加入一个载入框

                        CustomProgressDialog2.setDialogMiss();
                        new Thread() {

                            // 在这个方法中来完成压缩图片并插入和在这儿上传图片
                            public void run() {

                                for (int i = 0; i < picPahtList.size(); i++) {
                                    Bitmap bitmap = Util.extractThumbNail(picPahtList.get(i), 1280, 1024, false);
                                    if (FileUtil.saveBitmap2file1(bitmap, picPahtList.get(i))) {
                                        String[] aa = picPahtList.get(i).split("\\/");
                                        String filepath = aa[aa.length - 1];
                                        newList.add(Environment.getExternalStorageDirectory() + File.separator
                                                + filepath);
                                        // The upload message is sent only after the last image,
                                        // and only if that last one was saved. Each failed image
                                        // sends its own failure toast, and if the last one fails
                                        // nothing is uploaded. With three images where the second
                                        // fails, one toast appears and files 1 and 3 are uploaded.
                                        if (i == picPahtList.size() - 1) {
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = FROM_HUODONG;
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        if (WebViewActivity.this != null) {
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = FROM_FRIEND_CIRCLE;
                                            mHandler.sendMessage(msg);
                                        }

                                    }
                                }

                            }
                        }.start();
                    } else { // 未选择图片

                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "未选择图片");
                        }
                    }

                }
                break;

        }
    }

    /**
     * Overview: 确保不会占用空余资源
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mCursor is public and is closed only when something has assigned it.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Rereads the extras and uses different default title and summary texts than onCreate,
            // then strips the query for the same two paths. This replaces any values the page set
            // through getBannerShare.
            case R.id.ll_fenxiang:
                ShareDialog mShareDialog = new ShareDialog(WebViewActivity.this);
                title = getIntent().getStringExtra("title");
                summary = getIntent().getStringExtra("summary");// 摘要
                cover = getIntent().getStringExtra("cover");
                title = TextUtils.isEmpty(title) ? "小树苗家长端" : title;
                summary = TextUtils.isEmpty(summary) ? "小树苗家长端欢迎您的加入！！" : summary;
                if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase())
                        || strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase())) {// 这些页面的分享要把参数都去掉
                    String[] s = strURL.split("[?]");
                    strURL = s[0];
                }
                ShareUtils.getInstance(WebViewActivity.this).initShareDialog(WebViewActivity.this, strURL, title,
                        summary, mShareDialog, cover);
                mShareDialog.show();
                break;
            case R.id.ll_xihuan:

                // Asks the server to toggle the like for the article in the "id" extra; the screen
                // changes only after a successful response.
                HttpUtils_2 httpUtils = new HttpUtils_2(15000);
                httpUtils.configCurrentHttpCacheExpiry(1000);
                RequestParams params = new RequestParams();
                params.addBodyParameter("Id", getIntent().getStringExtra("id"));
                params.addBodyParameter("PersonId", application.getUser_2().getLoginInfo().getUserid() + "");
                params.addBodyParameter("UserType", 1 + "");
                String urlString = "http://publisher.schoolcloud.example/v1/news";
                httpUtils.send(HttpRequest.HttpMethod.POST, urlString + "/invoke/togglelike", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                if (WebViewActivity.this != null) {
                                    ToastFactory.showToast(WebViewActivity.this, msg);
                                }

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                // The display is derived from the server baseline and the local
                                // liked flag. With islike false and count 5, the first tap shows 6
                                // with a filled heart and the second shows 5 with an empty one.
                                // With islike true and count 5, the first tap shows 4 with an
                                // empty heart and the second shows 5 with a filled one. count and
                                // islike themselves never change.
                                if (!islike) {
                                    if (!liked) {
                                        imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
                                        tv_xihuan.setText("喜欢 " + (count + 1));
                                        liked = true;
                                    } else {
                                        tv_xihuan.setText("喜欢" + count);
                                        imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
                                        liked = false;
                                    }
                                } else {
                                    if (liked) {
                                        imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
                                        tv_xihuan.setText("喜欢 " + count);
                                        liked = false;
                                    } else {
                                        tv_xihuan.setText("喜欢" + (count - 1));
                                        imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
                                        liked = true;
                                    }
                                }
                            }
                        });
                break;
        }
    }

    @JavascriptInterface
    public void showActionSheetDialog(final int maxSize, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionSheetDialog.stopDialog();
                activityUrl = url;
                // A TreeMap keeps the two entries sorted by their label text, not by the order
                // they are added.
                Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                map.put(WebViewActivity.this.getString(R.string.user_take_photos), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ActionSheetDialog.stopDialog();
                        // The capture returns to onActivityResult with request code 10001.
                        CameraUtil.takePhoto(WebViewActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(),
                                10001);
                    }
                });
                map.put(WebViewActivity.this.getString(R.string.personal_album_photo), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ActionSheetDialog.stopDialog();

                        Intent intent = new Intent();
                        intent.setClass(WebViewActivity.this, PhotoAlbumFragmentActivity_.class);
                        Bundle bundle = new Bundle();
                        // The album screen gets maxSize as its upload limit and returns to
                        // onActivityResult with code 10002.
                        bundle.putInt("key_teacher_look", 1);
                        bundle.putInt("key_upload_size", maxSize);
                        bundle.putBoolean("key_picture_view", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10002);

                    }
                });
                ActionSheetDialog.startDialog(WebViewActivity.this, map, null);
            }
        });
    }

    /**
     * Posts each file in list as a multipart field named file0, file1 and so on. On success, the
     * "data" field of the JSON body is passed to the page's getuploadimgs function as a quoted
     * string; if the body lacks that field or isn't JSON, an empty string is passed. The progress
     * dialog is closed on every outcome.
     */
    public void uploadFile(String url, ArrayList<String> list) {
        final String path = url;
        HttpUtils_2 httpUtils = new HttpUtils_2(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        CustomProgressDialog2.setDialogMessage("上传图片中");

        RequestParams params = new RequestParams();// 要发送的数据

        // An error while adding files is caught, and the request is still sent with the fields
        // added before the error.
        try {
            for (int i = 0; i < list.size(); i++) {
                params.addBodyParameter("file" + i, new File(list.get(i)));
            }
        } catch (Exception e) {

        }

        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                CustomProgressDialog2.stopProgressDialog();
                if (WebViewActivity.this != null) {

                    ToastFactory.showToast(WebViewActivity.this, "上传图片失败");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (response != null) {
                    if (!response.result.equals("")) {// 上传成功之后就要解析获得图片地址，调用这个界面中h5的方法来回调给webview
                        String data = "";
                        try {
                            data = new JSONObject(response.result).getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 以 JS 字符串字面量传入，防止数据中的引号破坏脚本
                        mWebView.loadUrl("javascript:getuploadimgs(" + JSONObject.quote(data) + ")");

                    } else {
                        if (WebViewActivity.this != null) {
                            ToastFactory.showToast(WebViewActivity.this, "上传失败");
                        }
                    }
                }
                CustomProgressDialog2.stopProgressDialog();
            }
        });
    }

    /**
     * Lets the page set what the share action uses. Each non-empty argument replaces the matching
     * field, and null or empty ones keep the earlier value. It only stores values; the dialog
     * opens later from initShare's action.
     */
    @JavascriptInterface
    public void getBannerShare(String url/* 网页的url需要传进来 */, String title/* 标题需要传进来 */,
            String summary/* 摘要需要传进来 */, String cover/* 封面 */) {
        if (title != null && !TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            strURL = url;
        }
        if (summary != null && !TextUtils.isEmpty(summary)) {
            this.summary = summary;
        }

        if (cover != null && !TextUtils.isEmpty(cover)) {
            this.cover = cover;
        }

    };

    /**
     * Opens a share dialog for exactly the values passed in, without touching the fields.
     */
    private void getBannerShare2(String url/* 网页的url需要传进来 */, String title/* 标题需要传进来 */,
            String summary/* 摘要需要传进来 */, String cover/* 封面 */) {
        ShareDialog mShareDialog = new ShareDialog(WebViewActivity.this);

        ShareUtils.getInstance(WebViewActivity.this).initShareDialog(WebViewActivity.this, url, title,
                summary, mShareDialog, cover);
        mShareDialog.show();

    };
    /**
     * True while the user's taps have left the like in the opposite state to what the server
     * reported in islike; each successful toggle flips it.
     */
    boolean liked = false;
}
