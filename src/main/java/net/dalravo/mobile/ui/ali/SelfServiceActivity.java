/*
 * Shows a paged list of self-service products for the logged-in user; requests go out through
 * AliService.getSelfServiceList and replies come back on mHandler. getFirstPageContent and
 * loadMore set pageNo, mIsClear and mIsAddQuestion before each request, and the handler reads
 * those flags later. With them, showContent either rebuilds the list or appends to it, and
 * noContent either shows the empty layout or just rolls the page back. Pull-down, pull-up, the
 * reload image and a key_refresh intent all lead into these two request methods, while isLoading
 * and iSLoadPullDownRefre are set by the pull listeners and cleared when a reply arrives.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import net.dalravo.mobile.ui.bean.SelfServiceResult;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class SelfServiceActivity extends Activity{

	private String TAG="SelfServiceActivity";
	
	/**
	 * 主界面的标题bar
	 */
	private ActionBar mActionBar;
	/**
	 * 列表上的下拉刷新view
	 */
	private PullToRefreshListView refreshView;
	/**
	 * 列表的view
	 */
	private ListView listView;
	
	private SelfServiceAdapter mSelfServiceAdapter;
	
	/**
	 * 加载层
	 */
	private LinearLayout mLoadLayout;
	
	/**
	 * 无内容的显示层
	 */
    private LinearLayout mNoContentLayout;
    
    private MyApplication application;
    
    /**
     * Read from the logged-in user in onCreate and sent with every list request.
     */
    private int personId;
    
    /**
	 * 无数据的显示图片
	 */
	protected ImageView mNoContentImageView;
	
	/**
	 * 点击重新加载的图片
	 */
	protected ImageView mRefreshImageview;
	
	/**
	 * 无网络状态
	 */
	protected TextView mNetWorkError;
	
	/**
	 * 是不是自家的数据全部都加载好了
	 */
	private boolean mIsLoadOver=false;
	
	/**
	 * 当前加载的页数
	 */
	private int pageNo=1;
	
	/**
	 * 每页的条数
	 */
	private int pageSize=10;
	
	private Jacksons jacksons;
	
	/**
	 * 是否正在加载中
	 */
	protected boolean isLoading=false;
	
	/**
	 * 是否是下拉或上拉触发的加载
	 */
	private boolean iSLoadPullDownRefre=false;
	
	/**
	 * 是否是应该清除存量的数据
	 */
	private boolean mIsClear=false;
	/**
	 * Total reported by the last successful reply; showContent compares the list size against it.
	 */
	private int mTotal;
	
	/**
	 * Set only for page-1 requests; tells showContent to append the common-question entry after
	 * the rows.
	 */
	private boolean mIsAddQuestion=false;
	
	/**
	 * Backing list shared with mSelfServiceAdapter; later pages only notify the adapter, so this
	 * same instance must be kept and never replaced.
	 */
	private ArrayList<SelfServiceResultItem> selfServiceResultItemList=new ArrayList<SelfServiceResultItem>();
	
	private String probremUrl="http://img.kindergarten.example/TopicFiles/common-question.jpg";
	
	/**
	 * Set from the last new intent and not reset anywhere else, so once true every later reply
	 * also calls stopProgressDialog.
	 */
	private boolean mIsRefresh=false;
	
	/**
	 * 刷新视图完成
	 */
	private void refreshFinish() {
		iSLoadPullDownRefre = false;
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
	}
	
	public void onRefreshSuccess() {
		isLoading=false;
		refreshFinish();
		// Stamps the pull header with the reply time, formatted as month, day, hour and minute.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	
	    	setContentView(R.layout.self_service);
	    	application=(MyApplication) getApplication();
	    	// getUser_2() must already hold login info here; the user id is read once and reused
	    	// for every page.
	    	personId=application.getUser_2().getLoginInfo().getUserid();
	    	initView();
	    	// Built before the first request because the request is passed it and the handler
	    	// parses replies with it.
	    	jacksons=new Jacksons();
	    	getFirstPageContent();
	}
	
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Only an intent carrying key_refresh=true reloads page 1. When it does, a progress dialog
        // is opened, and it is closed in the handler's cases 2, 3 and 4 while mIsRefresh is still set.
        mIsRefresh=intent.getBooleanExtra("key_refresh", false);
        if(mIsRefresh){
        	LogHelper.i(TAG, "onNewIntent=---refresh");
    		CustomProgressDialog.startProgressDialog(this, "正在刷新...");
			getFirstPageContent();
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getFirstPageContent(){
		pageNo=1;
		mIsClear=true;
		mIsAddQuestion=true;
		// The reply arrives later on mHandler; until then the screen keeps whatever it already
		// shows.
		AliService.getSelfServiceList(this, mHandler, jacksons, pageNo, pageSize,personId);
	}
	
	/**
	 * pageNo is advanced before the request and rolled back by noContent on failure, so a failed
	 * pull-up asks for that page again on the next try.
	 */
	private void loadMore(){
		pageNo++;
		mIsClear=false;
		mIsAddQuestion=false;
		AliService.getSelfServiceList(this, mHandler, jacksons, pageNo, pageSize,personId);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(SelfServiceActivity.this==null){
				return;
			}
			// Any reply, whether success or not, ends the current load so the pull listeners
			// accept the next gesture.
			isLoading=false;

			switch(msg.what){
			case 2:
			case 3:
				// Only a pull gesture has an open refresh header to close; the reload image and
				// onNewIntent paths skip this.
				if(iSLoadPullDownRefre){
					if(refreshView.isRefreshing()){
						refreshView.onRefreshComplete();
					}
					iSLoadPullDownRefre=false;
				}
				// Passed true: with a network the empty picture shows, without one the error text
				// and reload image show; on a later page it only rolls pageNo back.
				noContent(true);
				if(mIsRefresh){
					CustomProgressDialog.stopProgressDialog();
				}
				break;
			case 4:
				Bundle bundle=msg.getData();
				String jsonString=bundle.getString(NetworkResult.data);
				// Closes the pull header and stamps the time before parsing, so the header closes
				// even when parsing fails.
				if(iSLoadPullDownRefre){
					onRefreshSuccess();
				}
				try {
					SelfServiceResult selfServiceResult=jacksons.getObjectFromString(jsonString, SelfServiceResult.class);
					// A result equal to neither constant leaves the screen unchanged.
					if(selfServiceResult.getResult().equals(AliService.Result_success)){
						mTotal=selfServiceResult.getTotal();
						showContent(selfServiceResult.getRows(),mIsClear);
					}else if(selfServiceResult.getResult().equals(AliService.Result_failure)){
						noContent(false);
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				
				if(mIsRefresh){
					CustomProgressDialog.stopProgressDialog();
				}

				break;
			}

		}

	};

	private void showContent(ArrayList<SelfServiceResultItem> rows, boolean isClear){
		// An empty page that arrives after rows are already shown returns early and leaves the
		// list and adapter untouched.
		if((rows==null||rows.size()==0)){
			if(selfServiceResultItemList.size()!=0){
				return ;
			}else{
				noContent(true);
			}
		}
		// isClear is true for page 1, so its rows replace the old ones; later pages are added to
		// the end.
		if(isClear&&selfServiceResultItemList!=null&&selfServiceResultItemList.size()>0){
			selfServiceResultItemList.clear();
		}
		if(rows!=null){
			selfServiceResultItemList.addAll(rows);
		}
		if(selfServiceResultItemList.size()<= mTotal){
			mIsLoadOver=true;
		}else{
			mIsLoadOver=false;
		}
		
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		// Example: page 1 with 10 rows gives 11 items, with the common-question entry after the
		// tenth row; a page 2 of 10 rows is appended after that entry, giving 21.
		if(mIsAddQuestion){
			SelfServiceResultItem serviceResultItem=new SelfServiceResultItem();
			serviceResultItem.setOrigPicture(probremUrl);
			serviceResultItem.setProdName("常见问题");
			selfServiceResultItemList.add(serviceResultItem);
		}
		// Page 1 builds a new adapter over the same list; later pages only notify the existing
		// adapter.
		if(isClear){
			mSelfServiceAdapter=new SelfServiceAdapter(this,selfServiceResultItemList);
			listView.setAdapter(mSelfServiceAdapter);
		}else{
			mSelfServiceAdapter.notifyDataSetChanged();
		}
	}
	
	private void noContent(boolean isSuccess){
		// A later page that fails keeps the rows already shown and is requested again next time.
		if(!mIsClear){
			pageNo--;
			return;
		}
		refreshView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.VISIBLE);
		if(isSuccess){
			// When getNetworkType returns 0 the error text and reload image show; any other value
			// shows the empty picture.
			if(NetworkUtil.getNetworkType(this) != 0){
	            	mNetWorkError.setVisibility(View.GONE);
	            	mRefreshImageview.setVisibility(View.GONE);
	            	mNoContentImageView.setVisibility(View.VISIBLE);
	    	}else{
	    		mNoContentImageView.setVisibility(View.GONE);
	            	mNetWorkError.setVisibility(View.VISIBLE);
	    		mRefreshImageview.setVisibility(View.VISIBLE);
	    	}
		}else{
			mNoContentImageView.setVisibility(View.GONE);
            	mNetWorkError.setVisibility(View.VISIBLE);
    		mRefreshImageview.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView(){
		
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();

			}
		});
		mActionBar.setTitle("自助服务");
		
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,"我的订单") {
			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				intent.setClass(SelfServiceActivity.this, MyOrderActivity.class);
				startActivity(intent);
			}
		});
		
		refreshView = (PullToRefreshListView) findViewById(R.id.self_service_refreshview);
        // BOTH turns on both gestures: pull-down reloads page 1 and pull-up asks for the next
        // page.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//加载这里还需要判断是否加载完全部的数据
				if(!isLoading){
					isLoading=true;
					iSLoadPullDownRefre=true;
					getFirstPageContent();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){//加载这里还需要判断是否加载完全部的数据
					isLoading=true;
					iSLoadPullDownRefre=true;
					loadMore();
				}
			}
		});
        
        mLoadLayout=(LinearLayout) findViewById(R.id.self_service_load_linela);
        
        mNoContentLayout=(LinearLayout) findViewById(R.id.self_service_nocontent_linela);
        mNoContentImageView=(ImageView) findViewById(R.id.self_service_empty_image);
        mRefreshImageview=(ImageView) findViewById(R.id.self_service_refresh_imageview);
        mRefreshImageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//点击重新加载无网络->只有刷新
				// Hides the list and empty layouts and shows the loading layout until the page-1
				// reply replaces it.
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				getFirstPageContent();
			}
		});
        
        mNetWorkError=(TextView) findViewById(R.id.self_service_error_text);
	}
}
