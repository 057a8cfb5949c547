/*
 * Feeds a ViewPager from a list of fragments supplied by the caller; the context argument is
 * accepted but not kept.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page i is fragments.get(i).
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem is never asked for a page.
		return fragments == null ? 0 : fragments.size();
	}

}
