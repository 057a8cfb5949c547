/*
 * Shows a garden's recipe posts in a pull-to-refresh list, requested from the service ten at a
 * time for the garden id in gid. The first-page loaders, GetRecipeData (via refresh) and
 * GetOtherChildGardenRecipe, reset page to 1, replace the contents of the shared
 * mRecipeListItemList and install a new GardenRecipeAdapter. A pull-up runs GetMoreRecipeData,
 * which appends the next page to that same list and notifies the adapter. The isLoading flag lets
 * a pull gesture start a load only while no pull-started load is marked as running. An empty or
 * failed result shows a panel that tells no network apart from no recipes, and results from the
 * edit and picture activities come back through onActivityResult to reload page one.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.protal.ViewRecipePictureActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class GardenRecipeRefeshFragment extends BaseFragment {

	/**
	 * Page name passed to the analytics calls in onResume and onPause, so the two calls always
	 * pair on the same key.
	 */
	private static final String UmengPage = "本院食谱： GardenRecipeRefeshFragment";
    /**
     * Log tag used by every LogHelper call in this class.
     */
    private static final String GardenRecipeRefeshFragment = "GardenRecipeRefeshFragment ";
    protected boolean isLoaded = false;

    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected boolean listShown;

    protected ImageView mNoContentRefreshImageview;
    protected TextView mNetWorkError;
    protected LinearLayout mLoadLinela;
    public boolean isShowNoContent = false;
    protected ImageView mNoRecipeImageView;
    protected LinearLayout mNoRecipeLinela;

    /**
     * Single backing list read directly by GardenRecipeAdapter; first-page loads clear and refill
     * it in place, and GetMoreRecipeData appends to it, so the adapter never holds a copy.
     */
    private  ArrayList<RecipeData.RecipeInfo> mRecipeListItemList = new ArrayList<RecipeData.RecipeInfo>();
    private GardenRecipeAdapter mGardenRecipeAdapter;
	@App MyApplication application;

    /**
     * Picture limit handed to every RecipeShowAdapter built in getView.
     */
    private int mUploadNumLimit = 9;
    /**
     * Reassigned to a fresh list for each row that has images, so each row's grid adapter gets its
     * own list rather than sharing one.
     */
    private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
    /**
     * Holds only the grid adapter built most recently; each getView call on a row with images
     * overwrites it.
     */
    public RecipeShowAdapter repiceShowAdapter;
	@Bean protected MyServiceProvider serviceProvider;

	/**
	 * Set only by the pull-down gesture; GetRecipeData.onFinally checks it to decide whether to
	 * call onRefreshSuccess, so loads started any other way leave isLoading untouched.
	 */
	private boolean iSLoadPullDownRefre = false;

	/**
	 * Ends a pull-down cycle: clears both flags so the next pull can start a load, closes the
	 * refresh header if it is still showing, and stamps the header with the current month, day,
	 * hour and minute.
	 */
	public void onRefreshSuccess(){
		isLoading = false;
		iSLoadPullDownRefre = false;
		if(refreshView.isRefreshing()){
			refreshView.onRefreshComplete();
		}
		refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Picture width is the screen width less a 15 dp margin; on a 1080 px wide screen at
            // density 3, Dp2Px gives 45 px and mPictureWidthPix is 1035.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int space = Utils.Dp2Px(getActivity(), 15);
            mPictureWidthPix = dm.widthPixels - space;

            // Both helpers are created here because the first load in onActivityCreated needs
            // them: GetRecipeData queries chatDatabaseHelper and executeTaskIntegral calls
            // integralUtil.
            chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
			integralUtil = new IntegralUtil(application);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated layout holds the pull-to-refresh list and the loading and no-content
            // panels looked up in onViewCreated.
            View view = inflater.inflate(R.layout.pull_refresh, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            refreshView = (PullToRefreshListView) view.findViewById(R.id.pulldown_refreshview);
            // BOTH lets the OnRefreshListener2 below receive pull-down, which reloads page one,
            // and pull-up, which loads the next page.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            listView = refreshView.getRefreshableView();
            listView.setPadding(0, 0, 0, 0);
            listView.setBackgroundResource(R.color.color_contact_garden_name);
            listView.setDividerHeight(5);
            mLoadLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_load_linela);
            mNoRecipeLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_nocontent_linela);

            mNoRecipeImageView = (ImageView) view.findViewById(R.id.pull_refresh_empty);
            mNoContentRefreshImageview = (ImageView) view.findViewById(R.id.pull_refresh_imageview);
            // The retry image hides the list and empty panels, shows the loading panel, and
            // reloads page one; it does not set isLoading.
            mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mNoRecipeLinela.setVisibility(View.GONE);
                    mLoadLinela.setVisibility(View.VISIBLE);

                    refresh();
                }
            });
            mNetWorkError = (TextView) view.findViewById(R.id.pull_refresh_error);

            // With these arguments, image loading keeps running during a normal scroll and pauses
            // only during a fling.
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
            listView.setOnScrollListener(listener);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Registered here rather than in onViewCreated; both gestures act on refreshView and
            // list state that already exist by this point.
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull-down starts a load only when none is marked running;
                    // iSLoadPullDownRefre makes GetRecipeData.onFinally call onRefreshSuccess,
                    // which clears isLoading again.
                    if (!isLoading) {
                        isLoading = true;
                        iSLoadPullDownRefre = true;
                        refresh();
                    }
                    // The label is updated even when the pull was ignored because a load was
                    // already running.
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // isLoading is cleared in GetMoreRecipeData.onSuccess.
                    if (!isLoading) {
                        isLoading = true;
                        new GetMoreRecipeData().execute();
                    }
                }

            });

            // Every list request uses gid, which here is set to the user's own garden, when it has
            // one, before the first load.
            if(application.getUser_2().getLoginInfo().getGardenID()!=null) {
                // Integer.parseInt throws NumberFormatException if the garden id is not a number.
                gid=Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
            }
            // The first load runs whether or not a garden id exists; without one, gid keeps its
            // default of 0.
            refresh();
			// The garden id, or 0 when there is none, is sent with action type 11 through
			// executeTaskIntegral.
			if(application.getUser_2().getLoginInfo().getGardenID()!=null) {
				executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),11);
			}else{
				executeTaskIntegral(0,11);
			}
        }


    /**
     * gid is read at request time by every loader and is also passed to the recipe picture viewer.
     */
    public int gid;
    boolean isLoading = false;
    /**
     * page is the next page to request. After a first-page load it is 1; the first pull-up bumps
     * it to 2 in onPreExecute, requests page 2, and on success makes it 3, so the second pull-up
     * requests page 3 and leaves 4.
     */
    private int page = 1;
	private ChatDatabaseHlper chatDatabaseHelper;
	private IntegralUtil integralUtil;

    /**
     * Runs GetRecipeData, which requests page one for the current gid and rebuilds the list.
     */
    public void refresh(){
        new GetRecipeData().execute();
    }

	/**
	 * Sent with DeleteRecipe; it starts as "0" and the delete confirmation sets it to "1" when the
	 * login job is "kindergarten".
	 */
	public String iskg = "0";
	/**
	 * Loads page one for whatever gid holds at call time and, on success, sets the host activity's
	 * title to title.
	 */
	public void getOtherChildGardenRecipe(String title){
		new GetOtherChildGardenRecipe(title).execute();
	}

	private class GetOtherChildGardenRecipe extends SafeAsyncTask<ArrayList<RecipeData.RecipeInfo>>{

		private String title;
		public GetOtherChildGardenRecipe(String title){
			this.title = title;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// The progress dialog is stopped both in onSuccess and in onFinally.
			CustomProgressDialog.startProgressDialog(getActivity(), "正在获取数据...");
			// page is reset before call() runs, so this request is always for page 1.
			page = 1;
		}

		@Override
		public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
			// This stays null when the service throws, and a null result leads onSuccess to the
			// no-content panel.
			ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;

			try {
					recipeListItemList = serviceProvider.getMyService(application)
							.GetRecipeListNew(page, 10, gid);

			} catch (Exception e) {
				LogHelper.e(GardenRecipeRefeshFragment,"Exception:" + e);
			}
			return recipeListItemList;
		}

		@Override
		protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItemList) throws Exception {

			// The cast requires the host activity to be a GardenRecipeActivity; any other host
			// throws ClassCastException here.
			GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
			gardenRecipeActivity.reSetTitle(title);

			if (recipeListItemList != null && recipeListItemList.size() > 0) {
					refreshView.setVisibility(View.VISIBLE);
					// The list is cleared and refilled in place, keeping the same object the
					// adapter reads.
					if (mRecipeListItemList != null && mRecipeListItemList.size() > 0) {
						mRecipeListItemList.clear();
					}
					mRecipeListItemList.addAll(recipeListItemList);
					listView.setVisibility(View.VISIBLE);
					mLoadLinela.setVisibility(View.GONE);
					mNoRecipeLinela.setVisibility(View.GONE);
					// A new adapter is set for each first-page load and kept in
					// mGardenRecipeAdapter, which GetMoreRecipeData notifies after appending.
					mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
					listView.setAdapter(mGardenRecipeAdapter);
			} else {
				refreshView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.VISIBLE);

				// A network type of 0 shows the network-error text and the retry image; any other
				// value shows the empty-recipe image instead.
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNetWorkError.setVisibility(View.GONE);
					mNoContentRefreshImageview.setVisibility(View.GONE);
					mNoRecipeImageView.setVisibility(View.VISIBLE);
				} else {
					mNoRecipeImageView.setVisibility(View.GONE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				}
			}
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}

    /**
     * First-page loader behind refresh(); it resets the local unread record and then replaces the
     * list with page one.
     */
    private class GetRecipeData extends SafeAsyncTask<ArrayList< RecipeData.RecipeInfo>>{
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            page = 1;
        }

        @Override
        public ArrayList<RecipeData.RecipeInfo> call() throws Exception {

            // 获取QueryBuilder,这是查询操作的入口。
            QueryBuilder<ChatData, Integer> qb;
            try {
                // Before the network call, finds this user's ChatData rows with kind 6 and zeroes
                // the count and warm flag on the first match; any further matches are left
                // unchanged.
                qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
                // where 操作
                Where<ChatData, Integer> where = qb.where();
                where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
                where.and().eq("kind", 6);
                List<ChatData> msList = qb.query();
                if(msList!=null&&msList.size()>0){
                    ChatData chatData = msList.get(0);
                    chatData.setCount(0);
                    chatData.setWarm(false);
                    chatDatabaseHelper.getChatDataDao().update(chatData);
                }
            } catch (SQLException e) {
                // A SQLException is only printed, so the recipe request below still runs.
                e.printStackTrace();
            }
					// As in the other loaders, a network exception yields null, so onSuccess
					// shows the no-content panel.
					try {
						return serviceProvider.getMyService(application)
								.GetRecipeListNew(page, 10, gid);
					} catch (Exception e) {
						LogHelper.e(GardenRecipeRefeshFragment,"Exception:" + e);
						return null;
					}

        }

        @Override
        protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItemList) throws Exception {
            // This branch repeats GetOtherChildGardenRecipe.onSuccess but does not retitle the
            // activity or touch the progress dialog.
            if (recipeListItemList != null && recipeListItemList.size() > 0) {
                refreshView.setVisibility(View.VISIBLE);
                if (null != mRecipeListItemList){
                    mRecipeListItemList.clear();
                }
                mRecipeListItemList.addAll(recipeListItemList);
                listView.setVisibility(View.VISIBLE);
                mLoadLinela.setVisibility(View.GONE);
                mNoRecipeLinela.setVisibility(View.GONE);
                mGardenRecipeAdapter = new GardenRecipeAdapter(getActivity());
                listView.setAdapter(mGardenRecipeAdapter);
            }else {
                refreshView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mLoadLinela.setVisibility(View.GONE);
                mNoRecipeLinela.setVisibility(View.VISIBLE);

                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    mNetWorkError.setVisibility(View.GONE);
                    mNoContentRefreshImageview.setVisibility(View.GONE);
                    mNoRecipeImageView.setVisibility(View.VISIBLE);
                }else {
                    mNoRecipeImageView.setVisibility(View.GONE);
                    mNetWorkError.setVisibility(View.VISIBLE);
                    mNoContentRefreshImageview.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // After each first-page load, a school-role account whose login is a parent garden
            // gets the child garden list shown through the activity, taken from the copy cached in
            // the application or, when none is cached, fetched by GetChildGardenInfo. Any
            // exception thrown here, such as a failed cast, is only logged.
            if(Role.SCHOOL.equals(application.getAccountRole())
                    && application.getUser_2().getLoginInfo().isParentGarden()){
                try {
                    if(application.getChildGardenListData() != null && application.getChildGardenListData().getGardeninfos() != null){
                            GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
                            gardenRecipeActivity.showChildGardenInfo();
                    }else{
                        new GetChildGardenInfo().execute();
                    }
                } catch (Exception e) {
                    LogHelper.e(GardenRecipeRefeshFragment,"Exception:" + e);
                }

            }
	        // Only a pull-down sets this flag, so only a pull-down load ends by clearing isLoading
	        // and closing the header.
	        if(iSLoadPullDownRefre){
		        onRefreshSuccess();
	        }
        }
    }

    /**
     * Fetches the child garden list, puts the user's own garden first, caches the list in the
     * application, and then asks the activity to show it.
     */
    private class GetChildGardenInfo extends SafeAsyncTask<ChildGardenListData>{

        @Override
        public ChildGardenListData call() throws Exception {
            return serviceProvider.getMyService(application).getChildGardenInfos();
        }
        @Override
        protected void onSuccess(ChildGardenListData childGardenListData)
                throws Exception {
            super.onSuccess(childGardenListData);
            // The list is cached before showChildGardenInfo is called.
            saveChildGardenInfo(childGardenListData);
            GardenRecipeActivity gardenRecipeActivity = (GardenRecipeActivity) getActivity();
            gardenRecipeActivity.showChildGardenInfo();
        }

    }

    /**
     * Next-page loader for pull-up; it appends to the shared list instead of replacing it.
     */
    private class GetMoreRecipeData extends SafeAsyncTask<ArrayList< RecipeData.RecipeInfo>> {
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Shows the refreshing indicator for the whole load; onFinally closes it.
            refreshView.setRefreshing();
            // This bump applies only right after a first-page load, so page one is never requested
            // twice; later calls use the value onSuccess left.
            if (page == 1) {
                page++;
            }
        }

        @Override
        public ArrayList<RecipeData.RecipeInfo> call() throws Exception {
            // Stays null when the request throws, and onSuccess then shows the no-more-recipes
            // toast.
            ArrayList<RecipeData.RecipeInfo> recipeListItemList = null;
            try {
                    recipeListItemList = serviceProvider.getMyService(application)
                            .GetRecipeListNew(page, 10, gid);

            } catch (Exception e){
                e.printStackTrace();
                ToastUtil.showMessage(getActivity(), getResources().getString(
                        R.string.network_err));
            }
            return recipeListItemList;
        }

        @Override
        protected void onSuccess(ArrayList<RecipeData.RecipeInfo> recipeListItemList)throws Exception{
            // isLoading is cleared on the success path, before the result is checked.
            isLoading = false;

            // page advances only when rows arrive; after a null or empty result it stays the same,
            // so the next pull-up asks for the same page again.
            if (recipeListItemList != null && recipeListItemList.size() > 0){
                mRecipeListItemList.addAll(recipeListItemList);
                page++;
            } else {
                ToastUtil.showMessage(getActivity(), "没有更多食谱");
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            if (refreshView.isRefreshing()){
                refreshView.onRefreshComplete();
            }
            // The adapter comes from the first-page load; without a first page there is none yet.
            if (mGardenRecipeAdapter != null) {
                mGardenRecipeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds an entry for the user's own garden from the login's garden id and name, inserts it at
     * index 0 of the passed list, then stores that list in the application. This changes the
     * caller's list, needs getGardeninfos() to be non-null, and throws if the garden id is not
     * numeric.
     */
    public void saveChildGardenInfo(ChildGardenListData childGardenListData){
        ChildGardenListData.ChildGardenInfo myselfChildGardenInfo = new ChildGardenListData.ChildGardenInfo();
        myselfChildGardenInfo.setGid(Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID()));
        myselfChildGardenInfo.setGname(application.getUser_2().getLoginInfo().getGardenName());
        childGardenListData.getGardeninfos().add(0, myselfChildGardenInfo);
        application.setChildGardenListData(childGardenListData);
    }

    /**
     * Request code used when the recipe picture viewer is started from a row's image grid.
     */
    public static final int Garden_Refresh = 10020;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.i(GardenRecipeRefeshFragment,"requestCode:" + requestCode);

        // Only RESULT_OK results are handled. Request 10001 is the edit page started in getView;
        // its refresh flag defaults to true, so a result with no data extra still reloads, while
        // Garden_Refresh reloads only when key_is_refresh is explicitly true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    if (data != null) {
                        boolean isRefresh = data.getBooleanExtra("key_refresh", true);
                        if (isRefresh) {
                            refresh();
                        }
                    }
                    break;
                case Garden_Refresh:
                    if (data != null) {
                        boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
                        LogHelper.i(GardenRecipeRefeshFragment,"isRefresh:" + isRefresh);
                        if (isRefresh) {
                            refresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Message 1001 only calls hide(false); 1002 also hides the list and shows the no-content
     * panel, using the same network test as the loaders.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1001:
                    hide(false);
                    break;
                case 1002:
                    hide(false);
                    refreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mLoadLinela.setVisibility(View.GONE);
                    mNoRecipeLinela.setVisibility(View.VISIBLE);
                    if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                        mNetWorkError.setVisibility(View.GONE);
                        mNoContentRefreshImageview.setVisibility(View.GONE);
                        mNoRecipeImageView.setVisibility(View.VISIBLE);
                    }else {
                        mNoRecipeImageView.setVisibility(View.GONE);
                        mNetWorkError.setVisibility(View.VISIBLE);
                        mNoContentRefreshImageview.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Handler passed to ApiService.DeleteRecipe; messages 2 and 3 only stop the progress dialog,
	 * while 4 also shows the deleted toast and reloads.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 2:
						case 3:
							CustomProgressDialog.stopProgressDialog();
							break;
						// 话题——删除话题
						case 4:
							CustomProgressDialog.stopProgressDialog();
							sendRepiceFinish(msg);
							break;
	                    }
	                }
	            };

	/**
	 * Shows the deletion toast and then reloads page one.
	 */
	private void sendRepiceFinish(Message msg)
	{
		msg.getData();
		ToastFactory.showToast(getActivity(), "删除成功！");
		refresh();
	}

    /**
     * Reads mRecipeListItemList directly, so appended rows appear after notifyDataSetChanged
     * without building a new adapter.
     */
    class GardenRecipeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public GardenRecipeAdapter (Context context){
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRecipeListItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecipeListItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView  holdView;
            // A holder is created once per inflated row and kept in its tag, but every view is
            // still looked up again on each call below.
            if(convertView == null){
                holdView = new HoldView();
                convertView = inflater.inflate(R.layout.list_item_recipe_item, null);
                convertView.setTag(holdView);
            }else{
                holdView = (HoldView) convertView.getTag();
            }
            holdView.garden_recipe_time = (TextView) convertView.findViewById(R.id.recipe_item_time);
            holdView.recipe_pic_item_rela = (RelativeLayout) convertView.findViewById(R.id.recipe_pic_item_rela);
            holdView.recipe_item_name = (TextView) convertView.findViewById(R.id.recipe_item_name);
            holdView.recipe_topic_modify = (TextView) convertView.findViewById(R.id.recipe_topic_modify);//编辑按钮
            holdView.recipe_topic_delete = (TextView) convertView.findViewById(R.id.recipe_topic_delete);//删除按钮
            holdView.recipe_item_time_topic_date = (TextView) convertView.findViewById(R.id.recipe_item_time_topic_date);
            holdView.ll_recipe_item_recipe_topic_descripe = (LinearLayout) convertView.findViewById(R.id.ll_recipe_item_recipe_topic_descripe);
            holdView.recipe_item_recipe_topic_descripe = (TextView) convertView.findViewById(R.id.recipe_item_recipe_topic_descripe);
            holdView.garden_recipe_picture = (ImageView) convertView.findViewById(R.id.recipe_item_image);
            holdView.garden_recipe_count = (TextView) convertView.findViewById(R.id.recipe_item_count);
            holdView.mGridView = (MyGridView) convertView.findViewById(R.id.recipe_look_gridview);
            holdView.garden_recipe_layout = (LinearLayout) convertView.findViewById(R.id.recipe_item_linela);
            holdView.recipe_head_image = (ImageView) convertView.findViewById(R.id.topic_head_image);
            final ImageView garden_recipe_picture = holdView.garden_recipe_picture;
            final RecipeData.RecipeInfo recipeListItem = mRecipeListItemList.get(position);
            holdView.recipe_item_name.setText(recipeListItem.getCName());
            holdView.garden_recipe_time.setText(recipeListItem.getCreatetime());
            holdView.recipe_item_time_topic_date.setText(recipeListItem.getCreatetime());

            // The author avatar loads from the item's logo URL with the person-picture display
            // options.
            ImageLoader.getInstance().displayImage(recipeListItem.getLogo(), holdView.recipe_head_image, ImageViewOptions.getPersonPicOptions());

            // The summary row is shown only when the summary is non-null and non-empty.
            if(recipeListItem.getSummary() != null && recipeListItem.getSummary().length() > 0){
                holdView.ll_recipe_item_recipe_topic_descripe.setVisibility(View.VISIBLE);
                holdView.recipe_item_recipe_topic_descripe.setText(recipeListItem.getSummary());
            }else{
                holdView.ll_recipe_item_recipe_topic_descripe.setVisibility(View.GONE);
            }
            //删除或编辑按钮是否显示的问题
            if (!application.sUser.getLoginInfo().cname.toString().equals(recipeListItem.getCName().toString())) {
	            if(application.getUser_2().getLoginInfo().job.equals("kindergarten")){
	            }
	            else {
		            holdView.recipe_topic_modify.setVisibility(View.GONE);
		            holdView.recipe_topic_delete.setVisibility(View.GONE);
	            }
            }
            // Each image URL is wrapped in an AlbumItemInfo marked as clouded, in the order
            // ImgList holds them, to feed this row's grid.
            if(recipeListItem.getImgList() != null && recipeListItem.getImgList().size() > 0) {
                holdView.mGridView.setVisibility(View.VISIBLE);
                holdView.garden_recipe_count.setVisibility(View.VISIBLE);

                mUploadPicList = new ArrayList<AlbumItemInfo>();
                for(int i = 0; i < recipeListItem.getImgList().size(); i++){

                    AlbumItemInfo albumItemInfo = new AlbumItemInfo();
                    albumItemInfo.setClouded(true);
                    albumItemInfo.setPath(recipeListItem.getImgList().get(i).getPicurl());
                    mUploadPicList.add(albumItemInfo);
                }

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The grid width is the screen width less 89 dp; a 1080 px wide screen at density
                // 3 gives 1080 - 267 = 813 px, which is handed to RecipeShowAdapter with the limit
                // of 9.
                int space = Utils.Dp2Px(getActivity(), 89);
                screenWidthDip = dm.widthPixels - space;

                repiceShowAdapter =
                        new RecipeShowAdapter(getActivity(), mUploadPicList, screenWidthDip, mUploadNumLimit);
                holdView.mGridView.setAdapter(repiceShowAdapter);

            }else{
                holdView.mGridView.setVisibility(View.GONE);
                holdView.garden_recipe_count.setVisibility(View.GONE);
            }

			// The main picture is mPictureWidthPix wide and half that high with integer division,
			// so 1035 px wide gives 517 px high.
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mPictureWidthPix, mPictureWidthPix/2
					);
            holdView.garden_recipe_picture.setLayoutParams(mParams);
            // This reads ImgList directly, and only when the list is non-null.
            if (recipeListItem.ImgList != null) {
                holdView.garden_recipe_count.setText("共"+recipeListItem.ImgList.size()+"张照片");
            }

            holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),ViewRecipePictureActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt( "key_recipe_id", recipeListItem.getRecipeId());
                    bundle.putInt( "key_recipe_picture_size", recipeListItem.ImgList.size());
                    bundle.putInt("gid", gid);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Garden_Refresh);
                }
            });

            // Opens the edit page with request code 10001, so onActivityResult can reload
            // afterward. The whole ImgList goes in as the single element of a raw list, along with
            // the summary and with the recipe and creator ids as strings.
            holdView.recipe_topic_modify.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
	                intent.setClass(getActivity(),RecipeEditPageActivity.class);
			Bundle bundle=new Bundle();
			ArrayList imglist=new ArrayList();
			imglist.add(recipeListItem.ImgList);
			bundle.putParcelableArrayList("Key_Recipe_urls", imglist);
			bundle.putString("content", recipeListItem.Summary);
			bundle.putString( "key_recipe_id", recipeListItem.RecipeId+"");
			bundle.putString( "key_person_id", recipeListItem.getCreator()+"");
			intent.putExtras(bundle);
	                startActivityForResult(intent, 10001);
		}
		});

            // Opens the photo viewer with the full and thumbnail URLs in ImgList order, starting
            // at the tapped position.
            holdView.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> photoUrlList = new ArrayList<String>();
                    ArrayList<String> photoThumUrlList = new ArrayList<String>();
                    for(int i = 0; i < recipeListItem.ImgList.size(); i++){
                        photoUrlList.add(recipeListItem.ImgList.get(i).getPicurl());
                        photoThumUrlList.add(recipeListItem.ImgList.get(i).getPicThumbUrl());
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("photo_url_list", photoUrlList);
                    bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);

                    bundle.putInt("first_photo_index", position);
                    bundle.putInt("hasconmment", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Delete asks for confirmation first; deletePicture gets the recipe id captured for
            // this row.
            holdView.recipe_topic_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePicture(recipeListItem.RecipeId);
                }
            });
            return convertView;
        }

        /**
         * On confirmation, sends the delete request with the user id, recipe id, iskg, mHandler
         * and -1, then calls refresh() right away without waiting for a handler message; cancel
         * only dismisses the dialog.
         */
        private void deletePicture(final int RecipeId){
            DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
            builder.setTitle("删除");
            builder.setMessage("确定删除?");
            builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
		    if(application.getUser_2().getLoginInfo().job.equals("kindergarten"))
		    {
			 iskg = "1";
		    }
                    ApiService.DeleteRecipe(application.getUser_2().getLoginInfo().userid+"", RecipeId+"", iskg, mHandler, -1);
                    refresh();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        /**
         * Row view references cached in the row's tag.
         */
        class HoldView{
            public TextView garden_recipe_time;
            public RelativeLayout recipe_pic_item_rela;
            public TextView recipe_item_name;
            public TextView recipe_topic_modify;
            public TextView recipe_topic_delete;
            public TextView recipe_item_time_topic_date;
            public LinearLayout ll_recipe_item_recipe_topic_descripe;
            public TextView recipe_item_recipe_topic_descripe;
            public MyGridView mGridView;
            public ImageView garden_recipe_picture;
            public TextView garden_recipe_count;
            public LinearLayout garden_recipe_layout;
            public ImageView recipe_head_image;
        }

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

	/**
	 *
	 * @param gardenid    统计有用的ID(总园ID)
	 * @param actionType  运营数据统计的ID（int型）
	 */
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		// The returned PointRuleBean is discarded, since onSuccess is empty; the call is made only
		// for what OperPoint does, and exceptions go to the base class handler.
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}


			public PointRuleBean call() throws Exception {
				PointRuleBean  PointRuleBean  =  integralUtil.OperPoint(gardenid,actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);

			}

		}.execute();
	}


    /**
     * Set once in onCreate and used for each row's main picture size.
     */
    private int mPictureWidthPix;
    /**
     * Holds a pixel width despite its name: screen pixels less 89 dp, recomputed on each getView
     * for a row with images.
     */
    private int screenWidthDip;

}
