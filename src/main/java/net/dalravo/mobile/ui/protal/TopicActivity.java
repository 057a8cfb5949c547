/*
 * Builds the two-tab topic screen and feeds each tab from its own pager. afterViews reads the
 * extras, builds the tab row and container in code, adds or reuses the two fragments, gives each
 * its settings and a ListData, then shows the first tab. Each fragment pulls pages through its
 * ListData, which calls WebServer.GetTopicContentList and, in parserResult, pushes the parsed rows
 * back into that same fragment with setData or addData. The order matters: the container is built
 * before the fragment transaction runs, and selectTab needs both fragment fields set.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishFragment_;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishNotFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishNotFragment_;
import net.dalravo.mobile.utils.ConstanceTopic;

/**
 * One topic of a class (staff side): two tabs, "已完成" with the students' contents
 * (TopicFinishFragment_) and "未完成" with the students still to do it (TopicFinishNotFragment_),
 * both read page by page from BBC.Mobile.Teacher.getTopicContentList (hasData true / false).
 * Extras: ConstanceTopic.TOPIC_LIST_INFO (TopicListInfo), TOPIC_CLASSID, TOPIC_USER_TYPE (who fills
 * the topic in: 2 teachers, whose contents can be edited from here; 1 parents, who can be reminded
 * from the "未完成" tab). When an editor opened from a list returns RESULT_OK both lists reload.
 *
 * There is no layout with the two tabs, so the tab row is built here inside R.id.content.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicActivity extends BaseFragmentActivity {

	/**
	 * Sent as the page size and used to spot the last page: a page of 7 rows returns 2, a full
	 * page of 20 returns 3.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * The tags let initFragments find fragments that the fragment manager restored after
	 * recreation, instead of adding a second pair.
	 */
	private static final String TAG_FINISH = "topic_finish";
	private static final String TAG_NOT_FINISH = "topic_finish_not";

	private TopicListInfo mTopicListInfo;
	private String mClassId;
	/**
	 * Stays 2 when there are no extras; 2 is also the only value that enables editing in the
	 * finished list.
	 */
	private int mUserType = 2;

	private TextView mFinishTab;
	private TextView mNotFinishTab;
	private TopicFinishFragment mFinishFragment;
	private TopicFinishNotFragment mNotFinishFragment;
	/**
	 * One ListData per tab, so the two lists keep separate page counters.
	 */
	private ListData mFinishData = new ListData(true);
	private ListData mNotFinishData = new ListData(false);

	@Override
	protected void afterViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTopicListInfo = (TopicListInfo) bundle.getSerializable(ConstanceTopic.TOPIC_LIST_INFO);
			mClassId = bundle.getString(ConstanceTopic.TOPIC_CLASSID);
			mUserType = bundle.getInt(ConstanceTopic.TOPIC_USER_TYPE, 2);
		}
		addBackAction();
		// Without a TopicListInfo the title falls back to "主题", and ListData sends an empty topic
		// id.
		getMyActionBar().setTitle(mTopicListInfo != null ? mTopicListInfo.getTitle() : "主题");
		initTabs();
		initFragments();
		// This runs after initFragments because it shows and hides both fragment fields.
		selectTab(true);
	}

	/**
	 * Converts dp to pixels with the screen density; at density 2.0, dp(44) gives 88, and the cast
	 * drops any fraction.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void initTabs() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabRow = new LinearLayout(this);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		mFinishTab = createTab("已完成");
		mNotFinishTab = createTab("未完成");
		mFinishTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(true);
			}
		});
		mNotFinishTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(false);
			}
		});
		// A width of 0 with weight 1 on each tab splits the row evenly.
		tabRow.addView(mFinishTab, new LinearLayout.LayoutParams(0, dp(44), 1.0f));
		tabRow.addView(mNotFinishTab, new LinearLayout.LayoutParams(0, dp(44), 1.0f));
		root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A fixed id, so the fragments restored after recreation find their container again.
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.topic_content_layout);
		// A height of 0 with weight 1 gives the container all the space below the tab row.
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1.0f));
		((ViewGroup) findViewById(R.id.content)).addView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView createTab(String text) {
		TextView tab = new TextView(this);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return tab;
	}

	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		// These are null on a fresh start and hold the restored instances after recreation.
		mFinishFragment = (TopicFinishFragment) fm.findFragmentByTag(TAG_FINISH);
		mNotFinishFragment = (TopicFinishNotFragment) fm.findFragmentByTag(TAG_NOT_FINISH);
		FragmentTransaction ft = fm.beginTransaction();
		if (mFinishFragment == null) {
			mFinishFragment = new TopicFinishFragment_();
			ft.add(R.id.topic_content_layout, mFinishFragment, TAG_FINISH);
		}
		if (mNotFinishFragment == null) {
			mNotFinishFragment = new TopicFinishNotFragment_();
			ft.add(R.id.topic_content_layout, mNotFinishFragment, TAG_NOT_FINISH);
		}
		// Both fragments share one container; selectTab's later transaction hides one of them, and
		// commits run in order, so it applies after these adds.
		ft.commit();
		// Set before the fragments build their adapters in onActivityCreated.
		mFinishFragment.setTopicListInfo(mTopicListInfo);
		// Only teachers' (2) contents can be edited here.
		mFinishFragment.setEnableEdit(mUserType == 2);
		mFinishFragment.setGetDataInterface(mFinishData);
		mNotFinishFragment.setTopicListInfo(mTopicListInfo);
		if (mTopicListInfo != null) {
			mNotFinishFragment.setTopicID(mTopicListInfo.getTopicID());
		}
		mNotFinishFragment.setUserType(mUserType);
		mNotFinishFragment.setGetDataInterface(mNotFinishData);
	}

	private void selectTab(boolean finish) {
		mFinishTab.setTextColor(getResources().getColor(
				finish ? R.color.actionbar_new_bg : R.color.color_tab_normal));
		mNotFinishTab.setTextColor(getResources().getColor(
				finish ? R.color.color_tab_normal : R.color.actionbar_new_bg));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (finish) {
			ft.show(mFinishFragment).hide(mNotFinishFragment);
		} else {
			ft.show(mNotFinishFragment).hide(mFinishFragment);
		}
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An editor saved a student's content: both lists change.
		if (resultCode == Activity.RESULT_OK) {
			// A fragment whose list view has not been created yet is skipped rather than reloaded.
			if (mFinishFragment != null && mFinishFragment.topicListView != null) {
				mFinishFragment.getDataFirst();
			}
			if (mNotFinishFragment != null && mNotFinishFragment.topicListView != null) {
				mNotFinishFragment.getDataFirst();
			}
		}
	}

	/**
	 * Pages of one list: students with content (hasData true) or without (false).
	 */
	private class ListData implements BasePullToRefreshGetDataInterface {
		/**
		 * Sent to the server as the string "true" or "false".
		 */
		private final boolean hasData;
		/**
		 * Pages are numbered from 1.
		 */
		private int pageIndex = 1;
		private boolean isFirstPage = true;

		ListData(boolean hasData) {
			this.hasData = hasData;
		}

		private void request(BasePullToRefreshFragment.GetDataListHandler handler) {
			String topicId = mTopicListInfo != null ? mTopicListInfo.getTopicID() : "";
			WebServer.GetTopicContentList(application.getToken(), mClassId, topicId,
					hasData + "", PAGE_SIZE, pageIndex, handler);
		}

		@Override
		public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
			// A refresh always starts again from page 1.
			pageIndex = 1;
			isFirstPage = true;
			request(getDataListHandler);
		}

		@Override
		public void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
			// The page is advanced before the request; parserResult steps it back when that page
			// fails.
			pageIndex++;
			isFirstPage = false;
			request(getDataListHandler);
		}

		/**
		 * 0 nothing to show, 1 no more pages, 2 shown and last page, 3 shown, 4 unreadable.
		 */
		@Override
		public int parserResult(String result) {
			TopicInfoData data;
			try {
				data = new Gson().fromJson(result, TopicInfoData.class);
			} catch (Exception e) {
				// An unreadable later page steps back, so the next pull asks for the same page,
				// and reports 1 as if nothing more came.
				if (!isFirstPage) {
					pageIndex--;
				}
				return isFirstPage ? 4 : 1;
			}
			// A null reply or a reply without data hands null on to the fragment.
			ArrayList<TopicInfo> list = data != null ? data.getData() : null;
			boolean shown;
			if (hasData) {
				// The first page replaces the fragment's rows and later pages append to them.
				shown = isFirstPage ? mFinishFragment.setData(list) : mFinishFragment.addData(list);
			} else {
				shown = isFirstPage ? mNotFinishFragment.setData(list)
						: mNotFinishFragment.addData(list);
			}
			// When the fragment reports nothing shown, a later page also steps back a page.
			if (!shown) {
				if (!isFirstPage) {
					// Ask for the same page again on the next pull.
					pageIndex--;
				}
				return isFirstPage ? 0 : 1;
			}
			// A short page means the server has nothing after it.
			return list.size() < PAGE_SIZE ? 2 : 3;
		}
	}
}
