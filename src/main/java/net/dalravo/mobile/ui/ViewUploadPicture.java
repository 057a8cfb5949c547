/*
 * Shows a full-screen pager of photos whose URLs come from the intent extras, optionally starting
 * at a given index. onCreate first measures the screen and finds the pager through initView, then
 * reads the extras, builds the image options and configures the pager with its adapter, page
 * margin, cube-out transition and page listener. Each page is inflated on demand by the inner
 * adapter and filled through the shared ImageLoader, with that page's own progress bar toggled by
 * the load callbacks.
 */
package net.dalravo.mobile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.utils.LogHelper;

import uk.co.senab.photoview.PhotoView;

public class ViewUploadPicture extends FragmentActivity {
	private static final String TAG = "ViewUploadPicture ";

	/**
	 * These sizes are static, so every instance shares them and each onCreate overwrites them;
	 * longest keeps 400 only until initView first runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int longest = 400;

	private JazzyViewPager mJazzyViewPager = null;
	private ImagePagerAdapter mImagePagerAdapter = null;
	/**
	 * The value stays -1 only when the intent has no extras; if extras exist without this key,
	 * getInt returns 0 and the pager is set to page 0.
	 */
	private int firstPhotoIndex = -1;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * When extras exist, this list is replaced by the one stored under photo_url_list, which the
	 * adapter then reads directly.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置ActionBar为NoTitle样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_upload_picture);

		// initView must run before the pager setup below because it is what assigns
		// mJazzyViewPager.
		initView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			firstPhotoIndex = bundle.getInt("first_photo_index");
			photoUrlList = bundle.getStringArrayList("photo_url_list");
		}

		// Both an empty URI and a failed load show the loading drawable, and decoded bitmaps are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		mJazzyViewPager
				.setPageMargin((int) getResources().getDimension(
						R.dimen.gallery_pager_margin));
		// Keeping two pages on each side alive means neighbouring photos are already inflated and
		// loading before they are swiped in.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener() );

		// setCurrentItem comes after setAdapter so the pager already knows the page count when it
		// jumps to the start index.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕和密度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Half of the longer screen side, for example 1080 by 1920 pixels gives longest 1920 / 2 =
		// 960.
		longest = screenHeight > screenWidth ? screenHeight : screenWidth;
		longest = longest / 2;

		// 初始化控件
		mJazzyViewPager = (JazzyViewPager) findViewById(R.id.view_upload_picture_viewpager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.i(TAG, "onDestroy");

		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}

		// The list is cleared in place, so it empties whichever list object the field holds,
		// including the one taken from the extras.
		if (photoUrlList != null) {
			photoUrlList.clear();
		}
	}

	/**
	 * The page count follows photoUrlList.size() directly, so the list must not change without the
	 * pager being told.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = inflater.inflate(R.layout.gallery_fragment,
					container, false);

			uk.co.senab.photoview.PhotoView touchView = (uk.co.senab.photoview.PhotoView) view
					.findViewById(R.id.touch_view);

			// Loading starts as soon as the page is instantiated, which with the offscreen limit
			// includes pages not yet visible.
			myLoadImage(view, photoUrlList.get(position), touchView);
			
			((ViewPager) container).addView(view, 0);

			// The inflated view itself is the page key that isViewFromObject compares against and
			// destroyItem removes.
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		private void myLoadImage(final View view, final String imageUrl,
				PhotoView imageView) {

			// The progress bar is looked up inside this page's view so each page shows and hides
			// only its own indicator.
			final ProgressBar progressbar = (ProgressBar) view
					.findViewById(R.id.progressbar);

			imageLoader.displayImage(imageUrl, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressbar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The message is only logged; a failure type not listed in the switch
							// leaves it null, and either way the progress bar is hidden.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							LogHelper.i(TAG, "message: " + message);

							progressbar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressbar.setVisibility(View.GONE);

						}
					});

		}

	}
	
	/**
	 * Only onPageSelected does anything, recording the selected page index in currentPage.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			currentPage = pos;
		}

	}
}
