/*
 * Loads gift commodities page by page into a grid inside a pull-to-refresh scroll view, and opens
 * the item screen on a tap. The page field is the shared state: pull-down sets it to 1, pull-up
 * adds one, and the request callback reads it to choose between replacing and appending. The
 * callback steps it back when a request fails or a later page comes back empty. giftdatas is the
 * one list that the adapter, the tap handler and the callback all use, and it changes before
 * notifyDataSetChanged or a new adapter is set.
 */
package net.dalravo.mobile.ui.parenting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.giftstore.GiftBean;
import net.dalravo.mobile.giftstore.GiftIntroActivity;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 积分好礼: the gift store list of GiftStoreActivity as a tab page of Parenting. Same layout,
 * request (6 commodities a page) and item screen; the layout's own title bar is hidden because the
 * tab strip names the page.
 */
public class GiftFragment extends Fragment {
	private static final String UmengPage = "积分好礼： GiftFragment";
	private MyGridView gridView;
	private ImageView title_iv;
	protected PullToRefreshScrollView pullToRefreshGridView;
	private int page = 1;
	/**
	 * Filled in initView from the default display; the banner height and the thumbnail size both
	 * read widthPixels.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private GiftAdapter adapter;
	private ArrayList<GiftBean.Giftdata> giftdatas = new ArrayList<GiftBean.Giftdata>();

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
		return inflater.inflate(R.layout.activity_giftstore, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// The layout is shared with the full gift store screen, and the null check lets a layout
		// without the bar work too.
		View actionBar = view.findViewById(R.id.action_bar);
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		title_iv = (ImageView) view.findViewById(R.id.title_iv);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title_iv.getLayoutParams();
		// Same banner scaling as GiftStoreActivity: full screen width, height kept in proportion.
		if (lp.width > 0) {
			// Only a positive fixed width is scaled, which also keeps MATCH_PARENT, WRAP_CONTENT
			// and zero out of the division. Example: 640 by 200 on a 1080-pixel screen becomes
			// 1080 by 200 * 1080 / 640 = 337, multiplied first so the integer division loses less.
			lp.height = lp.height * dm.widthPixels / lp.width;
			lp.width = dm.widthPixels;
			title_iv.setLayoutParams(lp);
		}
		pullToRefreshGridView = (PullToRefreshScrollView) view.findViewById(R.id.gift_refreshview);
		gridView = (MyGridView) view.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes giftdatas directly, so the grid has to show that list in
				// its order, as GiftAdapter does.
				GiftBean.Giftdata gift = giftdatas.get(position);
				Intent intent = new Intent(getActivity(), GiftIntroActivity.class);
				intent.putExtra("URL", gift.getIntroUrl());
				intent.putExtra("picture", gift.getPicture());
				intent.putExtra("originalprice", gift.getFakePrice());
				intent.putExtra("price", gift.getPrice());
				intent.putExtra("Name", gift.getName());
				intent.putExtra("SaleCount", gift.getSaleCount());
				intent.putExtra("position", position);
				intent.putExtra("id", gift.getId());
				startActivity(intent);
			}
		});
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				getCommodities();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before the request is sent; the callback undoes it when the page fails or
				// is empty, so no page is skipped.
				page++;
				getCommodities();
			}
		});
		// First load of page 1. No pull is in progress then, so onRefreshSuccess has nothing to
		// complete.
		getCommodities();
	}

	private void onRefreshSuccess() {
		// The check skips completing when no pull started the load, as on the first load.
		if (pullToRefreshGridView.isRefreshing()) {
			pullToRefreshGridView.onRefreshComplete();
		}
	}

	/**
	 * Page 1 replaces the list, later pages are appended; a failed request steps the page back so
	 * the next pull asks for it again.
	 */
	private void getCommodities() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		httputils.send(HttpRequest.HttpMethod.GET, getTrades(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// Example: a pull-up moves page from 2 to 3; a failure returns it to 2, and the
				// next pull-up asks for 3 again, while page 1 stays 1. This runs before the detach
				// check, so the counter is kept right even when the fragment is gone.
				if (page > 1) {
					page--;
				}
				// getActivity() is null once the fragment is detached, and then no toast is shown
				// and no view is touched.
				if (getActivity() == null) {
					return;
				}
				onRefreshSuccess();
				ToastFactory.showToast(getActivity(), "网络出错了哦~");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				onRefreshSuccess();
				GiftBean bean = new Gson().fromJson(responseInfo.result, GiftBean.class);
				// A null bean, null data and an empty list all count as no data.
				boolean hasData = bean != null && bean.getData() != null && bean.getData().size() > 0;
				// Page 1 always clears the list and sets a fresh adapter, so a reload with no data
				// empties the grid and shows the empty toast.
				if (page == 1) {
					giftdatas.clear();
					if (hasData) {
						giftdatas.addAll(bean.getData());
					} else {
						ToastFactory.showToast(getActivity(), "暂无内容~");
					}
					adapter = new GiftAdapter(getActivity());
					gridView.setAdapter(adapter);
				} else if (hasData) {
					giftdatas.addAll(bean.getData());
					// A later page can arrive before any adapter exists, for instance when page 1
					// never succeeded, so one is made here.
					if (adapter == null) {
						adapter = new GiftAdapter(getActivity());
						gridView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page steps back, so the next pull-up asks for the same page
					// again.
					page--;
					ToastFactory.showToast(getActivity(), "没有更多啦~");
				}
			}
		});
	}

	/**
	 * Commodities URL with 6 items per page, as in GiftStoreActivity.
	 */
	private String getTrades() {
		// Example: page 2 gives the URL_PRO base followed by v1/commodities?limit=6&page=2.
		StringBuilder builder = new StringBuilder(ServerContents.URL_PRO);
		builder.append("v1/commodities?");
		builder.append("limit=6&");
		builder.append("page=" + page);
		return builder.toString();
	}

	/**
	 * An inner class, so it reads the fragment's giftdatas and dm directly and its count always
	 * follows that list.
	 */
	class GiftAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		GiftAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return giftdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return giftdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the root's layout parameters from XML are not
				// applied.
				convertView = inflater.inflate(R.layout.giftstore_item, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.originalprice_tv = (TextView) convertView.findViewById(R.id.originalprice_tv);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
				holder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GiftBean.Giftdata gift = giftdatas.get(position);
			holder.originalprice_tv.setText("¥" + gift.getFakePrice());
			// setFlags replaces every flag the paint had and runs on every bind, so recycled views
			// keep the crossed-out original price.
			holder.originalprice_tv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// With a 1080-pixel-wide screen the picture URL gets the suffix @540w_540h_100q.jpg
			// appended.
			holder.price_tv.setText("¥" + gift.getPrice());
			// Half-screen-wide square thumbnail, as in GiftStoreActivity.
			ImageLoader.getInstance().displayImage(
					gift.getPicture() + "@" + (dm.widthPixels / 2) + "w_" + (dm.widthPixels / 2)
							+ "h_100q.jpg", holder.imageview,
					ImageViewOptions.getSamplePicOptions());
			holder.desc_tv.setText(gift.getName());
			return convertView;
		}

		class ViewHolder {
			ImageView imageview;
			TextView originalprice_tv, price_tv, desc_tv;
		}
	}
}
