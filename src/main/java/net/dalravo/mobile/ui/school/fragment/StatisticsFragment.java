/*
 * Collects the filters for a statistics query (operation subject, kindergarten, class and date
 * range) and starts the result screen with them. On creation it defaults the range to the first of
 * the current month through today, the subject to the first option and the class to a whole-garden
 * entry with id "-1". It then loads the class list in the background and appends one ItemData per
 * class to clazzs. Clicks open date pickers or selection screens, and choices arriving in
 * onActivityResult under codes 10003, 10004 and 10005 update the fields. Dates are kept twice: as
 * readable text in the TextViews and as "yyyy-MM-dd" strings in the tags of the picker rows, with
 * the end tag one day past the shown end date; search reads the tags.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.TestData;
import net.dalravo.mobile.ui.protal.ListSelectFragmentActivity;
import net.dalravo.mobile.ui.school.ClassListActivity;
import net.dalravo.mobile.ui.school.StatisticsResultFragmentActivity;
import net.dalravo.mobile.utils.IgnitedArrays;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;

@EFragment(R.layout.statistics)
public class StatisticsFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "StatisticsFragment";
	/**
	 * calendar1 holds the start date; calendar2 holds the shown end date between calls and is
	 * briefly moved one day ahead only to compute the end tag.
	 */
	private final Calendar calendar1 = Calendar.getInstance();
	private final Calendar calendar2 = Calendar.getInstance();
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	
	@ViewById(R.id.child_garden)
	public TextView childGardenName;
	
	@ViewById(R.id.child_garden_select)
	public RelativeLayout childGarden;
	
	@ViewById(R.id.clazz)
	public TextView clazz;
	
	@ViewById(R.id.clazz_select)
	public View clazzView;
	
	@ViewById(R.id.subject_select)
	public View subjectView;
	
	@ViewById(R.id.startdate_select)
	public View startdateView;
	
	@ViewById(R.id.enddate_select)
	public View enddateView;
	
	@ViewById(R.id.search)
	public Button search;
	
	@ViewById(R.id.subject)
	public TextView subject;
	
	@ViewById(R.id.startdate)
	public TextView startdate;
	
	@ViewById(R.id.enddate)
	public TextView enddate;
	
	@Bean
	public MyServiceProvider serviceProvider;


	/**
	 * Subject choices with ids "2" and "1"; index 0 is the default set in onActivityCreated.
	 */
	private ItemData[] operationDatas = {
			new ItemData("2", "教师操作", ""),
			new ItemData("1", "家长操作", "")
		};			
	
	/**
	 * Starts with only the whole-garden entry; the class loader appends after it, so index 0 stays
	 * whole-garden, which the garden-switch reset in onActivityResult relies on.
	 */
	private ItemData[] clazzs = {new ItemData("-1", "全园", "")};
	private ItemData subjectItemData;
	private ItemData clazzItemData;
	
	private ArrayList<ClassData.Clazz> clazzList;
	
	/**
	 * type marks a pending list selection and is set to 1 before opening the subject list, so the
	 * 10003 result is applied to the subject; gid starts as the user's garden and changes with a
	 * 10004 result.
	 */
	private int type, gid;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hide(false);
        

		// Moves the start to day 1 of the current month; e.g. on the 17th, start shows the 1st and
		// end shows the 17th.
		calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), 1);
		startdate.setText(calendar1.get(Calendar.YEAR) + "年" + (calendar1.get(Calendar.MONTH) + 1) + "月" + calendar1.get(Calendar.DAY_OF_MONTH) + "日");
		startdateView.setTag(sdf.format(calendar1.getTime()));
		
		enddate.setText(calendar2.get(Calendar.YEAR) + "年" + (calendar2.get(Calendar.MONTH) + 1) + "月" + calendar2.get(Calendar.DAY_OF_MONTH) + "日");
		
		// 结束日期的tag保存为所选日期的后一天
		calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH)+1);
		enddateView.setTag(sdf.format(calendar2.getTime()));
		
		// Steps calendar2 back so it again holds the shown end date, which the end picker opens
		// on; Calendar normalises overflow, so on the last day of a month the tag becomes the 1st
		// of the next month and this step returns to the last day.
		calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH)-1);
		
		startdateView.setOnClickListener(this);
		enddateView.setOnClickListener(this);
		subjectView.setOnClickListener(this);
		childGarden.setOnClickListener(this);
		clazzView.setOnClickListener(this);
		search.setOnClickListener(this);
		
		//设置默认操作对象
		subject.setText("教师操作");
		subjectItemData = operationDatas[0];
		
		clazz.setText(clazzs[0].getTitle());
		clazzItemData = clazzs[0];
		
		// Integer.parseInt throws NumberFormatException if the stored garden id is not numeric.
		gid = Integer.parseInt((application.getUser_2().getLoginInfo().getGardenID()));
        // The garden selector row is made visible only for school accounts whose login marks a
        // parent garden.
        if(Role.SCHOOL.equals(application.getAccountRole()) 
        		&& application.getUser_2().getLoginInfo().isParentGarden()){
        	childGarden.setVisibility(View.VISIBLE);
        }
        
        // Loads the class list without a garden argument; onSuccess keeps the raw list in
        // clazzList for whole-garden searches and turns each class into an ItemData with classid
        // as id and classname as title.
        new SafeAsyncTask<ArrayList<ClassData.Clazz>>() {
			
			@Override
			public ArrayList<ClassData.Clazz> call() throws Exception {
				LogHelper.i(TAG, "call-");
				ArrayList<ClassData.Clazz> classNameList = serviceProvider.getMyService(application).getClasses();
				
			
				return classNameList;
			}

            @Override
            protected void onSuccess(ArrayList<ClassData.Clazz> classNameList) throws Exception {
            	super.onSuccess(classNameList);
            	LogHelper.i(TAG, "classNameList--");
            	clazzList = classNameList;
            	
            	if(classNameList != null && classNameList.size() > 0){
            		for (int i = 0; i < classNameList.size(); i++) {
            			ItemData itemData = new ItemData(classNameList.get(i).getClassid()+"", classNameList.get(i).getClassname(), "");
            			// The joined array replaces clazzs, placing the new class after the
            			// entries already there.
            			clazzs = (ItemData[]) IgnitedArrays.join(clazzs, new ItemData[]{itemData});
            				
					}
            	}
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
            	super.onException(e);
            	 LogHelper.i(TAG, "onException--Exception:" + e);
            }
            @Override
            protected void onFinally() throws RuntimeException {
            	super.onFinally();
            	 LogHelper.i(TAG, "onFinally-");
            }
        }.execute();
        
	}
	
	private void test(){
		new SafeAsyncTask<Void>() {
			
			@Override
			public Void call() throws Exception {
		
				TestData testData = serviceProvider.getMyService(application).getTest();
				if(testData != null){
					LogHelper.i(TAG, "testData:" + testData);
				}
				
				return null;
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startdate_select:
			//添加选择日期控件
			DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The start picker stores the chosen day with no offset, in both the tag and
					// the text.
					calendar1.set(year, monthOfYear, dayOfMonth);
					startdateView.setTag(sdf.format(calendar1.getTime()));
					startdate.setText(calendar1.get(Calendar.YEAR) + "年" + (calendar1.get(Calendar.MONTH) + 1) + "月" + calendar1.get(Calendar.DAY_OF_MONTH) + "日");
					
				}
			}, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
			dialog1.show();
			break;
			
		case R.id.enddate_select:
			
			DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Sets the tag to the day after the chosen day, then resets calendar2 to the
					// chosen day for the text and the next opening; e.g. choosing the 30th of a
					// 30-day month gives a tag for the 1st of the next month while the text shows
					// the 30th.
					calendar2.set(year, monthOfYear, dayOfMonth+1);
					enddateView.setTag(sdf.format(calendar2.getTime()));
					calendar2.set(year, monthOfYear, dayOfMonth);
					enddate.setText(calendar2.get(Calendar.YEAR) + "年" + (calendar2.get(Calendar.MONTH) + 1) + "月" + calendar2.get(Calendar.DAY_OF_MONTH) + "日");
					
				}
			}, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			break;
		case R.id.subject_select:
			// Tells the 10003 branch of onActivityResult that the returned items are for the
			// subject.
			type = 1;
			ListSelectFragmentActivity.startActivity(getActivity(), "选择操作对象", operationDatas, true);
			break;
		case R.id.child_garden_select:
			ListChildGardenActivity.startActivity(getActivity());
			break;
		case R.id.clazz_select:
			// Passes the current gid, which a garden switch via result 10004 updates.
			ClassListActivity.startActivity(getActivity(), gid);
			break;
		case R.id.search:
			//判断条件
			LogHelper.i(TAG, "startTime:" + startdateView.getTag());
			if(subjectItemData == null){
				ToastFactory.showToast(getActivity(), "请选择操作对象!");
			}else if(clazzItemData == null){
				ToastFactory.showToast(getActivity(), "请选择班级!");
			}
			
			Date startDate = null;
			try {
				startDate = sdf.parse((String) startdateView.getTag());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Date endDate = null;
			try {
				endDate = sdf.parse((String) enddateView.getTag());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Takes the parsed end tag back one day to the shown end date so the check compares
			// the dates the user sees; start equal to end passes, e.g. both on the 5th gives a tag
			// for the 6th, endDate on the 5th and equal millis.
			endDate.setDate(endDate.getDate() - 1);
			
			Long startLong = startDate.getTime();
			Long endLong = endDate.getTime();
			// A start after the shown end only shows a toast; break leaves the switch without
			// starting the result screen.
			if(startLong > endLong){
				ToastFactory.showToast(getActivity(), "对不起，您的结束时间晚于开始时间请重新输入！");
				break;
			}
			// For the whole-garden entry the full class list is passed; otherwise a single class
			// id and its grade number. Both branches pass the raw tags, so the result screen gets
			// the day after the shown end date.
			if(clazzItemData.getId().equals("-1")){
				StatisticsResultFragmentActivity.startActivity(getActivity(), subjectItemData, clazzItemData,clazzList,(String) startdateView.getTag(), (String) enddateView.getTag(),gid);
			}else{
				StatisticsResultFragmentActivity.startActivity(getActivity(), subjectItemData, clazzItemData,Integer.parseInt(clazzItemData.getId()),clazzItemData.getGradenum(),(String) startdateView.getTag(), (String) enddateView.getTag(),gid);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    		
		// Subject result: when type is 1 every returned item is applied in turn, so with several
		// items the last one is kept.
		if(requestCode == 10003){
			if(resultCode != Activity.RESULT_OK){
				return;
			}
			ArrayList<Parcelable> datas = data.getParcelableArrayListExtra("datas");
			
			if(datas == null || datas.size() <= 0){
				return;
			}
			
			for (int i = 0; i < datas.size(); i++) {
				ItemData itemData = (ItemData) datas.get(i);
				if(type == 1){
					subject.setText(itemData.getTitle());
					subjectItemData = itemData;
				}
			}
		}else if(requestCode == 10004){
    		if(resultCode != Activity.RESULT_OK){
    			return;
    		}
    		
    		if(data == null){
    			return;
    		}
    		
    		// Garden result: the class resets to whole-garden only when the id differs from the
    		// current gid, since a chosen class belongs to the previous garden.
    		ItemData itemData = (ItemData) data.getParcelableExtra("child_garden");
    		int childGardenId = Integer.parseInt(itemData.getId());
    		childGardenName.setText(itemData.getTitle());
    		// 切换幼儿园后班级重置为全园
    		if(gid != childGardenId){
    			clazz.setText("全园");
    			clazzItemData = clazzs[0];
    		}
    		gid = childGardenId;
		}
    	else if(requestCode == 10005){
    		if(resultCode != Activity.RESULT_OK){
    			return;
    		}
    		
    		if(data == null){
    			return;
    		}
    		// Class result: the returned ItemData becomes the class filter and its title is shown.
    		ItemData itemData = (ItemData) data.getParcelableExtra("class");
    		clazzItemData = itemData;
    		clazz.setText(itemData.getTitle());
    	}
        
	}

}
