package net.dalravo.mobile.ui.parenting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the Parenting tabs: serves the given fragments in list order, so page i is
 * fragments.get(i).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private Context context;

	public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return fragments == null ? 0 : fragments.size();
	}

	/**
	 * Titles come from TabsData, in the same order as the fragments Parenting builds.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// Positions beyond TabsData.boards have no title, and their tabs show no text.
		if (position < TabsData.boards.length) {
			return TabsData.boards[position];
		}
		return null;
	}
}
