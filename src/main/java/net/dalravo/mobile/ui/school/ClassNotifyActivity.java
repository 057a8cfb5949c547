/*
 * Shows a paged list of the garden's notices, filterable by class, with pull-to-refresh and a
 * load-more footer. onCreate requests the first page and the grade structure together. The grade
 * reply triggers the class-list request, and both replies are merged into three parallel picker
 * lists. Every network reply arrives on mHandler, keyed by message code, and is parsed there
 * before the list or the empty/error views are updated. mState, mIsClear and mPageNo are shared by
 * the refresh, load-more and filter paths and decide whether a reply replaces or extends the list.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeClassAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.NoticeClassData;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.widget.ActionClassPickerDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * Acts as its own refresh listener, scroll listener and picker callback target; the picker reports
 * the chosen grade and class positions back through setvalue and setSlideFirstValue.
 */
public class ClassNotifyActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		EditSelectValueInterface {
	private String TAG = "ClassNotifyActivity";
	private LinearLayout mLoadLayout, mNoContentLayout;
	// 每页大小
	private int mPageSize = 10;
	// 刷新状态标志判断
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;

	/**
	 * Static, so this refresh state is shared by every instance of the activity rather than held
	 * per screen.
	 */
	public static int mState = STATE_NONE;
	private int iskindergarten = 1;
	private NoticeClassAdapter mNoticeAdapter;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, and load-more appends to
	 * it and only notifies the adapter.
	 */
	private ArrayList<NoticeClassInfo> mNoticeInfoList = new ArrayList<NoticeClassInfo>();
	// 或取数据的当前页的索引值
	private int mPageNo = 1;
	// 是否正在加载
	protected boolean isLoading = false;
	// 是否要清空当前数据列表
	private boolean mIsClear = false;
	// 是否刷新
	private boolean mIsRefresh = false;
	// 最后一个可见项的索引，用于判断listview是否滑到底部
	private int visibleLastIndex = 0;
	// 是否得到了班级列表
	private boolean mIsGetClassListFinish = false;
	// 年级别列表
	private ArrayList<GradeStructData.GradeStructItem> mGradeStructList = new ArrayList<GradeStructData.GradeStructItem>();
	// 班级别列表
	private ArrayList<ClassData.Clazz> mClassStructlist = new ArrayList<ClassData.Clazz>();
	// 存放第一个控件值即年级
	private ArrayList<String> mGradeList = new ArrayList<String>();
	// 存放第二个控件值即班级
	private ArrayList<ArrayList<String>> mClassList = new ArrayList<ArrayList<String>>();
	// 存放班级ID值
	private ArrayList<ArrayList<Integer>> mClassIdList = new ArrayList<ArrayList<Integer>>();
	private View moreView;
	private ListView listView;
	private ProgressBar progressBar;
	private MyApplication application;
	//当前用户的个人ID
	private String mPersonId;
	//当前用户的园所ID
	private String mGardenID;
	private Jacksons jacksons;
	//下拉刷新与上拉加载更多布局
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ActionBar mActionBar;
	//数据总数
	private int mTotal;
	// 刷新、加载出错
	protected TextView mNetWorkError;
	// 当前视图没有内容的标志
	protected ImageView mNoContentImageView;
	// 点击刷新
	protected ImageView mRefreshImageview;
	/**
	 * Indices into mGradeList and into the chosen grade's row of mClassList; they reopen the
	 * picker at the last choice.
	 */
	private int mGardePosition = 0, mClassPosition = 0;
	//班级id --- 全部值为0，其它值为具体id
	private int mClassId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice);
		initView();
		application = (MyApplication) getApplication();
		jacksons = new Jacksons();
		mPersonId = application.getUser_2().getLoginInfo().getUserid()+"";
		mGardenID = application.getUser_2().getLoginInfo().getGardenID();
		// The notice page and the grade structure are requested together; mIsGetClassListFinish
		// stays false until the class-list reply (1004) is handled, and that flag gates the filter
		// button.
		getFirstPageContent();
		mIsGetClassListFinish = false;
		ApiService.GetGradeStruct(mHandler, 1003);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this){
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
			
		});
		mActionBar.setTitle("园所通知");
		
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,"筛选") {
			@Override
			public void performAction(View view) {
				// The picker opens only after the class-list reply was handled; if that reply left
				// the picker lists empty, for example with no classes or no grades, the fetch
				// chain is restarted instead.
				if(mIsGetClassListFinish){
					if(mGradeList.size()==0&&mClassList.size()==0){
						ToastFactory.showToast(ClassNotifyActivity.this, "请稍候...");
						mIsGetClassListFinish = false;
						ApiService.GetGradeStruct(mHandler, 1003);
					}else{
						// Passes only the class row for the current grade, so the second column
						// matches the first-column selection.
						ActionClassPickerDialog.startDialog(ClassNotifyActivity.this, ClassNotifyActivity.this,  mGradeList,  mClassList.get(mGardePosition), mGardePosition,  mClassPosition);
					}
				}else{
					ToastFactory.showToast(ClassNotifyActivity.this, "请稍候...");
				}
				
			}
			
		});
		//初始化下拉刷新与上拉加载更多控件
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//为SwipeRefreshView配色
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				 R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				 R.color.swiperefresh_color4);
		listView = (ListView) findViewById(R.id.listview);
		mLoadLayout = (LinearLayout) findViewById(R.id.self_service_load_linela);
		mNoContentLayout = (LinearLayout) findViewById(R.id.self_service_nocontent_linela);
		mNoContentImageView = (ImageView) findViewById(R.id.self_service_empty_image);
		mRefreshImageview = (ImageView) findViewById(R.id.self_service_refresh_imageview);
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//默认为load样式
				mSwipeRefreshLayout.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				//重新获取第一页数据
				 getFirstPageContent();
			}
		});
		mNetWorkError = (TextView) findViewById(R.id.self_service_error_text);
		moreView = LayoutInflater.from(this).inflate(R.layout.wait_progress,
				null);
		// Footer tap is a manual alternative to scroll-triggered loading, with the same guard
		// against overlapping a load or a refresh.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading && mState != STATE_REFRESH) {
					loadMore();
				}
			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(
				this, 48));
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		listView.setOnScrollListener(this);
		// The footer is added before any adapter is set; addOrRemoveMoreView later removes or
		// re-adds it depending on whether all mTotal items are held.
		listView.addFooterView(moreView);
		
	}
	@Override
	public void onRefresh() {
		// Ignored while a refresh is already running; setSwipeRefreshLoadingState also disables
		// the layout so the gesture can't start a second refresh.
		if(mState!=ClassNotifyActivity.STATE_REFRESH){
			listView.setSelection(0);
			setSwipeRefreshLoadingState();
			ClassNotifyActivity.mState = ClassNotifyActivity.STATE_REFRESH;
			getFirstPageContent();
		}

	}
	/**
	 * 
	 * 描述：当加载数据完成时，需要让swipelayout停止刷新并且[把状态位设置为正常状态]
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		// Resetting to STATE_NONE re-enables scroll and footer loading, which both skip while the
		// state is STATE_REFRESH.
		mState = ClassNotifyActivity.STATE_NONE;
	}

	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * 
	 * 描述：获取第一页数据
	 */
	private void getFirstPageContent() {
		// The page resets to 1 and mIsClear makes the reply replace the list rather than append;
		// the current class filter, 0 for all, goes with every request.
		mPageNo = 1;
		mIsClear = true;
		ApiService.GetTeacherNoticesByGardenID(mGardenID,mClassId+"", mPageSize,
				mPageNo, mHandler, -1);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, so any reply, including grade or delete results, ends the
			// loading guard.
			isLoading = false;
			switch (msg.what) {
			// Codes 4 and 1001 are both parsed as notice pages; mIsClear, not the code, decides
			// between replacing and appending.
			case 4:
				getDataFinish(msg);
				
				break;
			// Codes 2 and 3 close any running refresh and show the empty view; noContent(true)
			// then picks the empty image or the network error by connectivity.
			case 2:
			case 3:
				if (ClassNotifyActivity.mState == ClassNotifyActivity.STATE_REFRESH) {
					executeOnLoadFinish();
				}
				noContent(true);
				break;

			case 1001:
				getDataFinish(msg);
				break;
			case 1002:
				CustomProgressDialog.stopProgressDialog();
				deleteFinish(msg);
				break;
			
			case 1003:
				getGradeList(msg);
				break;
			case 1004:
				getClassList(msg);
				mIsGetClassListFinish = true;
				break;
			// Posted by setSlideFirstValue so the dialog's second column is refilled with the
			// newly chosen grade's classes, starting at position 0.
			case 1005:
				ActionClassPickerDialog.setSecondData( mClassList.get(mGardePosition), mClassPosition);
				break;
			default:
				break;
			}

		}
	};
	
	private void getGradeList(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		GradeStructData gradeStructData = null;
		try {
			gradeStructData = jacksons.getObjectFromString(data,
					GradeStructData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// A parse failure leaves gradeStructData null and the chain stops here; on success the
		// class list is requested with code 1004, so both lists are present when getClassList
		// merges them.
		if (gradeStructData != null && gradeStructData.getErrorCode() == 0) {
			mGradeStructList = gradeStructData.getGradeStructs();
			ApiService.GetClassListByGid(mGardenID, mHandler,
					1004);
		}
	}
	
	private void getClassList(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ClassData classData = null;
		try {
			classData = jacksons
					.getObjectFromString(data, ClassData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		if (classData != null && classData.getErrorCode() == 0) {
			mClassStructlist = classData.getClasslist();
			if (mClassStructlist != null && mClassStructlist.size() > 0
					&& mGradeStructList != null && mGradeStructList.size() > 0) {
				// Rebuilt from scratch on each reply; index 0 of all three lists is the "全部" entry
				// with class id 0, meaning no filter.
				mGradeList.clear();
				mClassList.clear();
				mClassIdList.clear();
				
					mGradeList.add("全部");
					ArrayList<String> first = new ArrayList<String>();
					first.add("全部");
					mClassList.add(first);
					ArrayList<Integer> firstId = new ArrayList<Integer>();
					firstId.add(0);
					mClassIdList.add(firstId);
				
				// Each grade collects its matching classes; it is added only at the last class
				// index and only when it has any, so the three lists stay index-aligned. Example:
				// grades A(value 1), B(2), C(3) and classes c1(grade 1), c2(2), c3(1) give
				// mGradeList [全部, A, B], mClassList [[全部], [c1, c3], [c2]], and C is skipped.
				for (int i = 0; i < mGradeStructList.size(); i++) {
					ArrayList<String> gradeClassList = new ArrayList<String>();
					ArrayList<Integer> gradeClassIdList = new ArrayList<Integer>();
					for (int j = 0; j < mClassStructlist.size(); j++) {
						if (j == mClassStructlist.size() - 1) {
							if (mClassStructlist.get(j).getGradenum() == mGradeStructList
									.get(i).getValue()) {
								gradeClassList.add(mClassStructlist.get(j)
										.getClassname());
								gradeClassIdList.add(mClassStructlist.get(j).getClassid());
							}
							if(gradeClassList.size()>0){
								mGradeList.add(mGradeStructList.get(i).getName());
								mClassList.add(gradeClassList);
								mClassIdList.add(gradeClassIdList);
							}
						} else {
							if (mClassStructlist.get(j).getGradenum() == mGradeStructList
									.get(i).getValue()) {
								gradeClassList.add(mClassStructlist.get(j)
										.getClassname());
								gradeClassIdList.add(mClassStructlist.get(j).getClassid());
							}
						}
					}

				}
			}

		}
	}
	
	/**
	 * 
	 * 描述：有更多数据要加载时的相关操作
	 */
	private void loadMore() {
		progressBar.setVisibility(View.VISIBLE);
		// Next page number; with mPageSize 10 the first call here asks for page 2, and mIsClear
		// false makes its reply append.
		mPageNo++;
		/**
		 * 是否是初次加载数据
		 */
		mIsClear = false;
		ApiService.GetTeacherNoticesByGardenID(mGardenID,mClassId+"", mPageSize,
				mPageNo, mHandler,1001);
	}

	/**
	 * 添加或移除footerview
	 * 
	 * @param remove 是否移除
	 */
	private void addOrRemoveMoreView(boolean remove) {
		// Footer count is checked so the footer is never added twice or removed when absent; this
		// relies on moreView being the only footer.
		if (remove) {
			if (listView.getFooterViewsCount() == 1)
				listView.removeFooterView(moreView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(moreView);
		}
	}
	private void deleteFinish(Message msg){
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData classData = null;
		try {
			classData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// On success the whole list is reloaded from page 1 behind the loading view rather than
		// the row being removed locally.
		if (classData != null && classData.getCommonreturn().isBoolvalue()) {
			ToastFactory.showToast(this, "删除成功！");
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mLoadLayout.setVisibility(View.VISIBLE);
			getFirstPageContent();
		} else{
			ToastFactory.showToast(this, "删除失败！");
		}
		
	}
	/**
	 * 
	 * 描述：获取数据完成的对应操作。请求错误时没有单独的提示，而是统一显示获取数据失败。
	 * 
	 * @param msg
	 * 
	 */
	private void getDataFinish(Message msg) {
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		NoticeClassData noticeData = null;
		try {
			noticeData = jacksons.getObjectFromString(data,
					NoticeClassData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		// A refresh is closed before the parse result is checked, so a failed reply still stops
		// the spinner.
		if (mState == STATE_REFRESH) { // 如果是刷新
			// 关闭刷新
			executeOnLoadFinish();
		}
		if (noticeData != null && noticeData.getErrorCode() == 0) {
			mTotal = noticeData.getTotalcount();
			showContent(noticeData.getData(), mIsClear);
			if (mIsRefresh) {
				CustomProgressDialog.stopProgressDialog();
			}
		} else {
			noContent(false);
		}
	}

	/**
	 * 
	 * 描述：显示数据内容列表
	 * 
	 * @param noticeInfoList 通知列表
	 * @param isClear
	 *            是否清空当前数据（获取第一页时为true）
	 */
	private void showContent(ArrayList<NoticeClassInfo> noticeInfoList,
			boolean isClear) {
		if (mNoticeInfoList == null) {
			return;
		}
		// Proceeds when the reply has items or items are already held; only when both are empty is
		// the empty view shown, so an empty later page keeps the existing rows.
		if ((noticeInfoList != null && noticeInfoList.size() != 0)
				|| mNoticeInfoList.size() != 0) {
			// 获取第一页时清空旧数据
			if (isClear && mNoticeInfoList != null
					&& mNoticeInfoList.size() > 0) {
				mNoticeInfoList.clear();
			}
			if (noticeInfoList != null) {
				mNoticeInfoList.addAll(noticeInfoList);
			}
			// Example: with mTotal 25 and 20 items held the footer stays; once a page brings the
			// count to 25 it is removed.
			if(mNoticeInfoList.size()<mTotal){
				addOrRemoveMoreView(false);
			}else{
				addOrRemoveMoreView(true);
			}
			mLoadLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			// The first page gets a new adapter bound to mHandler with delete code 1002, whose
			// reply reaches deleteFinish; later pages only notify the existing adapter.
			if (isClear) {
				mNoticeAdapter = new NoticeClassAdapter(this, mNoticeInfoList,
						mPersonId, mGardenID, mHandler,1002, iskindergarten);
				listView.setAdapter(mNoticeAdapter);
			} else {
				mNoticeAdapter.notifyDataSetChanged();
			}
		} else {
			// 显示无数据内容
			noContent(true);
		}
	}

	/**
	 * 
	 * 描述：在没有数据或请求失败时要显示的内容
	 * 
	 * @param isSuccess
	 *            数据是否请求成功
	 */
	private void noContent(boolean isSuccess) {
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		// 判断网络是否有效
		if (isSuccess) {
			// A successful but empty reply shows the empty image only when NetworkUtil reports a
			// type other than 0; type 0 and any failed reply show the error text with the
			// tap-to-retry image.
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
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer; with 10 notices held the footer sits
		// at index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mNoticeInfoList.size();
		// Equal to the list size only when the footer row is visible, which loads the next page on
		// a scroll-state change while no load or refresh is running.
		if (visibleLastIndex == itemsLastIndex 
				&& !isLoading && mState != STATE_REFRESH) {
			isLoading = true;
			loadMore();
		}

	}
	private void refresh(){
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		getFirstPageContent();
	}
	// 从activity返回的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10001 with RESULT_OK reloads the list from page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				refresh();
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void setvalue(int firstData, int secondData) {
		mGardePosition = firstData;
		mClassPosition = secondData;
		// Reads the class id through the aligned lists built in getClassList; position (0, 0)
		// gives id 0, i.e. all classes. The list is cleared first, so an empty result for the new
		// filter shows the empty view.
		mClassId = mClassIdList.get(firstData).get(secondData);
		mNoticeInfoList.clear();
		refresh();
		
	}
	@Override
	public void setSlideFirstValue(int firstData, int secondData) {
		mGardePosition = firstData;
		// Changing grade resets the class to the first entry; the dialog update goes through
		// mHandler as message 1005 rather than being called directly.
		mClassPosition = 0;
		mHandler.sendEmptyMessage(1005);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this the list is null; showContent returns early on a null list.
		if (null != mNoticeInfoList && mNoticeInfoList.size() > 0) {
			mNoticeInfoList.clear();
			mNoticeInfoList = null;
		}
	}

}
