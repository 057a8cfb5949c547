package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.model.TopicMonthInfoData;
import net.dalravo.mobile.model.TopicMonthInfoList;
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
	private boolean mIsFirstPage = true;
	private String mNextYear;
	private String mNextMonth;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("发布班级园务");
		getMyActionBar().setCenterTitle("老师主题");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "筛选") {
					@Override
					public void performAction(View view) {
						showUserTypeDialog();
					}
				});
		User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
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
		ActionSheetDialog.startDialog(this, map, null);
	}

	private void selectUserType(int userType) {
		mUserType = userType;
		getMyActionBar().setCenterTitle(userType == 1 ? "家长主题" : "老师主题");
		adapter.setUserType(userType);
		if (fragment.topicListView != null) {
			fragment.getDataFirst();
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		mIsFirstPage = true;
		// The school year starts in September: from January to August that is last year's.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 9) {
			year--;
		}
		WebServer.GetClassTopicList(application.getToken(), year + "", "9", mClassId, mGrade,
				mUserType + "", getDataListHandler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		mIsFirstPage = false;
		if (mNextYear == null) {
			// Nothing after the last page: an empty reply makes the list say so.
			Message msg = getDataListHandler.obtainMessage(4);
			msg.setData(new Bundle());
			getDataListHandler.sendMessage(msg);
			return;
		}
		WebServer.GetClassTopicList(application.getToken(), mNextYear, mNextMonth, mClassId,
				mGrade, mUserType + "", getDataListHandler);
	}

	/**
	 * 0 nothing to show, 1 no more pages, 2 shown and last page, 3 shown, 4 unreadable reply.
	 */
	@Override
	public int parserResult(String result) {
		TopicMonthInfoData data = null;
		try {
			data = new Gson().fromJson(result, TopicMonthInfoData.class);
		} catch (Exception e) {
			return mIsFirstPage ? 4 : 1;
		}
		ArrayList<TopicMonthInfo> list = null;
		mNextYear = null;
		mNextMonth = null;
		if (data != null && data.getData() != null) {
			TopicMonthInfoList monthList = data.getData();
			try {
				list = monthList.getList();
			} catch (NullPointerException e) {
				// getList sorts the list in place and fails when the reply has none.
				list = null;
			}
			if (monthList.isIsNext() && monthList.getNextMonth() != null) {
				String[] date = monthList.getNextMonth().split("-");
				if (date.length >= 2) {
					mNextYear = date[0];
					mNextMonth = date[1];
				}
			}
		}
		boolean hasData = mIsFirstPage ? adapter.setInfos(list) : adapter.addInfos(list);
		if (!hasData) {
			return mIsFirstPage ? 0 : 1;
		}
		return mNextYear == null ? 2 : 3;
	}
}
