/*
 * Shows a parenting news list with category tabs inside a pull-to-refresh list. Loading runs as a
 * chain: getNewPlatFormList stores a platform key, then getIndexNewsList fetches every category
 * with its first items, fills the two parallel category lists, builds the tab header and hands the
 * selected category's items to a YuerFindAdaptor. Pulling down repeats the category fetch for the
 * current tab. Pulling up asks getData for the next page of that category, which either replaces
 * the adapter or extends it. The tab listeners, the URL builders and the network callbacks all
 * share radioButtonIndex, mPageNo and isLoading, so a change to one of them must keep the others
 * consistent.
 */
package net.dalravo.mobile.ui.parenting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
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
import net.dalravo.mobile.adapter.HuodongAllAdapter;
import net.dalravo.mobile.adapter.HuodongMineAdapter;
import net.dalravo.mobile.adapter.WendaAllAdapter;
import net.dalravo.mobile.adapter.YuerFindAdaptor;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.PlatFormList;
import net.dalravo.mobile.ui.bean.YuerIndexNews;
import net.dalravo.mobile.ui.bean.YuerNewInfoList;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 育儿天地
 *
 */
public class YuerFragment extends Fragment implements AbsListView.OnScrollListener {

    private Activity mActivity;
    private ViewPager mViewpager;
    private LinearLayout ll_dot;// 显示点的布局
    private AdvertisementListData listData;
    public List<View> list = new ArrayList<View>();
    private int mPagerNum = 0;
    // 页码
    private int mPageNo = 1;
    private int pageSize;
    private EmptyLayout mEmptyLayout;
    public MyApplication mApplication;
    private BitmapUtils mBtutils;
    PullToRefreshListView mRefreshView;
    /**
     * Static, so the last first-visible position written by onScroll outlives this instance and is
     * shared by every YuerFragment.
     */
    public static int yuerFirstVisiBleItem = 0;
    /**
     * Header inflated once per view; initRadioGroupView looks up the tab widgets inside it on
     * every category load, so this same header is reused.
     */
    private View viewRadioGroup;

    private RadioGroup m_subtitleRadioGroup_yuer;
    private RadioButton m_subtitleYuer_btn_1;
    private RadioButton m_subtitleYuer_btn_2;
    private RadioButton m_subtitleYuer_btn_3;
    private RadioButton m_subtitleYuer_btn_4;
    private RadioGroup m_subtitleRadioGroup_wenda;
    private RadioGroup m_subtitleRadioGroup_huodong;
    private RadioGroup m_titleRadioGroup;
    private RadioGroup m_subtitleDynamic_yuer;
    private HorizontalScrollView m_subtitleScrollbar_yuer;
    private LinearLayout ad_layout;
    /**
     * Parallel lists rebuilt from each category response: names label the tabs, and the matching
     * entries hold each category id as a string for PlatCateId and the adapter. Entry i of both
     * lists always describes the same category.
     */
    private List<String> yuerCategoryNameList = new ArrayList<String>();
    private List<String> yuerCategoryStringList = new ArrayList<String>();

    /**
     * UMeng 页面名称
     */
    private final static String UmengPage="育儿天地： YuerFragment";

    /**
     * 自定义RadioButton的Id
     */
    private static final int CUSTOM_RADIOBUTTON_START = 6601;
    /**
     * Index of the selected category. It picks the tab, the entry of the category response shown,
     * and the PlatCateId used for paging, and it survives pull-down refreshes.
     */
    private int radioButtonIndex = 0;

    private Timer mTimer;
    private TimerTask mTimertask;

    ListView mListview;
    private Handler mHandler = new Handler();

    private DisplayMetrics dm = new DisplayMetrics();
    // 异步任务是否在运行
    protected boolean isLoading = false;
    private boolean waitServer = false;

    public int mState = 0;
    // 是否清除老数据
    private boolean mIsClear = false;

