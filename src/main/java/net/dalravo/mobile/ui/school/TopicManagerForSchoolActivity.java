/*
 * Acts as the data source of a pull-to-refresh list fragment: the fragment calls getData for the
 * first page and getNextData for more. Both calls send the current grade value and audience to the
 * server, while parsing and month bookkeeping are handed to a shared TopicMonthPages. The grades
 * are fetched first, and the first grade, with the current audience, is selected. The list
 * fragment is created only at that selection, unless one was restored, in which case it can
 * request with an empty grade. Changing grade or audience, a successful new topic, or the
 * adapter's callback reloads the list from its first page.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.LinkedHashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicGrade;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.GradeListData;
import net.dalravo.mobile.ui.protal.TopicMonthPages;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.widget.ActionSheetDialog;

/**
 * 主题管理 (school): the school's own topics of one grade and one audience (parents or teachers),
 * month by month (BBC.Mobile.Garden.getGardenTopicList, twelve months from September of the
 * current school year). The grades come from BBC.Grade.GetGradeStructs; tapping the centred title
 * switches grade and audience. A topic row offers publish / withdraw / delete / edit
 * (TopicInfoListForSchoolAdapter, which calls getPageViewDataForSchoolManager() to reload after a
 * change); "新建" opens TopicEditActivity_ for a new topic of the current grade and audience.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicManagerForSchoolActivity extends BaseFragmentActivity implements
		BasePullToRefreshGetDataInterface {

	/**
	 * Request code for TopicEditActivity_; only a RESULT_OK reply to it triggers a reload.
	 */
	private static final int REQ_NEW_TOPIC = 1;

	private BasePullToRefreshFragment fragment;
	private TopicInfoListForSchoolAdapter adapter;
	private GradeListData mGradeListData;
	private TopicGrade mGrade;
	/** 1 topics for parents, 2 topics for teachers, as in TopicEditFragment. */
	private int mUserType = 2;
	/**
	 * Month cursor for paging: getData resets it and getNextData advances it.
	 */
	private final TopicMonthPages mPages = new TopicMonthPages();

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("主题管理");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "新建") {
					@Override
					public void performAction(View view) {
						newTopic();
					}
				});
		getMyActionBar().setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGradeDialog();
			}
		});
		adapter = new TopicInfoListForSchoolAdapter(this);
		adapter.setTopicType(1);
		// A fragment restored after recreation needs the adapter before its views load.
		fragment = (BasePullToRefreshFragment) getSupportFragmentManager().findFragmentById(
				R.id.content);
		// On a fresh start nothing is found here; select creates the fragment once a grade is
		// known.
		if (fragment != null) {
			fragment.setAdapter(adapter);
			fragment.setGetDataInterface(this);
		}
		loadGrades();
	}

	private void loadGrades() {
		NetworkResult handler = new NetworkResult(this, "正在获取年级", "请稍后……") {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 4 is parsed. For any other what, mGradeListData keeps its earlier
				// value, so a failed re-fetch still works with the previous grades; a parse
				// exception clears it.
				if (msg.what == 4) {
					try {
						mGradeListData = new Gson().fromJson(
								msg.getData().getString(NetworkResult.data), GradeListData.class);
					} catch (Exception e) {
						mGradeListData = null;
					}
				}
				if (mGradeListData != null && mGradeListData.getTopicGrades() != null
						&& mGradeListData.getTopicGrades().size() > 0) {
					// Each successful load, including one started from the title, goes back to the
					// first grade and keeps the current audience, which is teachers (2) at the
					// start.
					select(mGradeListData.getTopicGrades().get(0), mUserType);
				} else {
					ToastFactory.showToast(TopicManagerForSchoolActivity.this, "暂无年级");
				}
			}
		};
		handler.show();
		WebServer.GetGradeStructs(application.getToken(), handler);
	}

	private void showGradeDialog() {
		// Without grades, a title tap fetches them again instead of opening the sheet, and that
		// fetch then selects the first grade.
		if (mGradeListData == null || mGradeListData.getTopicGrades() == null) {
			loadGrades();
			return;
		}
		// Closes any sheet that is still open before a new one is built.
		ActionSheetDialog.stopDialog();
		// The LinkedHashMap keeps the server's grade order, with each grade's teacher entry before
		// its parent entry. Two grades with the same name share keys, so the later grade's
		// listeners replace the earlier one's.
		Map<String, View.OnClickListener> map = new LinkedHashMap<String, View.OnClickListener>();
		for (final TopicGrade grade : mGradeListData.getTopicGrades()) {
			map.put(grade.getName() + "·老师", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					select(grade, 2);
				}
			});
			map.put(grade.getName() + "·家长", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					select(grade, 1);
				}
			});
		}
		ActionSheetDialog.startDialog(this, map, "选择年级");
	}

	private void select(TopicGrade grade, int userType) {
		mGrade = grade;
		mUserType = userType;
		// A grade named "A" with userType 1 shows "A·家长"; any other userType shows "老师".
		getMyActionBar().setCenterTitle(grade.getName() + "·" + (userType == 1 ? "家长" : "老师"));
		adapter.setGrade(grade.getValue() + "");
		adapter.setGradeName(grade.getName());
		adapter.setUserType(userType);
		FragmentManager fm = getSupportFragmentManager();
		// The first selection adds the list fragment with this adapter and this activity as its
		// data source; later selections reload the fragment that already exists.
		if (fragment == null) {
			fragment = new BasePullToRefreshFragment_();
			fragment.setAdapter(adapter);
			fragment.setGetDataInterface(this);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			getPageViewDataForSchoolManager();
		}
	}

	private void newTopic() {
		if (mGrade == null) {
			ToastFactory.showToast(this, "请先选择年级");
			return;
		}
		Intent intent = new Intent(this, TopicEditActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_grade_id", mGrade.getValue() + "");
		bundle.putString("key_grade_name", mGrade.getName());
		bundle.putInt("key_user_type", mUserType);
		bundle.putSerializable("key_serializable", mGradeListData);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQ_NEW_TOPIC);
	}

	/**
	 * Reloads the topic list from its first page.
	 */
	public void getPageViewDataForSchoolManager() {
		// Does nothing until the fragment exists and its list view is bound, so a call from the
		// adapter or from a result that comes earlier is ignored.
		if (fragment != null && fragment.topicListView != null) {
			fragment.getDataFirst();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_NEW_TOPIC && resultCode == Activity.RESULT_OK) {
			getPageViewDataForSchoolManager();
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// Resets the month cursor, then asks for month 9 of the current school year; getNextData
		// continues from there.
		mPages.first();
		WebServer.getGardenTopicList(application.getToken(), TopicMonthPages.schoolYear() + "",
				"9", mGrade != null ? mGrade.getValue() + "" : "", mUserType + "", getDataListHandler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// When next() returns false, no request is sent for this pull.
		if (!mPages.next(getDataListHandler)) {
			return;
		}
		WebServer.getGardenTopicList(application.getToken(), mPages.getNextYear(),
				mPages.getNextMonth(), mGrade != null ? mGrade.getValue() + "" : "", mUserType + "",
				getDataListHandler);
	}

	@Override
	public int parserResult(String result) {
		// The month cursor and the adapter are updated in TopicMonthPages, and its int result goes
		// back to the fragment.
		return mPages.parserResult(result, adapter);
	}
}
