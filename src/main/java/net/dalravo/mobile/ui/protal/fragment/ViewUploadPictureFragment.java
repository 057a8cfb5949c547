/*
 * Lets the user page through locally chosen pictures and delete the one on screen. onCreate reads
 * the screen size, the start index and the path list from the arguments, and onActivityCreated
 * wires the pager to an adapter that loads each path as a file URI. Page changes update
 * currentPage and the host activity's action bar, and the delete view asks for confirmation before
 * removing the path at currentPage. Removing the only path returns the emptied list as the
 * activity result and finishes the activity; otherwise a fresh adapter is set so the pager redraws
 * from the shorter list. The host activity is cast to ViewUploadPictureActivity, so it must be
 * one.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.protal.ViewUploadPictureActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.widget.DialogStyleThree;

import uk.co.senab.photoview.PhotoView;

/**
 *选择的图片浏览
 *
 */
@EFragment
public class ViewUploadPictureFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "ViewUploadPictureFragment ";

	@ViewById(R.id.view_upload_picture_add_lienla)
	protected LinearLayout mDeletePictureBtn;

	@ViewById(R.id.view_upload_picture_viewpager)
	protected JazzyViewPager mJazzyViewPager;

	private ImagePagerAdapter mImagePagerAdapter = null;
	// 首先显示的图片索引,没有传入时是-1
	private int firstPhotoIndex = -1;
	/**
	 * Static, so the last measured values are shared by every instance; initView overwrites them
	 * on each onCreate.
	 */
	public static int screenWidth = 0; // 屏幕分辨率
	public static int screenHeight = 0;
	/**
	 * Half the longer screen side once initView has run, e.g. 960 on a 1080 by 1920 screen; 400
	 * until then.
	 */
	public static int longest = 400;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	/**
	 * Index of the page on screen, set by onPageSelected and read by deleteSelectPicture to know
	 * which path to remove.
	 */
	private int currentPage = 0;
	private boolean isCurrentAddOne = false;

	public ArrayList<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public void setPhotoUrlList(ArrayList<String> photoUrlList) {
		// Stores the given list itself, not a copy, so later edits by either holder are seen by
		// both.
		this.photoUrlList = photoUrlList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls getActivity(), which is already attached by the time onCreate runs.
		initView();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so firstPhotoIndex stays -1 only
			// when no arguments were set at all.
			firstPhotoIndex = bundle.getInt("first_photo_index");
			photoUrlList = bundle.getStringArrayList("photo_url_list");
		}
		// Both an empty URI and a failed load show the loading drawable, and results are cached in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_upload_picture, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The annotated views are used here, after onCreateView has inflated the layout they come
		// from.
		mDeletePictureBtn.setOnClickListener(this);
		mJazzyViewPager
				.setPageMargin((int) getResources().getDimension(
						R.dimen.gallery_pager_margin));
		// Keeps two pages on each side of the current one alive, so near neighbours are not
		// reloaded on every swipe.
		mJazzyViewPager.setOffscreenPageLimit(2);
		mImagePagerAdapter = new ImagePagerAdapter();
		mJazzyViewPager.setAdapter(mImagePagerAdapter);
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The listener is already set, so jumping to a nonzero index fires onPageSelected and sets
		// currentPage and the action bar; for index 0 nothing changes and currentPage keeps its
		// initial 0.
		if (firstPhotoIndex != -1) {
			mJazzyViewPager.setCurrentItem(firstPhotoIndex);
		}
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		longest = Math.max(screenWidth, screenHeight) / 2;
	}

	/**
	 * Builds a confirmation dialog whose positive button runs deleteSelectPicture; the negative
	 * listener does nothing itself.
	 */
	private void DeleteDialog() {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
		builder.setTitle(R.string.dialog_tips);
		builder.setMessage(R.string.dialog_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deleteSelectPicture();

					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		builder.create().show();

	}

	/**
	 * Removes the path at currentPage and resyncs pager and action bar. With three entries and
	 * currentPage 1, index 1 is removed, the pager goes back to 1, now the former third picture,
	 * and the bar shows 2 of 2. With three entries and currentPage 2, index 2 is removed,
	 * currentPage drops to 1 and the bar again shows 2 of 2.
	 */
	private void deleteSelectPicture() {
		int photoUrlListSize = photoUrlList.size();
		if (photoUrlListSize == 1) {
			// 说明给删除后应该返回上一个界面了
			photoUrlList.remove(currentPage);
			Intent intent = new Intent();
			// The now empty list goes back under the same key it arrived in, with RESULT_OK,
			// before the activity closes.
			intent.putStringArrayListExtra("photo_url_list", getPhotoUrlList());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else if (photoUrlListSize > 1) {
			// 说明至少还有两个图片,不能删除后返回
			LogHelper.i(TAG, "currentPage:" + currentPage);
			if ((currentPage + 1) < photoUrlListSize) {
				// 说明当前选择的索引不是最后一张图片
				LogHelper.i(TAG, "111111111");
				this.photoUrlList.remove(currentPage);
				// A new adapter makes the pager drop every page and rebuild from the shortened
				// list; this adapter does not override getItemPosition, so notifyDataSetChanged
				// alone would leave the old pages in place.
				mImagePagerAdapter = new ImagePagerAdapter();
				mJazzyViewPager.setAdapter(mImagePagerAdapter);
				// The current item is restored so the pager stays in step with currentPage.
				mJazzyViewPager.setCurrentItem(currentPage);
				ViewUploadPictureActivity mViewUploadPictureActivity = (ViewUploadPictureActivity) getActivity();
				// photoUrlListSize still holds the size before removal, so subtracting one passes
				// the new count.
				mViewUploadPictureActivity.refreshActionBar(currentPage + 1,
						photoUrlListSize - 1);

			} else if ((currentPage + 1) == photoUrlListSize) {
				// 说明当前选择的索引是最后一张图片
				LogHelper.i(TAG, "2222222222");
				this.photoUrlList.remove(currentPage);
				// 变更了之后,photoUrlList变短了,这个时候currentPage应该是photoUrlList的下一个索引,然后需要-1,避免文位异常
				currentPage--;
				// With currentPage moved back, the rebuilt pager opens on the new last picture,
				// the one before the removed picture.
				mImagePagerAdapter = new ImagePagerAdapter();
				mJazzyViewPager.setAdapter(mImagePagerAdapter);
				mJazzyViewPager.setCurrentItem(currentPage);
				ViewUploadPictureActivity mViewUploadPictureActivity = (ViewUploadPictureActivity) getActivity();
				mViewUploadPictureActivity.refreshActionBar(currentPage + 1,
						photoUrlListSize - 1);
			} else {
				// 不可能
				this.photoUrlList.remove(photoUrlListSize);
				ViewUploadPictureActivity mViewUploadPictureActivity = (ViewUploadPictureActivity) getActivity();
				mViewUploadPictureActivity.refreshActionBar(photoUrlListSize - 1,
						photoUrlListSize - 1);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the delete view's id is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.view_upload_picture_add_lienla:
			DeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves one page per path and reads photoUrlList on each call, so its count follows the
	 * field's current list.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Taken from getActivity() when the adapter is built, so adapters must be created while
		 * the fragment is attached.
		 */
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogHelper.i(TAG, "position: " + position + " photoUrlSize: "
					+ photoUrlList.size());
			View imageLayout = inflater.inflate(R.layout.gallery_fragment,
					container, false);
			PhotoView imageView = ((PhotoView) imageLayout
					.findViewById(R.id.touch_view));
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.progressbar);
			String iurl = "file://" + photoUrlList.get(position);
			imageLoader.displayImage(iurl, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// The reason text is only logged; the page itself shows the failure
							// drawable set in options.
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
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});

			((ViewPager) container).addView(imageLayout, 0);
			// The page view itself is the key object that isViewFromObject compares against and
			// destroyItem removes.
			return imageLayout;
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogHelper.i(TAG, "onDestroy");
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		if (photoUrlList != null) {
			// This drops only this fragment's reference, so any other holder of the same list
			// keeps its contents.
			photoUrlList = new ArrayList<String>();
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			LogHelper.i(TAG, "onPageSelected position:" + position);
			// Tracked here so a later delete removes the picture on screen; the action bar gets a
			// 1-based position and the current total, e.g. 3 of 5 for position 2.
			currentPage = position;
			ViewUploadPictureActivity mViewUploadPictureActivity = (ViewUploadPictureActivity) getActivity();
			mViewUploadPictureActivity.refreshActionBar(currentPage + 1,
					photoUrlList.size());

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Every scroll state falls into an empty default, so no state is acted on.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
			case ViewPager.SCROLL_STATE_IDLE:
			case ViewPager.SCROLL_STATE_SETTLING:
			default:
			}
		}

	}

}
