/*
 * Shows a paged list of notices for the logged-in person, with pull-to-refresh and a footer row
 * that loads the next page. getFirstPageContent and loadMore set the page number and whether the
 * reply replaces or extends the list, then requestNotices asks ApiService to post the reply to
 * mHandler. The handler routes each message by its what code to getDataFinish, noContent or
 * deleteFinish, and showContent then rebuilds or updates the adapter and toggles the footer.
 * mState and isLoading keep a pull refresh and a scroll-triggered load from starting a second
 * request. The first request waits until onActivityCreated has read the person and garden ids it
 * needs.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.NoticeData;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class NoticeSendFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private String NoticeNewReceiveFragment = "NoticeNewReceiveFragment";
	private Activity mActivity;
	private LinearLayout mNoContentLayout;
	private LinearLayout mLoadLayout;
	/**
	 * Rows asked for per page on every request.
	 */
	private int mPageSize = 10;
	private ArrayList<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	/**
	 * 1-based page number: getFirstPageContent resets it to 1 and loadMore increments it before
	 * each request.
	 */
	private int mPageNo = 1;
	private MyApplication application;
	private NoticeAdapter mNoticeAdapter;
	private Jacksons jacksons;
	private String mPersonId;
	private String mGardenId;
	/**
	 * Set when a scroll starts loadMore and cleared by any handler message, so one scroll load
	 * runs at a time.
	 */
	protected boolean isLoading = false;
	/**
	 * True when the next page reply must replace the list (first page), false when it is appended
	 * (loadMore).
	 */
	private boolean mIsClear = false;
	private boolean mIsRefresh = false;
	/**
	 * Page count from the last successful reply; showContent compares mPageNo against it to keep
	 * or drop the footer.
	 */
	private int mTotal;
	/**
	 * Adapter position of the last visible row, footer included, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	private View moreView;
	private ProgressBar progressBar;
	protected ImageView mRefreshImageview;
	protected ImageView mNoContentImageView;
	protected TextView mNetWorkError;
	/**
	 * 1 when the account role is SCHOOL and 0 otherwise, passed on to the adapter.
	 */
	private int iskindergarten;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_swiperefresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		listView = (ListView) view.findViewById(R.id.listview);
		mLoadLayout = (LinearLayout) view
				.findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) view
				.findViewById(R.id.self_service_nocontent_linela);
		mNoContentImageView = (ImageView) view
				.findViewById(R.id.self_service_empty_image);
		mRefreshImageview = (ImageView) view
				.findViewById(R.id.self_service_refresh_imageview);
		//重新加载
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the error view for the loading view while page 1 is fetched again.
				mSwipeRefreshLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				getFirstPageContent();
			}
		});
		mNetWorkError = (TextView) view
				.findViewById(R.id.self_service_error_text);
		// Footer that shows the load-more spinner and also loads the next page when tapped.
		moreView = LayoutInflater.from(mActivity).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored while a scroll load or a pull refresh is still waiting for its
				// reply.
				if (!isLoading && mState != 1) {
					loadMore();
				}
			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(mActivity, 48));
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		listView.setOnScrollListener(this);
		// The footer is added once here; addOrRemoveMoreView later drops or restores it as pages
		// run out.
		listView.addFooterView(moreView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (MyApplication) mActivity.getApplication();
		jacksons = new Jacksons();
		// Concatenating "" turns the numeric user id into the String the request takes.
		mPersonId = application.getUser_2().getLoginInfo().getUserid() + "";
		mGardenId = application.getUser_2().getLoginInfo().getGardenID();
		Role role = application.getAccountRole();
		// Calling equals on the constant means a null role falls to 0 instead of throwing.
		if (Role.SCHOOL.equals(role)) {
			iskindergarten = 1;
		} else {
			iskindergarten = 0;
		}
		getFirstPageContent();
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		// mState 1 means a pull refresh is already waiting for its reply, so a second pull is
		// ignored.
		if (mState != 1) {
			listView.setSelection(0);
			// Disabling the layout blocks new pulls until executeOnLoadFinish re-enables it.
			setSwipeRefreshLoadingState();
			mState = 1;
			getFirstPageContent();
		}
	}

	/**
	 * 刷新结束
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	/**
	 * 正在刷新
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 刷新完成
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * 0 when idle, 1 while a pull refresh waits; reset by executeOnLoadFinish when a reply or
	 * failure arrives.
	 */
	public int mState = 0;// 是否正在刷新

	/**
	 * Public reload: hides the list, shows the loading view and fetches page 1.
	 */
	public void refresh() {
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		getFirstPageContent();
	}

	/**
	 * 获取第一页的数据
	 */
	private void getFirstPageContent() {
		mPageNo = 1;
		mIsClear = true;
		// Page 1 is requested with code -1; load-more uses 1001.
		requestNotices(mPersonId, mPageSize, mPageNo, mHandler, -1);
	}

	/**
	 * 上拉加载更多
	 */
	private void loadMore() {
		progressBar.setVisibility(View.VISIBLE);
		mPageNo++;
		mIsClear = false;
		requestNotices(mPersonId, mPageSize, mPageNo, mHandler, 1001);
	}

	/** Asks for a page of the notices; the reply comes to the handler as the request code. */
	protected void requestNotices(String personId, int pageSize, int pageNo, Handler handler, int request) {
		ApiService.GetNoticeListBySender(personId, pageSize, pageNo, handler, request);
	}

	/** Whether the rows are the sender's (true) or a reader's. */
	protected boolean isSenderList() {
		return true;
	}

	/**
	 * 显示内容
	 * 
	 * @param noticeInfoList
	 * @param isClear
	 */
	private void showContent(ArrayList<NoticeInfo> noticeInfoList,
			boolean isClear) {
		if (mNoticeInfoList == null) {
			return;
		}
		// && binds before ||, so content is shown if the reply has rows or rows are already
		// listed; only an empty reply on an empty list reaches noContent.
		if (noticeInfoList != null && noticeInfoList.size() != 0
				|| mNoticeInfoList.size() != 0) {
			if (isClear) {
				if (mNoticeInfoList != null && mNoticeInfoList.size() > 0) {
					mNoticeInfoList.clear();
				}
			}
			if (noticeInfoList != null) {
				mNoticeInfoList.addAll(noticeInfoList);
			}
			// With mTotal 3, pages 1 and 2 keep the footer and page 3 removes it.
			if (mPageNo < mTotal) {
				addOrRemoveMoreView(false);
			} else {
				addOrRemoveMoreView(true);
			}
			mLoadLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			// A first page builds a fresh adapter, handing it mHandler and 1002, the code the
			// handler sends to deleteFinish; later pages only notify the existing adapter.
			if (isClear) {
				mNoticeAdapter = new NoticeAdapter(mActivity, mNoticeInfoList,
						isSenderList(), mPersonId, mGardenId, mHandler,
						1002, iskindergarten);
				listView.setAdapter(mNoticeAdapter);
			} else {
				mNoticeAdapter.notifyDataSetChanged();
			}
		} else {
			noContent(true);
		}
	}

	/**
	 * 添加或者删除加载更多item
	 * 
	 * @param isRemove
	 */
	private void addOrRemoveMoreView(boolean isRemove) {
		if (isRemove) {
			// The footer-count checks keep at most one footer, so repeated calls neither add it
			// twice nor remove a missing one.
			if (listView.getFooterViewsCount() == 1) {
				listView.removeFooterView(moreView);
			}
		} else {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(moreView);
			}
		}
	}

	/**
	 * 没有内容时显示界面
	 * 
	 * @param isSuccess
	 *            是否请求成功
	 */
	private void noContent(boolean isSuccess) {
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		if (isSuccess) {
			// Even after a successful empty reply, a network type of 0 shows the error text and
			// retry image rather than the empty image.
			if (NetworkUtil.getNetworkType(mActivity)==0){
				mNoContentImageView.setVisibility(View.GONE);
				mNetWorkError.setVisibility(View.VISIBLE);
				mRefreshImageview.setVisibility(View.VISIBLE);
			}else{
				mNetWorkError.setVisibility(View.GONE);
				mRefreshImageview.setVisibility(View.GONE);
				mNoContentImageView.setVisibility(View.VISIBLE);
			}
		} else {
			mNoContentImageView.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.VISIBLE);
			mRefreshImageview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 and 6 visible rows give 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With n rows at positions 0 to n-1 the footer sits at position n, so the load fires when
		// the footer is the last visible item on any scroll state change.
		int itemsLastIndex = mNoticeInfoList.size();
		int lastIndex = itemsLastIndex;
		if (visibleLastIndex == lastIndex && !isLoading && mState != 1) {
			isLoading = true;
			loadMore();
		}
	}

	/**
	 * 处理返回数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply ends the scroll-load guard, whether it succeeded or not.
			isLoading = false;
			switch (msg.what) {
			case 4:
				getDataFinish(msg);
				break;
			// Codes 2 and 3 are handled as failed requests: the progress dialog and any pull
			// refresh end, and the empty view is shown.
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				if (mState == 1) {
					executeOnLoadFinish();
				}
				noContent(true);
				break;
			// Load-more replies are parsed the same way as first-page replies; mIsClear tells them
			// apart.
			case 1001:
				getDataFinish(msg);
				break;
			// Reply to a delete started from the adapter.
			case 1002:
				CustomProgressDialog.stopProgressDialog();
				deleteFinish(msg);
				break;
			}
		}
	};

	/**
	 * 获取数据结束
	 * 
	 * @param msg
	 */
	private void getDataFinish(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		NoticeData noticeData = null;
		try {
			// A parse failure leaves noticeData null, which falls through to noContent(false)
			// below.
			noticeData = jacksons.getObjectFromString(data, NoticeData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// Ending the pull refresh before rendering re-enables the swipe layout whatever the reply
		// holds.
		if (mState == 1) {
			executeOnLoadFinish();
		}
		if (noticeData != null && noticeData.getErrorCode() == 0) {
			// mTotal must be set before showContent, which reads it to decide on the footer.
			mTotal = noticeData.getPagecount();
			showContent(noticeData.getNotices(), mIsClear);
			if (mIsRefresh)
				CustomProgressDialog.stopProgressDialog();
		} else {
			noContent(false);
		}
	}

	/**
	 * 删除之后的数据填充
	 * 
	 * @param msg
	 */
	private void deleteFinish(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData = null;
		try {
			resultData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// After a successful delete the whole first page is fetched again rather than removing the
		// row locally.
		if (resultData != null && resultData.getCommonreturn().isBoolvalue()) {
			ToastFactory.showToast(mActivity, "删除成功！");
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mLoadLayout.setVisibility(View.VISIBLE);
			getFirstPageContent();
		} else {
			ToastFactory.showToast(mActivity, "删除失败！");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the list makes showContent drop replies that arrive after destruction; an
		// already empty list is left in place.
		if (mNoticeInfoList != null && mNoticeInfoList.size() > 0) {
			mNoticeInfoList.clear();
			mNoticeInfoList = null;
		}
	}
}
