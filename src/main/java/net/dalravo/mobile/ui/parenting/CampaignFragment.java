/*
 * Shows a pull-to-refresh list of campaign items in two tabs, "all" and "mine", picked by a radio
 * group that sits in the list as a header view. onViewCreated runs initView, which wires the list
 * and header; initRadioGroupView selects the "all" tab and loads page 1. Pulling down, or
 * switching tabs, calls getFirstPageContent, whose response goes to refreshView and replaces the
 * list adapter. Pulling up advances mPageNo, and getData appends that page to the current tab's
 * adapter, stepping the page back when the request fails or returns nothing. radioButtonIndex is
 * shared by the URL builder and both response handlers, and isLoading stops the two pull gestures
 * from overlapping.
 */
package net.dalravo.mobile.ui.parenting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.adapter.CampaignEmptyAdapter;
import net.dalravo.mobile.adapter.HuodongAllAdapter;
import net.dalravo.mobile.adapter.HuodongMineAdapter;
import net.dalravo.mobile.adapter.WendaAllAdapter;
import net.dalravo.mobile.adapter.YuerFindAdaptor;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.HuodongBean;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

public class CampaignFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Page name sent to the Umeng page start in onResume and the page end in onPause, so time on
	 * screen is counted only while the fragment is resumed.
	 */
	private final static String UmengPage="活动专区： CampaignFragment";
	private ArrayList<String> mNoticeInfoList = new ArrayList<String>();
	PullToRefreshListView mRefreshView;
	
	private LinearLayout ad_layout;			//活动广告的布局
	
	private EmptyLayout mEmptyLayout; // 暂无数据布局
	private static final int CUSTOM_RADIOBUTTON_START = 6601;
	private View viewRadioGroup;

	private RadioGroup m_titleRadioGroup;
	private RadioGroup m_subtitleRadioGroup_huodong; // 活动专区栏目下的活动内容
	private RadioGroup m_subtitleRadioGroup_wenda; // 产品百科栏目下的 百科问答 内容
	private RadioGroup m_subtitleRadioGroup_yuer; // 母婴美食栏目下育儿经内容
	private RadioGroup m_subtitleDynamic_yuer; // 育儿经动态生产的单选
	private HorizontalScrollView m_subtitleScrollbar_yuer; // 育儿经左右滚动的单选栏目

	private RadioButton m_subtitleYuer_btn_1;
	private RadioButton m_subtitleYuer_btn_2;
	private RadioButton m_subtitleYuer_btn_3;

	private LinearLayout ll_dot;
	private List<String> yuerCategoryNameList = new ArrayList<String>();
	private List<String> yuerCategoryStringList = new ArrayList<String>();

	public static int radioGroupIndex = 0;
	/**
	 * Holds HUODONG_ALL or HUODONG_MINE, which selects the URL parameters in getSendURL and the
	 * branch in refreshView and getData. It is 0 until initRadioGroupView runs, and 0 matches no
	 * case.
	 */
	private int radioButtonIndex = 0;
	private static final int HUODONG_ALL = 101; // 全部活动
	private static final int HUODONG_MINE = 102; // 我参与的活动

	private Activity mActivity;
	public MyApplication mApplication;
	YuerFindAdaptor adaptor;

	private ViewPager mViewpager;
	public List<View> list = new ArrayList<View>();
	private Timer mTimer;
	private TimerTask mTimertask;
	private int mPagerNum = 0;
	/**
	 * 1-based number of the last page requested. getFirstPageContent resets it to 1, and each
	 * pull-up adds 1 before getData runs.
	 */
	private int mPageNo = 1;
	private int mPosition;
	private Handler mHandler = new Handler();
	private AdvertisementListData listData;
	private BitmapUtils mBtutils;

	ListView mListview;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Static, so the scroll position outlives this instance; onScroll writes it on every scroll
	 * callback.
	 */
	public static int camFirstVisiBleItem=0;		// 活动第一个显示的item
	
	/**
	 * Set by the pull handlers before a request and cleared only in onRefreshSuccess, which both
	 * request callbacks call on success and on failure.
	 */
	protected boolean isLoading = false;
	public int mState = 0;
	private boolean mIsClear = false;
	
	HuodongAllAdapter hdAdapter;
	HuodongMineAdapter hdMineAdapter;
	WendaAllAdapter wdAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getActivity().getApplication();
		// Must run after getActivity() is available, because it reads SharedPreferences through
		// the activity.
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
		// The inflated layout must contain parent_listview_refreshview and error_layout, which
		// initView looks up.
		return inflater.inflate(R.layout.rswiperefresh, container, false);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i("ONVIEWCREATED", "onViewCreated");
		initView(view);
	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.parent_listview_refreshview);
		mListview=mRefreshView.getRefreshableView();

		// Inflated with no parent, then added to the list as a header below, so the tab buttons
		// scroll with the items.
		viewRadioGroup=LayoutInflater.from(getActivity()).inflate(R.layout.campaign_title_radiogroup, null);
		// This starts the first request, while mEmptyLayout is assigned only further down;
		// refreshView's use of it relies on the response arriving after initView returns.
		initRadioGroupView(viewRadioGroup);
		
		mRefreshView.setOnScrollListener(this);
		// BOTH enables the two gestures handled below: pull down reloads page 1, and pull up
		// fetches the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新监听事件
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh( PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					getFirstPageContent();
				}
			}
			public void onPullUpToRefresh( PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					// The page is advanced before the request; getData steps it back when the page
					// fails or comes back empty.
					mPageNo = mPageNo + 1;
					getData();
				}
			}
		});

		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the empty layout only changes its displayed state; no request is sent
				// from here.
				mEmptyLayout.setErrorType(2);
			}
		});
		mListview.addHeaderView(viewRadioGroup);

	}
	
	public String getCategoryUrl() {
		// Returns ServerContents.URL_CATEGORY unchanged.
		StringBuilder builder = new StringBuilder(ServerContents.URL_CATEGORY);
		return builder.toString();
	}
	
	private void getFirstPageContent() {
		mPageNo = 1;
		mIsClear = true;
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(1 * 1000);
		waitServer = true;
		// Always asks for page 1 with sent=true, whatever mPageNo held before.
		httputils.send(HttpRequest.HttpMethod.GET, getSendURL(1, "true"),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						waitServer = false;
						// A failed reload still ends the refresh indicator and clears isLoading,
						// so the user can pull again; the current adapter stays as it was.
						onRefreshSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						waitServer = false;
						Log.i("Respose", arg0.result);
						onRefreshSuccess();
						refreshView(arg0);
					}
				});
	}
	
	// 获取第一页内容后更新列表视图
		public void refreshView(ResponseInfo<String> arg0) {
			switch (radioButtonIndex) {
			case HUODONG_ALL:
				HuodongBean mHbean = new Gson().fromJson(arg0.result,
						HuodongBean.class);
				if (mHbean != null && mHbean.getData().size() > 0) {
					mEmptyLayout.setErrorType(4);
					// The response can arrive after the fragment has left its activity, and the
					// adapter needs a context, so the list is left as it was then.
					if (getActivity() != null) {
						WindowManager wm = getActivity().getWindowManager();
						hdAdapter = new HuodongAllAdapter(getActivity(),
								mHbean, wm, childrenInfoItem);
						mListview.setAdapter(hdAdapter);
					}
				} else {
					mListview.setAdapter(null);
					mEmptyLayout.setErrorType(3);
				}
				break;
			case HUODONG_MINE:
				HuodongBean mMbean = new Gson().fromJson(arg0.result, HuodongBean.class);
				if (mMbean != null && mMbean.getData().size() > 0) {
					mEmptyLayout.setErrorType(4);
					if (getActivity() != null) {
						WindowManager wm = getActivity().getWindowManager();
						hdMineAdapter = new HuodongMineAdapter(getActivity(),
								mMbean, wm, childrenInfoItem);
						mListview.setAdapter(hdMineAdapter);
					}
				} else {
					if (getActivity() != null) {
						mListview.setAdapter(new CampaignEmptyAdapter(
								getActivity()));
					}
				}
				break;
			}
			
		}
		
		/**
		 * Parameters are appended directly after URL_FIND. Example for the "all" tab with pager 2
		 * and "true":
		 * limit=10&page=2&sent=true&orderBy=sendAt&ascending=false&PlatFormId=5&provinceId=<id>.
		 * The "mine" tab leaves out sent and adds &utype=1&uid=<userid> before PlatFormId.
		 */
		public String getSendURL(int pager, String isSent) {
			StringBuilder builder = new StringBuilder();
			builder.append(ServerContents.URL_FIND);

			builder.append("limit=10&");
			builder.append("page=").append(pager + "&");

			if (HUODONG_ALL == radioButtonIndex) {
				builder.append("sent=").append(isSent + "&");
			}

			builder.append("orderBy=sendAt");
			builder.append("&ascending=false");

			if (HUODONG_MINE == radioButtonIndex) {
				builder.append("&utype=1");
				// Reads the logged-in user's id through the application object, so the "mine" tab
				// depends on that login info being present.
				builder.append("&uid=").append(
						mApplication.getUser_2().getLoginInfo().getUserid());
			}
			builder.append("&PlatFormId=5");
			builder.append("&provinceId=").append(mApplication.getProvinceId());
			return builder.toString();
		}
		
		/**
		 * The indicator is completed only when a pull gesture started it; tab-switch loads never
		 * start it. The last-updated label is stamped with the current time either way.
		 */
		public void onRefreshSuccess() {
			isLoading=false;
			if (mRefreshView.isRefreshing()) {
				mRefreshView.onRefreshComplete();
			}
			mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
		}
		
		private boolean waitServer=false;
		
		public void getData() {
			HttpUtils_2 httputils = new HttpUtils_2(15000);
			httputils.configCurrentHttpCacheExpiry(1 * 1000);
			waitServer = true;
			// Uses mPageNo as the pull-up handler already advanced it.
			httputils.send(HttpRequest.HttpMethod.GET, getSendURL(mPageNo, "true"),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							waitServer = false;
							onRefreshSuccess();
							// Rolling back lets the next pull-up retry the same page: if page 3
							// fails, mPageNo returns to 2 and the next pull-up asks for 3 again.
							mPageNo = mPageNo - 1;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							waitServer = false;
							onRefreshSuccess();
							switch (radioButtonIndex) {
							case HUODONG_ALL:
								HuodongBean mbean = new Gson().fromJson(
										arg0.result, HuodongBean.class);
								if (mbean != null && mbean.getData().size() > 0 && hdAdapter != null) {
									// Appends to the adapter created by refreshView; without a
									// loaded first page the adapter field is null and the page is
									// dropped, and after a tab switch it may belong to another tab.
									hdAdapter.addlist(mbean);
									hdAdapter.notifyDataSetChanged();
								} else {
									// An empty page is treated like a failure, so mPageNo stays at
									// the last page that had data.
									mPageNo = mPageNo - 1;
								}
								break;
							case HUODONG_MINE:
								HuodongBean mMbean = new Gson().fromJson(
										arg0.result, HuodongBean.class);
								if (mMbean != null && mMbean.getData().size() > 0 && hdMineAdapter != null) {
									hdMineAdapter.addlist(mMbean);
									hdMineAdapter.notifyDataSetChanged();
								} else {
									mPageNo = mPageNo - 1;
								}
								break;

							}
						}
					});
		}
	
	private void initRadioGroupView(View viewHomeRadioGroup) {

		// ////#######活动专区######////////////////
		m_subtitleRadioGroup_huodong = (RadioGroup) viewHomeRadioGroup
				.findViewById(R.id.subtitle_radiogroup_huodong_new);

		m_subtitleRadioGroup_huodong
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An unknown id leaves radioButtonIndex unchanged, but the reload below
						// still runs for the current tab.
						switch (checkedId) {
						case R.id.RadioBtnHuodong_all_new:
							radioButtonIndex = HUODONG_ALL;
							UmengAnalytics.onEvent(getActivity(), "HuodongMain");
							break;
						case R.id.RadioBtnHuodong_mine_new:
							radioButtonIndex = HUODONG_MINE;
							UmengAnalytics.onEvent(getActivity(), "HuodongAttend");
							break;
						}
						// Each tab change reloads page 1 and replaces the adapter, so paging
						// restarts for the new tab.
						getFirstPageContent();
					}
				});

		((RadioButton) m_subtitleRadioGroup_huodong.getChildAt(0)).toggle();
		// Set after the toggle so the "all" tab is the index in force for the load that follows.
		radioButtonIndex = HUODONG_ALL;
		
		getFirstPageContent();
	}
	
	private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
	private void getChildInfo() {
		int index = 0;
		SharedPreferences mySharedPreferences2;
		mySharedPreferences2 = getActivity().getSharedPreferences(
				"selectChildren", 0);
		index = mySharedPreferences2.getInt("selectChildren", 0);

		// childrenInfoItem is left null here, and that null is what the HuodongAllAdapter and
		// HuodongMineAdapter constructors receive.
		childrenInfoItem = null;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The position counts the radio-group header too, so 0 means the header is the topmost
		// visible row.
		camFirstVisiBleItem=firstVisibleItem;
	}

}
