/*
 * Lists the logged-in user's orders, ten per request from the trades endpoint, and opens a
 * status-specific detail screen for a tapped order. GetTrades resets page to 1, clears list and
 * replaces the adapter on reply. GetTradesMore fetches the page the pull-up listener already
 * incremented and appends to the same list. Both reply paths call onRefreshSuccess to end the
 * pull-to-refresh state and stamp its label, while the loading, no-content and list views are
 * toggled to show the current state. personId must be set before any request, and onResume reloads
 * from page 1.
 */
package net.dalravo.mobile.giftstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

public class MyNewOrderActivity extends Activity {
	private ListView listView;
	NewOrderAdapter adapter;
	MyApplication application;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView refreshListView;
	/**
	 * Next page for the trades request; GetTrades resets it to 1 and the pull-up listener
	 * increments it before GetTradesMore.
	 */
	int page = 1;
	/**
	 * Logged-in user id, read in onCreate before the first request because getTrades puts it in
	 * the URL.
	 */
	private int personId;

	private static final String UmengPage = "我的订单： MyNewOrderActivity";

	private LinearLayout mNoContentLayout;
	private LinearLayout mLoadLayout;
	protected ImageView mNoContentImageView;
	protected ImageView mRefreshImageview;
	protected TextView mNetWorkError;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_layout);
		application = (MyApplication) getApplication();
		personId = application.getUser_2().getLoginInfo().getUserid();
		GetTrades();
		initview();
	}

	/**
	 * Orders shown in the list; the adapter is built on it, and item clicks read it at position
	 * minus one.
	 */
	ArrayList<GiftDate.Giftdata> list = new ArrayList<GiftDate.Giftdata>();

	public void GetTrades() {
		// Resets paging and empties the list first, notifying any existing adapter so old orders
		// disappear while the request is in flight.
		page = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		httputils.send(HttpRequest.HttpMethod.GET, getTrades(page),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
										  String message) {
						onRefreshSuccess();
						ToastFactory.showToast(MyNewOrderActivity.this, "网络出错了哦~");
						// On failure the loading layout and the list are both hidden.
						mLoadLayout.setVisibility(View.GONE);
						refreshListView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onRefreshSuccess();
						Gson gson = new Gson();
						GiftDate bean = gson.fromJson(responseInfo.result,
								GiftDate.class);
						mLoadLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.VISIBLE);
						// A non-empty reply replaces the list and builds a new adapter with the
						// window manager and application. An empty one hides the list and loading
						// views and shows the no-content layout and image.
						if (bean != null && bean.getData().size() > 0) {
							WindowManager wm = MyNewOrderActivity.this
									.getWindowManager();
							list = bean.getData();
							adapter = new NewOrderAdapter(list,
									MyNewOrderActivity.this, wm, application);
							listView.setAdapter(adapter);
						} else if (MyNewOrderActivity.this != null) {
							ToastFactory.showToast(MyNewOrderActivity.this, "您目前没有订单！");
							listView.setVisibility(View.GONE);
							mLoadLayout.setVisibility(View.GONE);
							refreshListView.setVisibility(View.GONE);
							mNoContentImageView.setVisibility(View.VISIBLE);
							mNoContentLayout.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Fetches the page the pull-up listener already advanced and appends its orders to list,
	 * notifying the existing adapter; an empty reply only shows a toast.
	 */
	public void GetTradesMore() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		httputils.send(HttpRequest.HttpMethod.GET, getTrades(page),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
										  String message) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(MyNewOrderActivity.this, "网络出错了哦~");
						onRefreshSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						onRefreshSuccess();
						Gson gson = new Gson();
						GiftDate bean = gson.fromJson(responseInfo.result,
								GiftDate.class);
						if (bean != null && bean.getData().size() > 0) {
							list.addAll(bean.getData());
							adapter.notifyDataSetChanged();
						} else if (MyNewOrderActivity.this != null) {
							ToastFactory.showToast(MyNewOrderActivity.this, "没有更多内容了！");
						}
					}
				});
	}

	/**
	 * Builds the query for one page of the user's orders; for example, personId 42 and page 3 give
	 * ServerContents.URL_PRO + "v1/trades?personId=42&userType=2&limit=10&page=3".
	 */
	private String getTrades(int page) {
		StringBuilder builder = new StringBuilder(ServerContents.URL_PRO);
		builder.append("v1/trades?");
		builder.append("personId=" + personId + "&");
		builder.append("userType=2&");
		builder.append("limit=10&");
		builder.append("page=" + page);
		return builder.toString();
	}

	private void initview() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("我的订单");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.my_new_order_refreshview);
		listView = refreshListView.getRefreshableView();
		initRefreshview();
		mLoadLayout = (LinearLayout) findViewById(R.id.order_business_load_linela);
		mNoContentLayout = (LinearLayout) findViewById(R.id.order_business_nocontent_linela);
		mNoContentImageView = (ImageView) findViewById(R.id.order_business_empty_image);
		mRefreshImageview = (ImageView) findViewById(R.id.order_business_refresh_imageview);

		// 点击刷新监听
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the refresh image hides the list and no-content views and shows the
				// loading layout before a full reload.
				listView.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				GetTrades();
			}
		});

		mNetWorkError = (TextView) findViewById(R.id.order_business_error_text);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent();
				// Positions are one past the list index, so position 1 reads list entry 0. Status
				// 0 opens ToPayActivity, 1 opens BackOrderActivity, 3 and 5 open OverOrderActivity
				// and 4 opens DeliveredOrderActivity; any other status does nothing.
				if (list.get(postion - 1).status == 1) {
					Data(intent, postion);
					intent.setClass(MyNewOrderActivity.this,
							BackOrderActivity.class);
					startActivity(intent);
				} else if (list.get(postion - 1).status == 3) {
					Data(intent, postion);
					intent.setClass(MyNewOrderActivity.this,
							OverOrderActivity.class);
					startActivity(intent);
				} else if (list.get(postion - 1).status == 4) {
					Data(intent, postion);
					intent.setClass(MyNewOrderActivity.this,
							DeliveredOrderActivity.class);
					startActivity(intent);
				} else if (list.get(postion - 1).status == 5) {
					Data(intent, postion);
					intent.setClass(MyNewOrderActivity.this,
							OverOrderActivity.class);
					startActivity(intent);
				} else if (list.get(postion - 1).status == 0) {
					Data(intent, postion);
					intent.setClass(MyNewOrderActivity.this,
							ToPayActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Copies the order's fields into the intent as extras, using the same minus-one offset as the
	 * click listener, so every status screen receives the same set of keys.
	 */
	private void Data(Intent intent, int postion) {
		intent.putExtra("rcvName", list.get(postion - 1).rcvName);
		intent.putExtra("rcvAddr", list.get(postion - 1).rcvAddr);
		intent.putExtra("rcvPhone", list.get(postion - 1).rcvPhone);
		intent.putExtra("quantity", list.get(postion - 1).quantity);
		intent.putExtra("deliPrice", list.get(postion - 1).deliPrice);
		intent.putExtra("commodityId", list.get(postion - 1).commodityId);
		intent.putExtra("commodityName", list.get(postion - 1).commodityName);
		intent.putExtra("commodityPrice", list.get(postion - 1).commodityPrice);

		intent.putExtra("tradePrice", list.get(postion - 1).tradePrice);
		intent.putExtra("totalPrice", list.get(postion - 1).totalPrice);
		intent.putExtra("commodityPicture",
				list.get(postion - 1).commodityPicture);
		intent.putExtra("FinishTime", list.get(postion - 1).finishTime);
		intent.putExtra("TranSendNo", list.get(postion - 1).tranSendNo);
		intent.putExtra("DeliNo", list.get(postion - 1).deliNo);
		intent.putExtra("id", list.get(postion - 1).id);
		intent.putExtra("Partner", list.get(postion - 1).getPartner());
		intent.putExtra("NotifyUrl", list.get(postion - 1).getNotifyUrl());
		intent.putExtra("Seller", list.get(postion - 1).getSeller());
		intent.putExtra("TranSendNo", list.get(postion - 1).getTranSendNo());
		intent.putExtra("deliCoId", list.get(postion - 1).getDeliCoId());
		intent.putExtra("deliCoName", list.get(postion - 1).getDeliCoName());
	}

	private void initRefreshview() {
		// Both directions are enabled: pull-down reloads page 1 through GetTrades, and pull-up
		// advances page and appends through GetTradesMore.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						page++;
						GetTradesMore();
					}

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						GetTrades();

					}

				});
	}

	/**
	 * Stops the refresh animation if it is running, then sets the last-updated label to the text
	 * Util.getFormatDate returns for the month-day-hour-minute pattern.
	 */
	public void onRefreshSuccess() {
		if (refreshListView.isRefreshing()) {
			refreshListView.onRefreshComplete();
		}
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 "
						+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	@Override
	protected void onStart() {
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
		// Reloads the list from page 1 each time the activity comes back to the foreground,
		// replacing whatever pages were loaded before.
		GetTrades();
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
		super.onPause();
	}
}
