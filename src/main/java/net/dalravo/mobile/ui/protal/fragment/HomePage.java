/*
 * Shows a pull-down-refreshable list of content items for one subject, read from the fragment
 * arguments, fetched from the service five at a time. The loader fetches the current page on first
 * load and sends message 5 to the handler when fewer than five come back, which removes the
 * footer. Scrolling to the last row or tapping the footer calls loadMore to append the next page,
 * and pulling down calls doLoadMore to refetch from item 1 and replace the list. The isLoading
 * flag is shared by these paths so that refresh and scroll do not start a fetch while one is
 * running.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.comparator.PubDetailComprator;
import net.dalravo.mobile.ui.ItemList.NoContentItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.PubDetailData;
import net.dalravo.mobile.ui.protal.PageContentFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;

/**
 * 
 * @ClassName: HomePage
 * @Description: 首页
 */
@EFragment
public class HomePage extends NoContentItemListFragment<PubDetailData.PubDetail> implements AbsListView.OnScrollListener {
	private static final String TAG = "HomePage";

	/**
	 * Page size for every request, and also the threshold below which a page is treated as the
	 * last one.
	 */
	private static int HomePageSize = 5;
	@App
	MyApplication application;

	@Bean
	protected MyServiceProvider serviceProvider;

	private View moreView;
	private ProgressBar progressBar;
	private Object subject;
	/**
	 * One-based number of the last page appended; loadMore raises it before requesting and lowers
	 * it again if the request throws.
	 */
	private int page = 1;
	private boolean isRemove = false; 
	/**
	 * Subject id sent with every content request; stays empty when the fragment has no arguments.
	 */
	String pkid = "";
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Set by onScroll to the position of the bottom visible row and compared by
	 * onScrollStateChanged with the last index of the footer-wrapping adapter, so the footer row
	 * counts.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * True while a refresh or next-page fetch is running; each path clears it in its finally step.
	 */
	boolean isLoading = false; 
	/**
	 * Created with the fragment, so its messages are handled on that thread; the loader uses
	 * message 5 to ask for the footer to be removed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 5 means the first page held fewer than HomePageSize items, so there is
				// nothing more to page in.
				case 5:
					if (getListAdapter() != null) {
						getListAdapter().removeFooter(moreView);
						isRemove = true; 
					} 
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(TAG, "onActivityCreated");
		// The argument must be a PageSubject; without arguments subject stays null and pkid stays
		// empty.
		if(getArguments()!=null) { 
			subject = getArguments().getSerializable("data");
			pkid = ((PageSubjectData.PageSubject)subject).getPKID();
		}
 
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs on the view's message queue after the callback returns;
				// setOnLoadState(false, true) marks the load before doLoadMore starts, and
				// loadOnSuccess resets it.
				refreshView.post(new Runnable() {
					@Override
					public void run() { 
						refreshView.setOnLoadState(false,true);
						if (!isLoading) { 
							doLoadMore();
						}
					}
				});
			}
		},0);

		// Footer row with a progress bar; tapping it loads the next page, and it is removed once a
		// short or empty page arrives.
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				loadMore();
			}
		});
		// 48 dp converted to pixels for this screen.
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		listView.setOnScrollListener(this);

		// The footer is attached here so message 5 and loadMore can later remove it;
		// getFootersCount() then tells onScrollStateChanged whether more pages remain.
		getListAdapter().addFooter(moreView); 
	}
	
	/**
	 * Refetches from item 1 up to items.size(), but at least one page of HomePageSize, and replaces
	 * the list, so the visible count is kept. For example, with 10 items shown the request is
	 * (pkid, 1, 10); with none it is (pkid, 1, 5).
	 */
	public void doLoadMore() { 
		//从第一页开始，每次刷新加载新增的内容
		isLoading = true; 
		new SafeAsyncTask<List<PubDetailData.PubDetail>>() {
			@Override
			public List<PubDetailData.PubDetail> call() throws Exception { 
				return serviceProvider.getMyService(application).getPageContentList(pkid,1,Math.max(items.size(), HomePageSize)); 
			}

			@Override
			protected void onSuccess(List<PubDetailData.PubDetail> t) throws Exception {
				super.onSuccess(t);
				// The result replaces items outright, and page is left unchanged.
				items = t;
				((SingleTypeAdapter<PubDetailData.PubDetail>) getListAdapter().getWrappedAdapter()).setItems(items);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Runs after success or failure, so the flag and the pull-down indicator are reset
				// either way.
				loadOnSuccess();
			}
		}.execute();
	}
	
	public void loadOnSuccess() {
		isLoading = false;
		// finishRefreshing is called only when the header is in its refreshing state.
		if (refreshView.getRefreshState()) {
			refreshView.finishRefreshing(); 
		} 
		refreshView.setOnLoadState(false, false);
	}

	@Override
	public void onResume() { 
		// Reloads only when an earlier load finished with no items and getNetworkType reports a
		// non-zero type.
		if (items.size() == 0 && isLoaded && NetworkUtil.getNetworkType(getActivity()) !=0) {
			LogHelper.i(TAG, "refresh ");
			refresh();
		} 
		super.onResume();
	}

