/*
 * Hosts the school attendance screen, a two-page ViewPager with student and teacher attendance
 * fragments that are switched by two tab layouts or by swiping. afterViews sets up the action bar,
 * builds the tabs and pager, and adds a garden-picker button for a school account whose login is a
 * parent garden and has garden data. isStudentFragmentVisible decides which fragment the refresh
 * action reloads. currentGid carries a chosen garden id that a tab switch pushes into the fragment
 * it shows.
 */
package net.dalravo.mobile.ui.school;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.change.listener.AttendOnPageChangeListener;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;
import net.dalravo.mobile.view.PopwindowChildGardenInfo;

@EActivity(R.layout.actionbar_attend_layout)
public class AttendInfoFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "AttendInfoFragmentActivity ";
	@App
	public MyApplication application;
	@ViewById(R.id.attend_view_pager)
	protected ViewPager mViewPager;
	@ViewById(R.id.atudent_attend_linela)
	protected LinearLayout mStudenAttendLayout;
	@ViewById(R.id.teacher_attend_linela)
	protected LinearLayout mTeacherAttendLayout;
	private FragmentAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Passed to the page listener as the starting index, matching page 0 shown first.
	 */
	private int mCurrIndex = 0;
	/**
	 * Created in initViewPager; the refresh action, tab clicks and popup all act on these same two
	 * instances, so they stay null until afterViews has run.
	 */
	private StudentAttendFragment_ studentFragment_ = null;
	private TeacherAttendFragment_ teacherFragment = null;
	/**
	 * Passed to the child garden popup each time it opens.
	 */
	public int selectPosition=0;
	/**
	 * The garden id chosen last; 0 means none, and tab clicks then leave the fragments' gid alone.
	 */
	public int currentGid=0;
	/**
	 * Marks whether the refresh action and popup should target the student page; onClick sets it
	 * for each tab.
	 */
	public boolean isStudentFragmentVisible = true;
	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("本园出勤");
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "刷新") {

			@Override
			public void performAction(View view) {
				if (isStudentFragmentVisible) {
					studentFragment_.refresh();
				} else {
					teacherFragment.refresh();
				}
			}
		});
		initTabButton();
		initViewPager();
		// The garden picker is added only for the SCHOOL role with a parent-garden login and a
		// non-null garden list; other accounts see no picker.
		if (Role.SCHOOL.equals(application.getAccountRole()) && application.getUser_2().getLoginInfo().isParentGarden()) {
			final ChildGardenListData childGardenListData = application.getChildGardenListData();
			if (childGardenListData != null && childGardenListData.getGardeninfos() != null) {
				getMyActionBar().getChildGarden(new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(view, AttendInfoFragmentActivity.this,
								studentFragment_, teacherFragment, isStudentFragmentVisible,selectPosition, application);
						dw.showLikeChildPopDownMenu();
					}
				});
			}
		}
	}
	/**
	 * 初始化切换按钮
	 */
	private void initTabButton() {
		mStudenAttendLayout.setOnClickListener(this);
		mTeacherAttendLayout.setOnClickListener(this);
	}

	private void initViewPager() {
		studentFragment_ = new StudentAttendFragment_();
		teacherFragment = new TeacherAttendFragment_();
		mFragments.add(studentFragment_);
		// Page 0 is the student fragment and page 1 the teacher fragment, matching the indexes
		// used in onClick.
		mFragments.add(teacherFragment);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// The page listener receives both tab layouts and both fragments, so it can keep them in
		// step with swipes.
		mViewPager.setOnPageChangeListener(new AttendOnPageChangeListener(mCurrIndex, mStudenAttendLayout, mTeacherAttendLayout, mViewPager,
				studentFragment_, teacherFragment, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.atudent_attend_linela:
			mViewPager.setCurrentItem(0);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			// Refreshes only when a garden was chosen and differs from the fragment's gid. With
			// currentGid 12 and gid 5, the fragment gets 12 and reloads; with currentGid 0,
			// nothing changes.
			if(currentGid!=0&&currentGid!=studentFragment_.gid){
				studentFragment_.gid = currentGid;
				studentFragment_.refresh();
			}
			isStudentFragmentVisible=true;
			break;
		case R.id.teacher_attend_linela:
			mViewPager.setCurrentItem(1);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			if(currentGid!=0&&currentGid!=teacherFragment.gid){
				teacherFragment.gid = currentGid;
				teacherFragment.refresh();
			}
			isStudentFragmentVisible=false;
			break;

		default:
			break;
		}
		// Passed on to the base class after the tab handling, including for views not matched
		// above.
		super.onClick(v);
	}
	
	//重置标题
	public void reSetTitle(String newTitle){
		
		getMyActionBar().setTitle(newTitle);
	}
	/**
	 * Adds the same garden picker as afterViews, but without the role and data checks made there.
	 */
	public void showChildGardenInfo(){
		getMyActionBar().getChildGarden(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(view, AttendInfoFragmentActivity.this,
						studentFragment_, teacherFragment,isStudentFragmentVisible, selectPosition,application);
				dw.showLikeChildPopDownMenu();
			}
		});
	}
}
