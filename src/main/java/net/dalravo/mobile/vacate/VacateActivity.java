/*
 * Shows a paged calendar of leave days and lets the user open a leave request for a chosen day.
 * The calendar pages call back into this activity: clickDate records the picked day, changeDate
 * updates the title, and changeUpdate fetches that month's leave records over HTTP GET. Fetched
 * records are parsed with Gson and kept in leaveInfos and the static list, and then every calendar
 * page is redrawn. For the picked day, a matching record fills the detail panel with its type,
 * read status and date span; otherwise the add panel is shown. clickDate only matches against
 * records already loaded by the last fetch.
 */
package net.dalravo.mobile.vacate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

public class VacateActivity extends Activity implements View.OnClickListener,CalendarView.CallBack{

	/**
	 * Page name sent to analytics when the page starts in onResume and ends in onPause.
	 */
	private final static String UmengPage = "请假： VacateActivity";

	private ViewPager viewPager; //滑动
	private CalendarView[] views;
	private CalendarViewBuilder builder = new CalendarViewBuilder();
	/**
	 * Public static, so other classes can read it; onCreate resets it to false.
	 */
	public static boolean isdraw ;
	private ActionBar mActionBar;
	/**
	 * Set by a date tap and cleared by a month change. Together with istoday, it decides whether
	 * the add panel may open AddVacateActivity.
	 */
	private boolean isclick;
	private TextView vacateadd_tv;
	private View mContentPager; //内容
	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
	private LinearLayout mVacateadd_layout,vacate_layout;
	private ImageView leavestatus_img;
	private TextView vacate_type,vacate_date,vacateadd_date;
	/**
	 * Assigned only in clickDate. onClick and the fetch callback read it through its toString date
	 * form.
	 */
	private CustomDate mClickDate;
	private boolean isLeave;//是否已经请过假
	/**
	 * mYear and mMonth follow both clickDate and changeDate, and are used to refetch after a leave
	 * is added. In onClick, mWeek values 0 and 6 count as weekend.
	 */
	private int mYear,mMonth,mWeek,mday;
	public static boolean isget;
	/**
	 * True from onCreate until the first onClick, which clears it whatever the outcome. So only
	 * the first tap on the add panel can pass without a calendar tap.
	 */
	private boolean istoday;//是否是今天日期
	/**
	 * Replaced only by a fetch that returns at least one record; an empty result leaves the
	 * previous records in place.
	 */
	private ArrayList<LeaveInfoBean.LeaveInfo> leaveInfos = new ArrayList<LeaveInfoBean.LeaveInfo>();
	public static VacateActivity intance=null;
	private CalendarView calendarView;
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_vacate);
		application = (MyApplication) getApplication();
		isLeave = false;
		isdraw = false;
		isclick = false;
		isget = false;
		istoday = true;
		calendarView = new CalendarView(this);
		findViewbyId();
	}

	private void findViewbyId() { 
		mActionBar = (ActionBar) findViewById(R.id.action_bar);

		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Builds five calendar pages with this activity as their callback, which is how clickDate,
		// changeDate and changeUpdate reach it.
		views = builder.createMassCalendarViews(VacateActivity.this, 5,this);
		vacateadd_tv = (TextView) findViewById(R.id.vacate_name);

		mContentPager = findViewById(R.id.contentPager);
		mVacateadd_layout = (LinearLayout) findViewById(R.id.vacateadd_layout);
		vacate_layout = (LinearLayout) findViewById(R.id.vacate_layout);
		leavestatus_img = (ImageView) findViewById(R.id.leavestatus_img);
		vacate_type = (TextView) findViewById(R.id.vacate_type);
		vacate_date = (TextView) findViewById(R.id.vacate_date);
		vacateadd_date = (TextView) findViewById(R.id.vacateadd_date);
		mVacateadd_layout.setOnClickListener(this);
		setViewPager( );
	}

	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(498); 
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Title is the year and month as given, with no zero padding.
	 */
	public void setShowDateViewText(int year, int month) {
		mActionBar.setTitle(year + "年" + month + "月");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vacateadd_layout:
			// Today is formatted and then parsed back with the same pattern, which drops its time
			// of day. The difference from the picked date is therefore in whole days: picking
			// today at any hour gives count 0, and that passes the count >= 0 check.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");  
			GregorianCalendar cal1 = new GregorianCalendar();
			GregorianCalendar cal2 = new GregorianCalendar(); 
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
			try {
				cal1.setTime(simpleDateFormat.parse(simpleDateFormat.format(curDate)));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			try {
				cal2.setTime(simpleDateFormat.parse(mClickDate.toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long count = cal2.getTimeInMillis()-cal1.getTimeInMillis();
			Calendar calendar = Calendar.getInstance();

			// Opening the form needs a tapped or first-click date, a date not before today, and a
			// weekday; each failure shows its own toast.
			if(isclick||istoday){
				if(count>=0){
				if(mWeek!=0&& mWeek!=6){
					Intent intent = new Intent(VacateActivity.this,AddVacateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("date", mClickDate.toString());//把日期传给Bundle
					intent.putExtras(bundle);
					// Uses request code 110; onActivityResult refetches only when the result code
					// is also 110.
					startActivityForResult(intent, 110);
				}else{
					ToastFactory.showToast(this, "周末不用请假的哦~");
				}
				}else{
					ToastFactory.showToast(this, "选择的日期小于当前日期，无法请假哦~");
				}
			}else{
				ToastFactory.showToast(this, "您还没选择请假日期呢");
			}
			break;
		default:
			break;
		}
		istoday = false;
	}
	@Override
	public void clickDate(CustomDate date1) {
		isclick = true;
		mClickDate = date1;
		mYear = date1.year;
		mMonth = date1.month;
		isLeave = false;
		mWeek = date1.week;
		mday = date1.day;
		if(leaveInfos!=null&&leaveInfos.size()>0){
			for(int i=0;i<leaveInfos.size();i++){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date dt1;
				try {
					dt1 = format.parse(mClickDate.toString());
					// substring(0, 10) keeps only the yyyy-MM-dd part of the stored value.
					java.util.Date dt2 = format.parse(leaveInfos.get(i).getLeave_Date().toString().substring(0, 10));

					int k = dt1.compareTo(dt2);
					if(k==0){//如果该条请假信息的日期与当前点击的日期相同则显示请假信息
						isLeave = true;
						vacate_layout.setVisibility(View.VISIBLE);
						mVacateadd_layout.setVisibility(View.GONE);
						vacate_type.setText(leaveInfos.get(i).Leave_Type);
						if(leaveInfos.get(i).getLeave_ReadStatus()==1){
							leavestatus_img.setImageResource(R.drawable.leaved_teacher);
						}else{
							leavestatus_img.setImageResource(R.drawable.leave_teacher);
						}
						Date start = format.parse(leaveInfos.get(i).getLeave_StartDate().substring(0, 10));
						Date end = format.parse(leaveInfos.get(i).getLeave_EndDate().substring(0, 10));
						GregorianCalendar cal1 = new GregorianCalendar(); 
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(start);
						cal2.setTime(end);
						long start1 = cal1.getTimeInMillis();  
						long end1 = cal2.getTimeInMillis();  
						// Counts days inclusively: a start on day 1 and an end on day 3 give a
						// difference of 2 days, so the count is 3.
						long dayCount = (end1 - start1)/1000/3600/24;
						int count = (int) dayCount+1;
						vacateadd_date.setText("共"+count+"天");
						vacate_date.setText(leaveInfos.get(i).getLeave_StartDate().substring(0, 10)+"至"+leaveInfos.get(i).getLeave_EndDate().substring(0, 10));
						// The header shows the class name and the child name from the login info.
						vacateadd_tv.setText(application.getUser_2().getLoginInfo().className+" "+ application.getUser_2().getLoginInfo().getCname());
					}
				}catch (ParseException e) {
					e.printStackTrace();
				}

			}
			// With no match for the picked day, the add panel replaces the detail panel.
			if(!isLeave){
				mVacateadd_layout.setVisibility(View.VISIBLE);
				vacate_layout.setVisibility(View.GONE);
			}
		}else{
			// Reached when no records are loaded; the null check covers a call made before the
			// views are bound.
			if(mVacateadd_layout!=null){
				mVacateadd_layout.setVisibility(View.VISIBLE);
				vacate_layout.setVisibility(View.GONE);
			}

		}	
	}
	@Override
	public void changeDate(CustomDate date) {
		// After a month change a day must be tapped again before the add panel will open the form.
		isclick = false;
		setShowDateViewText(date.year, date.month);
		mYear = date.year;
		mMonth = date.month;
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {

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
	
	public void GetLeaveListByUid(int year,int month){
		// Times out after 15 seconds and sets a cache expiry of 100 on this client.
		HttpUtils_2 httputils = new HttpUtils_2(1000 * 15);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		
		httputils.send(HttpRequest.HttpMethod.GET, getLeaveListByUid(year, month),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both the failure and success paths stop the progress dialog.
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(VacateActivity.this, "网络出错了哦~");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CustomProgressDialog.stopProgressDialog();
						LeaveInfoBean leaveInfoBean = new Gson().fromJson(
								arg0.result, LeaveInfoBean.class);
						// An empty result only shows the add panel; leaveInfos, list and the
						// calendar pages keep their old contents.
						if(leaveInfoBean.getData().size()>0){
							leaveInfos = leaveInfoBean.getData();
							isLeave=  false;
							// The static list is rebuilt from each record's Leave_Date before the
							// pages are redrawn.
							list.clear();
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
							try {
								// One try wraps the whole loop, so a parse failure ends the scan
								// early and leaves list holding only the records seen so far.
								java.util.Date dt1 = format.parse(mClickDate.toString());
								for(int i=0;i<leaveInfoBean.getData().size();i++){//如果该天请假了就显示请假信息
									list.add(leaveInfoBean.getData().get(i).getLeave_Date());
									java.util.Date dt2 = format.parse(leaveInfoBean.getData().get(i).getLeave_Date().toString().substring(0, 10));
									int k = dt1.compareTo(dt2);
									if(k==0){
										isLeave = true;
										vacate_layout.setVisibility(View.VISIBLE);
										mVacateadd_layout.setVisibility(View.GONE);
										vacate_type.setText(leaveInfoBean.getData().get(i).Leave_Type);
										if(leaveInfoBean.getData().get(i).getLeave_ReadStatus()==1){
											leavestatus_img.setImageResource(R.drawable.leaved_teacher);
										}else{
											leavestatus_img.setImageResource(R.drawable.leave_teacher);
										}
										Date start = format.parse(leaveInfoBean.getData().get(i).getLeave_StartDate().substring(0, 10));
										Date end = format.parse(leaveInfoBean.getData().get(i).getLeave_EndDate().substring(0, 10));
										GregorianCalendar cal1 = new GregorianCalendar(); 
										GregorianCalendar cal2 = new GregorianCalendar(); 
										cal1.setTime(start);
										cal2.setTime(end);
										long start1 = cal1.getTimeInMillis();  
										long end1 = cal2.getTimeInMillis();  
										long dayCount = (end1 - start1)/1000/3600/24;
										int count = (int) dayCount+1;
										vacateadd_date.setText("共"+count+"天");
										vacate_date.setText(leaveInfoBean.getData().get(i).getLeave_StartDate().substring(0, 10)+"至"+leaveInfoBean.getData().get(i).getLeave_EndDate().substring(0, 10));
										vacateadd_tv.setText(application.getUser_2().getLoginInfo().className+" "+ application.getUser_2().getLoginInfo().getCname());
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if(!isLeave){
								mVacateadd_layout.setVisibility(View.VISIBLE);
								vacate_layout.setVisibility(View.GONE);
							}
							// Every calendar page is redrawn after the new records are stored.
							if(views!=null&&views.length>0){
								for(int i=0;i<views.length;i++){
									views[i].UpdateView();
								}
							}
						}else{
							mVacateadd_layout.setVisibility(View.VISIBLE);
							vacate_layout.setVisibility(View.GONE);
						}
					}
				});

	}


	/**
	 * Builds the GET address from the logged-in user's id, the year and the month. It then
	 * percent-encodes double quotes and curly braces.
	 */
	private String getLeaveListByUid(int year,int month) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("http://api.kindergarten-app.example/photo.asmx/GetLeaveListByUid?");
		stringBuffer.append("StudentID=" + application.getUser_2().LoginInfo.getUserid() +"&");
		stringBuffer.append("Year=" + year+"&");
		stringBuffer.append("Month=" + month);
		return stringBuffer.toString().replace("\"", "%22")
				.replace("{", "%7B").replace("}", "%7D");
	}

	/**
	 * Leave_Date strings from the last non-empty fetch; public static, so other classes can read
	 * them.
	 */
	public static ArrayList<String> list = new ArrayList<String>();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 110 triggers a refetch, and it uses the last month recorded from
		// clickDate or changeDate.
		if(resultCode==110){
			GetLeaveListByUid(mYear, mMonth);
		}

	}
	@Override
	public void changeUpdate(CustomDate date) {
		int year = date.year;
		int month = date.month;
		try {
			GetLeaveListByUid(year, month);
		} catch (Exception e) {
		}
	}

}
