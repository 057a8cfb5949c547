/*
 * Shows a paged grid of store gifts, fetched as JSON from the commodities endpoint six per
 * request, and opens a detail screen for a tapped gift. Getcommodities builds its URL from the
 * shared page counter. Pull-down resets that counter to 1 and pull-up increments it before calling
 * Getcommodities again. The reply callback replaces the list and adapter for page 1 and appends
 * for later pages, and onRefreshSuccess ends the pull-to-refresh spinner. The grid adapter and the
 * click listener both read the same giftdatas list, so grid positions map straight to list
 * indexes.
 */
package net.dalravo.mobile.giftstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 礼物商店
 *
 */
public class GiftStoreActivity extends BaseActivity {
	private static final String UmengPage = "礼物商场： GiftStoreActivity";
	private MyGridView gridView;
	MyApplication application;
	private ImageView title_iv;
	private ActionBar mActionBar;
	protected PullToRefreshScrollView pullToRefreshGridView;
	/**
	 * Page number sent to the server, starting at 1; the refresh listeners, getTrades and the
	 * failure callback (which rolls it back) all share it.
	 */
	private int page;
	private boolean isLoading = false;
	private boolean isfresh = false;
	/**
	 * Filled with the screen metrics in initview; getView requests images sized to half its pixel
	 * width.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private GiftAdapter adapter;
	private BitmapUtils mBtutils;
	/**
	 * Gift rows shown in the grid; a page 1 reply replaces this list, later pages append to it,
	 * and click positions index into it directly.
	 */
	private ArrayList<GiftBean.Giftdata> giftdatas = new ArrayList<GiftBean.Giftdata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftstore);
		application = (MyApplication) getApplication();
		mBtutils = new BitmapUtils(this);
		initview();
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

	private void initview() {
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("礼物商场");
		page = 1;
		title_iv = findViewById(R.id.title_iv);
		pullToRefreshGridView = findViewById(R.id.gift_refreshview);
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		// The height is computed before the width is overwritten because it divides by the old
		// width, and the layout must give fixed positive pixel sizes; for example 720 by 200 on a
		// 1080-pixel-wide screen gives 200 * 1080 / 720 = 300 high and 1080 wide.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title_iv
				.getLayoutParams();
		// scale the banner height to the screen width
		lp.height = lp.height * wm.getDefaultDisplay().getWidth() / lp.width;
		lp.width = wm.getDefaultDisplay().getWidth();
		title_iv.setLayoutParams(lp);
		gridView = findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used unshifted as an index into giftdatas, and each gift
				// field goes to GiftIntroActivity as a string-keyed extra.
				Intent intent = new Intent(GiftStoreActivity.this,
						GiftIntroActivity.class);
				intent.putExtra("URL", giftdatas.get(position).getIntroUrl());
				intent.putExtra("picture", giftdatas.get(position).getPicture());
 				intent.putExtra("originalprice", giftdatas.get(position).getFakePrice());
				intent.putExtra("price", giftdatas.get(position).getPrice());
				intent.putExtra("Name", giftdatas.get(position).getName());
				intent.putExtra("SaleCount", giftdatas.get(position).getSaleCount());
				intent.putExtra("position", position);
				intent.putExtra("id", giftdatas.get(position).getId());
				intent.putExtra("picture", giftdatas.get(position).getPicture());
				startActivity(intent);
			}
		});
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Pull-down starts again from page 1, so the reply replaces the list
						// rather than appending to it.
						page = 1;
						isfresh = true;
						Getcommodities();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						isLoading = true;
						// Pull-up advances the page before the request so getTrades sends the new
						// number; a failed request decrements it again.
						page++;
						Getcommodities();
					}
				});
		Getcommodities();
	}
	/**
	 * Clears isLoading and stops the pull-to-refresh animation only if one is showing; both reply
	 * callbacks reach it.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (pullToRefreshGridView.isRefreshing()) {
			pullToRefreshGridView.onRefreshComplete();
		}
	}
	public void Getcommodities() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// Captures the page at send time, so the callback chooses replace or append by the page
		// that was actually requested even if page changes before the reply arrives.
		final int requestPage = page;
		httputils.send(HttpRequest.HttpMethod.GET, getTrades(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
										  String message) {
						CustomProgressDialog.stopProgressDialog();
						// Rolls the counter back so the next pull-up asks for the same page again;
						// for example, a failed page 3 leaves page at 2.
						page--;
						onRefreshSuccess();
						ToastFactory.showToast(GiftStoreActivity.this, "网络出错了哦~");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						Gson gson = new Gson();
						GiftBean bean = gson.fromJson(responseInfo.result,
								GiftBean.class);
						// The first page rebuilds the adapter on the fresh list; an empty first
						// page shows a toast and hides the whole refresh view.
						if (requestPage == 1) {
							if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
								giftdatas = bean.getData();
								adapter = new GiftAdapter(GiftStoreActivity.this,giftdatas);
								gridView.setAdapter(adapter);
							} else {
								ToastFactory.showToast(GiftStoreActivity.this, "暂无内容~");
								pullToRefreshGridView.setVisibility(View.GONE);
							}
						} else {
							// Later pages append into the list the adapter already reads, then the
							// adapter is invalidated so the grid redraws; an empty page means
							// there are no more gifts.
							if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
								giftdatas.addAll(bean.getData());
								adapter.notifyDataSetInvalidated();
							} else if (GiftStoreActivity.this != null){
								ToastFactory.showToast(GiftStoreActivity.this, "没有更多啦~");
							}
							onRefreshSuccess();
						}
						// A pull-down ends through this flag, because the page 1 branch does not
						// call onRefreshSuccess itself.
						if (isfresh == true) {
							onRefreshSuccess();
						}
					}
				});
	}

	class GiftAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		public GiftAdapter(Context context,
							ArrayList<GiftBean.Giftdata> giftdata) {
			this.inflater = LayoutInflater.from(context);
			// Points the activity's giftdatas at the given list, so the adapter and the click
			// handler share one list.
			giftdatas = giftdata;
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
			ViewHolder holder = null;
			// Only a new view is inflated and has its child views cached in a ViewHolder tag;
			// recycled views reuse that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GiftStoreActivity.this)
						.inflate(R.layout.giftstore_item, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.originalprice_tv = (TextView) convertView
						.findViewById(R.id.originalprice_tv);
				holder.price_tv = (TextView) convertView
						.findViewById(R.id.price_tv);
				holder.desc_tv = (TextView) convertView
						.findViewById(R.id.desc_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 只在position与已有子View数一致时填充内容
			if (parent.getChildCount() == position) {
				holder.originalprice_tv.setText("¥" + giftdatas.get(position).getFakePrice());
				// setFlags replaces every paint flag, so strike-through and anti-aliasing are set
				// together for the original price.
				holder.originalprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				holder.price_tv.setText("¥" + giftdatas.get(position).getPrice());
				// The image is requested only when the ImageView has no drawable yet, with a size
				// suffix of half the screen width; for example, 1080 pixels gives picture +
				// "@540w_540h_100q.jpg".
				if(holder.imageview.getDrawable()==null){
					ImageLoader.getInstance().displayImage(giftdatas.get(position).getPicture()+"@"+ (dm.widthPixels/2) +"w_"+(dm.widthPixels/2)+"h_100q.jpg",holder.imageview, ImageViewOptions.getSamplePicOptions());
				}
				holder.desc_tv.setText(giftdatas.get(position).getName());
			}
				return convertView;
		}

		public class ViewHolder {
			public ImageView imageview;
			public TextView originalprice_tv, price_tv, desc_tv;
		}
	}

	/**
	 * Builds the list URL from the current page; for example, page 2 gives ServerContents.URL_PRO
	 * + "v1/commodities?limit=6&page=2".
	 */
	private String getTrades() {
		StringBuilder builder = new StringBuilder(ServerContents.URL_PRO);
		builder.append("v1/commodities?");
		builder.append("limit=6&");
		builder.append("page=" + page);
		return builder.toString();
	}

	@Override
	protected void afterViews() {

	}
}
