package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.model.TopicMonthInfoData;
import net.dalravo.mobile.model.TopicMonthInfoList;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForParentAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 成长档案3.5: the child's topics of the current term, month by month
 * (BBC.Mobile.Parent.getStudentTopicList with the BBC token TabHome fetched before opening this
 * screen; six months from March or September). Each topic shows done / not done
 * (TopicInfoListForParentAdapter) and opens TopicImageAndWordActivity_, TopicTableActivity_ or
 * TopicVideoActivity_ by its type, for a result (20481 not done, 20482 done): a saved topic
 * reloads the list. Pulling up asks for the months after the last page when the server reports
 * more. "预览" opens the archive preview (GrowFootprintPreviewActivity_); a topic's own preview
 * link opens it at that topic.
 */
@EActivity(R.layout.actionbar_layout)
public class GrowFootprintAcitvity extends BaseFragmentActivity implements
		BasePullToRefreshGetDataInterface {

	private static final String UmengPage = "成长档案3.5： GrowFootprintAcitvity";
	/** Months in one term. */
	private static final String TERM_MONTHS = "6";

	private BasePullToRefreshFragment fragment;
	private TopicInfoListForParentAdapter adapter;
	private boolean mIsFirstPage = true;
	private String mNextYear;
	private String mNextMonth;

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("成长档案");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "预览") {
					@Override
					public void performAction(View view) {
						startActivity(new Intent(GrowFootprintAcitvity.this,
								GrowFootprintPreviewActivity_.class));
					}
				});
		adapter = new TopicInfoListForParentAdapter(this);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 20481 || requestCode == 20482) && resultCode == Activity.RESULT_OK) {
			if (fragment != null && fragment.topicListView != null) {
				fragment.getDataFirst();
			}
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		mIsFirstPage = true;
		// Terms start in September (to February) and in March (to August).
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int termMonth;
		if (month >= 9) {
			termMonth = 9;
		} else if (month >= 3) {
			termMonth = 3;
		} else {
			termMonth = 9;
			year--;
		}
		WebServer.GetStudentTopicList(application.getToken(), year + "", termMonth + "",
				TERM_MONTHS, true, getDataListHandler);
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
		WebServer.GetStudentTopicList(application.getToken(), mNextYear, mNextMonth,
				TERM_MONTHS, true, getDataListHandler);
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
