/*
 * Shows the logged-in user's paged self-service products, asking AliService for each page and
 * receiving the reply on mHandler. Requests only set pageNo, mIsClear and mIsAddQuestion and then
 * fire, and the handler reads those fields when the reply arrives, so they describe the latest
 * request. Three panels share the screen: the loading layout, the list and the no-content layout,
 * and showContent and noContent switch between them. onCreate reads the user id first, then
 * onViewCreated builds the views and starts page 1.
 */
package net.dalravo.mobile.ui.parenting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelfServiceAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.ali.MyOrderActivity;
import net.dalravo.mobile.ui.bean.SelfServiceResult;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 自助服务: the paged self-service product list of SelfServiceActivity as a tab page of Parenting.
 * Same layout, request and adapter: page 1 replaces the list and ends with the fixed "常见问题"
 * entry, later pages are appended. The layout's title bar keeps only the "我的订单" action.
 */
public class ServiceFragment extends Fragment {
	private static final String UmengPage = "自助服务： ServiceFragment";

	private PullToRefreshListView refreshView;
	private ListView listView;
	private SelfServiceAdapter mSelfServiceAdapter;
	private LinearLayout mLoadLayout;
	private LinearLayout mNoContentLayout;
	protected ImageView mNoContentImageView;
	protected ImageView mRefreshImageview;
	protected TextView mNetWorkError;

	private MyApplication application;
	private Jacksons jacksons;
	private int personId;
	/**
	 * Starts at 1. loadMore raises it before its request, and noContent lowers it again when a
	 * later page fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Guards only the pull gestures so two pulls don't overlap; refreshFinish clears it on any
	 * reply.
	 */
	protected boolean isLoading = false;
	/**
	 * Set by both pulls, not only pull-down, so refreshFinish ends the pull animation and stamps
	 * the label only for loads a gesture started.
	 */
	private boolean iSLoadPullDownRefre = false;
	/**
	 * True for a page-1 request: its reply replaces the list, and its failure shows the no-content
	 * panel instead of keeping rows.
	 */
	private boolean mIsClear = false;
	/**
	 * True for a page-1 request, which gets the fixed question entry appended.
	 */
	private boolean mIsAddQuestion = false;
	private ArrayList<SelfServiceResultItem> selfServiceResultItemList = new ArrayList<SelfServiceResultItem>();
	private String probremUrl = "http://img.kindergarten.example/TopicFiles/common-question.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// Dereferenced at once, so a logged-in user is needed before this tab is created.
		personId = application.getUser_2().getLoginInfo().getUserid();
		jacksons = new Jacksons();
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
		return inflater.inflate(R.layout.self_service, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		getFirstPageContent();
	}

