/*
 * Shows a swipeable full-screen gallery of photos handed over in the host activity's intent,
 * opening at a given index and keeping the action bar title as "position/total". onCreate reads
 * the serialized photo list and start index and builds the image options shared by every page.
 * onCreateView sets the first title and so relies on onCreate having filled the list.
 * onActivityCreated wires the pager to the inner adapter and page listener. Each page loads a
 * thumbnail and a larger image over it, and a long press saves the shown bitmap as a PNG in the
 * picture directory and adds it to the media store.
 */
package net.dalravo.mobile.ui.student.fragment;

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
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.PhotoListData;

import uk.co.senab.photoview.PhotoView;

public class ViewPhotoFragement extends BaseFragment {

	/** 
	 * 当前相册里的所有照片
	 */
	private ArrayList<PhotoListData.DayData.SinglePhotoData> list;
	/**
	 * -1 skips the initial jump in onActivityCreated; onCreate replaces it with the intent value,
	 * which defaults to 0.
	 */
	private int firstPhotoIndex = -1;
	private ViewPhotoActivity my;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int screenWidth;
	private int screenHeight;
	protected JazzyViewPager mJazzyViewPager;
	private ParentImagePagerAdapter mImagePagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the display size from the host activity, which is already attached when onCreate
		// runs.
		initView();

		my = (ViewPhotoActivity) getActivity();
		Intent intent = my.getIntent();
		list = (ArrayList<PhotoListData.DayData.SinglePhotoData>) intent
				.getSerializableExtra("transfer_parent_photolist");
		firstPhotoIndex = intent.getIntExtra("transfer_parent_photoindex", 0);
		// A failed or empty URI shows the failure drawable, and results are cached in memory and
		// on disc for both loads on each page.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar ab = my.getmActionBar();
		// The stored index is zero-based, so index 2 in a list of 5 photos gives the title "3/5".
		ab.setTitle(new StringBuilder(String.valueOf(firstPhotoIndex + 1))
				.append("/").append(list.size()).toString());

		return inflater.inflate(R.layout.parent_photo_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The pager is looked up through the activity, so the layout returned by onCreateView must
		// already be attached to it.
		mJazzyViewPager = (JazzyViewPager) my
				.findViewById(R.id.parent_view_picture_viewpager);
		mJazzyViewPager.setPageMargin(80);
		// Keeps two pages alive on each side of the current one, so up to five pages hold loaded
		// images at once.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ParentImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Because onCreate defaults the index to 0, the jump is skipped only when the intent
		// explicitly passes -1.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}

	/**
	 * Held in a field so the anonymous client created in downloadImage can reach it from its
	 * callbacks; each save replaces it.
	 */
	private MediaScannerConnection msc;

	/**
	 * The file name is the last path segment up to its first dot, so ".../abc/img123.jpg" is saved
	 * as "img123.png"; a successful save returns early, and every other path ends at the failure
	 * toast.
	 */
	public void downloadImage(String uri, final ImageView touchView) {
		if(uri != null){
			String fileName = null;
			String[] url = uri.split("/");
			if (url.length > 0) {
				// The dot is escaped because split takes a regular expression.
				String[] url2 = url[url.length - 1].split("\\.");
				if (url2.length > 0) {
					fileName = url2[0];
				}
			}
			if(fileName != null){
				// Only the name is compared, so two photos from different paths with the same base
				// name count as already saved.
				final File f = new File(Content.getPicPath(), fileName+".png");
				if(f.exists()){
					if(getActivity() != null){
						Toast.makeText(getActivity(), "图片已经存在", Toast.LENGTH_SHORT).show();
					}
					return;
				}else{					
					// Saves the bitmap the view currently shows rather than fetching the uri
					// again; the cast requires a BitmapDrawable.
					Drawable drawable = touchView.getDrawable();
					if(drawable != null){
						BitmapDrawable bd = (BitmapDrawable) drawable;
						Bitmap bitmap = bd.getBitmap();
						try {
							FileOutputStream out = new FileOutputStream(f);
							// PNG is lossless, so the quality argument of 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
							out.close();
							if(getActivity() != null){	
								Toast.makeText(getActivity(), "图片已保存到"+Content.getPicPath(), Toast.LENGTH_SHORT).show();
							}
							try {
								MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), f.getAbsolutePath(), fileName+".png", null);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							msc = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
								@Override
								public void onMediaScannerConnected() {
									msc.scanFile(f.getAbsolutePath(), "image/png");
								}
					
								@Override
								public void onScanCompleted(String path, Uri uri) {
									msc.disconnect();
								}
							});
							// Returning here skips the failure toast at the end of the method.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Reached for a null uri, an empty derived name, a view with no drawable, or a failed
		// write.
		if(getActivity() != null){
			Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds each page on demand from the photo list, and the page count follows the list size.
	 */
	public class ParentImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ParentImagePagerAdapter() {
			// Uses getActivity, so the adapter must be created while the fragment is attached, as
			// it is in onActivityCreated.
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.view_fragment, view,
					false);

			final PhotoView touchView = (PhotoView) imageLayout
					.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) imageLayout
					.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.view_progressbar);
			
			// The photo's filepath is used only to derive the saved file name; returning false
			// leaves the long press unconsumed.
			touchView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					downloadImage(list.get(position).getFilepath(), touchView);
					return false;
				}
			});

			// The thumbnail loads into the lower image first so something shows while the larger
			// version loads; these overrides only defer to the base listener.
			imageLoader.displayImage(
					list.get(position).getThumburl(), thumbImage,
					options, new SimpleImageLoadingListener() {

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

			// Swaps the "@200w_200h" part of the thumbnail URL for "@800w_800h" to request the
			// second image for the zoomable view.
			imageLoader.displayImage(
					list.get(position).getThumburl().replaceAll("@200w_200h", "@800w_800h"), touchView, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure the zoomable view is hidden and the failure image is
							// shown in the thumbnail slot instead.
							progressBar.setVisibility(View.GONE);
							touchView.setVisibility(View.GONE);
							thumbImage.setImageResource(R.drawable.image_load_faileure);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// On success the thumbnail is hidden and the loaded image takes its
							// place.
							progressBar.setVisibility(View.GONE);
							thumbImage.setVisibility(View.GONE);
							touchView.setVisibility(View.VISIBLE);
						}
					});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself as the page key, so an identity
			// check is enough.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Clearing empties the list deserialized from the intent, so any later adapter or title access
	 * would see no photos.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (list != null) {
			list.clear();
			list = null;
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
			// Uses the same title format as onCreateView, so selecting page 0 shows "1/n".
			my.getmActionBar().setTitle(
					new StringBuilder(String.valueOf(page + 1)).append("/")
							.append(list.size()).toString());
		}

	}

}
