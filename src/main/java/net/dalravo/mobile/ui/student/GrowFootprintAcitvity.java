package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.Calendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.TopicMonthPages;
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

	/**
	 * onPageStart and onPageEnd must get the same name for the page time to pair up.
	 */
	private static final String UmengPage = "成长档案3.5： GrowFootprintAcitvity";
	/** Months in one term. */
	private static final String TERM_MONTHS = "6";

	private BasePullToRefreshFragment fragment;
	private TopicInfoListForParentAdapter adapter;
	private final TopicMonthPages mPages = new TopicMonthPages();

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so that every resume is matched by one pause for this page.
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
		// Both request codes reload on RESULT_OK, done topics as well as not-done ones. A
		// cancelled edit leaves the list as it is.
		if ((requestCode == 20481 || requestCode == 20482) && resultCode == Activity.RESULT_OK) {
			// No reload while the fragment's list view does not exist yet.
			if (fragment != null && fragment.topicListView != null) {
				fragment.getDataFirst();
			}
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler) {
		// Resets paging, so that getNextData continues after this term and not after an earlier
		// last page.
		mPages.first();
		// Terms start in September (to February) and in March (to August).
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; this gives 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int termMonth;
		// Examples: month 11 gives term month 9 of this year, month 5 gives 3, and month 2 gives 9
		// of the year before. January and February belong to the term that began last September.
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
		// mPages decides whether more months exist; when it returns false, no request is sent.
		if (!mPages.next(getDataListHandler)) {
			return;
		}
		WebServer.GetStudentTopicList(application.getToken(), mPages.getNextYear(),
				mPages.getNextMonth(), TERM_MONTHS, true, getDataListHandler);
	}

	@Override
	public int parserResult(String result) {
		// Parsing also fills the adapter, through mPages; the returned count goes back to the
		// fragment.
		return mPages.parserResult(result, adapter);
	}
}
