/*
 * Lists the signed-in user's orders a page at a time, with pull-to-refresh at both ends of the
 * list. Every request goes through AliService.getOrderList with mHandler, and the replies come
 * back as Handler messages. The message code selects the case: an empty or offline state, a page
 * of orders, the result of cancelling an order, or a payment result; the last two reload the first
 * page behind a progress dialog. pageNo and mIsClear are set before each request and read when its
 * reply arrives, to decide whether rows replace or extend mOrderList and whether a failure rolls
 * the page number back.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.OrderListAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.OrderKListData;
import net.dalravo.mobile.ui.bean.OrderKListItem;
import net.dalravo.mobile.ui.bean.OrderResult;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.ContactServiceDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class MyOrderActivity extends Activity {
	
	private static String TAG = MyOrderActivity.class.getSimpleName();
	
	private PullToRefreshListView refreshView;
	private ListView listView;
	private LinearLayout mLoadLayout;
	private LinearLayout mNoContentLayout;
	protected ImageView mNoContentImageView;
	protected ImageView mRefreshImageview;
	protected TextView mNetWorkError;
	private ActionBar mActionBar;
	private Handler mHandler;
	private OrderListAdapter mOrderListAdapter;
	
	private MyApplication application;
	private Jacksons jacksons;
	
	//取消订单消息通知
	public final static int CancelOrder = 10001;
	
	private boolean mIsLoadOver = false;// 是否加载完全部数据
	/**
	 * Total order count reported by the last successful page reply.
	 */
	private int mTotal;
	/**
	 * One-based number of the page most recently requested.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	protected boolean isLoading = false; // 判断是否正处于数据加载的状态
	private boolean iSLoadPullDownRefre = false;// 是否下拉刷新加载数据
	/**
	 * True while the outstanding request is for page 1, so its reply replaces the list instead of
	 * extending it.
	 */
	private boolean mIsClear = false;
	private int personId;
	private boolean mIsFromOrderList = true;
	/**
	 * When true, refresh() shows a progress dialog, and the list reply stops it.
	 */
	private boolean mIsRefresh = false;
	
	private ArrayList<OrderKListItem> mOrderList = new ArrayList<OrderKListItem>();

	private void refreshFinish() {
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Ends the loading state and stamps the pull header with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		refreshFinish();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_service);
		//标记是否从订单列表进入
		mIsFromOrderList = getIntent().getBooleanExtra("key_is_from_order_list", true);
		initView();
		jacksons = new Jacksons();
		application = (MyApplication) getApplication();
		// Read once at creation; every list request in this activity uses this id.
		personId = application.getUser_2().getLoginInfo().getUserid();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cleared for every message, including cancel and payment codes that are not list
				// replies.
				isLoading = false;
				switch (msg.what) {
				// Code 2 has no break, so it falls through to code 3, and both show the empty view
				// with rightData true; noContent then checks the network.
				case 2:
					// 如果没有网络就显示无网络或没有内容
				case 3:
					// 没有内容
					if (iSLoadPullDownRefre) {
						if (refreshView.isRefreshing()) {
							refreshView.onRefreshComplete();
						}
						iSLoadPullDownRefre = false;
					}
					noContent(true);
					if(mIsRefresh){
						CustomProgressDialog.stopProgressDialog();
					}
					break;
				case 4:
					Bundle bundle = msg.getData();
					String data = bundle.getString(NetworkResult.data);
					LogHelper.i(TAG, "data:"+data);
					// 先判断iSLoadPullDownRefre是否是下拉加载,如果是则调用onRefreshSuccess停止正在刷新效果。
					if (iSLoadPullDownRefre) {
						onRefreshSuccess();
					}
					OrderKListData mList = null;
					try {
						mList = jacksons.getObjectFromString(data, OrderKListData.class);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
					// mList stays null when the JSON fails to parse, so a malformed reply is shown
					// the same way as a failure.
					if (mList == null) {
						noContent(false);
					} else if (mList.getResult().equals(AliService.Result_success)) {
						mTotal = mList.getTotal();
						// mIsClear, set when the request was sent, decides here whether the page
						// replaces or extends the list.
						showContent(mList.getOrderList(), mIsClear);
						if(mIsRefresh){
							CustomProgressDialog.stopProgressDialog();
						}
					} else if(mList.getResult().equals(AliService.Result_failure)){
						noContent(false);
					}
					break;
				case CancelOrder: 
					Bundle cancelOrderBundle = msg.getData();
					String cancelOrderData = cancelOrderBundle.getString(NetworkResult.data);
					OrderResult orderResult = null;
					try {
						orderResult = jacksons.getObjectFromString(cancelOrderData, OrderResult.class);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
					CustomProgressDialog.stopProgressDialog();
					// orderResult is null if the reply could not be parsed, which counts as a failure;
					// the progress dialog is stopped before this, so it never stays on screen.
					if(orderResult != null && orderResult.getResult().equals(AliService.Result_success)){ 
						ToastFactory.showToast(MyOrderActivity.this, "取消成功!");
						mIsRefresh = true;
						refresh();
					} else {
						ToastFactory.showToast(MyOrderActivity.this, "取消失败!");
					}
					break;
				case 11001: //ali支付
					// The payment reply arrives as a string in msg.obj for PayResult to parse.
					PayResult payResult = new PayResult((String) msg.obj);

					// 支付宝返回此次支付结果及加签
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.equals(resultStatus, "8000")) {	
						Toast.makeText(MyOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
						.show();

					} else {
						Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
					// The list is reloaded whatever the payment outcome, so each order's status is
					// fetched again.
					mIsRefresh = true;
					refresh();
					break;
				}
			}
		};
		getFirstPageContent();
	}

	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a true "key_refresh" extra, mIsRefresh becomes false and refresh() does nothing.
		mIsRefresh = intent.getBooleanExtra("key_refresh", false);
		refresh();
	}
	
	private void refresh(){
		if(mIsRefresh){
			CustomProgressDialog.startProgressDialog(this, "正在刷新...");
			getFirstPageContent();
		}
	}

	// 加载第一页
	private void getFirstPageContent() {
		// The page number and the flag are reset before the request because the handler reads them
		// later, when the reply arrives.
		pageNo = 1;
		mIsClear = true;
		AliService.getOrderList(this, mHandler, jacksons, pageNo, pageSize, personId);
	}

	private void loadMore() {
		// Incremented before the request and undone by noContent if it fails; for example, from
		// page 3 it asks for page 4, and a failure returns pageNo to 3.
		pageNo++;
		mIsClear = false;
		AliService.getOrderList(this, mHandler, jacksons, pageNo, pageSize, personId);
	}
	
	
	private void showContent(ArrayList<OrderKListItem> mOrderKListData, boolean isClear) {
		// A null or empty page changes nothing while rows are shown; it switches to the empty view
		// only when the list has no rows at all.
		if (mOrderKListData != null && mOrderKListData.size() != 0) {
			if (isClear && mOrderList != null && mOrderList.size() > 0) {
				mOrderList.clear();
			}
			mOrderList.addAll(mOrderKListData);
			if (mOrderList.size() <= mTotal) {
				mIsLoadOver = true;
			} else {
				mIsLoadOver = false;
			}
			mLoadLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			// On page 1 a new adapter wraps the same mOrderList; later pages only notify the
			// adapter, so they depend on an earlier page-1 success having created it.
			if (isClear) {
				mOrderListAdapter = new OrderListAdapter(this,
						mOrderList, mHandler, jacksons, personId);
				listView.setAdapter(mOrderListAdapter);
			} else {
				mOrderListAdapter.notifyDataSetChanged();
			}
		} else if (mOrderList.size() == 0) {
			noContent(true);
		}
	}

	/**
	 * rightData is true for the empty or offline codes and false when a reply failed or could not
	 * be parsed.
	 */
	private void noContent(boolean rightData) {
		// A later page that fails keeps the rows already shown and is requested again next time.
		if (!mIsClear) {
			pageNo--;
			return;
		}
		refreshView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		if (rightData) {
			// A network type of 0 takes the same path as a failed reply: the error text and retry
			// image show instead of the empty image.
			if (NetworkUtil.getNetworkType(this) != 0) {
				mNetWorkError.setVisibility(View.GONE);
				mRefreshImageview.setVisibility(View.GONE);
				mNoContentImageView.setVisibility(View.VISIBLE);
			} else {
				mNoContentImageView.setVisibility(View.GONE);
				mNetWorkError.setVisibility(View.VISIBLE);
				mRefreshImageview.setVisibility(View.VISIBLE);
			}
		} else {
			mNoContentImageView.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.VISIBLE);
			mRefreshImageview.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("我的订单");
		mActionBar.addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "联系客服") {
			@Override
			public void performAction(View view) {
				new ContactServiceDialog(MyOrderActivity.this)
						.showContactServiceDialog();
			}
		});

		refreshView = (PullToRefreshListView) findViewById(R.id.self_service_refreshview);
		// BOTH enables pulling down for the first page and pulling up for the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// isLoading stops a second pull from sending a request while one is still
				// outstanding.
				if (!isLoading) {
					isLoading = true;
					iSLoadPullDownRefre = true;
					getFirstPageContent();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					// Pull-up sets the same flag as pull-down so that the reply ends the
					// refreshing animation either way.
					iSLoadPullDownRefre = true;
					loadMore();
				}
			}
		});
		listView = refreshView.getRefreshableView();

		mLoadLayout = (LinearLayout) findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) findViewById(R.id.self_service_nocontent_linela);
		mNoContentImageView = (ImageView) findViewById(R.id.self_service_empty_image);
		mRefreshImageview = (ImageView) findViewById(R.id.self_service_refresh_imageview);
		// Tapping retry hides the empty view, shows the loading layout and requests page 1 again.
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
		mNetWorkError = (TextView) findViewById(R.id.self_service_error_text);
	}

	@Override
	public void onBackPressed() {
		// When the screen was not opened from the order list, back brings the existing
		// SelfServiceActivity to the front with CLEAR_TOP and SINGLE_TOP and finishes this one;
		// super.onBackPressed still runs afterwards.
		if(!mIsFromOrderList){
			Intent intent = new Intent();
			intent.setClass(this, SelfServiceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		super.onBackPressed();
	}

}
