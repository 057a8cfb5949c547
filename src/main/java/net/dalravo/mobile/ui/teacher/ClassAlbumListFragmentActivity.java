/*
 * Hosts the class album fragment in the content container and sets up the action bar with a back
 * action and, for some accounts, a create action that opens album creation. afterViews adds the
 * fragment only when the container is empty, so a recreated activity keeps the restored one.
 * onResume and onPause report the start and end of this page to analytics under one fixed page
 * name.
 */
package net.dalravo.mobile.ui.teacher;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.CreateAlbumFragmentActivity_;
import net.dalravo.mobile.ui.teacher.fragment.ClassAlbumFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class ClassAlbumListFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "班级相册： ClassAlbumListFragmentActivity";
	private static final String ClassAlbumListFragmentActivity = "ClassAlbumListFragmentActivity ";

	/**
	 * Stays null when a restored fragment already occupies the container.
	 */
	private ClassAlbumFragment_ fragment_=null;
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// This check prevents a second fragment from being stacked on the restored one after
		// recreation.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ClassAlbumFragment_();
			// The launching intent's extras are passed through unchanged as the fragment
			// arguments.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}

		addBackAction();
		getMyActionBar().setTitle(getString(R.string.class_album_photo));
		Role role = application.getAccountRole();
		// Create is offered only to non-students whose grade id is not 6 and class id not 0; the
		// grade id must parse as an integer or this throws, a non-numeric class id counts as 0.
		int classId = 0;
		try {
			classId = Integer.parseInt(application.getUser_2().getLoginInfo().getClassID());
		} catch (NumberFormatException e) {
			LogHelper.e(ClassAlbumListFragmentActivity, "Exception:" + e);
		}
		if (!Role.STUDENT.equals(role)&&Integer.parseInt(application.getUser_2().getLoginInfo().getGradeid())!=6&&classId!=0) {
			getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, getString(R.string.create)) {
				@Override
				public void performAction(View view) {
					UmengAnalytics.onEvent(ClassAlbumListFragmentActivity.this, "createAlbum");
					startActivity(CreateAlbumFragmentActivity_.class, 10008);
					// The custom enter and exit animation must be set right after starting the
					// activity to apply to this transition.
					overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
				}
			});
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only delegates, and since setIntent is never called, getIntent keeps returning the
		// intent that first started the activity.
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page end in onPause under the same name, so each visible period is
		// tracked as one page view.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
}
