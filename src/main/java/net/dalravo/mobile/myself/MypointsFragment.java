/*
 * Shows the signed-in user's points screen. The header holds the avatar, the name, the spendable
 * balance and a grade progress bar, and below it is a pull-to-refresh list of recent point
 * records. onActivityCreated starts two independent loads: executeTask fills the record list
 * through the service provider, while GetUserMember posts to the server, shows ValidPoint and then
 * calls GetGradePoint with Integral to set the level and progress. The record loaders share the
 * gifts list, which MyAdapter reads directly, along with index, pagesize and the isLoading flag.
 * The mall button checks the balance first, and returning from the mall with request code 0
 * reloads both the list and the header.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.db.comparator.RecordPointComprator;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.ui.bean.GiftHistoryList.GiftList;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

//我的积分
@EFragment(R.layout.layout_mypoint_new)
public class MypointsFragment extends BaseFragment implements View.OnClickListener  {

	private  final static String TAG = "MypointsFragment";
	/**
	 * Page name passed to UmengAnalytics.onPageStart in onResume and onPageEnd in onPause, so
	 * every start is matched by an end.
	 */
	private static final String UmengPage = "我的积分： MypointsFragment";
	

	public static int REQUEST_CODE=1011;

	@ViewById(R.id.mypoint_listview)
	protected MyListView mListView;
	@Bean
	protected MyServiceProvider serviceProvider;
	MyAdapter adapter;
	@ViewById(R.id.point_loading)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.point_refresh_imageview)
	protected ImageView mNoContentRefreshImageView;
	@ViewById(R.id.point_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView;
	@ViewById(R.id.point_nocontent_linela)
	protected LinearLayout mOnContentLinela;
	@ViewById(R.id.point_load_linela)
	protected LinearLayout mProgressBarLinela;
	@ViewById(R.id.point_refresh_layout)
	protected LinearLayout mNoContentRefershLayout;
	@ViewById(R.id.point_no_layout)
	protected LinearLayout mClassIdIsNullLayout;
	
    @ViewById(R.id.point_num)
    protected TextView point_num;      						//积分值
    @ViewById(R.id.year_)
    protected TextView year_tv;
    @ViewById(R.id.grade)
    protected TextView grade;
    protected TextView mAccount;  		    //用户名
    protected ImageView mAvatar;        //头像
    
    @ViewById(R.id.defective_point)
    protected TextView defectPoint;			//还需多少积分
    @ViewById(R.id.seekbar_point)
    protected SeekBar mSeekBar;
    
    private String point ="";
    /**
     * Overwritten by every getView call with the year of the row being drawn; year_tv is set
     * separately in executeTask.
     */
    private String year ="2015";								//年
    String lv;														//等级Lv.1
    /**
     * Total points from GetUserMember's Integral; this value, not validPoint, is what
     * GetGradePoint grades.
     */
    int integral;
    /**
     * Spendable balance from GetUserMember's ValidPoint; it is the number shown in point_num.
     */
    int validPoint;

    @ViewById(R.id.point_btn)
    protected Button point_btn;

    protected DisplayImageOptions options;
    
	
	/**
	 * Set by the pull handlers and doLoadMore, cleared in onRefreshSuccess and loadMore; while it
	 * is true, pull gestures start no new request.
	 */
	boolean isLoading = false;

	/**
	 * Grows by 10 on each loadMore before the request, so the first pull-up asks for 30 records,
	 * the next for 40, and so on.
	 */
	protected int pagesize =20;
	protected int index=1;
	/**
	 * Lower and upper bounds of the current grade span, filled by GetGradePoint and used to turn a
	 * point value into a 0–100 progress.
	 */
	int startNum =0;                         //开始值
    int endNum = 0;                           //结束值
	/**
	 * Rows shown by MyAdapter, ordered newest-first by the reversed comparator sort in each
	 * loader.
	 */
	protected ArrayList<GiftList> gifts = new ArrayList<GiftList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options for the avatar load in onViewCreated; the same placeholder drawable covers
		// loading, empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar) //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.message_avatar) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.message_avatar) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中  
				.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中  
				.displayer(new FadeInBitmapDisplayer(200)) //是否图片加载好后渐入的动画时间
				.build();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		Log.i("endNum-->",endNum+"");
		
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Request code 0 is the one GetUserMemberPoint uses to open the mall, so coming back
		// reloads the list and the points regardless of resultCode.
		switch (requestCode) {
		case 0:
			doLoadMore();
			try {
				GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	  @Override
	    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	    {
	        
	            View view = inflater.inflate(R.layout.layout_mypoint_new, container, false);
	            return view;
	    
	    }
	    @Override
	    public void onViewCreated(View view,Bundle savedInstanceState)
	    {
	        super.onViewCreated(view, savedInstanceState);
	        // Looks the views up again in the inflated layout, replacing whatever was injected for
	        // these fields.
	        point_num = (TextView) view.findViewById(R.id.point_num);
	        year_tv = (TextView) view.findViewById(R.id.year_);
	        grade = (TextView) view.findViewById(R.id.grade);
	        defectPoint = (TextView) view.findViewById(R.id.defective_point);
	        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar_point);
	    	mAvatar = (ImageView)view.findViewById(R.id.avatar);
	    	mAccount = (TextView)view.findViewById(R.id.account_text);

	    	
	    	
	     	// Requires a logged-in user in application; the avatar and name come from local login
	     	// info, not from the server calls.
	     	ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), mAvatar, options);
	     	mAccount.setText(application.getUser_2().getLoginInfo().getUserName()+"");
	     	
	     	// The bar only displays the progress set in GetGradePoint, so it is disabled to stop
	     	// the user dragging it.
	     	mSeekBar.setEnabled(false);

	    }
	    /**
	     * Returns the displayed balance text, which is ValidPoint once GetUserMember has
	     * succeeded.
	     */
	    public String getPoint(){
	    	return point_num.getText().toString().trim();
	    }


	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		  case R.id.point_btn: //打开积分商城
			   try {
				// The button does not open the mall directly; GetUserMemberPoint first asks the
				// server whether the user has points.
				GetUserMemberPoint(application.getUser_2().getLoginInfo().getUserid() + "");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}			break;
		}
	}

	/**
	 * Posts userid with usertype 1. The mall opens only when the reply has ErrorCode 0 and a
	 * nonzero data value; failures only show a toast when the fragment is still attached.
	 */
	public void GetUserMemberPoint(String userid) throws IOException, JSONException {
		String URL = Constants.Http.URL_BASE + "GetUserMemberPoint";

		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// Errors while adding parameters are swallowed, and the request is still sent.
		try {
			params.addBodyParameter("userid", userid +"");
			params.addBodyParameter("usertype", "1");
		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, URL, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				Log.i("GetUserMemberPoint-->", arg0.result);
				if (getActivity() == null) {
					return;
				}
				

					// An empty body, a nonzero ErrorCode or a JSON error ends the callback without
					// any message.
					boolean exsit = TextUtils.isEmpty(arg0.result);

					try {
						if (!exsit) {
							JSONObject json = new JSONObject(arg0.result);
							int ErrorCode = json.getInt("ErrorCode");
							if (ErrorCode == 0) {
								int data =json.getInt("data");
								Log.i("data-->",data+"");
								// Only exactly 0 blocks the mall with a toast; any other value
								// opens it.
								if(data == 0){
									Toast.makeText(getActivity(), "没有积分不能打开积分商城", Toast.LENGTH_SHORT).show();									
								}else{

								Intent intent=new Intent(getActivity(),FindGiftFragmentActivity.class);
								
							    // Request code 0 is what makes onActivityResult reload the screen
							    // on return.
							    startActivityForResult(intent,0);
								}

						}
					  }

					} catch (JSONException e) {
						

					}

				}
		});

	}

	
	/**
	 * First load of the record list. It asks for page 1, keeps at most the 10 last entries after
	 * sorting, and switches the screen between the list, the empty view and the retry view.
	 */
	private void executeTask() {

		new SafeAsyncTask<GiftHistoryList>(){

			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i(TAG,"onPreExecute");
				// Resetting here means every run, including retries, starts again from page 1.
				index=1;
			}

			@Override
			public GiftHistoryList call() throws Exception {

				 // Fetched with 30 in the slot that loadMore fills with pagesize.
				 return serviceProvider.getMyService(application).GetRecordHistoryList(2,30,index);
			}
			
			@Override
			protected void onSuccess(GiftHistoryList giftHistoryList) throws Exception {
				
				if (giftHistoryList != null&&giftHistoryList.getData().size()>0) {
					// The list is sorted with RecordPointComprator and read from the end. With 25
					// records, indexes 24 down to 15 are added, giving 10 rows in reverse order;
					// with 10 or fewer, all are added reversed.
					Collections.sort(giftHistoryList.getData() ,new RecordPointComprator());
					if(giftHistoryList.getData().size()>10){
						for(int i=giftHistoryList.getData().size()-1;i>=giftHistoryList.getData().size()-10;i--){
							// Appends without clearing gifts, so a rerun from the retry image adds
							// to the rows already held.
							gifts.add(giftHistoryList.getData().get(i));
						}
					}else{
						for(int i=giftHistoryList.getData().size()-1;i>=0;i--){
							gifts.add(giftHistoryList.getData().get(i));
						}
					}
					mProgressBarLinela.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					// After the first page succeeds, index becomes 2 for the next request that
					// reads it.
					index++;
					// A new adapter is created on each success; doLoadMore, refresh and loadMore
					// only call notifyDataSetChanged on it, so they need this to have run first.
					adapter = new MyAdapter(gifts, getActivity());					
					mListView.setAdapter(adapter);
					// gifts is non-empty here, and the first four characters of the top row's
					// createTime become the year label.
					year_tv.setText(gifts.get(0).getCreateTime().substring(0,4));

				} else {
					// A null or empty result shows the empty view without the retry image.
					LogHelper.i(TAG,"else");
					mProgressBarLinela.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.VISIBLE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mNoContentRefershLayout.setVisibility(View.GONE);
				
				}
			}
			
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// Any exception from call or onSuccess shows the empty view with the retry image,
				// whose click handler reruns executeTask.
				LogHelper.i(TAG,"onException");
				mProgressBarLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mOnContentLinela.setVisibility(View.VISIBLE);
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}
		}.execute();
		
		
	}
	
	/**
	 * Pull-down reload. It always asks for page 1 with 30 in the size slot, then replaces gifts
	 * with the newest 10 rows in the same reversed order as executeTask.
	 */
	public void doLoadMore() {
		isLoading = true;
		new SafeAsyncTask<GiftHistoryList>(){

			@Override
			public GiftHistoryList call() throws Exception {
				LogHelper.i(TAG,"SafeAsyncTask");
				  GiftHistoryList mygifts = serviceProvider.getMyService(application).GetRecordHistoryList(2,30,1);
				 return mygifts;
			}
			
			@Override
			protected void onSuccess(GiftHistoryList mygifts) throws Exception {
				super.onSuccess(mygifts);
				
				Collections.sort(mygifts.getData(), new RecordPointComprator());
				// Clearing before refilling keeps the list from growing on repeated pulls.
				gifts.clear();
				if(mygifts.getData().size()>10){
					for(int i=mygifts.getData().size()-1;i>=mygifts.getData().size()-10;i--){
						gifts.add(mygifts.getData().get(i));
					}
				}else{
					for(int i=mygifts.getData().size()-1;i>=0;i--){
						gifts.add(mygifts.getData().get(i));
					}
				}
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// onFinally runs after success or failure, so isLoading is always cleared and the
				// pull spinner stopped.
				onRefreshSuccess();
			}
		}.execute();
		

	}
	
	/**
	 * Ends a pull: clears isLoading, completes the refresh animation if it is still running, and
	 * stamps the header with the current time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		LogHelper.i(TAG,"onRefreshSuccess");
    	if (mRefreshView.isRefreshing()) 
    		mRefreshView.onRefreshComplete();
    	// Label reads "更新于 " followed by the date in the MM月dd日 HH时mm分 pattern.
    	mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
	}


	/**
	 * Requests as many records as gifts currently holds, at the current index, with hide(true)
	 * before the call and hide(false) on success. All returned records replace gifts in reversed
	 * sort order, with no 10-row cap.
	 */
	public void refresh() {
		new SafeAsyncTask<GiftHistoryList>(){
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				hide(true);
			};
			public GiftHistoryList call() throws Exception {
				return serviceProvider.getMyService(application).GetRecordHistoryList(2,gifts.size() ,index);
			}
			protected void onSuccess(GiftHistoryList giftList) throws Exception {
				super.onSuccess(giftList);
				hide(false);
				Collections.sort(giftList.getData() ,new RecordPointComprator());			
				gifts.clear();
				for(int i=giftList.getData().size()-1;i>=0;i--){
					gifts.add(giftList.getData().get(i));
				}
				adapter.notifyDataSetChanged();
				
			};
		}.execute();
	}




    
	/*
	 * 处理列表的填充
	 */

	public class MyAdapter extends BaseAdapter {
		/**
		 * Built from the context passed in; each new row is inflated from point_listview_new.
		 */
		private LayoutInflater inflater;

		/**
		 * The list parameter is not stored; count and rows come from the fragment's gifts field,
		 * so loaders update the display by changing gifts and calling notifyDataSetChanged.
		 */
		public MyAdapter(ArrayList<GiftList> gifts, Context context) {
			inflater = LayoutInflater.from(context);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			PointHolder holder;

			// A new row gets a fresh holder kept in its tag, and a recycled row reuses the holder
			// from its tag.
			if (view == null) {
				LogHelper.i(TAG,"MyAdapter");
				view = inflater.inflate(R.layout.point_listview_new, arg2,false);
				holder = new PointHolder();
				view.setTag(holder);
			} else {
				holder = (PointHolder) view.getTag();
			}
			// The three views are looked up again on every call, recycled rows included.
			holder.contentTv = (TextView) view.findViewById(R.id.point_content_tv);
			holder.numberTv = (TextView) view.findViewById(R.id.point_number_tv);
			holder.dateTv = (TextView) view.findViewById(R.id.data_tv);
			
			// createTime is cut by position: for "2015-03-08 10:00", 0–4 gives "2015" and 5–10
			// gives "03-08". A string shorter than 10 characters would throw here.
			String date = gifts.get(position).getCreateTime();//日期
			//积分大于0时显示加号
			if (gifts.get(position).getPoint() > 0) {
				// Positive points get a "+ " prefix, so 5 shows as "+ 5"; zero and negative values
				// show as is, for example -20.
				holder.contentTv.setText(gifts.get(position).ActionDesc.toString());
				holder.numberTv.setText("+ " + gifts.get(position).Point);
				// Writes the row's year into the fragment's year field, so it ends up holding
				// whichever row was drawn last.
				year =  date.substring(0, 4);
				String MonthDay =  date.substring(5, 10);
			     	holder.dateTv.setText(MonthDay);

			} else {
				holder.contentTv.setText(gifts.get(position).ActionDesc.toString());
				holder.numberTv.setText(gifts.get(position).Point + "");
				year =  date.substring(0, 4);
				String MonthDay =  date.substring(5, 10);
		     	holder.dateTv.setText(MonthDay);
			}


			return view;
		}
		
		public class PointHolder{
			public TextView numberTv;
			public TextView contentTv;
			public TextView dateTv;
			public LinearLayout listItemClassLayout;
		}


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the views are bound: wires the button, the pull gestures and the retry image,
		// then starts the first loads.
		super.onActivityCreated(savedInstanceState);
		 // 设置点击事件
		point_btn.setOnClickListener(this);
		// BOTH enables both gestures: pulling down reloads the newest rows, and pulling up asks
		// for a larger batch through loadMore.
		mRefreshView.setMode(Mode.BOTH);
		mRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A gesture that arrives during a load is ignored, but the timestamp label below
				// is still updated.
				if (!isLoading ) {
					isLoading = true;
					doLoadMore();
					try {
						GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+Util.getFormatDate("MM月dd日 HH时mm分"));
			}
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					loadMore();
				}
			}
		});
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides every content state and shows only the progress row before rerunning the
				// initial list and points loads.
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				executeTask();
				try {
					GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The list load and the points load run in parallel and do not wait for each other.
		executeTask();
		try {
			GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Pull-up load. Each call asks for page 1 with pagesize grown by 10 and replaces gifts with
	 * all returned records in reversed sort order.
	 */
	private void loadMore() {
		new SafeAsyncTask<GiftHistoryList>(){
			protected void onPreExecute() throws Exception {
				// Shows the refresh spinner; onFinally stops it.
				mRefreshView.setRefreshing();
			};
			public GiftHistoryList call() throws Exception {
				// Grows inside call, before the request, so the size also increases when the
				// request fails.
				pagesize += 10;
				return serviceProvider.getMyService(application).GetRecordHistoryList(2,pagesize, 1);
			}

			@Override
			protected void onSuccess(GiftHistoryList giftLists) throws Exception {
				// index is incremented, but this request always asks for page 1.
				index++;
				// isLoading is cleared here and again in onFinally, which also stops the
				// spinner.
				isLoading = false;
				Collections.sort(giftLists.getData() ,new RecordPointComprator());
				gifts.clear();
				// An empty result leaves gifts cleared without notifying the adapter.
				if (giftLists.getData() != null&&giftLists.getData().size()>0) {
					for(int i=giftLists.getData().size()-1;i>=0;i--){
						gifts.add(giftLists.getData().get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				isLoading = false;
				if (mRefreshView.isRefreshing()) {
					mRefreshView.onRefreshComplete();
				}
			}
		}.execute();
	}
	/**
	 * Posts the total points and sets the level text, the remaining-points text and the seek bar.
	 * A data value of "null" falls back to fixed tiers, and otherwise the server's bounds are
	 * used; failure only toasts and disables the bar.
	 */
	public void GetGradePoint(final int pointValue) throws IOException, JsonException {
		String URL = Constants.Http.URL_BASE + "GetGradePoint";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("pointValue", pointValue +"");
			
		} catch (Exception e) {
		}

		httpUtils.send(HttpMethod.POST, URL, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), "请求失败");
					 mSeekBar.setEnabled(false);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("积分等级",arg0.result);
					boolean exsit = TextUtils.isEmpty(arg0.result);
					try {
						if (!exsit) {
							JSONObject json = new JSONObject(arg0.result);
							int ErrorCode = json.getInt("ErrorCode");
							if (ErrorCode == 0) {
  
								if(json.getString("data").equals("null")){
		                            // With pointValue 120, the span is 101 to 300 and the text
		                            // reads "还需180积分", with level 3. With 80, the span is 51 to
		                            // 100, showing 20 needed at level 2; 50 or less means 0 to 50
		                            // at level 1.
		                            if(pointValue>=300){
		                                defectPoint.setText("等级已达上限！");
		                                // At 300 or more, endNum becomes the value itself and
		                                // startNum keeps its earlier value, initially 0, so 300
		                                // gives full progress.
		                                endNum=pointValue;
		                                lv="3";
		                            }else if(pointValue>100){
		                                endNum=300;
		                                startNum=101;
		                                defectPoint.setText("还需"+(endNum-pointValue)+"积分");
		                                lv="3";
		                            }else if(pointValue>50){
		                                endNum=100;
		                                startNum=51;
		                                 defectPoint.setText("还需"+(endNum-pointValue)+"积分");
		                                 lv="2";
		                            }else{
		                                lv="1";
		                                endNum=50;
		                                startNum=0;
		                                 defectPoint.setText("还需"+(endNum-pointValue)+"积分");
		                                
		                            }
								}else{
									JSONObject  obj=	json.getJSONObject("data");
                                       // The server sends Privilege as the level and StartNum and
                                       // EndNum as the span bounds.
                                       lv = obj.getString("Privilege");
		                               startNum =obj.getInt("StartNum");
		                               endNum =obj.getInt("EndNum");
		                                defectPoint.setText("还需"+(endNum-pointValue)+"积分");
	                            }
								// Skipped when the span is empty, which prevents division by zero.
								// For 120 in 101–300, the progress is (19*100)/199 = 9 in integer
								// division.
								if(endNum!=startNum){
									 mSeekBar.setProgress(((pointValue-startNum)*100)/(endNum-startNum));
								   mSeekBar.setMax(100);
								   grade.setText("LV."+ lv);
								}
								
								
							}
						}

					} catch (JSONException e) {
					}

			}
		});

	}
 
    /**
     * Posts userid with usertype 1. On ErrorCode 0 it shows ValidPoint as the balance, then grades
     * Integral through GetGradePoint; an empty body or a nonzero code changes nothing.
     */
    public void GetUserMember(String userid) throws IOException, JSONException {
        String URL = Constants.Http.URL_BASE + "GetUserMember";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();  
        try {
            params.addBodyParameter("userid", userid+"");
            params.addBodyParameter("usertype","1");
    
        } catch (Exception e) {
        }   


        httpUtils.send(HttpMethod.POST, URL, params,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {  
                if (getActivity() != null) {
                    ToastFactory.showToast(getActivity(), "请求失败");
                }
            }  

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
              
                Log.i("积分详情",arg0.result);
               if(!TextUtils.isEmpty(arg0.result)){

                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        int ErrorCode = json.getInt("ErrorCode");
                        if (ErrorCode == 0) {
                        	JSONObject	 object= json.getJSONObject("data");
                            Log.i("积分详情-->4",object.toString());
                             // Two separate values: Integral drives the level and progress, and
                             // ValidPoint is the number displayed.
                             integral =object.getInt("Integral");
                             validPoint =object.getInt("ValidPoint");
  
                             point_num.setText(validPoint+"");

                                  // Chaining here means the grade request is sent only after the
                                  // member data has arrived; its declared exceptions are caught
                                  // and logged below.
                                  GetGradePoint(integral);

                        }

                    } catch (JSONException e) {
                         
                   } catch (JsonException e) {
                	e.printStackTrace();
                } catch (IOException e) {
                	e.printStackTrace();
                }

                }
                          
            }
        });

    }
}
