/*
 * A fragment that puts a list inside a pull-to-refresh scroll view and hands all loading and
 * parsing to a plugged-in BasePullToRefreshGetDataInterface. Pulling down calls getData and
 * pulling up calls getNextData, and each receives a GetDataListHandler. That handler turns the
 * message code and the parsed result into which of the loading, error, no-content and list layouts
 * is visible. setAdapter and setGetDataInterface must be called before onActivityCreated, which
 * binds the adapter and starts the first load. The isBottom flag is shared between the handler,
 * which sets it, and the pull-up listener, which reads it.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.Util;

@EFragment(R.layout.view_pulltorefresh)
public class BasePullToRefreshFragment extends BaseFragment {
	@ViewById(R.id.tab_refreshview)
	public PullToRefreshScrollView mRefreshView;

	@ViewById(R.id.view_topic_listview)
	public ListView topicListView;

	@ViewById(R.id.load_layout)
	public LinearLayout loadLayout;
	@ViewById(R.id.network_error_layout)
	public LinearLayout errorLayout;
	@ViewById(R.id.no_content_layout)
	public LinearLayout nocontentLayout;

	private BaseAdapter adapter;
	/**
	 * Set true when the parser returns 2 and cleared when it returns 0 or 3; while it is true,
	 * pulling up only ends the refresh and shows a toast instead of loading more.
	 */
	private boolean isBottom = false; // 是否到底了
	private BasePullToRefreshGetDataInterface getDataInterface;
	@Bean
	Jacksons jacksons;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down to reload from the start and pull-up to fetch the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isBottom) {
							getNextData();
						} else if (mRefreshView.isRefreshing()) {
							mRefreshView.onRefreshComplete();
							Toast.makeText(getActivity(), "没有更多数据了！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Binds whatever setAdapter stored earlier; if it was not called yet, a null adapter is
		// bound.
		topicListView.setAdapter(adapter);

		getDataFirst();
	}

	/**
	 * Shows the loading layout and hides the refresh view until GetDataListHandler swaps them
	 * back.
	 */
	public void getDataFirst() {
		loadLayout.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
		getData();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setGetDataInterface(BasePullToRefreshGetDataInterface getDataInterface) {
		this.getDataInterface = getDataInterface;
	}

	private void getData() {
		// The handler is built with a null context and empty strings for both text arguments.
		if (getDataInterface!=null) getDataInterface.getData(new GetDataListHandler(null, "", ""));
		else {
			if (mRefreshView.isRefreshing())
				mRefreshView.onRefreshComplete();
		}
	}

	private void getNextData() {
		if (getDataInterface!=null) getDataInterface.getNextData(new GetDataListHandler(null, "", ""));
		else {
			if (mRefreshView.isRefreshing())
				mRefreshView.onRefreshComplete();
		}
	}
	/**
	 * Without an interface this returns 0, which the handler treats as no content.
	 */
	private int parserResult(String result) {
		if (getDataInterface!=null) return getDataInterface.parserResult(result);
		else return 0;
	}

    public class GetDataListHandler extends NetworkResult {
		public GetDataListHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		/**
		 * Maps the message to a result code: what 2 becomes 0 (no content), what 4 is parsed by
		 * parserResult, what 3 becomes 4 (error), and any other what stays 0.
		 */
		@Override
		public void handleMessage(Message msg) {
			int isSuccess = 0;
			if (msg.what == 2) {
				isSuccess = 0;
			} else if (msg.what == 4) {
				Bundle bundle = msg.getData();
				String result = bundle.getString(data);
				isSuccess = parserResult(result);
				// Codes 0 and 3 clear isBottom so that a later pull-up loads again.
				if (isSuccess == 0 || isSuccess == 3) {
					isBottom = false;
				}
				String msgTip;
				if (isSuccess == 2) {
					isBottom = true;
					msgTip = "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分");
				} else {
					msgTip = "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分");
				}
				mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(msgTip);
			} else if (msg.what == 3) {
				isSuccess = 4;
			}

			loadLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			if (isSuccess == 0) {
				errorLayout.setVisibility(View.GONE);
				nocontentLayout.setVisibility(View.VISIBLE);
				topicListView.setVisibility(View.GONE);
			} else if (isSuccess == 4) {
				errorLayout.setVisibility(View.VISIBLE);
				nocontentLayout.setVisibility(View.GONE);
				topicListView.setVisibility(View.GONE);
			} else if (isSuccess == 1) {
				Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
			} else {
				errorLayout.setVisibility(View.GONE);
				nocontentLayout.setVisibility(View.GONE);
				topicListView.setVisibility(View.VISIBLE);
			}
			// Ends the refresh after the layouts are set, whatever the outcome.
			if (mRefreshView.isRefreshing())
				mRefreshView.onRefreshComplete();
			super.handleMessage(msg);
		}
	}
}
