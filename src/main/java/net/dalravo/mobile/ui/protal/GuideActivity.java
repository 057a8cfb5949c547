/*
 * Shows a splash image for 1.5 seconds, then either opens the login screen or, on the first launch
 * of the installed version, hides the splash and shows a three-page image pager. The check and the
 * flag that ends it both use default shared preferences under APP_START_KEY followed by the app's
 * version name, so a new version name brings the guide back. The flag is written as soon as the
 * pager appears, so leaving mid-guide still counts as started. Resume and pause are forwarded to
 * push and analytics.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import net.bhyf.babytrain.R;
import net.dalravo.umeng.UmengAnalytics;

/**
 * @ClassName: GuideActivity
 * @Description: 欢迎界面
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	PagerAdapter mPagerAdapter;
	ViewPager mViewPager;
	public String versionName;
	/**
	 * Key prefix; the version name is appended to it whenever the started flag is read or written.
	 */
	public static String APP_START_KEY;
	public ImageView login_img;
	private final String UmengPage="引导页： GuideActivity";


	/**
	 * Pages in display order; the array length sets the page count, and its last index is the only
	 * page where a tap leads on to login.
	 */
	private int[] draws = { R.drawable.start_bg_1, R.drawable.start_bg_2,
			R.drawable.start_bg_3 };
	/**
	 * Created with the activity on the main thread, so the delayed runnable runs there and may
	 * change views directly.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		login_img = (ImageView) findViewById(R.id.loginactivity_img);
		mViewPager = (ViewPager) findViewById(R.id.banner);

		// 1.5秒
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				login_img.setVisibility(View.GONE);
				if (!hasAPPStarted(GuideActivity.this)) {
					mViewPager.setVisibility(View.VISIBLE);
					initAdapter();
					mViewPager.setAdapter(mPagerAdapter);
					initListener();
					mViewPager.setOnClickListener(GuideActivity.this);
					setAPPStartedToSP(GuideActivity.this);
				} else {
					Intent intent = new Intent(GuideActivity.this,
							LoginActivity_.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1500);
	}

	private void initAdapter() {
		mPagerAdapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(final ViewGroup container,
                                          final int position) {
				ImageView view = new ImageView(GuideActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageResource(draws[position]);
				view.setOnClickListener(GuideActivity.this);
				// The view itself is the page key returned here, which is why isViewFromObject
				// compares by identity and destroyItem can remove the object directly.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(final ViewGroup container,
                                    final int position, final Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(final View view,
                                            final Object object) {
				return view == ((View) object);
			}

			@Override
			public int getCount() {
				return draws == null ? 0 : draws.length;
			}

		};
	}

	private void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int pos) {

			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1,
                                       final int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}

		});
	}

	@Override
	public void onClick(final View v) {
		final int item = mViewPager.getCurrentItem();
		// With three pages only item 2 continues to login; taps on pages 0 and 1 do nothing.
		if (item == draws.length - 1) {
			Intent intent = new Intent(this, LoginActivity_.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public static void setAPPStartedToSP(Context ctx) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = p.edit();
		String currVersion = getVersionName(ctx);
		edit.putBoolean(APP_START_KEY + currVersion, true);
		// commit writes synchronously, so the flag is stored before the pager is shown.
		edit.commit();
	}

	/**
	 * 检测该版本是否是第一次启动
	 *
	 * @param ctx
	 */
	public static boolean hasAPPStarted(Context ctx) {
		// A missing key reads as false, which is what makes the guide show on a fresh install or
		// after the version name changes.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
		String currVersion = getVersionName(ctx);
		return p.getBoolean(APP_START_KEY + currVersion, false);
	}

	/**
	 * 获取当前程序的版本号
	 */
	private static String getVersionName(Context ctx) {
		// Stays empty if the package lookup fails, so the key becomes the prefix alone.
		String versionName = "";
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The same page name is opened here and closed in onPause, so the analytics page session
		// covers the time this screen is in front.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
}
