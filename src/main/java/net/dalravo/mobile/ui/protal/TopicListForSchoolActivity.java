package net.dalravo.mobile.ui.protal;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicClasses;
import net.dalravo.mobile.model.TopicClassesData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.widget.ActionSheetDialog;

/**
 * 班级园务 (school): the garden's classes come from BBC.Class.GetClasses; the topics of the chosen
 * class are listed month by month (BBC.Mobile.Garden.getClassTopicList, twelve months from
 * September of the current school year), either those teachers fill in (user type 2) or those
 * parents fill in (1). "选择班级" (or a tap on the centred title) picks class and kind; the first
 * class's teacher topics are shown first. A topic row opens TopicActivity_ for that class.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicListForSchoolActivity extends BaseFragmentActivity implements
		BasePullToRefreshGetDataInterface {

	private BasePullToRefreshFragment fragment;
	private TopicInfoListForSchoolAdapter adapter;
	private ArrayList<TopicClasses> mClasses = new ArrayList<TopicClasses>();
	private String mClassId;
	private String mGrade;
	/** Who fills the topics in: 2 teachers, 1 parents, as in TopicEditFragment. */
	private int mUserType = 2;
	/**
	 * One paging state serves whichever class and kind is selected. getData resets it on every
	 * first page.
	 */
	private final TopicMonthPages mPages = new TopicMonthPages();

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("班级园务");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "选择班级") {
					@Override
					public void performAction(View view) {
						showClassDialog();
					}
				});
		getMyActionBar().setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassDialog();
			}
		});
		adapter = new TopicInfoListForSchoolAdapter(this);
		adapter.setTopicType(0);
		// A fragment restored after recreation needs the adapter before its views load.
		fragment = (BasePullToRefreshFragment) getSupportFragmentManager().findFragmentById(
				R.id.content);
		if (fragment != null) {
			fragment.setAdapter(adapter);
			fragment.setGetDataInterface(this);
		}
		loadClasses();
	}

	/**
	 * The topic list is set up once the classes are known, with the first class selected.
	 */
	private void loadClasses() {
		// The login's grade id. A null id goes out as "".
		String grade = application.getUser_2().getLoginInfo().getGradeid();
		NetworkResult handler = new NetworkResult(this, "正在获取班级", "请稍后……") {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any other message leaves mClasses as it was, so a failed reload keeps the
				// classes already known.
				if (msg.what == 4) {
					TopicClassesData data = null;
					try {
						data = new Gson().fromJson(msg.getData().getString(NetworkResult.data),
								TopicClassesData.class);
					} catch (Exception e) {
						data = null;
					}
					if (data != null && data.getData() != null) {
						mClasses = data.getData();
					}
				}
				// Runs for every message this handler gets. Whenever classes are known, the first
				// class is selected with the current user type.
				if (mClasses.size() > 0) {
					selectClass(mClasses.get(0), mUserType);
				} else {
					ToastFactory.showToast(TopicListForSchoolActivity.this, "暂无班级");
				}
			}
		};
		handler.show();
		WebServer.GetClasses(application.getToken(), grade == null ? "" : grade, handler);
	}

	private void showClassDialog() {
		// With no classes, the tap reloads them instead of opening an empty sheet. The reload
		// selects the first class.
		if (mClasses.size() == 0) {
			loadClasses();
			return;
		}
		// Closes any sheet still open before a new one is started.
		ActionSheetDialog.stopDialog();
		// Insertion order gives the rows in class order, each class's teacher row before its
		// parent row. Two classes with the same name share keys, so only the later one's rows
		// remain.
		Map<String, View.OnClickListener> map = new LinkedHashMap<String, View.OnClickListener>();
		for (final TopicClasses topicClasses : mClasses) {
			map.put(topicClasses.getClassName() + "·老师", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					selectClass(topicClasses, 2);
				}
			});
			map.put(topicClasses.getClassName() + "·家长", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					selectClass(topicClasses, 1);
				}
			});
		}
		ActionSheetDialog.startDialog(this, map, "选择班级");
	}

	private void selectClass(TopicClasses topicClasses, int userType) {
		mClassId = topicClasses.getClassID() + "";
		mGrade = topicClasses.getGradeNum() + "";
		mUserType = userType;
		// 1 is labelled 家长. Any other user type is labelled 老师.
		getMyActionBar().setCenterTitle(topicClasses.getClassName() + "·"
				+ (userType == 1 ? "家长" : "老师"));
		// The adapter gets the new class before the list reloads, so rows opened afterwards use
		// it.
		adapter.setClass(mClassId);
		adapter.setGrade(mGrade);
		adapter.setUserType(userType);
		FragmentManager fm = getSupportFragmentManager();
		// The first selection creates the list. Adapter and data source are set before the add is
		// committed.
		if (fragment == null) {
			fragment = new BasePullToRefreshFragment_();
			fragment.setAdapter(adapter);
			fragment.setGetDataInterface(this);
			fm.beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment.setAdapter(adapter);
			fragment.setGetDataInterface(this);
			// A fragment already on screen reloads for the new class.
			if (fragment.topicListView != null) {
				fragment.getDataFirst();
			}
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		mPages.first();
		// The first page always starts at September of the school year. In March 2024 that is
		// "2023" and "9".
		WebServer.GetClassTopicList(application.getToken(), TopicMonthPages.schoolYear() + "", "9",
				mClassId, mGrade, mUserType + "", getDataListHandler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// false when the last reply named no next month. The handler has then already been sent an
		// empty reply.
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
