/*
 * Shows a pull-to-refresh list of questions, ten per page, under a header that holds a two-way
 * filter (all questions or the user's own) and an ask button. Picking a filter or pulling down
 * resets to page one and replaces the list's adapter with one built from the parsed JSON, while
 * pulling up requests the next page and appends it to the current adapter. Both paths share
 * isLoading and mPageNo, and every network callback ends in onRefreshSuccess, which clears the
 * flag and closes the refresh indicator. The list's scroll position is published through a static
 * field.
 */
package net.dalravo.mobile.ui.parenting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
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
import net.dalravo.mobile.adapter.QuestionEmptyAdapter;
import net.dalravo.mobile.adapter.WendaAllAdapter;
import net.dalravo.mobile.adapter.YuerFindAdaptor;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

public class ProblemFragment extends Fragment implements
		AbsListView.OnScrollListener {
	private static final int CUSTOM_RADIOBUTTON_START = 6601;
	private static final int HUODONG_ALL = 101;
	private static final int HUODONG_MINE = 102;
	private static final int TIWEN = 1001;
	public static final int WENDA_ALL = 103;
	public static final int WENDA_MINE = 104;
		
	private static final String UmengPage = "家长问答：ProblemFragment";
	
	private Activity mActivity;
	
	/**
	 * Static, so it is shared by all instances and outlives the fragment; onScroll overwrites it
	 * with the list's first visible position.
	 */
	public static int proFirstVisiBleItem =0;
	
	
	public int mState;
	
	private RadioGroup m_subtitleRadioGroup_wenda;
	private RadioGroup m_subtitleRadioGroup_huodong;
	private RadioGroup m_subtitleRadioGroup_yuer;
	
	private Button btnWenda;
	
	private RadioGroup m_subtitleDynamic_yuer;
	private HorizontalScrollView m_subtitleScrollbar_yuer;
	
	private RadioButton m_subtitleYuer_btn_1;
	private RadioButton m_subtitleYuer_btn_2;
	private RadioButton m_subtitleYuer_btn_3;
	private View viewRadioGroup ;
	private List<String> yuerCategoryNameList = new ArrayList<String>();
	private List<String> yuerCategoryStringList = new ArrayList<String>();
	
	/**
	 * Holds WENDA_ALL or WENDA_MINE once the header is set up; getSendURL only checks for
	 * WENDA_MINE, so any other value, including the initial 0, asks for everyone's questions.
	 */
	private int radioButtonIndex = 0 ;
	private RadioGroup m_titleRadioGroup;
	public List<View> list=new ArrayList<View>();	
	private ViewPager mViewpager;
	public static int radioGroupIndex = 0;

	HuodongAllAdapter hdAdapter;
	HuodongMineAdapter hdMineAdapter;
	WendaAllAdapter wdAdapter;
	private int mPagerNum = 0;
	/**
	 * Last page requested: it is raised before a pull-up load and lowered again when that load
	 * fails or returns nothing, so it stays on the last page actually appended.
	 */
	private int mPageNo = 1;	

	private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
	
	private Handler mHandler = new Handler();
	private DisplayMetrics dm=new DisplayMetrics();
	
	/**
	 * Set by the pull handlers before a request and cleared in onRefreshSuccess; a pull that
	 * arrives while it is true is ignored.
	 */
	protected boolean isLoading = false;

	ListView mListview;
	PullToRefreshListView mRefreshView;
	private EmptyLayout mEmptyLayout;		
	private boolean waitServer = false;
	private boolean mIsClear = false;

	// viewpager
	private LinearLayout ad_layout;
	private Timer mTimer;
	private TimerTask mTimertask;
	private BitmapUtils mBtutils;
	
	private int mPosition;
	private AdvertisementListData listData;
	private LinearLayout ll_dot;


	public MyApplication mApplication;

	private ArrayList<String> mNoticeInfoList = new ArrayList<String>();
	YuerFindAdaptor adaptor;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getChildInfo reads shared preferences through the activity, which is available here
		// because the fragment is already attached.
		mApplication = (MyApplication) getActivity().getApplication();
		getChildInfo();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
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
		Log.i("ONCREATEVIEW","onCreateView");
		View view = inflater.inflate(R.layout.rswiperefresh, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Log.i("ONVIEWCREATED","onViewCreated");
		initView(view);
	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshListView)view.findViewById(R.id.parent_listview_refreshview);
		mListview = mRefreshView.getRefreshableView();
		viewRadioGroup = LayoutInflater.from(getActivity()).inflate(R.layout.problem_title_radiogroup, null);
		// initRadioGroupView also starts the first page request.
		initRadioGroupView(viewRadioGroup);
		mRefreshView.setOnScrollListener(this);
		// BOTH turns on pull-down for reloading page one and pull-up for loading the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(!isLoading){
					isLoading = true;
					getFirstPageContent();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!isLoading){					
					isLoading = true;
					// The page is advanced before the request; getData steps it back if nothing is
					// appended.
					mPageNo ++;
					getData();
				}
			}
		});		
		mEmptyLayout = (EmptyLayout)view.findViewById(R.id.error_layout);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
			}
		});
		// The filter header goes into the inner ListView, so it scrolls together with the
		// questions.
		mListview.addHeaderView(viewRadioGroup);
	}
	
	/**
	 * Resets paging to page one before fetching, so a later pull-up continues from page two.
	 */
	private void getFirstPageContent() {
		mPageNo = 1;
		mIsClear = true;
		HttpUtils_2 httputils = new HttpUtils_2(15*1000);
		httputils.configCurrentHttpCacheExpiry(1000L);
		waitServer  = true;
		httputils.send( HttpRequest.HttpMethod.GET, getSendURL(1,"true"), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				waitServer = false;
				// Failure still runs onRefreshSuccess so that isLoading is cleared and the
				// indicator stops; the current list is kept.
				onRefreshSuccess();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				waitServer = false;
				Log.i("Respose",responseInfo.result);
				// The indicator is closed first, then refreshView swaps in the new adapter.
				onRefreshSuccess();
				refreshView(responseInfo);								
			}
		});	
		
	}
	
	/**
	 * Builds a fresh WendaAllAdapter from the whole response, replacing any earlier pages; a null
	 * bean or an empty data list shows QuestionEmptyAdapter instead. The getActivity checks skip
	 * the adapter work when the response arrives after the fragment has detached.
	 */
	public void refreshView(ResponseInfo<String> responseInfo){
		QuestionBean bean = new Gson().fromJson(responseInfo.result, QuestionBean.class);
		if(bean!=null && bean.getData().size()>0){
			mEmptyLayout.setErrorType(4);
			if(getActivity()!=null){
				
				WindowManager wm = getActivity().getWindowManager();
				wdAdapter = new WendaAllAdapter(getActivity(), bean, wm, radioButtonIndex,childrenInfoItem);
				mListview.setVisibility(View.VISIBLE);
				mListview.setAdapter(wdAdapter);
			}
		
		}else{
			if(getActivity()!=null){
				mListview.setAdapter( new QuestionEmptyAdapter(getActivity()));
			}
		}
	}
	
	/**
	 * Example: page 2 with WENDA_ALL gives GetQuestionList?pagesize=10&page=2&&uId=0&uType=1; with
	 * WENDA_MINE the uId is the logged-in user's id, which needs getUser_2() and its login info to
	 * be present.
	 */
	public String getSendURL(int pager,String send){
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.dalravo.net/photo.asmx/");
		sb.append("GetQuestionList");
		sb.append("?");
		sb.append("pagesize=10&");
		sb.append("page="+pager+"&");
		// own questions are filtered by user id, all questions use id 0
		if(WENDA_MINE == radioButtonIndex){
			sb.append("&uId="+mApplication.getUser_2().getLoginInfo().getUserid());
			sb.append("&uType=1");
		}else{
			sb.append("&uId=0");
			sb.append("&uType=1");
		}
		
		return sb.toString();
	}
	
	/**
	 * Runs after both success and failure: it clears isLoading, ends the pull indicator only if
	 * one is active, and stamps the last-updated label with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}

		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}
	
	/**
	 * Fetches page mPageNo and appends it to wdAdapter, so it depends on an earlier successful
	 * first-page load; without wdAdapter the page is dropped and mPageNo is stepped back.
	 */
	public void getData(){
		HttpUtils_2 httputils = new HttpUtils_2(15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);

		waitServer = true;

		httputils.send(HttpRequest.HttpMethod.GET, getSendURL(mPageNo,"true"), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				waitServer = false;
				onRefreshSuccess();
				// Undoes the increment made in onPullUpToRefresh, so the next pull retries the
				// same page.
				mPageNo --;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				waitServer = false;
				onRefreshSuccess();
				
				QuestionBean bean = new Gson().fromJson(responseInfo.result, QuestionBean.class);
				if(bean!=null && bean.getData().size()>0 && wdAdapter != null){					
					wdAdapter.addlist(bean);
					wdAdapter.notifyDataSetChanged();
				}else{
					 // An empty page or a missing adapter also rolls back, so pulling up past the
					 // end keeps asking for the same page.
					 mPageNo --;
				}
			}
		});
	}
	
	/**
	 * Every filter change, even to an unmatched id, reloads page one; the index is set before
	 * getFirstPageContent so that getSendURL builds the matching URL.
	 */
	private void initRadioGroupView(View view){
		m_subtitleRadioGroup_wenda = (RadioGroup) view.findViewById(R.id.subtitle_radiogroup_wenda_new);
		
		btnWenda = (Button) view.findViewById(R.id.BtnWenda_question_new);
		btnWenda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(getActivity(), "WendaQuestion");
				startActivity(new Intent(getActivity(),WendaQuestionActivity.class));
			}
		});
		
		m_subtitleRadioGroup_wenda.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
					case R.id.RadioBtnWenda_all_new:
						UmengAnalytics.onEvent(getActivity(), "WendaAll");
		                radioButtonIndex = WENDA_ALL;
						break;
					case R.id.RadioBtnWenda_mine_new:
						UmengAnalytics.onEvent(getActivity(), "WendaMine");
			            radioButtonIndex = WENDA_MINE;
						break;

					default:
						break;
				}
				getFirstPageContent();				
			}
			
		});
		

		((RadioButton) m_subtitleRadioGroup_wenda.getChildAt(0)).toggle();
		// Selects the first filter and loads all questions at once, so the list has content before
		// the user does anything.
		radioButtonIndex = WENDA_ALL;
		getFirstPageContent();

	}
	private void getChildInfo(){
		SharedPreferences selectChildrenInfo = getActivity()
    			.getSharedPreferences("selectChildren",Context.MODE_PRIVATE);
    	int selectChildrenId = selectChildrenInfo.getInt("selectChildren", 0);
		childrenInfoItem = null;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Request code 114 switches to the group's second button; when that button is not already
		// checked, toggling it fires the group listener, which sets the index and reloads page
		// one.
		if(requestCode == 114){
			((RadioButton) m_subtitleRadioGroup_wenda.getChildAt(1)).toggle();
		}
	}

 

	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept, stored in the static field for readers outside
		// this instance.
		proFirstVisiBleItem = firstVisibleItem;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}


}
