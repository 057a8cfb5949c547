package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.LinkedHashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.widget.ActionSheetDialog;

/**
 * 发布班级园务 (teacher): the topics of the teacher's class month by month
 * (BBC.Mobile.Garden.getClassTopicList, twelve months from September of the current school year),
 * in a pull-to-refresh list, either the topics teachers fill in (user type 2, the default) or those
 * parents fill in (1); "筛选" switches. A topic row opens TopicActivity_ with its finished and
 * unfinished students. Pulling up asks for the months after the last page when the server reports
 * more.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicListForTeacherActivity extends BaseFragmentActivity implements
		BasePullToRefreshGetDataInterface {

	private BasePullToRefreshFragment fragment;
	private TopicInfoListForSchoolAdapter adapter;
	private String mClassId;
	private String mGrade;
	/** Who fills the topics in: 2 teachers, 1 parents, as in TopicEditFragment. */
	private int mUserType = 2;
	private final TopicMonthPages mPages = new TopicMonthPages();

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("发布班级园务");
		// Matches the default user type 2.
		getMyActionBar().setCenterTitle("老师主题");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "筛选") {
					@Override
					public void performAction(View view) {
						showUserTypeDialog();
					}
				});
		User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
		// Class and grade come from the login and stay fixed for this activity. Only the user type
		// changes.
		mClassId = loginInfo.getClassID();
		mGrade = loginInfo.getGradeid();

		adapter = new TopicInfoListForSchoolAdapter(this);
		adapter.setClass(mClassId);
		adapter.setGrade(mGrade);
		adapter.setUserType(mUserType);
		adapter.setTopicType(0);

		// A fragment restored after recreation gets the new adapter too, before its views load.
		FragmentManager fm = getSupportFragmentManager();
		fragment = (BasePullToRefreshFragment) fm.findFragmentById(R.id.content);
		if (fragment == null) {
			fragment = new BasePullToRefreshFragment_();
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		// A new fragment and a restored one both get the adapter and this data source.
		fragment.setAdapter(adapter);
		fragment.setGetDataInterface(this);
	}

	private void showUserTypeDialog() {
		ActionSheetDialog.stopDialog();
		Map<String, View.OnClickListener> map = new LinkedHashMap<String, View.OnClickListener>();
		map.put("老师主题", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				selectUserType(2);
			}
		});
		map.put("家长主题", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				selectUserType(1);
			}
		});
		// The sheet has no title.
		ActionSheetDialog.startDialog(this, map, null);
	}

	private void selectUserType(int userType) {
		mUserType = userType;
		getMyActionBar().setCenterTitle(userType == 1 ? "家长主题" : "老师主题");
		adapter.setUserType(userType);
		// Without a list view nothing reloads now. The list picks up the new user type when it
		// loads, since getData reads mUserType.
		if (fragment.topicListView != null) {
			fragment.getDataFirst();
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		mPages.first();
		// The first page starts at September of the school year. In March 2024 that is "2023" and
		// "9".
		WebServer.GetClassTopicList(application.getToken(), TopicMonthPages.schoolYear() + "", "9",
				mClassId, mGrade, mUserType + "", getDataListHandler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// Paging has ended. next has already sent the handler the empty reply.
		if (!mPages.next(getDataListHandler)) {
			return;
		}
		WebServer.GetClassTopicList(application.getToken(), mPages.getNextYear(),
				mPages.getNextMonth(), mClassId, mGrade, mUserType + "", getDataListHandler);
	}

	@Override
	public int parserResult(String result) {
		return mPages.parserResult(result, adapter);
	}
}
