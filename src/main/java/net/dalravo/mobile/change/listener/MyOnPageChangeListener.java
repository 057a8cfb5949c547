/*
 * Drives a four-tab bar under a ViewPager. Each page selection marks the chosen tab's text colour
 * and icon as pressed and the other three as normal. It then slides the indicator line from the
 * previous tab's x offset to the new tab's offset and asks some page fragments to refresh. The
 * fragment list is read by page index: index 0 is cast to TabHome, 2 to TabChat and 3 to
 * TabMySelf. mCurrIndex carries the previous page from one call to the next, and static flags on
 * MainActivity limit the home and myself refreshes to the times the flag is false.
 */
package net.dalravo.mobile.change.listener;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.TabChat;
import net.dalravo.mobile.ui.protal.TabHome;
import net.dalravo.mobile.ui.protal.TabMySelf;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private TextView mTabHomeBtn; // 亲子学堂
	private TextView mTabParentingBtn; // 发现
	private TextView mTabMessageBtn; // 消息
	private TextView mTabMyselfBtn; // 宝贝日记

	// 四个切换页面的图片控件
	private ImageView mTabHomeIv, mTabParentingIv, mTabMessageIv, mTabMyselfIv;

	protected ImageView mTabSelectedLine; // 画在imageView上的横线
	/**
	 * Width of one tab step in pixels; the indicator for page i sits at i * offset from its layout
	 * position.
	 */
	private int mOffset = 0;// 动画图片偏移量
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	// 上次切换的页面
	private int mCurrIndex = 0;
	private Context mContext;
	/**
	 * These initializers run before the constructor body, while mOffset is still 0, so all three
	 * start at 0 and are recomputed in the constructor.
	 */
	int oneOffset = mOffset;
	int twoOffset = mOffset * 2;
	int threeOffset = mOffset * 3;

	public MyOnPageChangeListener(TextView tabHomeBtn, TextView tabParentingBtn,
			TextView tabMessageBtn, TextView tabMyselfBtn,
			ImageView tabHomeIv, ImageView tabParentingIv,
			ImageView tabMessageIv, ImageView tabMyselfIv, int offset,
			ArrayList<Fragment> fragments, int currIndex,
			ImageView tabSelectedLine, Context context) {
		super();
		this.mTabHomeBtn = tabHomeBtn;
		this.mTabParentingBtn = tabParentingBtn;
		this.mTabMessageBtn = tabMessageBtn;
		this.mTabMyselfBtn = tabMyselfBtn;
		this.mTabHomeIv = tabHomeIv;
		this.mTabParentingIv = tabParentingIv;
		this.mTabMessageIv = tabMessageIv;
		this.mTabMyselfIv = tabMyselfIv;
		this.mOffset = offset;
		this.mFragments = fragments;
		this.mCurrIndex = currIndex;
		this.mTabSelectedLine = tabSelectedLine;
		this.mContext = context;

		// With offset 180 the steps are 180, 360 and 540, the x positions of pages 1, 2 and 3.
		oneOffset = offset;
		twoOffset = offset * 2;
		threeOffset = offset * 3;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		switch (position) {
		// 页面切换到亲子圈
		case 0:
			mTabHomeBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));
			mTabParentingBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMessageBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMyselfBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabHomeIv.setImageResource(R.drawable.home_press);
			mTabParentingIv.setImageResource(R.drawable.find_normal);
			mTabMessageIv.setImageResource(R.drawable.message_normal);
			mTabMyselfIv.setImageResource(R.drawable.myself_normal);

			// 之前在哪个页面?从哪个页面移动到该页面
			if (mCurrIndex == 1) {
				// Slides from the previous tab's offset back to 0. From page 3 with offset 180,
				// the line moves from 540 to 0.
				animation = new TranslateAnimation(oneOffset, 0, 0, 0);
			} else if (mCurrIndex == 2) {
				animation = new TranslateAnimation(twoOffset, 0, 0, 0);
			} else if (mCurrIndex == 3) {
				animation = new TranslateAnimation(threeOffset, 0, 0, 0);
			}

			// 首页未刷新过时，设置刷新标志并刷新首页
			if (MainActivity.isFirstInTabHome == false) {
				MainActivity.isFirstInTabHome = true;

				if (mFragments != null && mFragments.size() > 0) {
					// The cast assumes index 0 holds a TabHome; any other fragment type there
					// throws ClassCastException.
					TabHome tabFind = (TabHome) mFragments.get(0);
					if (tabFind != null) {
						tabFind.refreshActivity();
					}
				}
			}
			break;

		// 页面切换到发现
		case 1:
			mTabHomeBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabParentingBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));
			mTabMessageBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMyselfBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabHomeIv.setImageResource(R.drawable.home_normal);
			mTabParentingIv.setImageResource(R.drawable.find_press);
			mTabMessageIv.setImageResource(R.drawable.message_normal);
			mTabMyselfIv.setImageResource(R.drawable.myself_normal);

			// 之前在哪个页面?从哪个页面移动到该页面
			if (mCurrIndex == 0) {
				animation = new TranslateAnimation(0, oneOffset, 0, 0);
			} else if (mCurrIndex == 2) {
				// Moving left from page 2 to page 1 with offset 180 gives a move from 360 to 180.
				animation = new TranslateAnimation(twoOffset, oneOffset, 0, 0);
			} else if (mCurrIndex == 3) {
				animation = new TranslateAnimation(threeOffset, oneOffset, 0, 0);
			}
			break;

		// 页面切换到消息
		case 2:
			mTabHomeBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabParentingBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMessageBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));
			mTabMyselfBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabHomeIv.setImageResource(R.drawable.home_normal);
			mTabParentingIv.setImageResource(R.drawable.find_normal);
			mTabMessageIv.setImageResource(R.drawable.message_press);
			mTabMyselfIv.setImageResource(R.drawable.myself_normal);

			// 之前在哪个页面?从哪个页面移动到该页面
			if (mCurrIndex == 0) {
				animation = new TranslateAnimation(0, twoOffset, 0, 0);
			} else if (mCurrIndex == 1) {
				animation = new TranslateAnimation(oneOffset, twoOffset, 0, 0);
			} else if (mCurrIndex == 3) {
				animation = new TranslateAnimation(threeOffset, twoOffset, 0, 0);
			}

			// Unlike the home and myself pages, the chat page calls refreshError on every
			// selection, with no flag.
			if (mFragments != null && mFragments.size() > 0) {
				// Reading index 2 requires at least three fragments in the list, with a TabChat in
				// that slot.
				TabChat tabChat = (TabChat) mFragments.get(2);
				if (tabChat != null) {
					tabChat.refreshError();
				}
			}

			break;

		// 页面切换到宝贝日记
		case 3:
			mTabHomeBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabParentingBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMessageBtn.setTextColor(mContext.getResources().getColor(
					R.color.color_tab_normal));
			mTabMyselfBtn.setTextColor(mContext.getResources().getColor(
					R.color.tab_title_text));

			mTabHomeIv.setImageResource(R.drawable.home_normal);
			mTabParentingIv.setImageResource(R.drawable.find_normal);
			mTabMessageIv.setImageResource(R.drawable.message_normal);
			mTabMyselfIv.setImageResource(R.drawable.myself_press);

			// 之前在哪个页面?从哪个页面移动到该页面
			if (mCurrIndex == 0) {
				animation = new TranslateAnimation(0, threeOffset, 0, 0);
			} else if (mCurrIndex == 1) {
				animation = new TranslateAnimation(oneOffset, threeOffset, 0, 0);
			} else if (mCurrIndex == 2) {
				animation = new TranslateAnimation(twoOffset, threeOffset, 0, 0);
			}

			// "我"页面未刷新过时，设置刷新标志并刷新该页面
			if (MainActivity.isFirstInTabContact == false) {
				MainActivity.isFirstInTabContact = true;

				if (mFragments != null && mFragments.size() > 0) {
					TabMySelf tabContanct = (TabMySelf) mFragments.get(3);
					if (tabContanct != null) {
						tabContanct.refreshActivity();
					}
				}
			}

			break;
		}
		// Saved as the start point for the next switch, since each case picks its animation from
		// mCurrIndex.
		mCurrIndex = position;
		// TranslateAnimation moves only the drawn image and not the view's layout position.
		// Without fill-after, the line would jump back to its layout position once the 300 ms move
		// ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mTabSelectedLine.startAnimation(animation);
	}

}
