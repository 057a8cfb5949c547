/*
 * Keeps the student and teacher attendance tabs of a two-page ViewPager in step with the selected
 * page. On each selection, onPageSelected highlights the matching tab layout and clears the other.
 * When the host activity's currentGid is non-zero and differs from the shown fragment's gid, it
 * copies that gid into the fragment and refreshes it. It also writes isStudentFragmentVisible back
 * into the activity, so the activity given to the constructor must be an
 * AttendInfoFragmentActivity.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;

public class AttendOnPageChangeListener implements ViewPager.OnPageChangeListener {

	// 上次切换的页面
	private int mCurrIndex = 0;
	private LinearLayout mStudenAttendLayout;
	private LinearLayout mTeacherAttendLayout;
	private ViewPager mViewPager;
	private StudentAttendFragment_ fragment_;
	private TeacherAttendFragment_ teacherFragment;
	private Activity activity;

	public AttendOnPageChangeListener(int currIndex,
			LinearLayout mStudenAttendLayout,
			LinearLayout mTeacherAttendLayout, ViewPager mViewPager,
			StudentAttendFragment_ fragment_, TeacherAttendFragment_ teacherFragment,
			Activity activity) {
		super();
		this.mCurrIndex = currIndex;
		this.mStudenAttendLayout = mStudenAttendLayout;
		this.mTeacherAttendLayout = mTeacherAttendLayout;
		this.mViewPager = mViewPager;
		this.fragment_ = fragment_;
		this.teacherFragment = teacherFragment;
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The cast runs on every selection and throws ClassCastException if the constructor got
		// any other Activity type.
		AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity)activity;
		switch (position) {
		case 0:
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			// A currentGid of 0 means no group is chosen, so the fragment keeps its data.
			// Otherwise it reloads only when the gid changed: with currentGid 5 and fragment gid
			// 3, gid becomes 5 and refresh runs, and selecting the page again with 5 does nothing.
			if(attendInfoFragmentActivity.currentGid != 0 && attendInfoFragmentActivity.currentGid != fragment_.gid){
				fragment_.gid = attendInfoFragmentActivity.currentGid;
				fragment_.refresh();
			}
			attendInfoFragmentActivity.isStudentFragmentVisible = true;
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			mStudenAttendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
			mTeacherAttendLayout.setBackgroundResource(R.drawable.shape_notice_press);
			if(attendInfoFragmentActivity.currentGid != 0 && attendInfoFragmentActivity.currentGid != teacherFragment.gid){
				teacherFragment.gid = attendInfoFragmentActivity.currentGid;
				teacherFragment.refresh();
			}
			attendInfoFragmentActivity.isStudentFragmentVisible = false;
			break;
		// Positions other than 0 and 1 leave both backgrounds and the visibility flag as they
		// were.
		default:
			break;
		}
		mCurrIndex = position;
	}

}