	private void loadMore() {
		new SafeAsyncTask<List<PubDetailData.PubDetail>>() {
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				// The page is advanced before the request so the range in call() is computed for
				// the new page.
				page ++;
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public List<PubDetailData.PubDetail> call() throws Exception {
				List<PubDetailData.PubDetail> subjectList = null;
				try {
					if(getActivity()!=null) { 
						// Requests items HomePageSize*(page-1)+1 through HomePageSize*page; with
						// page 3 that is items 11 to 15.
						subjectList = serviceProvider.getMyService(application).getPageContentList(pkid,HomePageSize*(page-1)+1,HomePageSize+HomePageSize*(page-1));
								
					}
					// A detached fragment or a null reply becomes an empty list, which onSuccess
					// treats as the end of the data.
					if (subjectList == null) { 
						subjectList = Collections.emptyList();
					} 
				} catch (Exception e) {
					// Rolls page back so the same page is asked for again next time, then rethrows
					// to the task.
					page--;
					ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
					throw e;
				}
				return subjectList;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Clears the flag on failure too, so a later scroll can retry.
				isLoading = false;
				progressBar.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(List<PubDetailData.PubDetail> subjectList) throws Exception {
				isLoading = false;
				// 添加新增内容
				if (subjectList != null && subjectList.size() > 0) {
					progressBar.setVisibility(View.GONE);
					for (int i = 0; i < subjectList.size(); i++) {
						items.add(subjectList.get(i));
					}
					// 更新Adpater中Items
					((SingleTypeAdapter<PubDetailData.PubDetail>) getListAdapter().getWrappedAdapter()).setItems(items);
					// A page shorter than HomePageSize means the end was reached, so the footer
					// goes and onScrollStateChanged stops paging.
					if (subjectList.size() < HomePageSize) {
						getListAdapter().removeFooter(moreView);
						isRemove = true;  
					}
				} else {
					// 移除底部view
					getListAdapter().removeFooter(moreView);
					isRemove = true; 
				}
			}

		}.execute();


	}

	@Override
	public Loader<List<PubDetailData.PubDetail>> onCreateLoader(int id, Bundle args) {
		// Kept so a failed fetch returns the list already shown.
		final List<PubDetailData.PubDetail> initialItems = items;
		return new ThrowableLoader<List<PubDetailData.PubDetail>>(getActivity(), items) {
			@Override
			public List<PubDetailData.PubDetail> loadData() throws Exception {
				List<PubDetailData.PubDetail> subjectList = null;
				try {
					LogHelper.i(TAG, "onCreateLoader");
					if(getActivity()!=null) { 
						// Same range formula as loadMore; on first load page is 1, so items 1 to
						// 5.
						subjectList = serviceProvider.getMyService(application).getPageContentList(pkid,HomePageSize*(page-1)+1,HomePageSize+HomePageSize*(page-1)); 
					}
					if (subjectList != null) {
						if (subjectList.size() < HomePageSize) {
							// Instead of touching the adapter here, the footer removal is sent to
							// the handler as message 5.
							handler.sendEmptyMessage(5);
						} 
						try {
							// A sorting failure is only logged and the unsorted list is kept.
							Collections.sort(subjectList, new PubDetailComprator());
						} catch (Exception e) {
							LogHelper.i(TAG, "Exception: " + e);
						} 
					} else {
						// A null reply or a detached fragment yields an empty list.
						subjectList = Collections.emptyList(); 
					} 
					return subjectList;  
				} catch (Exception e) {   
					LogHelper.e(TAG, "Exception:" + e); 
					return initialItems;
				} 
			}
		};
	}
 
	@Override
	protected int getErrorMessage(Exception exception) {
		LogHelper.e(TAG, "getErrorMessage: " + exception);
		return R.string.error_loading_sns;
	}

	@Override
	protected SingleTypeAdapter<PubDetailData.PubDetail> createAdapter(List<PubDetailData.PubDetail> items) {
		return new PageContentAdaper(getActivity(), R.layout.list_item_page_content);
	}

	/**
	 * 效果图显示 发布时间支持，微信样式
	 */

	class PageContentAdaper extends SingleTypeAdapter<PubDetailData.PubDetail> {
		public PageContentAdaper(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// Positions in this array are the child numbers used in update: 0 time, 1 image, 2
			// title, 3 summary, 4 the whole row.
			return new int[] { R.id.page_content_time, R.id.page_content_image, R.id.page_content_title, R.id.page_content_summary, R.id.page_content_item };
		}

		protected void update(int position, final PubDetailData.PubDetail item) {
			setText(0, Util.getTimeAgoWeixin(item.getCreateTime(), getActivity()));
			final ImageView imageView;
			Matrix matrix = new Matrix();
			imageView = ((ImageView) view(1));
			imageView.setImageMatrix(matrix);
			 
			final ImageView imageView2 = ((ImageView) view(1));
			// Items without an image URL show the failure drawable centred inside the view.
			if(TextUtils.isEmpty(item.getFirstIconUrl())) {
				imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				imageView2.setImageResource(R.drawable.image_load_faileure);
			}else {
				// The image is cropped to fill once loaded, and centred inside the view while
				// loading, after failure or on cancel.
				ImageLoader.getInstance().displayImage(item.getFirstIconUrl(), imageView2 , options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) { 
					imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
					imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP); 
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				} 
				
			      });
			}
			((TextView) view(2)).setText(item.getTitle());

			((TextView) view(3)).setText(item.getSummary());
			// Tapping the row opens the content page with the item's title and body.
			view(4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageContentFragmentActivity.startActivity(getActivity(),item.getTitle(),item.getContent());  
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position of the bottom visible row; with rows 10 to 14 visible this is 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = getListAdapter().getCount() - 1; // 数据集最后一项的索引
		LogHelper.i(TAG, "itemsLastIndex: "+itemsLastIndex+" visibleLastIndex: " + visibleLastIndex); 
		// Pages in only when the scroll state changes with the last adapter row visible, no fetch
		// running and the footer still attached.
		if (visibleLastIndex == itemsLastIndex && !isLoading && getListAdapter().getFootersCount() > 0) { 
			isLoading = true; 
			loadMore(); 
		}
	}
}
