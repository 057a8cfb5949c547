/*
 * Shows a user's daily attendance records as a list that starts with today and grows backwards one
 * day at a time. The loader fetches today's record and resets the unread counter on a matching
 * chat row. Pull-to-refresh refetches today and replaces the first entry. Tapping the footer, or
 * scrolling onto it, fetches the day before the one last requested and appends it. The shared date
 * field is the cursor for stepping back, and isLoading is checked before refresh and
 * scroll-triggered loads. Each row shows arrival and leave times plus a snapshot image whose URL
 * is built from the login info and the event time.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.ItemList.NoContentItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.PhotoListData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class AttendanceFragment extends NoContentItemListFragment<TodayUserRecordData.TodayUserRecord> implements AbsListView.OnScrollListener{
	private static final String UmengPage = "AttendanceFragment";
	private String TAG = "AttendanceFragment ";
	@App MyApplication application;
	@Bean protected MyServiceProvider serviceProvider;
	/**
	 * Holds the yyyy-MM-dd prefix of the last bound row's sysTime; every bound row overwrites it
	 * before comparing its own day.
	 */
	String year ="";
	
	/**
	 * Snapshot URLs last built for an arrival or leave row; each bound row overwrites them, so the
	 * click handlers rebuild their own URL instead of reading these.
	 */
	public String inpicurl = "";
	public String outpicurl = "";
	
	private View moreView; 
	private TextView loadMoreTipsTextureView;
	private ProgressBar progressBar;
	
	/**
	 * Index of the last visible list row, footer included, refreshed on every scroll callback.
	 */
	private int visibleLastIndex = 0; 
    /**
     * Set while a refresh or scroll-triggered load runs; cleared in refreshOnSuccess and in the
     * load-more success handler.
     */
    boolean isLoading = false;
    
    /**
     * Day cursor: starts at the current time and is moved back one day before each load-more
     * request, so successive requests walk backwards day by day.
     */
    private Date date = new Date();
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The yyyy-MM-dd day last requested by the loader or by load-more.
     */
    private String dayTime;
    private ImageView inView;
    private ImageView outView ;
    /**
     * Set by the loader when either login app list contains the "tw" code.
     */
    private boolean mIsShowTemp = false;
    
    /**用于清零未读数
     */
    private ChatDatabaseHlper chatDatabaseHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created per fragment so the loader can reset the unread counter.
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported between resume and pause.
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pull-to-refresh reloads only today's record; the work is posted to the view so it runs
		// on the UI thread after the pull callback returns.
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {	
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshView.setOnLoadState(false, true);
						// Skipped while another load runs, so a refresh does not overlap a fetch
						// guarded by isLoading.
						if (!isLoading) {
							UmengAnalytics.onEvent(getActivity(), "AttendanceRefresh");
							doLoadMore();
						}
					}
				});
			}
		}, 0);

		// 初始化加载更多
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_progress, null);
		// Tapping the footer loads the previous day directly, without the isLoading check the
		// scroll path makes.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPreUserRecord();
			}
		});
		// 48dp is converted to pixels so the footer is tall enough to tap.
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);
		loadMoreTipsTextureView = (TextView) moreView.findViewById(R.id.load_more);
		loadMoreTipsTextureView.setText("点击加载更多");
		// The fragment tracks the last visible index itself to tell when the footer has been
		// reached.
		listView.setOnScrollListener(this);
		getListAdapter().addFooter(moreView);
	}
	
	
	@Override
	public Loader<List<TodayUserRecordData.TodayUserRecord>> onCreateLoader(int id, Bundle args) { 
		// dayTime is taken from the shared date cursor each time the loader is created.
		dayTime = sdf.format(date);
		// Kept so a failing load returns the list already shown instead of clearing it.
		final List<TodayUserRecordData.TodayUserRecord> initialItems = items ;
		return new ThrowableLoader<List<TodayUserRecordData.TodayUserRecord>>(getActivity(), items) {
			@Override 
			public List<TodayUserRecordData.TodayUserRecord> loadData() throws Exception {
				try {
					
					ArrayList<User.LoginInfo.ApplistItem> applists = application.getUser_2().getLoginInfo().getApplists();
					// Scans the list form of the apps: true as soon as one item's scode contains
					// "tw"; null items and empty codes leave it false.
					boolean mNewIsShowTemp = false;
					if (applists != null && applists.size() > 0) {
						for (int i = 0; i < applists.size(); i++) {
							User.LoginInfo.ApplistItem applistItem = applists.get(i);
							if (applistItem != null) {
								String scode = applistItem.getScode();
								if (!TextUtils.isEmpty(scode)) {
									if (scode.contains("tw")) {
										mNewIsShowTemp = true;
										break;
									} else {
										mNewIsShowTemp = false;
									}
								} else {
									mNewIsShowTemp = false;
								}
							} else {
								mNewIsShowTemp = false;
							}
						}
					}else {
						mNewIsShowTemp = false;
					}
					
					// The single-string app list is checked the same way.
					String videoKind = application.getUser_2().getLoginInfo().getAppList();
					boolean mOldIsShowTemp = false;
					if (!TextUtils.isEmpty(videoKind)) {
						if (videoKind.contains("tw")) {
							mOldIsShowTemp = true;
						} else {
							mOldIsShowTemp = false;
						}
					}
					
					// Either source being true enables the flag; both values are already computed,
					// so the non-short-circuit OR changes nothing.
					mIsShowTemp = mNewIsShowTemp | mOldIsShowTemp;
					
					try {
						// Clears the unread count and the warm flag on the first chat row for this
						// user with kind 4; a database error is only logged and the load goes on.
						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
						where.and().eq("kind", 4);
						List<ChatData> msList = qb.query();
						if(msList !=null && msList.size()>0){
							ChatData chatData = msList.get(0);
							chatData.setCount(0);
							chatData.setWarm(false);
							chatDatabaseHelper.getChatDataDao().update(chatData);
						}
					} catch (java.sql.SQLException e) {
						LogHelper.i(TAG, " SQLException:"+e);
					}
					
					LogHelper.i(TAG, "onCreateLoader");
					List<TodayUserRecordData.TodayUserRecord> latest = new ArrayList<TodayUserRecordData.TodayUserRecord>();
					// Fetches only while attached; when detached the empty list is swapped for
					// Collections.emptyList().
					if (getActivity() != null) {
						TodayUserRecordData.TodayUserRecord todayUserRecord = serviceProvider.getMyService(application).getTodayUserRecord(dayTime); 
						latest.add(todayUserRecord);
					}
					
					if (latest != null && latest.size() > 0) {
					} else {
						latest = Collections.emptyList();
					}
					return latest;
				} catch (Exception e) { 
					return initialItems;
				}
			}
		};
	}
	
	/**
	 * Refetches today's record by the current clock, not the date cursor, and replaces the first
	 * list entry with it; items must already hold at least one entry or set(0) throws.
	 */
	public void doLoadMore() {
		final String lastedDatTime = sdf.format(new Date());

		isLoading = true;
		new SafeAsyncTask<TodayUserRecordData.TodayUserRecord>() {
			@Override
			public TodayUserRecordData.TodayUserRecord call() throws Exception {
				return serviceProvider.getMyService(application).getTodayUserRecord(lastedDatTime);
			}

			@Override
			protected void onSuccess(TodayUserRecordData.TodayUserRecord t) throws Exception {
				super.onSuccess(t);
				// Replaces rather than inserts, so today's entry stays at position 0.
				items.set(0, t);
				((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).setItems(items);
			}

			// Runs whether the fetch succeeded or failed, so the pull header and isLoading are
			// reset either way.
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				refreshOnSuccess();
			};
		}.execute();
	}

	/**
	 * Clears the loading flag, closes the pull header if it is open and resets the load state.
	 */
	public void refreshOnSuccess() {
		isLoading = false;
		if (refreshView.getRefreshState()) {
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
	}
	
	/**
	 * Appends the record for the day before the one last requested; an empty result removes the
	 * footer, which also stops scroll-triggered loads because onScrollStateChanged requires a
	 * footer.
	 */
	private void loadPreUserRecord() {
		UmengAnalytics.onEvent(getActivity(), "AttendanceLoadMore");


		new SafeAsyncTask<List<TodayUserRecordData.TodayUserRecord>>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				// Date normalizes day 0 into the previous month, so stepping back from the first
				// of a month lands on the last day of the previous one.
				date.setDate((date.getDate()-1));
				dayTime = sdf.format(date);
			}
			
			@Override
			public List<TodayUserRecordData.TodayUserRecord> call() throws Exception {
				try {
					List<TodayUserRecordData.TodayUserRecord> list = new ArrayList<TodayUserRecordData.TodayUserRecord>();
					if (getActivity() != null) {
						TodayUserRecordData.TodayUserRecord todayUserRecord = serviceProvider.getMyService(application).getTodayUserRecord(dayTime);
						list.add(todayUserRecord);
					}
					
					if (list == null) {
						list = Collections.emptyList();
					}
					return list;
				} catch (Exception e) {
					LogHelper.i(TAG, "Exception:"+e);
					if (getActivity() != null) {
						ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
					}
					List<TodayUserRecordData.TodayUserRecord> list = Collections.emptyList();
					return list;
				}
			}

			@Override
			protected void onSuccess(List<TodayUserRecordData.TodayUserRecord> subjectList) throws Exception {
				loadMoreTipsTextureView.setText("上拉加载更多");
				isLoading = false;
				if (subjectList != null && subjectList.size() > 0) {
					progressBar.setVisibility(View.GONE);
					for (int i = 0; i < subjectList.size(); i++) {
						// Records are appended, so the list runs from today back to the oldest day
						// loaded.
						items.add(subjectList.get(i));
					}
					((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).setItems(items);
				} else {
					getListAdapter().removeFooter(moreView);
				}
			}
		}.execute();
	}

	@Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_loading_sns;
	}
	
	@Override
	protected SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> createAdapter(List<TodayUserRecordData.TodayUserRecord> items) {
		return new AttendanceAdaper(getActivity(), R.layout.list_item_student_attendance);
	}
	
	class AttendanceAdaper extends SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> {
		public AttendanceAdaper(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}
		
		@Override
		protected int[] getChildViewIds() {
			// setText(n) and view(n) index into this array, so reordering it changes which view
			// each call in update fills.
			return new int[] { R.id.in_garden_time_text, R.id.leave_garden_time_text, R.id.attendance_time, R.id.in_garden_time, R.id.leave_garden_time, R.id.inavatar, R.id.outavatar };
		}
		
		@Override
		protected void update(final int position, TodayUserRecordData.TodayUserRecord item) {
			// A null item clears every text and hides both snapshots in the else branch.
			if(item!= null){
				if(!TextUtils.isEmpty(item.getDayTime())){
					String sysTime = item.sysTime;
					
					// First ten characters are the yyyy-MM-dd part of the server time; a row whose
					// dayTime shares them is labelled today, others show only their day part.
					year =sysTime.substring(0,10);
					String s= item.getDayTime();
					if(s.substring(0,10).equals(year)){
						setText(2, "今天");
						setText(3, item.getDayTime());
						setText(4, item.getDayTime());
					}else{
						setText(2, item.getDayTime().substring(0,10));
						setText(3, item.getDayTime().substring(0,10));
						setText(4, item.getDayTime().substring(0,10));
					}
				}
				// A day with neither an arrival nor a leave record shows only its day and hides
				// both snapshots.
				if(!item.isIsRecord() && !item.isIsLeave()){
					setText(0, "");
					setText(1,"");
					setText(2,item.getDayTime().substring(0,10));
					setText(3,"");
					setText(4,"");
				    ImageView inView = view(5);
					ImageView outView = view(6);
					inView.setVisibility(View.GONE);
					outView.setVisibility(View.GONE);
				}else{
					if(item.isIsRecord()){
						if(!TextUtils.isEmpty(item.getInTime())){
							// The arrival time is parsed to epoch milliseconds and the first ten
							// digits kept; for a 13-digit value such as 1500000000123 that gives
							// 1500000000, the time in whole seconds. A parse failure leaves it
							// empty.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							String spilt = "";
							try {
							       String date = String.valueOf(sdf.parse(item.getInTime()).getTime());
							       spilt = date.substring(0, 10);
							} catch (Exception e) {
							  e.printStackTrace();
							} 
							
							// The URL joins the base path, garden id, user id, then the user id
							// left-padded with zeros to ten digits and the seconds value; user id
							// 123 gives seven zeros and 0000000123. An id longer than ten digits
							// makes substring throw.
							String g = application.getUser_2().getLoginInfo().getGardenID();
							String c = application.getUser_2().getLoginInfo().getUserid()+"";
							String c0 = "0000000000";
							String c1 = c0.substring(c.length());
							String f = "http://card-api.example/snapshot/";
							inpicurl=f+g+"/"+c+"/"+c1+c+spilt+".jpg";
							
							// Characters 11 to 18 of a yyyy-MM-dd HH:mm:ss string are the HH:mm:ss
							// part.
							setText(0,item.getInTime().substring(11,19));
							
							ImageView inView = view(5);
							inView.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(inpicurl, inView,AttendancePic.getRoundPersonPicOptions()); 
							// The URL is rebuilt from the item at this row's position because
							// inpicurl holds whichever row was bound last.
							inView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									ArrayList<PhotoListData.DayData.SinglePhotoData> list = new ArrayList<PhotoListData.DayData.SinglePhotoData>();
									PhotoListData.DayData.SinglePhotoData data = new PhotoListData.DayData.SinglePhotoData();
									
									String spilt = "";
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									try {
								       String date = String.valueOf(sdf.parse(items.get(position).getInTime()).getTime());
								       spilt = date.substring(0, 10);
								} catch (Exception e) {
								  e.printStackTrace();
								} 
									
									
									String g = application.getUser_2().getLoginInfo().getGardenID();
									String c = application.getUser_2().getLoginInfo().getUserid()+"";
									String c0 = "0000000000";
									String c1 = c0.substring(c.length());
									String f = "http://card-api.example/snapshot/";
									inpicurl=f+g+"/"+c+"/"+c1+c+spilt+".jpg";
									
									data.setFilepath(inpicurl);
									data.setThumburl(inpicurl);
									list.add(data);
									// Opens ViewPhotoActivity with this single snapshot as both
									// the full image and the thumbnail.
									Intent intent = new Intent();
									intent.setClass(getActivity(), ViewPhotoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("transfer_parent_photolist", list);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
							
						}
						
					}else{
						setText(0,"");
						setText(1,"");
					}
					
					// The leave side mirrors the arrival side, filling text slot 1 and image slot
					// 6 with the same URL scheme.
					if(item.isIsLeave()){
						if(!TextUtils.isEmpty(item.getLeaveTime())){
							setText(1, item.getLeaveTime().substring(11,19));
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							String spilt = "";
							try {
							       String date = String.valueOf(sdf.parse(item.getLeaveTime()).getTime());
							       spilt = date.substring(0, 10);
							} catch (Exception e) {
							  e.printStackTrace();
							} 
							
							
							String g = application.getUser_2().getLoginInfo().getGardenID();
							String c = application.getUser_2().getLoginInfo().getUserid()+"";
							String c0 = "0000000000";
							String c1 = c0.substring(c.length());
							String f = "http://card-api.example/snapshot/";
							outpicurl=f+g+"/"+c+"/"+c1+c+spilt+".jpg";
							ImageView outView = view(6);
							outView.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(outpicurl, outView,AttendancePic.getRoundPersonPicOptions());
							// Rebuilds from the item at this position for the same reason as the
							// arrival click.
							outView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									
									ArrayList<PhotoListData.DayData.SinglePhotoData> list = new ArrayList<PhotoListData.DayData.SinglePhotoData>();
									PhotoListData.DayData.SinglePhotoData data = new PhotoListData.DayData.SinglePhotoData();
									
									String spilt = "";
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									try {
								       String date = String.valueOf(sdf.parse(items.get(position).getLeaveTime()).getTime());
								       spilt = date.substring(0, 10);
								} catch (Exception e) {
								  e.printStackTrace();
								} 
									
									
									String g = application.getUser_2().getLoginInfo().getGardenID();
									String c = application.getUser_2().getLoginInfo().getUserid()+"";
									String c0 = "0000000000";
									String c1 = c0.substring(c.length());
									String f = "http://card-api.example/snapshot/";
									outpicurl=f+g+"/"+c+"/"+c1+c+spilt+".jpg";
									
									data.setFilepath(outpicurl);
									data.setThumburl(outpicurl);
									list.add(data);
									Intent intent = new Intent();
									intent.setClass(getActivity(), ViewPhotoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("transfer_parent_photolist", list);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					}else{
						setText(1,"");
					}
					
					
					
				}
			}else{
					setText(0, "");
					setText(1,"");
					setText(2,"");
					setText(3,"");
					setText(4,"");
					ImageView inView = view(5);
					ImageView outView = view(6);
					inView.setVisibility(View.GONE);
					outView.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {	
		// Example: first visible row 3 with 5 rows on screen gives 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the footer, so with two records and the footer this is 2, the
		// footer's own index.
		int itemsLastIndex = getListAdapter().getCount() - 1;
		LogHelper.i(TAG, "itemsLastIndex: " + itemsLastIndex + " visibleLastIndex: "+visibleLastIndex);
		// Checked on every scroll state change; a load starts only when the footer is the last
		// visible row, nothing is loading and the footer is still attached.
		if (visibleLastIndex == itemsLastIndex && !isLoading && getListAdapter().getFootersCount() > 0) {
			isLoading = true;
			loadPreUserRecord();
		}
	}
	
	/**
	 * Compares year, month and day of month in the default calendar and time zone, ignoring the
	 * time of day.
	 */
	private static boolean isSameDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		return isSameMonth&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}
	

}
