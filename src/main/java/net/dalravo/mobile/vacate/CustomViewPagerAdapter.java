package net.dalravo.mobile.vacate;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用一组固定的 View 循环显示很多页：第 position 页显示 views[position % views.length]。
 * 同时存在的页数 (当前页和两侧各一页) 必须少于 views 的个数。
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {

	/** Enough pages to swipe either way for decades from the middle. */
	private static final int PAGE_COUNT = 1000;

	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// One view serves every position length apart. It may still sit in a container, and
		// addView throws for a view that has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public V[] getAllItems() {
		return views;
	}
}
