/*
 * Shows a paged list of park trends fetched by POST, five per page. onCreate reads an optional
 * share URL, builds the views and loads page 1. Pulling down reloads page 1 into a new adapter.
 * Pulling up increments mCurrentPage and appends the next page to the existing adapter; if that
 * request fails, the page is decremented again. getRequestURL reads mCurrentPage, so the page must
 * be set before each request is built. Every response path ends in mRefreshViwecomplete, which
 * stops the pull indicator.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ThrendlistAdaptor;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ThrendListBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.EmptyLayout;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 园区动态列表
 */
public class ThrendListActivity extends Activity {

	private PullToRefreshListView mListview;
	private ThrendlistAdaptor mAdaptor;
	private ActionBar mActionBar;
	private EmptyLayout mEmptylayout;

	/**
	 * Shared parameter list; getRequestURL clears and refills it for every request, so parameters
	 * from an earlier page never accumulate.
	 */
	private List<NameValuePair> list = new ArrayList<NameValuePair>();
	// 当前滑动页数
	private int mCurrentPage = 1;
	/**
	 * Set true when a pull starts and reset to false in mRefreshViwecomplete once the request has
	 * answered.
	 */
	private boolean isLoading = false;

	private static final String UmengPage = "园区动态： ThrendListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threndlistactivity);
		// Must be read before initview, because initview uses it to decide whether to add the
		// share action.
		shareParkUrl = getIntent().getStringExtra("shareParkUrl");
		initview();
		getThrend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public void initview() {

		mActionBar = (ActionBar) findViewById(R.id.threndlist_action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		
		// Only a non-null, non-empty URL adds the right-hand action, which opens WebViewActivity
		// with the isSharePark flag and this URL.
		if (shareParkUrl != null && !shareParkUrl.equals("")) {
			mActionBar.setHomeRightAction(new ActionBar.IntentAction(this) {
				@Override
				public void performAction(View view) {
					Intent intent = new Intent(ThrendListActivity.this,
							WebViewActivity.class);
					intent.putExtra("isSharePark", true);
					intent.putExtra("URL", shareParkUrl);
					startActivity(intent);
				}
			}, R.drawable.shared_park);
		}
		
		mActionBar.setTitle("园区动态");
		

		mEmptylayout = (EmptyLayout) findViewById(R.id.threndlist_error_layout);
		mListview = (PullToRefreshListView) findViewById(R.id.threndlist_listview);
		// BOTH enables pull-down and pull-up, which map to the two callbacks of OnRefreshListener2
		// below.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isLoading = true;
				// Incremented before the request because getRequestURL reads mCurrentPage; for
				// example, from page 2 a pull-up asks for page 3, and a failure drops it back to
				// 2.
				mCurrentPage++;
				getThrendMore();
				UmengAnalytics.onEvent(ThrendListActivity.this, "ThrendLoadMore");
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isLoading = true;
				// getThrend resets the page to 1 itself, so a refresh after several pull-ups
				// starts over.
				getThrend();
				UmengAnalytics.onEvent(ThrendListActivity.this, "ThrendRefresh");
			}
		});

	}

	/**
	 * 结束刷新状态并更新刷新时间
	 */
	public void mRefreshViwecomplete() {

		// 更新刷新标识isloading为false
		isLoading = false;
		// 刷新列表，并初始化
		if (mListview.isRefreshing()) {
			// Only completes the indicator when it is actually refreshing; the timestamp label
			// below is updated either way.
			mListview.onRefreshComplete();
		}
		// 设置最后更新时间
		mListview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	/**
	 * 请求参数
	 * 
	 * @return
	 */
	public RequestParams getRequestURL() {

		RequestParams param = new RequestParams();

		list.clear();
		list.add(new BasicNameValuePair("gid",
				((MyApplication) getApplication()).getCurrentGardenId()));
		list.add(new BasicNameValuePair("page", mCurrentPage + ""));
		// Fixed page size of 5, so page n asks the server for the nth group of five trends.
		list.add(new BasicNameValuePair("pagesize", "5"));

		param.addBodyParameter(list);

		return param;
	}

	/** The trends a reply lists, or null when it isn't a list or lists none. */
	private static ThrendListBean trendsOf(String result) {
		try {
			ThrendListBean bean = new Gson().fromJson(result, ThrendListBean.class);
			// A null result, malformed JSON or an empty or missing data list all return null, so
			// callers treat them alike as "no trends".
			return bean != null && bean.getDatas() != null && bean.getDatas().size() > 0 ? bean : null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * 上拉加载更多
	 */
	public void getThrendMore() {
		HttpUtils_2 httputils = new HttpUtils_2();
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.kindergarten-service.example/photo.asmx/GetTrendList",
				getRequestURL(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ThrendListBean mThrendListBean = trendsOf(responseInfo.result);
						if (mThrendListBean != null) {
							// Appends to the adapter built by the last getThrend, keeping earlier
							// pages on screen.
							mAdaptor.addList(mThrendListBean);
							mAdaptor.notifyDataSetChanged();
						} else {
							if (ThrendListActivity.this != null){
								ToastFactory.showToast(ThrendListActivity.this,
										"没有更多动态");
							}
						}
						// Reached on both branches, so the pull indicator always stops after a
						// response.
						mRefreshViwecomplete();
					}

					@Override
					public void onFailure(HttpException exception, String arg1) {
						// Undoes the increment made in onPullUpToRefresh, so the next pull-up
						// retries the same page.
						mCurrentPage--;
						mRefreshViwecomplete();
					}

				});
	}

	/**
	 * 刷新获取动态数据
	 */
	public void getThrend() {
		// Reset before getRequestURL builds the parameters, so a refresh always asks for the first
		// page.
		mCurrentPage = 1;

		HttpUtils_2 httputils = new HttpUtils_2();
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.kindergarten-service.example/photo.asmx/GetTrendList",
				getRequestURL(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Hidden on any successful response, including one with no trends.
						mEmptylayout.setVisibility(View.GONE);

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);

						ThrendListBean mThrendListBean = trendsOf(responseInfo.result);
						if (mThrendListBean != null) {
							mListview.setVisibility(View.VISIBLE);
							// A fresh adapter replaces the previous list instead of appending. Its
							// size argument is a quarter of the screen width minus 6; a 1080 px
							// wide screen gives 1080 / 4 - 6 = 264.
							mAdaptor = new ThrendlistAdaptor(ThrendListActivity.this,
									mThrendListBean, dm.widthPixels / 4 - 6);

							mListview.setAdapter(mAdaptor);

						} else {
							if (ThrendListActivity.this != null) {
								ToastFactory.showToast(ThrendListActivity.this,
										"暂无动态");
							}
						}
						mRefreshViwecomplete();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the page stays at 1 and the current list is left as it was.
						mRefreshViwecomplete();
					}
				});
	}

	private String shareParkUrl;
}
