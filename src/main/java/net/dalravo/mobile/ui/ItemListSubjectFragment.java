/*
 * Shows a loader-backed list of items inside a pull-to-refresh scroll view, with an auto-rotating
 * advertisement pager added as the list's header. Subclasses supply the item adapter and the error
 * message; onActivityCreated starts loader 0, pull gestures and refresh() restart it, and
 * onLoadFinished pushes the result into the wrapped SingleTypeAdapter and switches between the
 * list, loading and no-content layouts. The pager fills asynchronously: getAvertisment fetches
 * JSON, stores it on the application object, and initViewPager builds one page per entry plus a
 * row of dots. A timer created in onResume and cancelled in onPause advances the pager every three
 * seconds through a main-thread Handler, while isLoading blocks overlapping pull refreshes until
 * onRefreshSuccess clears it.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * E is the element type of the list; concrete fragments implement createAdapter(List) and
 * getErrorMessage and provide the loader through onCreateLoader.
 */
public abstract class ItemListSubjectFragment<E> extends Fragment implements
        LoaderManager.LoaderCallbacks<List<E>> {
    /**
     * Bundle key that forceRefresh sets to true in the loader arguments and that isForceRefresh
     * reads back.
     */
    private static final String FORCE_REFRESH = "forceRefresh";

    private static final String TAG = "ItemListSubjectFragment";

    MyApplication mApplication;
    private BitmapUtils mBtutils;
    protected boolean listShown;

    protected MyListView listView;

    protected LinearLayout mLoadLayout;
    protected ProgressBar progressBar;

    protected LinearLayout mNoContentLinela;

    protected ImageView mNoContentTipImageView;

    protected LinearLayout mNoContentRefreshlayout;

    protected ImageView mNoContentRefreshImageView;

    private PullToRefreshScrollView mRefreshView;

    private Timer mTimer;
    private TimerTask mTimertask;
    private ViewPager mViewpager;
    private LinearLayout ll_dot;
    /**
     * Index of the advertisement page being shown, shared by the timer task and onPageSelected so
     * that automatic rotation continues from a page the user swiped to.
     */
    private int mPagerNum = 0;
    private Handler mHandler = new Handler();
    /**
     * Page views built by initViewPager; MyViewpagerAdapter hands out these same View instances,
     * so the list is cleared before every rebuild.
     */
    private List<View> list = new ArrayList<View>();
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Inflated pager header; createAdapter adds it to the list adapter and onLoadFinished removes
     * it again when the stored advertisement total is 0.
     */
    private View viewPager;
    protected boolean isLoaded = false;// 数据是否已 onLoadFinished
    public boolean isShowNoContent = false;
    private AdvertisementListData listData;

    /**
     * A null bundle gives false, so plain refresh(), which passes null, never counts as a forced
     * refresh.
     */
    protected static boolean isForceRefresh(Bundle args) {
        return args != null && args.getBoolean(FORCE_REFRESH, false);
    }

    /**
     * The currently displayed items
     */
    protected List<E> items = Collections.emptyList();

    /*
     * 禁止重复刷新，如点击刷新图标时，标记该类对象此时已经进行刷新，则点击无效 true 正在刷新，false 刷新完毕或刷新出错
     */
    protected boolean isLoading = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MyApplication) getActivity().getApplication();
        mBtutils = new BitmapUtils(getActivity());
        // Filled once here; widthPixels is later used to build the image size suffix in
        // initViewPager.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        setHasOptionsMenu(true);// 添加菜单项
    }

    @Override
    public void onResume() {
        super.onResume();
        // 自动切换
        mTimer = new Timer();
        mTimertask = new TimerTask() {
            @Override
            public void run() {
                // 设置ViewPager当前项
                if (mPagerNum < list.size()) {
                    mPagerNum++;
                } else {
                    mPagerNum = 0;
                }
                // ViewPager must be changed on the UI thread; mHandler was created with the
                // fragment on the main thread, so posting to it moves the page change there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewpager.setCurrentItem(mPagerNum);
                    }
                });
            }
        };
        if (mTimer != null && mTimertask != null) {
            // First switch after 3000 ms, then every 3000 ms until onPause cancels the timer.
            mTimer.schedule(mTimertask, 3000, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling both stops any further page changes from being posted while the fragment is
        // paused.
        if (mTimertask != null) {
            mTimertask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Create and return main content view of the fragment
     *
     * @param inflater
     * @param container
     *            New views should be created in this view group
     * @return created view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list_subject, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ActionBar mActionBar = ((ActionBar) view.findViewById(R.id.action_bar));
        mActionBar.setCenterTitle("育儿");

        viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.yuer_viewpager, null);
        mViewpager = (ViewPager) viewPager.findViewById(R.id.viewpager_yuer);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewpager.getLayoutParams();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        // Pager height is 7/16 of the display width in integer arithmetic; a 1080-pixel-wide
        // display gives 1080 * 7 / 16 = 472 pixels.
        lp.height = wm.getDefaultDisplay().getWidth() * 7 / 16;
        mViewpager.setLayoutParams(lp);

        ll_dot = (LinearLayout) viewPager.findViewById(R.id.dot_yuer);
        // The request starts before the list adapter exists; the header view is already inflated,
        // so its pages can be filled whenever the response arrives.
        getAvertisment();
        listView = (MyListView) view.findViewById(android.R.id.list);

        mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.parent_listview_refreshview);

        // 设置模式为上拉下拉都是用
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // Both pull directions trigger the same full reload; isLoading is set here and cleared in
        // onRefreshSuccess, so a second pull during a running load is ignored.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    refresh();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    refresh();
                }
            }
        });

        boolean pauseOnScroll = false; // or true
        boolean pauseOnFling = true; // or false
        // Image loading keeps running during a slow scroll and is paused only while the list is
        // flinging.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        listView.setOnScrollListener(listener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        mLoadLayout = (LinearLayout) view.findViewById(R.id.page_subject_load_layout);

        progressBar = ((ProgressBar) view.findViewById(R.id.pb_loading));

        mNoContentLinela = (LinearLayout) view.findViewById(R.id.page_subject_no_content_layout);

        mNoContentTipImageView = (ImageView) view
                .findViewById(R.id.page_subject_tip_imageview);

        mNoContentRefreshlayout = (LinearLayout) view.findViewById(R.id.page_subject_refresh_layout);

        mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.page_subject_refresh_imageview);
        // Retry from the no-network screen hides the list and the no-content layout, shows the
        // loading layout and restarts the loader; it does not set isLoading.
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
                mNoContentLinela.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                refresh();
            }
        });

        // Must run after viewPager and listView are assigned, because the no-argument
        // createAdapter wraps the list view and adds the pager as a header.
        configureList(getActivity(), getListView());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.i(TAG, "onActivityCreated");
        // When items already hold data at this point, the list is shown at once without animation.
        if (!items.isEmpty())
            setListShown(true, false);


        // Display options kept in a protected field for subclass adapters that load images.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(200)) // 淡入
                .build();

        // initLoader reuses an existing loader 0 if there is one and otherwise asks the subclass's
        // onCreateLoader; either way the result arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);


    }

    protected DisplayImageOptions options;


    /**
     * Called for every load result, success or error: it clears isLoading, stops the pull
     * indicator if it is showing and stamps the last-updated label with the current time.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if(mRefreshView.isRefreshing()) mRefreshView.onRefreshComplete();
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

    }


    /**
     * After this, getListAdapter returns null and setListAdapter does nothing until a new view is
     * created.
     */
    public void onDestroyView() {
        listShown = false;
        progressBar = null;
        listView = null;

        super.onDestroyView();
    }

    /**
     * Configure list after view has been created
     *
     * @param activity
     * @param listView
     */
    protected void configureList(final Activity activity, final ListView listView) {
        // Uses the no-argument createAdapter, which wraps the subclass adapter and adds the pager
        // header exactly once.
        listView.setAdapter(createAdapter());
    }

    /**
     * Create and refresh the current activity from scratch
     */
    protected void forceRefresh() {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(bundle);
    }

    /**
     * Refresh the current list
     */
    public void refresh() {
        refresh(null);
    }

    /**
     * Does nothing while detached; restartLoader discards any load already running for id 0 and
     * starts a new one with these arguments.
     */
    private void refresh(final Bundle args) {
        if (isUsable())
            getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * isLoaded and onRefreshSuccess run before the error check so that the refresh state is
     * cleared even when the load failed.
     */
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        LogHelper.i(TAG, "onLoadFinished");
        isLoaded = true;
        onRefreshSuccess();
        // On error the previous items stay in place; the message is shown and the list or
        // no-content layout is chosen from them.
        Exception error = getException(loader);
        if (error != null) {
            showError(getErrorMessage(error));
            showList();
            return;
        }

        // The loaded list becomes items and is passed to the wrapped adapter as an array from
        // toArray.
        this.items = items;
        ((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
                .setItems(items.toArray());

        // Reads the advertisement data that getAvertisment stored on the application; a total of 0
        // removes the pager header from the list.
        if (mApplication.getParentingAdvertisementListData().total == 0) {
            getListAdapter().removeHeader(viewPager);
        }

        showList();
    }

    /**
     * Builds the subclass adapter from the current items and wraps it in a HeaderFooterListAdapter
     * with the pager as header.
     */
    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
        LogHelper.i(TAG, "createAdapter");
        SingleTypeAdapter<E> wrapped = createAdapter(items);
        HeaderFooterListAdapter<SingleTypeAdapter<E>> adapter = new HeaderFooterListAdapter<SingleTypeAdapter<E>>(
                getListView(), wrapped);
        adapter.addHeader(viewPager);
        return adapter;
    }

    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    protected void showList() {
        // The list fades in only when the fragment is resumed.
        setListShown(true, isResumed());
    }

    public void onLoaderReset(Loader<List<E>> loader) {
    }

    /**
     * Get exception from loader if it implements {@link ThrowableLoader}.
     * <p>
     * This method is useful for re-using a fragment implementation but ignoring
     * the exception as it may be inconsequential to the ui.
     *
     * @param loader
     * @return exception or null if none
     */
    protected Exception getException(final Loader<List<E>> loader) {
        // clearException both returns and clears the loader's stored error, so each failure is
        // reported once; other loaders never report an error here.
        if (loader instanceof ThrowableLoader)
            return ((ThrowableLoader<List<E>>) loader).clearException();
        else
            return null;
    }

    /**
     * Display error
     *
     * @param message
     */
    protected void showError(final int message) {
        Toaster.showLong(getActivity(), message);
    }

    /**
     * Get string resource for message to show when load fails
     *
     * @param exception
     * @return resource id
     */
    protected abstract int getErrorMessage(final Exception exception);

    protected void refreshWithProgress() {
        // Emptying items first makes setListShown take the empty-content branch until the
        // restarted loader delivers.
        items.clear();
        setListShown(false);
        refresh();
    }

    /**
     * Get list view
     *
     * @return list view
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Get list adapter for list view
     *
     * @return list adapter
     */
    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
        // Returns null once the view is destroyed; the cast relies on configureList having set a
        // HeaderFooterListAdapter.
        return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
                .getAdapter() : null;
    }

    /**
     * Set list adapter to use
     *
     * @param adapter
     * @return this fragment
     */
    protected ItemListSubjectFragment<E> setListAdapter(final ListAdapter adapter) {
        if (listView != null)
            listView.setAdapter(adapter);
        return this;
    }

    public void onListItemClick(final ListView l, final View v, final int position,
                                final long id) {
    }

    /**
     * Fade in the given view
     *
     * @param view
     * @param animate
     * @return this fragment
     */
    private ItemListSubjectFragment<E> fadeIn(final View view, final boolean animate) {
        // With animate true the platform fade-in animation starts; with false any running
        // animation on the view is cleared.
        if (view != null)
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            else
                view.clearAnimation();
        return this;
    }

    private ItemListSubjectFragment<E> show(final View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemListSubjectFragment<E> hide(final View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * Set whether or not list should be shown or not
     * <p>
     * Does not perform animation
     *
     * @param shown
     * @return this fragment
     */
    public ItemListSubjectFragment<E> setListShown(final boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * The visible layout depends only on whether items is empty and on the network type, and
     * nothing changes while the fragment is detached.
     */
    public ItemListSubjectFragment<E> setListShown(final boolean shown,
                                                   final boolean animate) {
        if (isUsable()) {
            if (!items.isEmpty()) {
                mLoadLayout.setVisibility(View.GONE);
                mNoContentLinela.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                // 既不显示进度布局也不显示列表
                mLoadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mNoContentLinela.setVisibility(View.VISIBLE);

                // A network type of 0 is treated as offline and shows the refresh button; any
                // other value shows the tip image instead.
                int netStatus = NetworkUtil.getNetworkType(getActivity());
                if (netStatus != 0) {
                    // 有网络，显示获取不到信息的提示图片
                    mNoContentRefreshlayout.setVisibility(View.GONE);
                    mNoContentTipImageView.setVisibility(View.VISIBLE);
                } else {
                    // 无网络，显示无网络提示以及刷新button
                    mNoContentTipImageView.setVisibility(View.GONE);
                    mNoContentRefreshlayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return this;
    }

    protected ItemListSubjectFragment<E> setEmptyText(String text) {
        return this;
    }

    protected ItemListSubjectFragment<E> setEmptyText(final int resId) {
        return this;
    }

    /**
     * Is the activity in a usable state?
     *
     * @return true if usable, false otherwise
     */
    protected boolean isUsable() {
        // True only while the fragment is attached to an activity.
        return getActivity() != null;
    }

    public void getAvertisment() {
        HttpUtils_2 httputils = new HttpUtils_2();
        // Sets the cache expiry of this client to 1000 before sending the GET request built by
        // getAdUrl.
        httputils.configCurrentHttpCacheExpiry(1000);

        httputils.send(HttpRequest.HttpMethod.GET, getAdUrl(),
                new RequestCallBack<String>() {

                    @SuppressWarnings("static-access")
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        // The callback can arrive after the fragment was detached, so the toast is
                        // shown only while an activity is present.
                        if (getActivity() != null) {
                            ToastFactory.showToast(getActivity(), "网络异常");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // An empty body leaves the stored data and the pager unchanged; a parsed
                        // result is always stored on the application, but pages are built only
                        // while attached.
                        if (!TextUtils.isEmpty(arg0.result)) {
                            AdvertisementListData bean = new Gson().fromJson(arg0.result, AdvertisementListData.class);
                            mApplication.setParentingAdvertisementListData(bean);
                            if (getActivity() != null) {
                                initViewPager();
                            }
                        }
                    }
                });
    }


    public String getAdUrl() {
        // The fixed query is appended straight to ServerContents.URL_ADVERTISMENT with no
        // separator added, and provinceId is always 0.
        StringBuilder sb = new StringBuilder(ServerContents.URL_ADVERTISMENT);
        sb.append("usertype=student&sent=true");
        sb.append("&orderBy=priority&ascending=false&target=advertisement");
        sb.append("&provinceId=" + 0);
        return sb.toString();

    }


    public void initViewPager() {
        // Clearing first keeps a second response from adding duplicate pages.
        list.clear();
        listData = mApplication.getParentingAdvertisementListData();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        for (int i = 0; i < listData.getData().size(); i++) {
            final int index = i;
            View v = layoutInflater.inflate(R.layout.item_viewpager_homefragmen, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_viewpager_fragment);
            // The cover address gets a size suffix from the screen width; with widthPixels 1080 it
            // becomes cover + "@1080w_360h_100q.jpg".
            mBtutils.display(iv,listData.getData().get(i).getCover()+"@"+dm.widthPixels+"w_"+dm.widthPixels/3+"h_"+"100q.jpg");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read by index from listData when clicked, not when the page is
                    // built.
                    String URL = listData.getData().get(index).getLink();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);

                    if (!TextUtils.isEmpty(URL)) {
                        StringBuilder sb = new StringBuilder(URL);

                        // Without a '?' the parameters start a query; with one, '&' is always
                        // added, since substring never returns null. "/a" becomes
                        // "/a?utype=1&uid=..." and "/a?b=1" becomes "/a?b=1&utype=1&uid=...".
                        int dashIndex = URL.indexOf("?");
                        if (dashIndex < 0) {
                            sb.append("?");
                        } else {
                            String othersParam = URL.substring(dashIndex + 1);
                            if (othersParam != null) {
                                sb.append("&");
                            }
                        }
                        sb.append("utype=1");
                        sb.append("&uid=" + mApplication.getUser_2().getLoginInfo().getUserid());
                        intent.putExtra("URL", sb.toString());

                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),"数据异常",Toast.LENGTH_SHORT).show();
                        }
                        intent.putExtra("URL", URL);
                    }
                    startActivity(intent);
                }
            });
            list.add(v);
        }
        mViewpager.setAdapter(new MyViewpagerAdapter());
        // onPageSelected copies the selected index into mPagerNum, so the timer resumes from
        // there, and redraws the dots.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mPagerNum = arg0;
                setCurrentDot(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The first dot is marked as selected right after the pages are built.
        setCurrentDot(0);
    }

    public void setCurrentDot(int position) {
        int size =0;
        int marginLeft = 0;
        int marginBottomt = 0;
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        // Dot size and margins follow the display width: at least 1080 gives 30, 30 and 50 pixels,
        // at least 720 gives 20, 20 and 40, and anything narrower gives 15, 15 and 20; a 720-wide
        // screen therefore draws 20-pixel dots.
        if (wm.getDefaultDisplay().getWidth() >= 1080) {
            size = 30;
            marginLeft = 30;
            marginBottomt = 50;
        } else if (wm.getDefaultDisplay().getWidth() >= 720) {
            size = 20;
            marginLeft = 20;
            marginBottomt = 40;
        } else {
            size = 15;
            marginLeft = 15;
            marginBottomt = 20;
        }

        // All dots are rebuilt on every call; only the one at position gets the subject_new_pages
        // background, all others dot_empty.
        ll_dot.removeAllViews();

        for (int i = 0; i < listData.getData().size(); i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(size, size);
            pa.setMargins(marginLeft, 0, 0, marginBottomt);
            iv.setLayoutParams(pa);
            if (i == position) {
                iv.setBackgroundResource(R.drawable.subject_new_pages);
            } else {
                iv.setBackgroundResource(R.drawable.dot_empty);
            }
            ll_dot.addView(iv);
        }
    }

    /**
     * Serves the prebuilt views from list; isViewFromObject can compare by identity because
     * instantiateItem returns the view itself as the page key.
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
}