	private void initView(View view) {
		// The layout is shared with the full screen, and the null check lets a layout without the
		// bar work too.
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		if (actionBar != null) {
			actionBar.setTitle("自助服务");
			actionBar.addAction(new ActionBar.IntentAction(getActivity(),
					R.drawable.actionbar_menu_selector, "我的订单") {
				@Override
				public void performAction(View view) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyOrderActivity.class);
					startActivity(intent);
				}
			});
		}

		refreshView = (PullToRefreshListView) view.findViewById(R.id.self_service_refreshview);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					iSLoadPullDownRefre = true;
					getFirstPageContent();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					iSLoadPullDownRefre = true;
					loadMore();
				}
			}
		});

		mLoadLayout = (LinearLayout) view.findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) view.findViewById(R.id.self_service_nocontent_linela);
		mNoContentImageView = (ImageView) view.findViewById(R.id.self_service_empty_image);
		mRefreshImageview = (ImageView) view.findViewById(R.id.self_service_refresh_imageview);
		// Retry hides the list and the empty panel and shows the loading panel while page 1 is
		// asked again; showContent or noContent then switches the panels.
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				getFirstPageContent();
			}
		});
		mNetWorkError = (TextView) view.findViewById(R.id.self_service_error_text);
	}

	/**
	 * Example: after pages 1 to 3 have loaded, this resets pageNo to 1 and marks the reply to
	 * replace all rows.
	 */
	private void getFirstPageContent() {
		pageNo = 1;
		mIsClear = true;
		mIsAddQuestion = true;
		AliService.getSelfServiceList(getActivity(), mHandler, jacksons, pageNo, pageSize, personId);
	}

	private void loadMore() {
		pageNo++;
		mIsClear = false;
		mIsAddQuestion = false;
		AliService.getSelfServiceList(getActivity(), mHandler, jacksons, pageNo, pageSize, personId);
	}

	private void refreshFinish() {
		isLoading = false;
		if (iSLoadPullDownRefre) {
			iSLoadPullDownRefre = false;
			if (refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
		}
	}

	/**
	 * Created as a field, so it belongs to the looper of the thread that creates the fragment, and
	 * AliService is given it to deliver each reply.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies may arrive after the tab's view is gone.
			if (getActivity() == null || refreshView == null) {
				return;
			}
			// Every reply ends the loading state before it is read, including one that then fails
			// to parse.
			refreshFinish();
			switch (msg.what) {
			// Codes 2 and 3 both lead to noContent(true), which shows the empty image when a
			// network is present and the retry view otherwise.
			case 2:
			case 3:
				noContent(true);
				break;
			case 4:
				String jsonString = msg.getData().getString(NetworkResult.data);
				try {
					// A parse error is only printed, so the panels stay as they were; isLoading
					// was already cleared above.
					SelfServiceResult selfServiceResult = jacksons.getObjectFromString(jsonString,
							SelfServiceResult.class);
					// A result other than success or failure changes nothing on screen.
					if (selfServiceResult.getResult().equals(AliService.Result_success)) {
						showContent(selfServiceResult.getRows(), mIsClear);
					} else if (selfServiceResult.getResult().equals(AliService.Result_failure)) {
						noContent(false);
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void showContent(ArrayList<SelfServiceResultItem> rows, boolean isClear) {
		// An empty later page keeps the rows already shown.
		if ((rows == null || rows.size() == 0) && !isClear) {
			return;
		}
		// Page 1 clears even when it came back empty, so the list then holds only the question
		// entry.
		if (isClear) {
			selfServiceResultItemList.clear();
		}
		if (rows != null) {
			selfServiceResultItemList.addAll(rows);
		}
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		// Example: a page 1 of 10 rows becomes 11 entries with the question entry last, and that
		// entry carries only a picture and a name.
		if (mIsAddQuestion) {
			SelfServiceResultItem serviceResultItem = new SelfServiceResultItem();
			serviceResultItem.setOrigPicture(probremUrl);
			serviceResultItem.setProdName("常见问题");
			selfServiceResultItemList.add(serviceResultItem);
		}
		// A fresh adapter is made on page 1 or when none exists yet; later pages only notify,
		// because the adapter holds this same list.
		if (isClear || mSelfServiceAdapter == null) {
			mSelfServiceAdapter = new SelfServiceAdapter(getActivity(), selfServiceResultItemList);
			listView.setAdapter(mSelfServiceAdapter);
		} else {
			mSelfServiceAdapter.notifyDataSetChanged();
		}
	}

	private void noContent(boolean isSuccess) {
		// A later page that fails keeps the rows already shown and is requested again next time.
		if (!mIsClear) {
			// Example: pageNo 3 fails and drops to 2, so the next pull-up asks for 3 again.
			pageNo--;
			return;
		}
		// Only a page-1 failure gets here; it hides the list and shows the no-content panel.
		refreshView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		// 0 from NetworkUtil.getNetworkType means no network: the retry image is shown then.
		if (isSuccess && NetworkUtil.getNetworkType(getActivity()) != 0) {
			// Codes 2 and 3 with a network present: only the empty image shows, with no retry.
			mNetWorkError.setVisibility(View.GONE);
			mRefreshImageview.setVisibility(View.GONE);
			mNoContentImageView.setVisibility(View.VISIBLE);
		} else {
			// A failure result, or no network: the error text and the retry image show so page 1
			// can be loaded again.
			mNoContentImageView.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.VISIBLE);
			mRefreshImageview.setVisibility(View.VISIBLE);
		}
	}
}
