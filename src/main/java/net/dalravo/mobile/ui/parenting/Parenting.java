/*
 * Hosts a top advertisement carousel above a tab strip that switches between five child fragments.
 * onCreate caches the application object, a bitmap loader and the display metrics. onViewCreated
 * builds the child fragments, sizes the banner and requests the ad list. When that request
 * succeeds, the list is stored on the application and the carousel pages and indicator dots are
 * built from it. A Timer started in onResume advances the carousel every three seconds, and
 * onPause cancels it. Tab changes update the static show flags so that exactly one tab index is
 * marked visible.
 */
package net.dalravo.mobile.ui.parenting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.adapter.HuodongAllAdapter;
import net.dalravo.mobile.adapter.HuodongMineAdapter;
import net.dalravo.mobile.adapter.WendaAllAdapter;
import net.dalravo.mobile.adapter.YuerFindAdaptor;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * The fragment itself receives page callbacks for the lower tab pager, because initView registers
 * it through tabs.setOnPageChangeListener(this). The carousel pager gets its own anonymous
 * listener instead.
 */
public class Parenting extends Fragment implements
        ViewPager.OnPageChangeListener {
    public MyApplication mApplication;
    private BitmapUtils mBtutils;
    private LinearLayout ll_dot;
    private ViewPager mViewpager;
    private RelativeLayout adLayout;
    private RadioGroup m_subtitleRadioGroup_yuer, m_subtitleDynamic_yuer;
    private HorizontalScrollView m_subtitleScrollbar_yuer;
    public static int radioGroupIndex = 0;
    private RadioButton m_subtitleYuer_btn_1, m_subtitleYuer_btn_2,
            m_subtitleYuer_btn_3;
    private RadioGroup m_subtitleRadioGroup_huodong;
    private RadioGroup m_subtitleRadioGroup_wenda;
    private AdvertisementListData listData;
    private List<String> yuerCategoryNameList = new ArrayList<String>();
    private List<String> yuerCategoryStringList = new ArrayList<String>();
    private int radioButtonIndex = -1;
    private EmptyLayout mEmptyLayout;
    private PullToRefreshScrollView mRefreshView;
    private MyListView mListview;
    YuerFindAdaptor adaptor;
    HuodongAllAdapter hdAdapter;
    HuodongMineAdapter hdMineAdapter;
    WendaAllAdapter wdAdapter;
    private RadioGroup m_titleRadioGroup;
    private View viewRadioGroup;
    /**
     * Carousel page views, one per ad entry. initViewPager rebuilds them, and MyViewpagerAdapter
     * serves them directly. The timer task reads the size of this list to decide when to wrap.
     */
    public List<View> list = new ArrayList<View>();
    private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
    /**
     * Index of the carousel page. The timer thread writes it, and so does the UI-thread page
     * listener, so a manual swipe resets where automatic rotation continues from.
     */
    private int mPagerNum = 0;
    private int mPageNo = 1;
    public static final int WENDA_ALL = 0x67;
    public static final int WENDA_MINE = 0x68;
    private Timer mTimer;
    private TimerTask mTimertask;
    /**
     * Bound to the thread that constructs the fragment. The timer posts through it so that
     * setCurrentItem runs on that thread rather than on the Timer thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Filled in onCreate. initViewPager later uses widthPixels to build the image size suffix, so
     * onCreate must have run first.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    protected boolean isLoading = false;
    private static final String UmengPage = "育儿：Parenting";
    private boolean waitServer = false;
    public int mState = 0;
    private boolean mIsClear = false;

    private PagerSlidingTabStrip tabs;

    private ViewPager pages;

    private MainPagerAdapter adapter;

    /**
     * Built fresh by initFragment. The index order here is the tab index used by the pager, the
     * tab strip and the show array.
     */
    private List<Fragment> fragments;
    /**
     * Kept from onAttach. The ad click listener takes the application from it to look up the user
     * id.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = ((MyApplication) getActivity().getApplication());
        mBtutils = new BitmapUtils(getActivity());
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        // Loads the metrics into dm. Nothing else refreshes dm, so it keeps the values measured at
        // creation.
        wm.getDefaultDisplay().getMetrics(dm);

        getChildInfo();
    }


    @Override
    public void onResume() {
        super.onResume();

        UmengAnalytics.onPageStart(UmengPage);
        // A new Timer is made on every resume because onPause cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule new tasks.
        mTimer = new Timer();

        // Runs on the Timer's background thread. It only computes the next index and hands the
        // actual page change to the main handler.
        mTimertask = new TimerTask() {
            @Override
            public void run() {
                if (mPagerNum < list.size()) {
                    mPagerNum++;
                } else {
                    mPagerNum = 0;
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mViewpager.setCurrentItem(mPagerNum);
                    }
                });
            }
        };

        // The first tick comes 3000 ms after resume, then one every 3000 ms.
        if (mTimer != null && mTimertask != null)
            mTimer.schedule(mTimertask, 3000, 3000);

    }

    @Override
    public void onPause() {
        super.onPause();

        UmengAnalytics.onPageEnd(UmengPage);
        // Both the task and the timer are cancelled so that rotation stops while the fragment is
        // paused. onResume then builds a new pair.
        if (mTimertask != null) {
            mTimertask.cancel();
        }
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("ONCREATEVIEW", "Parenting onCreateView");
        return inflater.inflate(R.layout.fragment_parenting_main, container, false);
    }

    private static final int TIWEN = 1001;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("ONVIEWCREATED", "onViewCreated");
        initView(view);

    }

    private void initView(View view) {

        // Must run before the MainPagerAdapter is created below, since the adapter receives the
        // fragments list built here.
        initFragment();

        adLayout = (RelativeLayout) view.findViewById(R.id.adlayout);

        mViewpager = (ViewPager) view.findViewById(R.id.viewpager_yuer_main);
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) adLayout
                .getLayoutParams();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        // The banner height is 5/16 of the screen width, using integer math. For example, a 1080
        // px width gives 5400 / 16 = 337 px.
        lp.height = wm.getDefaultDisplay().getWidth() * 5 / 16;

        adLayout.setLayoutParams(lp);
        ll_dot = (LinearLayout) view.findViewById(R.id.dot_yuer_main);
        // Asynchronous: the carousel stays empty until the request's onSuccess calls
        // initViewPager.
        getAvertisment();

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);


        pages = (ViewPager) view.findViewById(R.id.pager);
        adapter = new MainPagerAdapter(getChildFragmentManager(), fragments, getActivity());
        pages.setAdapter(adapter);
        if (getActivity() != null)
            tabs.setContext(getActivity());
        // The tab strip takes its icons and labels from TabsData and is then bound to the pages
        // pager. Its page-change listener is this fragment.
        tabs.setNormalIconRes(TabsData.normalIconRes);
        tabs.setLightIconRes(TabsData.litghtIconRes);
        tabs.setTabTexts(TabsData.boards);
        tabs.setViewPager(pages);
        tabs.setSelectedTextColor(getResources().getColor(android.R.color.black));
        tabs.setOnPageChangeListener(this);

    }

    private void initFragment() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new YuerFragment());
        fragments.add(new CampaignFragment());
        fragments.add(new ProblemFragment());
        fragments.add(new GiftFragment());
        fragments.add(new ServiceFragment());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the notice list when the fragment is destroyed. The check skips lists that are
        // already null or empty.
        if (mNoticeInfoList != null && mNoticeInfoList.size() > 0) {
            mNoticeInfoList.clear();
            mNoticeInfoList = null;
        }

    }


    public void getAvertisment() {

        HttpUtils_2 httputils = new HttpUtils_2();
        // Passes 1000 as the cache expiry for this request before sending the GET to getAdUrl().
        httputils.configCurrentHttpCacheExpiry(1000);
        httputils.send(HttpRequest.HttpMethod.GET, getAdUrl(),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The callback may arrive after the fragment has detached, so the toast is
                        // only shown while an activity is still attached.
                        if (getActivity() != null)
                            ToastFactory.showToast(getActivity(), "网络异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // An empty body is ignored, and the carousel keeps whatever it showed
                        // before.
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            AdvertisementListData bean = new Gson().fromJson(
                                    responseInfo.result, AdvertisementListData.class);
                            // The parsed bean is stored on the application. initViewPager reads it
                            // back from there, not from this local variable.
                            mApplication.setParentingAdvertisementListData(bean);
                            if (getActivity() != null)
                                initViewPager();
                        }
                    }
                });

    }

    public String getAdUrl() {
        // Appends the query directly to URL_ADVERTISMENT without adding a separator. The request
        // filters by platform 5 and the application's province id, ordered by descending priority.
        StringBuilder builder = new StringBuilder(ServerContents.URL_ADVERTISMENT);
        builder.append("sent=true");
        builder.append("&orderBy=priority&ascending=false&target=advertisement&PlatFormId=5&provinceId=" + mApplication.getProvinceId());
        return builder.toString();
    }

    private void getChildInfo() {

        getActivity().getSharedPreferences("selectChildren", Context.MODE_PRIVATE).getInt("selectChildren", 0);
        childrenInfoItem = null;
    }

    public void initViewPager() {
        // Clearing first keeps repeated successful loads from stacking duplicate pages.
        list.clear();
        listData = mApplication.getParentingAdvertisementListData();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getLayoutInflater();
        for (int i = 0; i < listData.getData().size(); i++) {
            // A final copy of the loop index, so each click listener opens the ad it was built
            // for.
            final int index = i;
            View v = inflater.inflate(R.layout.item_viewpager_homefragmen, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_fragment);
            // Asks for an image sized to the screen. For example, a widthPixels of 1080 appends
            // "@1080w_360h_100q.jpg" to the cover URL.
            mBtutils.display(iv, listData.getData().get(i).getCover() + "@" + dm.widthPixels + "w_" + (dm.widthPixels / 3) + "h_" + "100q.jpg");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = listData.getData().get(index).getLink();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    if (!TextUtils.isEmpty(link)) {
                        StringBuilder str = new StringBuilder(link);
                        // Chooses the separator for the extra parameters: '?' when the link has no
                        // query yet, otherwise '&'. For example, "x/page" becomes
                        // "x/page?utype=1&uid=...".
                        int inde = link.indexOf("?");
                        if (inde < 0) {
                            str.append("?");
                        } else {
                            if (link.substring(inde + 1) != null)
                                str.append("&");
                        }
                        // The uid comes from the login info held by mActivity's application.
                        str.append("utype=" + 1 + "&uid=" + ((MyApplication) mActivity.getApplication()).getUser_2().getLoginInfo().getUserid() + "&source=" +
                                "android" + "幼儿园在线");
                        intent.putExtra("URL", str.toString());
                    } else {
                        // With an empty link, a toast is shown and the empty link is still passed
                        // to WebViewActivity.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        intent.putExtra("URL", link);
                    }
                    intent.putExtra("FROM", 10086);
                    intent.putExtra("title", listData.getData().get(index).getTitle());
                    intent.putExtra("cover", listData.getData().get(index).getCover());
                    startActivity(intent);
                }
            });
            list.add(v);

        }

        // A new adapter is set on every rebuild, so the pager picks up the freshly filled list.
        mViewpager.setAdapter(new MyViewpagerAdapter());
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the timer in step with manual swipes and moves the indicator dot.
                mPagerNum = arg0;
                setCurrentDot(mPagerNum);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The indicator starts on the first page after every rebuild.
        setCurrentDot(0);
    }

    public void setCurrentDot(int index) {
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        int x, y11, y22;
        // Dot size and margins step down with screen width. A width of at least 1080 gives a 30x30
        // dot with 30 left and 50 bottom margin. At least 720 gives 20x20 with 20 and 40, and
        // anything narrower gives 15x15 with 15 and 20.
        if (wm.getDefaultDisplay().getWidth() >= 1080) {
            x = 30;
            y11 = 30;
            y22 = 50;
        } else if (wm.getDefaultDisplay().getWidth() >= 720) {
            x = 20;
            y11 = 20;
            y22 = 40;
        } else {
            x = 15;
            y11 = 15;
            y22 = 20;
        }
        // Every dot is recreated on each call. Only the dot at index gets the selected drawable.
        ll_dot.removeAllViews();
        for (int i = 0; i < listData.getData().size(); i++) {

            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(x, y11);
            pa.setMargins(y11, 0, 0, y22);
            iv.setLayoutParams(pa);

            if (i == index) {
                iv.setBackgroundResource(R.drawable.subject_new_pages);
            } else {
                iv.setBackgroundResource(R.drawable.dot_empty);
            }
            ll_dot.addView(iv);
        }
    }

    /**
     * Serves the prebuilt views from list instead of inflating new ones. isViewFromObject can
     * compare identity because instantiateItem returns the view itself as the key.
     */
    class MyViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

    }

    /*
     * 界面监听方法: OnPageChangeListener
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // startAty is true while the tab pager is dragging or settling, and false once it returns
        // to idle.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            startAty = false;
        } else {
            startAty = true;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the tab strip highlight in step with the pager.
        tabs.setCurrentTab(arg0);
        // The loop bound 5 matches the five child fragments and the length of show, so exactly one
        // flag ends up true.
        for (int i = 0; i < 5; i++) {
            if (i == arg0) {
                show[i] = true;
            } else {
                show[i] = false;
            }

        }

    }

    private boolean startAty = false;

    /**
     * Static, so the flags are shared by every Parenting instance. The first tab starts as the
     * visible one.
     */
    public static boolean[] show = {true, false, false, false, false};

    private ArrayList<String> mNoticeInfoList = new ArrayList<String>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1 switches the tab pager back to the first tab.
        if (requestCode == 1) {
            pages.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
