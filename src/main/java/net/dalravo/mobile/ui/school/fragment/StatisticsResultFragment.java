/*
 * Shows a statistics table for one class or for a whole garden, over the period between sTime and
 * eTime. Runs are chained: execute first loads a reference list, then a second SafeAsyncTask loads
 * the statistics. When the class id is "-1" it loads the garden's classes into clazzList and then
 * builds one row per class. Otherwise it loads the class's students into studentList and then
 * builds one row per student. The second task reads the list the first one stored, so it is only
 * started from the first task's onSuccess. Each run ends in one of three views: the table in
 * mRoot, an empty tip, or a refresh button.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ClassBBCData;
import net.dalravo.mobile.ui.bean.ClassBBCDataT;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GardenBBCData;
import net.dalravo.mobile.ui.bean.GardenBBCDataT;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.StudentData;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;

@EFragment(R.layout.statistis_result)
public class StatisticsResultFragment extends BaseFragment {
	
	/**
	 * Log tag passed to LogHelper. It keeps its trailing space, which separates it from the
	 * message.
	 */
	private static final String TAG = "StatisticsResultFragment ";
	
	/**
	 * Gives access to the remote service through getMyService(application). Every fetch in this
	 * fragment goes through it.
	 */
	@Bean
    public MyServiceProvider serviceProvider;
	
	/**
	 * Header and data rows built by createTabRow are appended here. The table is never cleared, so
	 * each successful run adds its rows after any rows already present.
	 */
	@ViewById(R.id.table)
	TableLayout tableLayout;
	
	
	/**
	 * Scroll container around the table. It is only made visible by showContent.
	 */
	@ViewById(R.id.root)
    protected ScrollView mRoot;

    /**
     * Holds the refresh button inside the no-content area. It is shown after a failed fetch and
     * hidden when a fetch returns no data.
     */
    @ViewById(R.id.statics_refresh_layout)
    protected LinearLayout mNoContentRefreshLayout;

    @ViewById(R.id.statics_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;

    /**
     * Tip image for the no-data case. It is hidden when the refresh button is shown instead.
     */
    @ViewById(R.id.statics_nocontent_iamgeview)
    protected ImageView mNoContentTipImageView;

    @ViewById(R.id.statics_nocontent_linela)
    protected LinearLayout mNoContentLayout;
	
    /**
     * Starts as the list passed in the arguments. In the garden route it is replaced by the
     * classes fetched for gid, and GetParentGardenStatistics and GetTeacherGardenStatistics read
     * that replaced list.
     */
    public ArrayList<ClassData.Clazz> clazzList = new ArrayList<ClassData.Clazz>();//班级列表
    
    /**
     * Filled by the student fetch in execute. getClassBBCRecordByParent and
     * getClassBBCRecordByTeacher read it to decide which rows to build. onDestroy clears it and
     * sets it to null.
     */
    private ArrayList<StudentData.Student> studentList=new ArrayList<StudentData.Student>();
    
    public ItemData operation;//操作信息
	
	public ItemData clazz;//班级信息
	
	public String sTime;//开始时间
	
	public String eTime;//结束时间
	
	/**
	 * Chooses the students and class statistics that are fetched when the class id is not "-1".
	 */
	public int gcid;//班级ID
	
	public int grade;//年级
	
	/**
	 * Chooses the class list and the garden statistics that are fetched. It is also passed to
	 * getClassBBCList.
	 */
	public int gid;//园ID
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every value is read from the fragment arguments, so they must be set before the fragment
		// is attached. execute dereferences operation and clazz, so the "op" and "clazz" entries
		// must both be present. Missing int keys come back as 0 from Bundle.getInt.
		operation = (ItemData) getArguments().getParcelable("op");
		clazz = (ItemData) getArguments().getParcelable("clazz");
		clazzList =getArguments().getParcelableArrayList("clazz_list");
		sTime = getArguments().getString("stime");
		eTime = getArguments().getString("etime");
		gcid =getArguments().getInt("gcid");
		grade=getArguments().getInt("grade");
		gid=getArguments().getInt("gid");
		
		// The refresh button hides the table and the no-content area, shows the progress bar and
		// runs the same fetch chain again with the same arguments.
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRoot.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				execute();
			}
		});
		
		LogHelper.i(TAG, "gcid: "+gcid+" grade:"+grade+" sTime:"+sTime +" eTime:"+eTime);
		// Starts the first fetch as soon as the arguments are read, so a load happens each time
		// the activity is created.
		execute();
	}
	
	
	private void execute(){
		// An operation id of "1" leads to the ...ByParent service calls. Any other id leads to the
		// ...ByTeacher calls. Inside each branch, a class id of "-1" selects the per-class garden
		// table and any other id selects the per-student class table.
		if(operation.getId().equals("1")){
			if(clazz.getId().equals("-1")){
				new SafeAsyncTask<ArrayList<ClassData.Clazz>>(){
						@Override
						public ArrayList<ClassData.Clazz> call() throws Exception {
							// Loads the garden's classes first, because the garden statistics rows
							// are keyed to this list by class id.
							ArrayList<ClassData.Clazz> classNameList = serviceProvider.getMyService(application).getClasses(gid);
							return classNameList;
						}
						@Override
						protected void onSuccess(final ArrayList<ClassData.Clazz> classNameList) throws Exception {
							super.onSuccess(classNameList);
							// A null or empty class list shows the tip image without the refresh
							// button. An exception in onException shows the refresh button
							// instead, so "no data" and "fetch failed" look different on screen.
							if (classNameList != null && classNameList.size()>0) {
								clazzList = classNameList;
								// Only started after clazzList has been replaced, because
								// GetParentGardenStatistics builds its rows from it.
								new GetParentGardenStatistics().execute();	
							}else {
								progressBar.setVisibility(View.GONE);
								mRoot.setVisibility(View.GONE);
								mNoContentRefreshLayout.setVisibility(View.GONE);
								mNoContentLayout.setVisibility(View.VISIBLE);
								mNoContentTipImageView.setVisibility(View.VISIBLE);
							}
						}
						@Override
						protected void onException(Exception e)throws RuntimeException {
							super.onException(e);
							progressBar.setVisibility(View.GONE);
							mRoot.setVisibility(View.GONE);
							mNoContentLayout.setVisibility(View.VISIBLE);
							mNoContentRefreshLayout.setVisibility(View.VISIBLE);
							mNoContentTipImageView.setVisibility(View.GONE);
						}
                }.execute();	
			}else{
				new SafeAsyncTask<ArrayList<StudentData.Student>>(){
					@Override
					protected void onPreExecute() throws Exception {
						hide(true);
					}
					@Override
					public ArrayList<StudentData.Student> call() throws Exception {
						// The students of class gcid set how many rows the later table has and in
						// what order.
						ArrayList<StudentData.Student> students =  serviceProvider.getMyService(application).getStudents(gcid);
						return students;
					}
					@Override
					protected void onSuccess(ArrayList<StudentData.Student> students) throws Exception {
						if (students != null && students.size() > 0) {
							// Stored before getClassBBCRecordByParent runs, since that task's
							// onSuccess reads studentList and not the value passed here.
							studentList = students;
							getClassBBCRecordByParent();
						}else {
							progressBar.setVisibility(View.GONE);
							mRoot.setVisibility(View.GONE);
							mNoContentRefreshLayout.setVisibility(View.GONE);
							mNoContentLayout.setVisibility(View.VISIBLE);
							mNoContentTipImageView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					protected void onException(Exception e)throws RuntimeException {
						super.onException(e);
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.GONE);
					}
				}.execute();	
			}	
		}else{
			if(clazz.getId().equals("-1")){
				new SafeAsyncTask<ArrayList<ClassData.Clazz>>(){
					@Override
					public ArrayList<ClassData.Clazz> call() throws Exception {
						ArrayList<ClassData.Clazz> classNameList = serviceProvider.getMyService(application).getClasses(gid);
						return classNameList;
					}
					@Override
					protected void onSuccess(final ArrayList<ClassData.Clazz> classNameList) throws Exception {
						super.onSuccess(classNameList);
						if (classNameList != null && classNameList.size()>0) {
							clazzList = classNameList;
							// Same chain as the parent branch, except the garden statistics come
							// from the teacher-side service call.
							new GetTeacherGardenStatistics().execute();	
						}else {
							progressBar.setVisibility(View.GONE);
							mRoot.setVisibility(View.GONE);
							mNoContentRefreshLayout.setVisibility(View.GONE);
							mNoContentLayout.setVisibility(View.VISIBLE);
							mNoContentTipImageView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					protected void onException(Exception e)throws RuntimeException {
						super.onException(e);
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.GONE);
					}
                }.execute();	
				
			}else{
				new SafeAsyncTask<ArrayList<StudentData.Student>>(){
					@Override
					protected void onPreExecute() throws Exception {
						hide(true);
					}
					@Override
					public ArrayList<StudentData.Student> call() throws Exception {
						ArrayList<StudentData.Student> students = serviceProvider.getMyService(application).getStudents(gcid);
						return students;
					}
					@Override
					protected void onSuccess(ArrayList<StudentData.Student> students) throws Exception {
						if (students != null && students.size() > 0) {
							studentList = students;
							// Starts the teacher-side class statistics only after studentList
							// holds the fetched students.
							getClassBBCRecordByTeacher();	
						}else {
							progressBar.setVisibility(View.GONE);
							mRoot.setVisibility(View.GONE);
							mNoContentRefreshLayout.setVisibility(View.GONE);
							mNoContentLayout.setVisibility(View.VISIBLE);
							mNoContentTipImageView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					protected void onException(Exception e)throws RuntimeException {
						super.onException(e);
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.GONE);
					}
				}.execute();
			}
			
		}
	}
	
	/**
	 * Switches from loading to the table. It leaves the visibility of the refresh layout and tip
	 * image as they are, since those sit inside the no-content area that is hidden here.
	 */
	private void showContent() {
		progressBar.setVisibility(View.GONE);
		mRoot.setVisibility(View.VISIBLE);
		mNoContentLayout.setVisibility(View.GONE);
	}
	
	//家长 1 班级统计
		private void getClassBBCRecordByParent() {
				new SafeAsyncTask<List<ClassBBCData.ClassBBC>>() {
					@Override
					protected void onPreExecute() throws Exception {
						hide(true);
					}
					@Override
					public List<ClassBBCData.ClassBBC> call() throws Exception {
						List<ClassBBCData.ClassBBC> classBBCs = serviceProvider.getMyService(application)
								.getClassBBCRecordByParent(gcid, sTime, eTime);
						return classBBCs;
					}

					@Override
					protected void onSuccess(final List<ClassBBCData.ClassBBC> classBBCs) throws Exception {
						showContent();
						// Logs the record count before the null check that follows.
						LogHelper.i(TAG, "classBBCs size: "+classBBCs.size());
						// The header is added before the lists are checked. So when studentList is
						// empty, a header is still appended, but mRoot is hidden again right
						// after.
						tableLayout.addView(createTabRow(true, "学号","姓名", "最后登录时间", "登录次数", "家长上传"));
						if(classBBCs !=null && classBBCs.size()>0 ){
							if(studentList != null && studentList.size()>0){
								for(int i=0;i<studentList.size();i++){
									// The inner loop runs one step past the end of classBBCs so
									// that a student with no matching record still gets a row.
									// Example: students A (personID 5) and B (personID 9), records
									// [{personID 9}]. For A, j=0 does not match and j=1 equals the
									// size, so a row of "", "0", "0" is added and the loop ends.
									// For B, j=0 matches, a filled row is added and the loop
									// stops.
									for(int j=0;j<=classBBCs.size();j++){
										if(j == classBBCs.size()){
											tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
													studentList.get(i).getSName(), "", "0", "0"));
											continue;
										}
										// Matches on personID and stops at the first record found,
										// so a duplicate record for the same person is never
										// shown. Rows follow the order of studentList, not the
										// order of the records.
										if(studentList.get(i).getPersonID() == classBBCs.get(j).getPersonID()){
											tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
													studentList.get(i).getSName(), classBBCs.get(j).getLastLoginTime(), classBBCs.get(j).getLoginCount()+"",classBBCs.get(j).getUpCount()+""));
											break;
										}
									}
								}
							}else{
								progressBar.setVisibility(View.GONE);
								mRoot.setVisibility(View.GONE);
								mNoContentRefreshLayout.setVisibility(View.GONE);
								mNoContentLayout.setVisibility(View.VISIBLE);
								mNoContentTipImageView.setVisibility(View.VISIBLE);
							}
						}else{
							// With no records at all, every student still gets a row with an empty
							// login time and zero counts.
							if(studentList != null && studentList.size()>0){
								for(int i=0;i<studentList.size();i++){
									tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
											studentList.get(i).getSName(), "", "0", "0"));
								}
							}else{
								progressBar.setVisibility(View.GONE);
								mRoot.setVisibility(View.GONE);
								mNoContentRefreshLayout.setVisibility(View.GONE);
								mNoContentLayout.setVisibility(View.VISIBLE);
								mNoContentTipImageView.setVisibility(View.VISIBLE);
							}
						}
					}
					
					@Override
					protected void onException(Exception e)throws RuntimeException {
						super.onException(e);
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.GONE);
					}
				}.execute();
			}
	
	//教师 班级统计
	private void getClassBBCRecordByTeacher(){
		new SafeAsyncTask<ClassBBCDataT.ClassBBCDataList>() {
			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
			}
			@Override
			public ClassBBCDataT.ClassBBCDataList call() throws Exception {
				ClassBBCDataT.ClassBBCDataList classBBCDataList = serviceProvider.getMyService(application)
						.getClassBBCList(grade, gcid, sTime, eTime, gid);
				return classBBCDataList;
			}

			@Override
			protected void onSuccess(final ClassBBCDataT.ClassBBCDataList classBBCDataList) throws Exception {
				showContent();
				// The records are wrapped in a ClassBBCDataList, and the rows are built from the
				// list it returns.
				ArrayList<ClassBBCDataT.ClassBBC> classbbcrecords =classBBCDataList.getClassbbcrecords();
				tableLayout.addView(createTabRow(true,  "学号","姓名", "照片", "视频", "完成率"));
				if(classbbcrecords !=null && classbbcrecords.size()>0 ){
					if(studentList != null && studentList.size()>0){
						for(int i=0;i<studentList.size();i++){
							// Uses the same one-past-the-end scan as the parent table. A student
							// without a record gets "0", "0", "0%".
							for(int j=0;j<=classbbcrecords.size();j++){
								if(j == classbbcrecords.size()){
									tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
											studentList.get(i).getSName(), "0", "0", "0%"));
									continue;
								}
								if(studentList.get(i).getPersonID() == classbbcrecords.get(j).getPersonID()){
									tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
											studentList.get(i).getSName(), classbbcrecords.get(j).getPhotoCount()+"",
											classbbcrecords.get(j).getVideoCount()+"",classbbcrecords.get(j).getGrowthCompletion()+"%"));
									break;
								}
							}
						}
					}else{
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.VISIBLE);
					}
				}else{
					// With no records, each student gets a zero row, so the table always lists the
					// whole class.
					if(studentList != null && studentList.size()>0){
						for(int i=0;i<studentList.size();i++){
							tableLayout.addView(createTabRow(false, studentList.get(i).getSNum(),
									studentList.get(i).getSName(), "0", "0", "0%"));
						}
					}else{
						progressBar.setVisibility(View.GONE);
						mRoot.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.VISIBLE);
						mNoContentTipImageView.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			protected void onException(Exception e)throws RuntimeException {
				super.onException(e);
				progressBar.setVisibility(View.GONE);
				mRoot.setVisibility(View.GONE);
				mNoContentLayout.setVisibility(View.VISIBLE);
				mNoContentRefreshLayout.setVisibility(View.VISIBLE);
				mNoContentTipImageView.setVisibility(View.GONE);
			}
		}.execute();
	}

	/**
	 * Builds one row with one cell per string in text, so header and data rows for the same table
	 * must pass the same number of values for the columns to line up. isTitle chooses the header
	 * cell layout. Otherwise the data cell layout is used, and the first cell gets the
	 * color_content_text color.
	 */
	private TableRow createTabRow(boolean isTitle,String... text) {
		TableRow tableRow = new TableRow(getActivity());
		TableLayout.LayoutParams params
				= new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT);
		// Sets a fixed row height from the value IgnitedScreens.dipToPx returns for 48 on this
		// activity.
		params.height = IgnitedScreens.dipToPx(getActivity(), 48);
		params.gravity = Gravity.CENTER;
		tableRow.setLayoutParams(params);
		for (int i = 0; i < text.length; i++) {
			LinearLayout view = null;
			if (isTitle) {
				// Inflates with a null parent. The cell is then attached by tableRow.addView, so
				// each cell is a fresh view.
				view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_statistis_textview, null);
				((TextView)view.findViewById(R.id.title)).setText(text[i]);
			}else {
				view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_statistis_textview2, null);
				((TextView)view.findViewById(R.id.title)).setText(text[i]);
				if(i == 0){
					((TextView)view.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_content_text));
				}
			}
			tableRow.addView(view);
		}
		return tableRow;
	}
	
	/**
	 * Garden table for the parent-side statistics. There is one row per class in clazzList, with
	 * columns for class name, login count and parent uploads.
	 */
	private class GetParentGardenStatistics extends SafeAsyncTask<List<GardenBBCData.GardenBBC>>{

		@Override
		protected void onPreExecute() throws Exception {
			hide(true);
		}
		
		@Override
		public List<GardenBBCData.GardenBBC> call() throws Exception {
			List<GardenBBCData.GardenBBC> gardenRecordList = serviceProvider.getMyService(application)
					.getGardenBBCRecordByParent(sTime, eTime, gid);
			return gardenRecordList;
		}
		@Override
		protected void onSuccess(
				List<GardenBBCData.GardenBBC> gardenRecordList)throws Exception {
			showContent();
			tableLayout.addView(createTabRow(true,  "班级名称", "登录次数", "家长上传"));
			if(gardenRecordList !=null && gardenRecordList.size()>0 ){
				if(clazzList != null && clazzList.size()>0){
					for(int i=0;i<clazzList.size();i++){
						// Scans one step past the end so that an unmatched class gets a "0", "0"
						// row. Example: classes X (classid 2) and Y (classid 4), records [{classID
						// 4}]. X gets zeros, and Y gets its counts from the record.
						for(int j=0;j<=gardenRecordList.size();j++){
							if(j == gardenRecordList.size()){
								tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(), "0", "0"));
								continue;
							}
							// Compares the record's getClassID with the class's getClassid and
							// takes the first match. Rows keep the order of clazzList.
							if(gardenRecordList.get(j).getClassID() == clazzList.get(i).getClassid()){
								GardenBBCData.GardenBBC gardenBBC= gardenRecordList.get(j);
								tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(),
										gardenBBC.getLoginCount()+"", gardenBBC.getUpCount()+""));
								break;
							}
						}
					}
				}else{
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					mNoContentTipImageView.setVisibility(View.VISIBLE);
				}
			}else{
				// With no records, every class is listed with zero counts rather than showing the
				// empty tip.
				if(clazzList != null && clazzList.size()>0){
					for(int i=0;i<clazzList.size();i++){
						tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(), "0", "0"));
					}
				}else{
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					mNoContentTipImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		protected void onException(Exception e)throws RuntimeException {
			super.onException(e);
			progressBar.setVisibility(View.GONE);
			mRoot.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.VISIBLE);
			mNoContentRefreshLayout.setVisibility(View.VISIBLE);
			mNoContentTipImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Garden table for the teacher-side statistics. It has one row per class in clazzList, with
	 * columns for class name, photo count and video count. Its row logic is the same as
	 * GetParentGardenStatistics.
	 */
	private class GetTeacherGardenStatistics extends SafeAsyncTask<List<GardenBBCDataT.GardenBBC>>{
		@Override
		public List<GardenBBCDataT.GardenBBC> call() throws Exception {
			LogHelper.i(TAG, "call");
			 List<GardenBBCDataT.GardenBBC> gardenBBCList = serviceProvider.getMyService(application)
					.getGardenBBCRecordByTeacher(sTime, eTime, gid);
			return gardenBBCList;
		}
		@Override
		protected void onPreExecute() throws Exception {
			hide(true);
		}
		@Override
		protected void onSuccess(
				List<GardenBBCDataT.GardenBBC> gardenBBCList)throws Exception {
			showContent();
			tableLayout.addView(createTabRow(true,  "班级名称", "照片", "视频"));
			if(gardenBBCList !=null && gardenBBCList.size()>0 ){
				if(clazzList != null && clazzList.size()>0){
					for(int i=0;i<clazzList.size();i++){
						// Scans one step past the end so that a class without a record gets a row
						// of "0", "0".
						for(int j=0;j<=gardenBBCList.size();j++){
							if(j == gardenBBCList.size()){
								tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(), "0", "0"));
								continue;
							}
							// The first record whose class id equals the class's id supplies the
							// counts. Any later duplicates are ignored.
							if(gardenBBCList.get(j).getClassID() == clazzList.get(i).getClassid()){
								GardenBBCDataT.GardenBBC gardenBBC= gardenBBCList.get(j);
								tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(),
										gardenBBC.getPhotoCount()+"", gardenBBC.getVideoCount()+""));
								break;
							}
						}
					}
				}else{
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					mNoContentTipImageView.setVisibility(View.VISIBLE);
				}
			}else{
				// With no records, every class gets a zero row.
				if(clazzList != null && clazzList.size()>0){
					for(int i=0;i<clazzList.size();i++){
						tableLayout.addView(createTabRow(false, clazzList.get(i).getClassname(), "0", "0"));
					}
				}else{
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					mNoContentTipImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		protected void onException(Exception e)throws RuntimeException {
			super.onException(e);
			progressBar.setVisibility(View.GONE);
			mRoot.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.VISIBLE);
			mNoContentRefreshLayout.setVisibility(View.VISIBLE);
			mNoContentTipImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the student list when the fragment is destroyed. The check is needed because
		// studentList is set to null here and could be null on a second pass.
		if(studentList != null){
			studentList.clear();
			studentList=null;
		}
	}
	
}
