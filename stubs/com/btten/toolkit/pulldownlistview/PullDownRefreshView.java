package com.btten.toolkit.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for the pull-down-to-refresh container the project names here (not served by any
 * registry). A vertical LinearLayout that puts its own pull header at child index 0, hidden above
 * the top edge, so the list declared inside it in XML is child 1. When that list is scrolled to
 * its top, dragging down reveals the header; releasing once the whole header is shown switches to
 * the refreshing state and calls {@link pullToRefreshListener#onRefresh()}, and the header stays
 * until {@link #finishRefreshing()}. No pull starts while a load is reported through
 * {@link #setOnLoadState(boolean, boolean)}.
 */
public class PullDownRefreshView extends LinearLayout {

	public interface pullToRefreshListener {
		void onRefresh();
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "释放立即刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private final LinearLayout header;
	private final ProgressBar headerProgress;
	private final TextView headerText;
	private final int headerHeight;
	private final int touchSlop;

	private pullToRefreshListener listener;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean loading;

	private float downY;
	private boolean pulling;

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(0, pad, 0, pad);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headerText = new TextView(context);
		headerText.setText(TEXT_PULL);
		headerText.setPadding(pad, 0, 0, 0);
		header.addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	/**
	 * @param id accepted for the callers' sake and not used
	 */
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	/** True from the release that started a refresh until {@link #finishRefreshing()}. */
	public boolean getRefreshState() {
		return refreshing;
	}

	/** Ends the refreshing state and hides the header again. */
	public void finishRefreshing() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText(TEXT_PULL);
		setHeaderTop(-headerHeight);
	}

	/**
	 * Reports whether the owner is loading more items or refreshing; while either is true no new
	 * pull starts.
	 */
	public void setOnLoadState(boolean loadingMore, boolean loading) {
		this.loadingMore = loadingMore;
		this.loading = loading;
	}

	private boolean canPull() {
		return !refreshing && !loadingMore && !loading && contentAtTop();
	}

	private boolean contentAtTop() {
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && ev.getY() - downY > touchSlop && canPull()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && ev.getY() - downY > touchSlop && canPull()) {
				pulling = true;
			}
			if (pulling) {
				// half of the finger's travel, so the header follows with some resistance
				int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
				setHeaderTop(Math.min(distance - headerHeight, headerHeight));
				headerText.setText(distance >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				LayoutParams lp = (LayoutParams) header.getLayoutParams();
				if (lp.topMargin >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					setHeaderTop(0);
					headerProgress.setVisibility(View.VISIBLE);
					headerText.setText(TEXT_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerText.setText(TEXT_PULL);
					setHeaderTop(-headerHeight);
				}
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void setHeaderTop(int topMargin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = topMargin;
		header.setLayoutParams(lp);
	}
}