    private ArrayList<String> mNoticeInfoList = new ArrayList<String>();
    WendaAllAdapter wdAdapter;
    HuodongAllAdapter hdAdapter;
    HuodongMineAdapter hdMineAdapter;
    public static int radioGroupIndex = 0;
    /**
     * Passed to every YuerFindAdaptor built here; getChildInfo sets it to null.
     */
    private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
    YuerFindAdaptor adaptor;
    /**
     * Filled from the platform list response and read by getCategoryUrl, so category requests
     * depend on getNewPlatFormList having succeeded first.
     */
    private String platFormKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MyApplication) getActivity().getApplication();
        // Runs in onCreate because it needs getActivity() for SharedPreferences, which is
        // available once the fragment is attached.
        getChildInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i("ONCREATEVIEW", "onCreateView");
        return inflater.inflate(R.layout.rswiperefresh, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("ONVIEWCREATED", "onViewCreated");
        initView(view);
    }

    private void initView(View view) {
        // Starts the asynchronous load chain; all view updates happen later, in the callbacks.
        getNewPlatFormList();
        mRefreshView = (PullToRefreshListView) view
                .findViewById(R.id.parent_listview_refreshview);
        mListview = mRefreshView.getRefreshableView();
        viewRadioGroup = LayoutInflater.from(getActivity()).inflate(
                R.layout.yuer_title_radiogroup, null);
        mRefreshView.setOnScrollListener(this);
        // BOTH enables pull-down (reload the categories) and pull-up (next page) on the same list.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // isLoading stops a second request from starting while one is in flight;
                // onRefreshSuccess clears it in every callback of the category and paging
                // requests.
                if (!isLoading) {
                    isLoading = true;
                    getIndexNewsList(radioButtonIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    // The page is advanced before the request; getData steps it back on failure,
                    // on a null body or on an empty page, so the next pull retries the same page.
                    // Example: after a category load mPageNo is 0, the first pull-up asks for
                    // Page=1 and the second for Page=2.
                    mPageNo++;
                    getData();
                }
            }
        });

        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only switches the empty layout to type 2; it does not start a request
                // itself.
                mEmptyLayout.setErrorType(2);
            }
        });
        // The header is added here, before any adapter is set, because adapters are only attached
        // later in network callbacks; older ListView versions require addHeaderView to come before
        // setAdapter.
        mListview.addHeaderView(viewRadioGroup);
    }

    /**
     * Fetches the platform list and, on success, keeps one platform key before calling
     * getIndexNewsList(). The category load therefore never starts until this request succeeds.
     */
    private void getNewPlatFormList(){
        HttpUtils_2 httputils = new HttpUtils_2();
        // Cached GET responses for this URL expire after 1000 ms, so repeated calls soon after
        // each other can reuse the response.
        httputils.configCurrentHttpCacheExpiry(1000L);
        httputils.send(HttpRequest.HttpMethod.GET, "http://api.parenting-portal.example/photo.asmx/GetNewPlatFormList", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null)
                    ToastFactory.showToast(getActivity(), "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (TextUtils.isEmpty(info.result))
                    return;
                PlatFormList platFormList = new Gson().fromJson(info.result, PlatFormList.class);
                // Takes the key of the fifth platform entry (index 4), so the response must
                // contain at least five entries or this call throws.
                platFormKey = platFormList.getData().get(4).getPlatFormKey();
                Log.i("platformlist", info.result);
                // Chained here rather than started in parallel, so getCategoryUrl already sees the
                // new platFormKey.
                getIndexNewsList();
            }
        });
    }

    /**
     * 获取页面数据
     */
    private void getIndexNewsList() {
        // Resets paging to 0 so that the first pull-up after a category load requests page 1 and
        // getData builds a fresh adapter instead of appending.
        mPageNo = 0;
        waitServer = true;
        HttpUtils_2 httputils = new HttpUtils_2();
        httputils.configCurrentHttpCacheExpiry(1000L);
        httputils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                waitServer = false;
                onRefreshSuccess();
                if (getActivity() != null)
                    ToastFactory.showToast(getActivity(), "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.i("yuerindexnews", info.result);
                waitServer = false;
                onRefreshSuccess();
                if (TextUtils.isEmpty(info.result))
                    return;

                YuerIndexNews bean = new Gson().fromJson(info.result,
                        YuerIndexNews.class);

                // Both lists are cleared together before refilling, so stale categories from an
                // earlier response never stay next to new ones.
                yuerCategoryNameList.clear();
                yuerCategoryStringList.clear();
                if (bean.getData().size() > 0) {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        yuerCategoryNameList.add(bean.getData().get(i)
                                .getCate().getPlatCateName());
                        yuerCategoryStringList.add(bean.getData().get(i)
                                .getCate().getPlatCateId()
                                + "");

                    }
                }

                // Initial load always starts on tab 0; initRadioGroupView calls refreshView
                // itself, and the following refreshView call shows entry 0 again.
                initRadioGroupView(viewRadioGroup, 0,bean);

                refreshView(bean, 0);

            }
        });

    }

    /**
     * 获取页面数据
     */
    public void getIndexNewsList(final int radiobtnindex) {
        // Same as the no-argument load, except the tabs and the list are restored to
        // radiobtnindex; pull-down passes radioButtonIndex so the selected tab stays selected
        // after a refresh.
        mPageNo = 0;
        waitServer = true;
        HttpUtils_2 httputils = new HttpUtils_2();
        httputils.configCurrentHttpCacheExpiry(1000L);
        httputils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                waitServer = false;
                onRefreshSuccess();
                if (getActivity() != null)
                    ToastFactory.showToast(getActivity(), "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                waitServer = false;
                onRefreshSuccess();
                if (TextUtils.isEmpty(info.result))
                    return;

                YuerIndexNews bean = new Gson().fromJson(info.result,
                        YuerIndexNews.class);

                yuerCategoryNameList.clear();
                yuerCategoryStringList.clear();
                if (bean.getData().size() > 0) {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        yuerCategoryNameList.add(bean.getData().get(i)
                                .getCate().getPlatCateName());
                        yuerCategoryStringList.add(bean.getData().get(i)
                                .getCate().getPlatCateId()
                                + "");

                    }
                }


                // radiobtnindex must be a valid index into the new response; fewer categories than
                // before would make refreshView read past the end of the data.
                initRadioGroupView(viewRadioGroup, radiobtnindex,bean);

                refreshView(bean, radiobtnindex);
            }
        });

    }

    /**
     * 获取页面链接
     *
     */
    public String getCategoryUrl() {
        // Builds the category URL from the stored platform key, the logged-in user id, usertype 1,
        // the app's province id and cityid 0. It needs getUser_2().getLoginInfo() to be non-null.
        String platfromappkey = "?PlatFormKey=" + platFormKey;
        String userId = "&uId=" + mApplication.getUser_2().getLoginInfo().getUserid();
        String userType = "&usertype=" + 1;
        String province = "&provinceid=" + mApplication.getProvinceId();

        return "http://api.parenting-portal.example/photo.asmx/GetIndexNewsList"
                + platfromappkey + userId + userType
                + province+"&cityid=0";

    }

    /**
     * Shows the items of category position from an index response: with data, it puts the empty
     * layout in state 4 and sets a new YuerFindAdaptor; with no categories, it clears the adapter
     * and uses state 3. position must be less than the data size.
     */
    public void refreshView(YuerIndexNews bean, int position) {
        if (bean.getData().size() > 0) {
            mEmptyLayout.setErrorType(4);
            if (getActivity() != null) {
                WindowManager wm = getActivity().getWindowManager();
                // The adapter gets the category id at radioButtonIndex and the current mPageNo (0
                // right after a category load), so both must match the entry being shown.
                adaptor = new YuerFindAdaptor(getActivity(), bean.getData().get(position).getData(),
                        wm, childrenInfoItem, yuerCategoryStringList.get(radioButtonIndex), mPageNo, radioButtonIndex);
                mListview.setVisibility(View.VISIBLE);
                mListview.setAdapter(adaptor);
            }
        } else {
            mListview.setAdapter(null);
            mEmptyLayout.setErrorType(3);
        }
    }

    /**
     * Builds the paged-list URL. Example: pager 2 with the selected category id at index 1 gives
     * ...&Page=2&PageSize=15&PlatCateId=<that id>; the page size is fixed at 15.
     */
    public String getSendURL(int pager, String send) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.parenting-portal.example/photo.asmx/");
        sb.append("GetNewListByCate");
        sb.append("?uId=" + mApplication.getUser_2().getLoginInfo().getUserid());
        sb.append("&usertype=" + 1);
        sb.append("&provinceid=" + mApplication.getProvinceId());
        sb.append("&cityid=" + 0);
        sb.append("&Page=" + pager);
        sb.append("&PageSize=" + 15);
        // PlatCateId is left off until a category response has filled the list, which avoids
        // indexing an empty list.
        if (yuerCategoryStringList.size() > 0) {
            sb.append("&PlatCateId=" + yuerCategoryStringList.get(radioButtonIndex));
        }
        return sb.toString();
    }

    /**
     * Called by both success and failure callbacks. It clears isLoading, ends the pull animation
     * if one is running and stamps the last-updated label with the current time.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    /**
     * 加载当前页码的分类列表数据
     */
    public void getData() {
        // Requests page mPageNo of the selected category; the 15000 argument is passed to
        // HttpUtils_2's constructor.
        HttpUtils_2 httputils = new HttpUtils_2(15000);
        httputils.configCurrentHttpCacheExpiry(1000L);
        waitServer = true;
        httputils.send(HttpRequest.HttpMethod.GET, getSendURL(mPageNo, "true"),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        waitServer = false;
                        onRefreshSuccess();
                        // Failure rolls the page back so the next pull-up asks for the same page
                        // again.
                        mPageNo--;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        waitServer = false;
                        onRefreshSuccess();
                        YuerNewInfoList bean = new Gson().fromJson(
                                arg0.result, YuerNewInfoList.class);
                        // Gson returns null for an empty body; the page is rolled back rather than
                        // counted as loaded.
                        if (bean == null) {
                            mPageNo--;
                            return;
                        }
                        if (bean.getData().size() > 0) {
                            // Page 1 replaces the category's first items with a new adapter; later
                            // pages are appended to it. Example: mPageNo 1 builds the adapter,
                            // mPageNo 2 calls addlist.
                            if (1 == mPageNo) {
                                if (getActivity() != null) {
                                    WindowManager wm = getActivity()
                                            .getWindowManager();
                                    adaptor = new YuerFindAdaptor(getActivity(),bean.getData(), wm, childrenInfoItem,yuerCategoryStringList.get(radioButtonIndex), mPageNo, radioButtonIndex);
                                    mListview.setAdapter(adaptor);
                                }
                            } else {
                                // Depends on adaptor already existing from refreshView or page 1,
                                // which always happens before mPageNo can reach 2.
                                adaptor.addlist(bean, mPageNo);
                                adaptor.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page means the end of the category, so the counter drops
                            // back and the next pull-up repeats this request.
                            mPageNo--;
                        }
                    }
                });
    }

    /**
     * Binds the category names to tabs and wires the tab selection to refreshView. More than four
     * categories use the scrollable dynamic group; up to four use the fixed four-button group,
     * with the unused buttons hidden.
     */
    private void initRadioGroupView(View viewGroup, int index,
                                    final YuerIndexNews bean) {

        m_subtitleScrollbar_yuer = (HorizontalScrollView) viewGroup.findViewById(R.id.subtitle_scrollbar_yuer_new);
        m_subtitleDynamic_yuer = (RadioGroup) viewGroup.findViewById(R.id.subtitle_dynamic_yuer_new);
        m_subtitleRadioGroup_yuer = (RadioGroup) viewGroup.findViewById(R.id.subtitle_radiogroup_yuer_new);
        m_subtitleYuer_btn_1 = (RadioButton) viewGroup
                .findViewById(R.id.subtitle_yuer_btn1_new);
        m_subtitleYuer_btn_2 = (RadioButton) viewGroup
                .findViewById(R.id.subtitle_yuer_btn2_new);
        m_subtitleYuer_btn_3 = (RadioButton) viewGroup
                .findViewById(R.id.subtitle_yuer_btn3_new);
        m_subtitleYuer_btn_4 = (RadioButton) viewGroup
                .findViewById(R.id.subtitle_yuer_btn4_new);

        // The dynamic branch reselects radioButtonIndex rather than index, so the previous
        // selection is kept across reloads.
        if (yuerCategoryNameList.size() > 4) {
            m_subtitleRadioGroup_yuer.setVisibility(View.GONE);
            // Buttons are inflated only when the group's child count differs from the category
            // count, so reloading the same categories does not add duplicates.
            if (m_subtitleDynamic_yuer.getChildCount() != yuerCategoryNameList
                    .size()) {
                for (int i = 0; i < yuerCategoryNameList.size(); i++) {
                    RadioButton aButton = (RadioButton) LayoutInflater.from(
                            getActivity()).inflate(
                            R.layout.subtitle_radiobutton, null);
                    // Ids are offset from CUSTOM_RADIOBUTTON_START, so the listener recovers the
                    // position by subtraction. Example: the third category gets id 6603, and
                    // checking it sets radioButtonIndex to 2.
                    aButton.setId(CUSTOM_RADIOBUTTON_START + i);
                    aButton.setText(yuerCategoryNameList.get(i));
                    m_subtitleDynamic_yuer.addView(aButton);
                }
            }
            m_subtitleDynamic_yuer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    for (int i = 0; i < yuerCategoryNameList.size(); i++) {
                        if (id == CUSTOM_RADIOBUTTON_START + i) {
                            radioButtonIndex = i;
                        }
                        refreshView(bean,radioButtonIndex);
                    }
                }
            });

            ((RadioButton) (m_subtitleDynamic_yuer.getChildAt(radioButtonIndex)))
                    .toggle();

            // Shown explicitly because toggle() on a RadioButton that is already checked does not
            // uncheck it and fires no listener.
            refreshView(bean,radioButtonIndex);
        } else {
            // Each size sets text on the first n fixed buttons and hides the rest; with no
            // categories, the whole fixed group is hidden too.
            if (yuerCategoryNameList.size() == 4) {
                m_subtitleYuer_btn_1.setText(yuerCategoryNameList.get(0));
                m_subtitleYuer_btn_2.setText(yuerCategoryNameList.get(1));
                m_subtitleYuer_btn_3.setText(yuerCategoryNameList.get(2));
                m_subtitleYuer_btn_4.setText(yuerCategoryNameList.get(3));
            } else if (yuerCategoryNameList.size() == 3) {
                m_subtitleYuer_btn_1.setText(yuerCategoryNameList.get(0));
                m_subtitleYuer_btn_2.setText(yuerCategoryNameList.get(1));
                m_subtitleYuer_btn_3.setText(yuerCategoryNameList.get(2));
                m_subtitleYuer_btn_4.setVisibility(View.GONE);
            } else if (yuerCategoryNameList.size() == 2) {
                m_subtitleYuer_btn_1.setText(yuerCategoryNameList.get(0));
                m_subtitleYuer_btn_2.setText(yuerCategoryNameList.get(1));
                m_subtitleYuer_btn_3.setVisibility(View.GONE);
                m_subtitleYuer_btn_4.setVisibility(View.GONE);
            } else if (yuerCategoryNameList.size() == 1) {
                m_subtitleYuer_btn_1.setText(yuerCategoryNameList.get(0));
                m_subtitleYuer_btn_2.setVisibility(View.GONE);
                m_subtitleYuer_btn_3.setVisibility(View.GONE);
                m_subtitleYuer_btn_4.setVisibility(View.GONE);
            } else {
                m_subtitleRadioGroup_yuer.setVisibility(View.GONE);
                m_subtitleYuer_btn_1.setVisibility(View.GONE);
                m_subtitleYuer_btn_2.setVisibility(View.GONE);
                m_subtitleYuer_btn_3.setVisibility(View.GONE);
                m_subtitleYuer_btn_4.setVisibility(View.GONE);
            }

            // Maps the four fixed button ids to indexes 0 to 3; only the first two selections also
            // send an analytics event.
            m_subtitleRadioGroup_yuer
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            switch (checkedId) {
                                case R.id.subtitle_yuer_btn1_new:
                                    radioButtonIndex = 0;
                                    UmengAnalytics.onEvent(getActivity(), "SpecialistSpeak");
                                    break;
                                case R.id.subtitle_yuer_btn2_new:
                                    radioButtonIndex = 1;
                                    UmengAnalytics.onEvent(getActivity(), "ParentingWorkshop");
                                    break;
                                case R.id.subtitle_yuer_btn3_new:
                                    radioButtonIndex = 2;
                                    break;
                                case R.id.subtitle_yuer_btn4_new:
                                    radioButtonIndex = 3;
                                    break;
                            }
                            refreshView(bean,radioButtonIndex);
                        }
                    });
            ((RadioButton) (m_subtitleRadioGroup_yuer.getChildAt(index))).toggle();
            // Set after the toggle, so the index passed in is the one in force even if toggling
            // fired the listener.
            radioButtonIndex = index;
            // Needed because toggling an already-checked button fires no listener, so the list
            // would otherwise keep the old category.
            refreshView(bean,radioButtonIndex);
        }

    }

    /**
     * Reads the stored child id from the "selectChildren" preferences, then sets childrenInfoItem
     * to null for the adapters.
     */
    private void getChildInfo() {
        SharedPreferences mInfo = getActivity().getSharedPreferences(
                "selectChildren", 0);
        int childId = mInfo.getInt("selectChildren", 0);
        childrenInfoItem = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Records only the first visible position, into the static yuerFirstVisiBleItem; it triggers
     * no loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 保存当前第一个item的为位置
        yuerFirstVisiBleItem = firstVisibleItem;

    }
}
