/*
 * Screen for submitting a leave request from a start date passed in the "date" intent extra to an
 * end date the user picks, with a leave type and a free-text reason. onCreate reads the extra and
 * calls initview, which binds the views and adds a submit action that checks the dates before
 * calling AddLeave. AddLeave sends a GET whose whole query comes from getAddLeaveUrl and, when the
 * reply reports success, returns result code 110 and closes the screen.
 */
package net.dalravo.mobile.vacate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVacateActivity extends BaseActivity implements
		View.OnClickListener {

	private ActionBar mActionBar;
	private LinearLayout changedate_layout;//选择时间
	private TextView name_tv;
	private TextView vacate_start;
	private TextView vacate_time;
	private EditText vacate_edit;
	private RadioButton radioButton_bing;
	private RadioButton radioButton_shi;
	private RadioGroup radioGroup;
	/**
	 * Sent as Leave_Type; initview sets the first value before any radio change, and the radio
	 * listener replaces it on each checked change.
	 */
	private String leaveType ;
	MyApplication application;
	/**
	 * Start date text from the intent; when it is null the start view keeps its layout text and
	 * submit does nothing.
	 */
	private String timeString;
	private static final String UmengPage = "新增请假： AddVacateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vacate_add);
		application = ((MyApplication) getApplication());

		Intent intent = getIntent();
		timeString = intent.getStringExtra("date");
		initview();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause so analytics can time this screen.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);

	}
	public void initview() {
		addBackAction();
		mActionBar=getMyActionBar();
		mActionBar.setTitle("新增请假");
		mActionBar.addEnableAction(new ActionBar.IntentAction(AddVacateActivity.this, R.drawable.actionbar_menu_selector, "提交") {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				// Both dates are parsed as yyyy-MM-dd; a null start date returns early and a malformed
				// one ends in the catch, so nothing is submitted or shown.
				if (timeString == null) {
					return;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				Date date;
				Date date2 ;
				try {
					date = sdf.parse(timeString);
					date2 = sdf.parse(vacate_time.getText().toString());
					// compareTo is at most 0 when the start date is on or before the end date; a
					// later start falls to the else branch.
					int temp= date.compareTo(date2);
					if(temp<=0){
						GregorianCalendar gc1=new GregorianCalendar();
						GregorianCalendar gc2=new GregorianCalendar();
						gc1.setTime(date);
						gc2.setTime(date2);
						long diff = gc2.getTimeInMillis()-gc1.getTimeInMillis();
						  // Both dates parse at midnight, so diff is a whole number of days: dates
						  // 59 days apart give 59, counted inclusively as 60 and accepted, while
						  // 60 apart give 61 and are rejected; equal dates make a one-day leave.
						  int  days = (int) (diff / (1000 * 60 * 60 * 24));
							if(days+1>60){
								ToastFactory.showToast(AddVacateActivity.this, "请假时长不能超过60天哦~");
							}else{
								AddLeave();
							}
						
					}else{
					    ToastFactory.showToast(AddVacateActivity.this, "选择的日期小于当前请假日期");
					} 
				} catch (ParseException e) {
					e.printStackTrace();
				}
		
			}
		});
		changedate_layout = (LinearLayout) findViewById(R.id.changedate_layout);
		name_tv = (TextView) findViewById(R.id.name_tv);
		vacate_start = (TextView) findViewById(R.id.vacate_start);
		vacate_time = (TextView) findViewById(R.id.vacate_time);
		vacate_edit = (EditText) findViewById(R.id.vacate_edit);
		if(timeString!=null){
			vacate_start.setText(timeString);
		}
		// The end date starts equal to the start date, so submitting without opening the picker
		// requests a single day.
		vacate_time.setText(timeString);
		
		name_tv.setText(application.getUser_2().LoginInfo
				.getClassName()
				+ " "
				+ application.getUser_2().LoginInfo.getUserName());
		changedate_layout.setOnClickListener(this);
		radioButton_bing = (RadioButton) findViewById(R.id.radioButton_bing);
		radioButton_shi = (RadioButton) findViewById(R.id.radioButton_shi);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		leaveType = "病假";
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radioButton_bing.getId()) {
							leaveType = "病假";
						} else if (checkedId == radioButton_shi.getId()) {
							leaveType = "事假";
						}
					}
				});

	}

	@Override
	protected void afterViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changedate_layout:
			ToastFactory.showToast(
					AddVacateActivity.this, "选择时间");
			// The picked string goes straight into vacate_time and submit re-parses it as
			// yyyy-MM-dd, so a result in another format is never sent and only reaches the
			// ParseException catch.
			LeaveDatepickerDialog dialog = new LeaveDatepickerDialog(AddVacateActivity.this);
			dialog.setOnListener(new LeaveDatepickerDialog.onLeaveDatepickerDialogListener() {
				
				@Override
				public void getDate(String date) {
					vacate_time.setText(date);
				}
			});
			dialog.show();
			break;
		}
	}

	public void AddLeave() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// The dialog opened here is closed at the top of both callbacks, so any response dismisses
		// it, even one that fails JSON parsing.
		CustomProgressDialog.startProgressDialog(this, "提交中...");
		httputils.send(HttpRequest.HttpMethod.GET,
				getAddLeaveUrl(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(AddVacateActivity.this,
								"提交失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						CustomProgressDialog.stopProgressDialog();
						JSONObject obj;
						try {
							obj = new JSONObject(responseinfo.result);

							JSONObject commonreturn;
							// Expects a body like {"commonreturn":{"boolvalue":true}}; a missing
							// key or non-JSON body throws JSONException, which is only logged, so
							// the user sees no message.
							commonreturn = obj.getJSONObject("commonreturn");
							boolean success = commonreturn.getBoolean(
									"boolvalue");
							if (success) {
								ToastFactory.showToast(
										AddVacateActivity.this, "提交成功");
									Intent it = new Intent();
									// Result code 110 lets the starting screen tell that a leave
									// was added; the intent carries no data.
									setResult(110, it);
									finish();
							} else {
								ToastFactory.showToast(AddVacateActivity.this,
										"提交失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				});

	}

	/**
	 * Only the reason passes through encodeParam; both dates and the leave type are appended as
	 * they stand, and Leave_Uid and Leave_SendID both carry the logged-in user's id. For user id 7
	 * and reason a&b the query starts Leave_Uid=7&Leave_Desc=a%26b&.
	 */
	private String getAddLeaveUrl() {
		String htpp = "http://api.babyschool.example/photo.asmx/AddLeave?";
		String textUrl = "";
		String userId = "Leave_Uid=" + application.getUser_2().LoginInfo.getUserid() + "&";
		String content = "Leave_Desc=" + encodeParam(vacate_edit.getText().toString()) + "&";
		String starttime= "Leave_StartDate="+vacate_start.getText().toString()+"&";
		String endtime="Leave_EndDate="+vacate_time.getText().toString()+"&";
		String leavetype="Leave_Type="+leaveType+"&";
		String sendId = "Leave_SendID=" + application.getUser_2().LoginInfo.getUserid();
		textUrl = htpp + userId + content+starttime+endtime+leavetype + sendId;
		return textUrl;
	}

	// 对用户输入做URL编码，避免 & 等字符破坏查询参数
	private static String encodeParam(String value) {
		// URLEncoder turns spaces into + and most other non-alphanumerics into %XX of their UTF-8
		// bytes; Java requires UTF-8 support, so the raw-value fallback is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
