/*
 * Shows the photos of one foot album in a swipeable pager and lets the user delete the photo on
 * screen. onCreate reads the album id and the URL of the photo to open first from the arguments,
 * and onActivityCreated starts GetFootAlbumPicture. That task fills mAlbumList, builds
 * ImagePagerAdapter and jumps to the matching page. MyOnPageChangeListener keeps currentPage in
 * step with the pager, and the delete menu and photoDetailView act on that index.
 * DeleteFootPicture removes the photo on the server and then rebuilds the pager from the shortened
 * list.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.PhotoCommentActivity;
import net.dalravo.mobile.ui.student.ViewFootPictureActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

import uk.co.senab.photoview.PhotoView;

@EFragment
public class ViewFootPictureFragment extends BaseFragment implements View.OnClickListener {

	private static String TAG = "ViewFootPictureFragment";

	@ViewById(R.id.view_foot_delete)
	protected ImageView mDeletePicture;

	@ViewById(R.id.view_foot_picture_viewpager)
	protected JazzyViewPager mJazzyViewPager;

	@ViewById(R.id.view_foot_picture_position_text)
	protected TextView mPicturePositionText;

	@App
	protected MyApplication application;

	@Bean
	protected MyServiceProvider serviceProvider;

	private ImagePagerAdapter mImagePagerAdapter = null;

	private DisplayImageOptions options = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int footAlbumId = 0;

	/**
	 * Static fields, written by initView each time a fragment instance is created.
	 */
	public static int screenWidth, screenHeight;

	/**
	 * Stays 400 until initView first runs, then becomes half the longer screen side.
	 */
	public static int longest = 400;

	ArrayList<AlbumPhotoData.AlbumPhoto> mAlbumList = new ArrayList<AlbumPhotoData.AlbumPhoto>();

	/**
	 * Zero-based index of the page on screen, set only by MyOnPageChangeListener and by the
	 * last-page branch of DeleteFootPicture.
	 */
	private int currentPage = 0;

	private String firstPhotoUrl;

	/**
	 * Keeps the int default 0 when no photo matches, so the pager then opens on the first photo.
	 */
	private int firstPhotoIndex;

	/**
	 * Set to true after any successful delete and never reset here.
	 */
	public boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs getActivity() to be non-null, because it reads the window's display metrics.
		initView();
		Bundle bundle = getArguments();
		if (bundle != null) {
			firstPhotoUrl = bundle.getString("first_photo_index");
			LogHelper.i(TAG, "firstPhotoUrl:" + firstPhotoUrl);
			footAlbumId = bundle.getInt("foot_album_id");
		}
		// One option set is shared by the thumbnail and full-size loads: a loading drawable for an
		// empty URI, a failure drawable on error, and caching in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_load_faileure).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_foot_picture, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDeletePicture.setOnClickListener(this);
		// The load starts here, after the annotated views have been injected, because onSuccess
		// writes to mPicturePositionText and mJazzyViewPager.
		GetFootAlbumPicture mGetFootPictureAlbum = new GetFootAlbumPicture();
		mGetFootPictureAlbum.execute();
	}

	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// For a 1080x1920 screen, the longer side is 1920, so longest is 960.
		longest = ((screenHeight > screenWidth) ? screenHeight : screenWidth) / 2;

	}

	public void onDestroy() {
		super.onDestroy();
		if (mImagePagerAdapter != null) {
			mImagePagerAdapter = null;
		}
		// After this the list is null, which is why GetFootAlbumPicture.onSuccess checks
		// mAlbumList before adding to it.
		if (mAlbumList != null) {
			mAlbumList.clear();
			mAlbumList = null;
		}
	}

	public class GetFootAlbumPicture extends SafeAsyncTask<ArrayList<AlbumPhotoData.AlbumPhoto>> {
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(), "正在加载...");
		}

		@Override
		public ArrayList<AlbumPhotoData.AlbumPhoto> call() throws Exception {
			// Asks the service for the album's photos, passing footAlbumId and 1.
			return (ArrayList<AlbumPhotoData.AlbumPhoto>) serviceProvider.getMyService(application)
					.getNewFootAlbumList(footAlbumId, 1);
		}

		protected void onSuccess(ArrayList<AlbumPhotoData.AlbumPhoto> mFootAlbumList) throws Exception {
			super.onSuccess(mFootAlbumList);
			// An empty result, a destroyed fragment or a detached activity skips all pager setup,
			// but the progress dialog is still stopped below.
			if ((mFootAlbumList != null) && (mFootAlbumList.size() > 0) && (mAlbumList != null) && (getActivity() != null)) {
				int listSize = mFootAlbumList.size();
				LogHelper.i(TAG, "albumList.size()" + mFootAlbumList.size());
				for (int position = 0; position < listSize; position++) {
					mAlbumList.add(mFootAlbumList.get(position));
					// Compares each photo's full-size URL with the one from the arguments; if
					// several match, the last one wins.
					if (mFootAlbumList.get(position).getFullName().equals(firstPhotoUrl)) {
						firstPhotoIndex = position;
					}
				}
				// For example, a match at index 2 in a list of 7 shows "3/7".
				mPicturePositionText.setText((firstPhotoIndex + 1) + "/" + mAlbumList.size());
				mJazzyViewPager.setPageMargin((int) getActivity().getResources().getDimension(R.dimen.gallery_pager_margin));
				// Keeps two pages on each side of the current one alive, so their images are not
				// loaded again on a short swipe.
				mJazzyViewPager.setOffscreenPageLimit(2);
				mImagePagerAdapter = new ImagePagerAdapter();
				mJazzyViewPager.setAdapter(mImagePagerAdapter);
				mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
				mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
				if (firstPhotoIndex != -1) {
					mJazzyViewPager.setCurrentItem(firstPhotoIndex);
				}
			}
			// Also stopped in onFinally, so the dialog closes whether the call succeeds or fails.
			CustomProgressDialog.stopProgressDialog();
		}

		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			ToastFactory.showToast(getActivity(), getString(R.string.network_abnormal));
		}

		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}

	}

	/**
	 * Opens the comment screen for the photo at currentPage, so the list must already hold that
	 * index.
	 */
	public void photoDetailView() {
		AlbumPhotoData.AlbumPhoto pd = mAlbumList.get(currentPage);
		PhotoCommentActivity.startActivity(getActivity(), pd);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.view_foot_delete:
			ActionSheetDialog.stopDialog();
			// Holds a single entry that maps the delete label to its handler, which the action
			// sheet receives.
			Map<String, View.OnClickListener> menusForDeletePicture = new TreeMap<String, View.OnClickListener>();
			menusForDeletePicture.put(getString(R.string.delete_pciture), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// Guards against a stale index, for example when the list is still empty
					// because loading failed.
					if (currentPage >= mAlbumList.size()) {
						return;
					}
					// The photo is taken at click time, so a later swipe does not change which
					// photo is deleted.
					DeleteFootPicture mDeletePicture = new DeleteFootPicture(mAlbumList.get(currentPage));
					mDeletePicture.execute();
				}
			});
			ActionSheetDialog.startDialog(getActivity(), menusForDeletePicture, null);
			break;

		default:
			break;
		}
	}

	private class DeleteFootPicture extends SafeAsyncTask<Boolean> {

		private AlbumPhotoData.AlbumPhoto albumPhoto;

		public DeleteFootPicture(AlbumPhotoData.AlbumPhoto albumPhoto) {
			this.albumPhoto = albumPhoto;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(), getString(R.string.deleting));
			super.onPreExecute();
		}

		@Override
		public Boolean call() throws Exception {
			// Sends the photo's fuid together with the album id.
			return serviceProvider.getMyService(application).deletePhoto2(albumPhoto.getFuid(), footAlbumId);
		}

		@Override
		protected void onSuccess(Boolean result) throws Exception {
			if (getActivity() != null) {
				if (result) {
					isRefresh = true;
					int mBeforeDeleteAlbumListSize = mAlbumList.size();
					// Deleting the only photo leaves nothing to show, so the activity is closed
					// through its back handling.
					if (mBeforeDeleteAlbumListSize == 1) {
						mAlbumList.remove(currentPage);
						ViewFootPictureActivity mActivity = (ViewFootPictureActivity) getActivity();
						mActivity.onBackPressed();
					} else if (mBeforeDeleteAlbumListSize > 1) {
						// Not the last page: after removal, the same index now holds the next
						// photo. For example, deleting index 1 of 5 stays on index 1 and shows
						// "2/4".
						if ((currentPage + 1) < mBeforeDeleteAlbumListSize) {
							mAlbumList.remove(currentPage);
							// A new adapter is set so the pager builds its pages again from the
							// shortened list.
							mImagePagerAdapter = new ImagePagerAdapter();
							mJazzyViewPager.setAdapter(mImagePagerAdapter);
							mJazzyViewPager.setCurrentItem(currentPage);
							mPicturePositionText.setText(new StringBuilder(String.valueOf((currentPage + 1))).append("/")
									.append(mBeforeDeleteAlbumListSize - 1).toString());
						} else {
							// Last page: the index moves back one. For example, deleting index 4
							// of 5 moves to index 3 and shows "4/4".
							mAlbumList.remove(currentPage);
							currentPage = currentPage - 1;
							mImagePagerAdapter = new ImagePagerAdapter();
							mJazzyViewPager.setAdapter(mImagePagerAdapter);
							mJazzyViewPager.setCurrentItem(currentPage);
							mPicturePositionText.setText(new StringBuilder(String.valueOf((currentPage + 1))).append("/")
									.append(mBeforeDeleteAlbumListSize - 1).toString());
						}
					} else {
						mAlbumList.remove(currentPage);
						mImagePagerAdapter = new ImagePagerAdapter();
						mJazzyViewPager.setAdapter(mImagePagerAdapter);
						mJazzyViewPager.setCurrentItem(currentPage);
						mPicturePositionText.setText(new StringBuilder(String.valueOf((currentPage + 1))).append("/").append(mBeforeDeleteAlbumListSize - 1)
								.toString());
					}
					ToastUtil.showMessage(getActivity(), getString(R.string.delete_success));
				} else {
					ToastUtil.showMessage(getActivity(), getString(R.string.delete_failure));
				}
				CustomProgressDialog.stopProgressDialog();
			}
			super.onSuccess(result);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}

	}

	public class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		/**
		 * Builds one page that holds a thumbnail, a zoomable full-size view and a progress bar,
		 * and returns the page layout itself as the page key.
		 */
		public Object instantiateItem(ViewGroup view, final int position) {

			View imageLayout = inflater.inflate(R.layout.view_fragment, view, false);
			final PhotoView touchView = (PhotoView) imageLayout.findViewById(R.id.view_touch_view);
			final ImageView thumbImage = (ImageView) imageLayout.findViewById(R.id.view_small_image);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.view_progressbar);

			// The thumbnail load only fills thumbImage; its listener adds no behaviour of its own.
			imageLoader.displayImage(mAlbumList.get(position).getThumbnailWebUrl(), thumbImage, options, new SimpleImageLoadingListener() {
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
			});

			// The full-size image goes into the PhotoView. When it completes, the thumbnail is
			// hidden; when it fails, the PhotoView is hidden and the thumbnail shows the failure
			// drawable.
			imageLoader.displayImage(mAlbumList.get(position).getFullName(), touchView, options, new SimpleImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Every failure type falls back to the failure placeholder
					progressBar.setVisibility(View.GONE);
					touchView.setVisibility(View.GONE);
					thumbImage.setImageResource(R.drawable.image_load_faileure);
				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					thumbImage.setVisibility(View.GONE);
					touchView.setVisibility(View.VISIBLE);
				}
			});
			((ViewPager)view).addView(imageLayout, 0);
			// Returning the view itself is what lets isViewFromObject match pages by equality.
			return imageLayout;
		}

		@Override
		public int getCount() {
			return mAlbumList.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Updates currentPage and the position text, counting from 1; for example, page 0 of 3
		 * shows "1/3".
		 */
		public void onPageSelected(int arg0) {
			currentPage = arg0;
			mPicturePositionText.setText(new StringBuilder(String.valueOf((currentPage + 1))).append("/").append(mAlbumList.size()).toString());
		}

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 1:

				break;
			case 2:

				break;
			case 0:

				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

}
