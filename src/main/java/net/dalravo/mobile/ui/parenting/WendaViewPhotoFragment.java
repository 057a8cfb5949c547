/*
 * Shows a swipeable full-screen gallery of photo addresses passed in by the hosting activity's
 * intent. It opens at a chosen index and keeps the action bar title as "current/total". onCreate
 * reads the list, the start index and the shared image options, and onActivityCreated then wires
 * the pager, adapter and page listener, so the list must be set before the adapter is used. Each
 * page shows a small image first, then loads a larger variant of the same address and swaps the
 * views when that finishes. A long press saves the displayed bitmap as a PNG and registers it with
 * the media store and the media scanner.
 */
package net.dalravo.mobile.ui.parenting;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.ui.BaseFragment;

import uk.co.senab.photoview.PhotoView;

public class WendaViewPhotoFragment extends BaseFragment {

	protected JazzyViewPager mJazzyViewPager;

	private ParentImagePagerAdapter mImagePagerAdapter;
	/**
	 * -1 means no start page; onCreate replaces it with the intent extra, which defaults to 0 when
	 * absent.
	 */
	private int firstPhotoIndex = -1;
	private ArrayList<String> list;
	private int screenWidth;
	private int screenHeight;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private WendaViewPhotoActivity my;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The host must be a WendaViewPhotoActivity, or this cast throws; the title updates below
		// read its action bar through this field.
		my = (WendaViewPhotoActivity) getActivity();

		Intent intent = my.getIntent();
		// The host must supply this extra; list.size() is read without a null check in
		// onCreateView, getCount and the page listener.
		list = (ArrayList<String>) intent
				.getSerializableExtra("transfer_parent_photolist");
		firstPhotoIndex = intent.getIntExtra("transfer_parent_photoindex", 0);
		// Shared by both loads on every page: an empty address or a failed load shows the failure
		// drawable, and results are cached in memory and on disk so revisited pages reload
		// quickly.
		options=new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure).cacheInMemory(true)
				.cacheOnDisc(true).build();;
		
	}

	private void initView() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar ab = my.getmActionBar();
		// Evaluated left to right, so index 2 of 5 photos gives 2+1=3 and then the title "3/5".
		ab.setTitle(firstPhotoIndex + 1 + "/" + list.size());
		return inflater.inflate(R.layout.parent_photo_view, container, false);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity because the layout returned by onCreateView is attached
		// by this point.
		mJazzyViewPager = (JazzyViewPager) my.findViewById(R.id.parent_view_picture_viewpager);
		mJazzyViewPager.setPageMargin(80);
		// Keeps two pages on each side alive, so up to five page views and their long-press
		// listeners exist at once.
		mJazzyViewPager.setOffscreenPageLimit(2);
		
		mImagePagerAdapter = new ParentImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Called after setAdapter so the pager knows the page count when it moves to the start
		// index.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}

	}


	/**
	 * Held in a field so the anonymous client can reach the connection to scan and disconnect;
	 * each save replaces it.
	 */
	private MediaScannerConnection msc;

	// 下载图片到本地来
	public void downloadImage(String photoAdd, ImageView touchView) {
		String fileName = null;
		if (photoAdd == null) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The name is the last path segment up to its first dot, so ".../pics/abc.jpg" is saved as
		// "abc.png"; an address made only of slashes splits to an empty array and leaves fileName
		// null.
		String[] strArry = photoAdd.split("/");
		if (strArry.length > 0) {
			String[] strArry2 = strArry[strArry.length - 1].split("\\.");
			if (strArry2.length > 0) {
				fileName = strArry2[0];
			}
		}
		if (fileName == null) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		final File f = new File(Content.getPicPath(), fileName + ".png");
		// Any existing file with the same base name stops the save, even when it came from a
		// different address.
		if (f.exists()) {// 先判断图片是否已经存在与对应的文件夹下
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "图片已经存在", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		// Saves the image as currently displayed, not a fresh download; the cast below requires
		// the loader to have set a BitmapDrawable.
		Drawable drawable = touchView.getDrawable();
		
		final FileOutputStream out;
		if (drawable != null) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			try {
				out = new FileOutputStream(f);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				if (getActivity() != null) {
					Toast.makeText(getActivity(),
							"图片已保存到" + Content.getPicPath(), Toast.LENGTH_SHORT).show();
				}
				// Also copies the file into the media store; a FileNotFoundException here is only
				// logged, so the scan below still runs.
				ContentResolver cr = getActivity()
						.getContentResolver();
				try {
					 MediaStore.Images.Media.insertImage(cr, f.getAbsolutePath(), fileName +
					 ".png", null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 通知媒体库扫描新保存的图片
				msc = new MediaScannerConnection(getActivity(),
						new MediaScannerConnection.MediaScannerConnectionClient() {

							@Override
							public void onScanCompleted(String arg0, Uri arg1) {
								msc.disconnect();
							}

							@Override
							public void onMediaScannerConnected() {
								msc.scanFile(f.getAbsolutePath(), "image/png");
							}
						});
				// connect is asynchronous: onMediaScannerConnected starts the scan and
				// onScanCompleted closes the connection.
				msc.connect();
				// Returning here skips the failure toast below.
				return;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the view has no drawable or when writing the file threw.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// The page index is zero-based, hence the + 1 to match the initial title.
			my.getmActionBar().setTitle(page + 1 + "/" + list.size());
		}
	}

	public class ParentImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		/**
		 * Needs an attached activity; it is only constructed in onActivityCreated.
		 */
		public ParentImagePagerAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		/**
		 * Undoes the addView done in instantiateItem for pages outside the offscreen limit.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Not attached on inflate; the page is added to the pager explicitly before returning.
			View imageLayout = inflater.inflate(R.layout.view_fragment, view,
					false);
			final PhotoView touchView = (PhotoView) imageLayout
					.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) imageLayout
					.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.view_progressbar);

			touchView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long click unconsumed.
					downloadImage(list.get(position), touchView);
					return false;
				}
			});
			// Loads the address as given into the small image, which stands in while the larger
			// one loads; this listener only forwards to the default callbacks.
			imageLoader.displayImage(list.get(position), thumbImage, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}
					});
			// "…/a.jpg@200w_200h" becomes "…/a.jpg@800w_800h"; an address without that token is
			// loaded unchanged.
			imageLoader.displayImage(
					list.get(position).replaceAll("@200w_200h", "@800w_800h"),
					touchView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure the large view is hidden and the small view shows the
							// failure drawable instead.
							progressBar.setVisibility(View.GONE);
							touchView.setVisibility(View.GONE);
							thumbImage
									.setImageResource(R.drawable.image_load_faileure);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// On success the small view is hidden so only the zoomable photo
							// remains.
							progressBar.setVisibility(View.GONE);
							thumbImage.setVisibility(View.GONE);
							touchView.setVisibility(View.VISIBLE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// This layout is the key object that isViewFromObject and destroyItem receive back.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, list is null, so the adapter and page listener must not be called again.
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
	}
}
