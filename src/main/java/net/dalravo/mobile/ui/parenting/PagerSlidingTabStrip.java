/*
 * Builds one TextView tab per page of the attached ViewPager's adapter and restyles them when the
 * selected page changes. It draws an indicator line that slides between tabs as the pager scrolls.
 * setViewPager must come before anything else, because rebuilding tabs reads pager.getAdapter().
 * Page events arrive through the inner listener, which updates the scroll position and selection
 * before forwarding each event to an optional delegate.
 */
package net.dalravo.mobile.ui.parenting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;

/**
 * Tab strip over a ViewPager: one tab per page showing an icon above its title, and a line under
 * the current tab that follows the pager while it scrolls. Tapping a tab selects its page. The
 * selected tab shows the "light" icon and the selected text colour, the others the normal icon and
 * colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Used to build tab views, with getContext() as the fallback when this is null.
	 */
	private Context mContext;
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * setViewPager takes the pager's only listener slot, so other code receives page events
	 * through this delegate instead.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();

	private String[] tabTexts;
	private int[] normalIconRes;
	private int[] lightIconRes;

	/**
	 * currentPosition and currentPositionOffset follow the pager while it scrolls and drive the
	 * line. selectedTab drives colours and icons. The two can differ mid-drag.
	 */
	private int tabCount;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedTab = 0;

	private int selectedTextColor;
	private int normalTextColor;
	private int indicatorColor;
	private int indicatorHeight;
	private int tabPadding;
	private int textSize = 12;

	private Paint rectPaint;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Stretching the container to the strip's width lets the weighted tabs fill the strip when
		// they fit.
		setFillViewport(true);
		// Without this, a HorizontalScrollView skips onDraw and the indicator line never appears.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(2);
		tabPadding = dp(6);
		normalTextColor = getResources().getColor(R.color.color_tab_normal);
		selectedTextColor = getResources().getColor(R.color.actionbar_new_bg);
		indicatorColor = getResources().getColor(R.color.actionbar_new_bg);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The cast truncates: 6dp at density 1.33 gives 7.98, which becomes 7.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Before a pager is attached the texts are only stored, and notifyDataSetChanged in
	 * setViewPager uses them later.
	 */
	public void setTabTexts(String[] tabTexts) {
		this.tabTexts = tabTexts;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setNormalIconRes(int[] normalIconRes) {
		this.normalIconRes = normalIconRes;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setLightIconRes(int[] lightIconRes) {
		this.lightIconRes = lightIconRes;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Restyles the existing tabs at once. The indicator line keeps its own colour.
	 */
	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * Replaces any listener already on the pager. The adapter must be set first, because the tabs
	 * are built from its count here.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * Marks the given tab as selected and scrolls it into view; the pager itself is not moved.
	 */
	public void setCurrentTab(int position) {
		if (position < 0 || position >= tabCount) {
			return;
		}
		selectedTab = position;
		updateTabStyles();
		scrollToChild(position, 0);
	}

	/**
	 * Rebuilds every tab. A title comes from tabTexts[i] when it exists, otherwise from the
	 * adapter, otherwise null. With two tabTexts and three pages, tab 2 takes the adapter title.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			String title = null;
			if (tabTexts != null && i < tabTexts.length) {
				title = tabTexts[i];
			} else if (adapter.getPageTitle(i) != null) {
				title = adapter.getPageTitle(i).toString();
			}
			addTab(i, title);
		}
		// Resyncs selection and line to the pager's current page, with no partial offset.
		selectedTab = pager.getCurrentItem();
		currentPosition = selectedTab;
		currentPositionOffset = 0f;
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(mContext != null ? mContext : getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager. Colours change when onPageSelected arrives.
				pager.setCurrentItem(position);
			}
		});
		// Equal widths when the tabs fit the strip; the strip scrolls when they do not.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);
		// Inserting at the page index keeps child index equal to page index, which updateTabStyles
		// and onDraw rely on.
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (!(v instanceof TextView)) {
				continue;
			}
			TextView tab = (TextView) v;
			boolean selected = i == selectedTab;
			tab.setTextColor(selected ? selectedTextColor : normalTextColor);
			// Icons are picked per index. When an array is shorter than the tab count, the later
			// tabs get no icon.
			int[] icons = selected ? lightIconRes : normalIconRes;
			if (icons != null && i < icons.length) {
				// The top compound drawable places the icon above the title.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			} else {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		// Redraws so the line matches the restyled tabs.
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		View child = tabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		// Centres the tab, e.g. width 360, tab left 240 and width 120 scrolls to 240 - 120 = 120.
		// HorizontalScrollView.scrollTo clamps values outside the scroll range. Tab 0 with no
		// offset stays at its left edge.
		int newScrollX = child.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= (getWidth() - child.getWidth()) / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skipped in the layout editor and when there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		final int height = getHeight();
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the line is interpolated from the current tab towards the next one.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend by offset: offset 0.25 moving from left 0 to left 120 puts the left
			// edge at 30.
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		// The line spans indicatorHeight pixels at the strip's bottom edge.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left, and positionOffset is how far the next page has
			// come in, from 0 up to below 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			if (child != null) {
				// Scrolls the strip by the same fraction of the tab width so the tab follows the
				// drag.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops, the strip snaps to centre the settled page's tab.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Can run before scrolling settles, so colours change ahead of the line.
			selectedTab = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
