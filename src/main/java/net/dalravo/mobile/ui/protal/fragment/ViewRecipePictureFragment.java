/*
 * Shows a recipe's pictures in a swipeable pager and lets the user delete the picture on screen.
 * On every resume a background task fetches the recipe's attachment list and refills two
 * index-aligned lists of picture URLs and attachment ids. It then builds a fresh pager adapter
 * over them and selects the first page. A page-change listener keeps currentPage in step and
 * pushes "page x of n" to the hosting ViewRecipePictureActivity's action bar. Deleting checks the
 * network, asks for confirmation, then removes the entry at currentPage from both lists and
 * rebuilds the pager, or finishes the activity with a refresh result when the only picture is
 * gone.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.RecipePictureListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.protal.ViewRecipePictureActivity;
import net.dalravo.mobile.ui.protal.ViewUploadPictureActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

import uk.co.senab.photoview.PhotoView;

@EFragment
public class ViewRecipePictureFragment extends BaseFragment {

	private static final String TAG = "ViewRecipePictureFragment ";

	@ViewById(R.id.view_picture_viewpager)
	protected JazzyViewPager mJazzyViewPager;
	/**
	 * Replaced with a new instance whenever the lists change, so the pager rebuilds every page.
	 */
	private ImagePagerAdapter mImagePagerAdapter = null;

	@Bean
	protected MyServiceProvider serviceProvider;

	/** 第一个照片的索引 */
	private int firstPhotoIndex = 0;

	/**
	 * Read from the "key_recipe_id" argument and sent with each list request.
	 */
	private int mRecipeId;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ProgressDialog progressDialog;

	/**
	 * Index-aligned with recipeIdList: entry i of both lists describes the same picture, so every
	 * removal must drop the same index from each.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<Integer> recipeIdList = new ArrayList<Integer>();
	//页码索引
	private int currentPage = 0;
	// 获取屏幕宽高
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Defaults to 400 until initView replaces it with half the longer screen side.
	 */
	public static int longest = 400;
	
	/**
	 * Set to true after any successful delete.
	 */
	public boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the arguments are read; getActivity() is already attached by onCreate, so
		// the window metrics are available.
		initView();
		
		// getArguments() must be non-null here; a missing key yields 0.
		mRecipeId = getArguments().getInt("key_recipe_id");
		LogHelper.i(TAG, "mRecipeId:" + mRecipeId);
		// An empty URI or a failed load shows the failure drawable, and images are cached in
		// memory and on disc so swiping back does not refetch them.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true).build();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.view_picture, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is fetched on every resume, and onSuccess clears photoUrlList and
		// recipeIdList before filling them again.
		new getRecipePictureList(getActivity()).execute();
	}

	/**
	 * 初始化
	 */
	private void initView(){
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example: a 1080x1920 screen gives max(1920, 1080) / 2 = 960.
		longest = (screenHeight > screenWidth ? screenHeight : screenWidth) / 2;
	}

	public void deleteReipePicture() {
		// A network type of 0 is treated as no connection, so the user gets a toast instead of the
		// confirm dialog.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			// 没有网络
			ToastFactory.showToast(getActivity(),
					getString(R.string.toast_no_network));
		} else {// 有网络
			deleteDialog();
		}

	}

	/**
	 * 删除的提示框
	 */
	private void deleteDialog() {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
				this.getActivity());
		builder.setTitle(R.string.dialog_tips);
		builder.setMessage(R.string.dialog_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// currentPage can be past the end when the list is empty, e.g. size 0 with
						// currentPage 0, and then the activity just finishes.
						if (currentPage < recipeIdList.size()) {
							int attchmentId = recipeIdList.get(currentPage);
							new DeleteRecipeTask(attchmentId).execute();
						} else {
							getActivity().finish();
						}

					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();

	}

	/**
	 * 删除图片操作实现类
	 * 
	 */
	public class DeleteRecipeTask extends SafeAsyncTask<ResultData.CommonResult> {

		/** 附件ID */
		private int attchmentId;

		public DeleteRecipeTask(int attchmentId) {
			this.attchmentId = attchmentId;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// The dialog is stopped in both onSuccess and onFinally, so it also closes when the
			// request fails.
			CustomProgressDialog.startProgressDialog(getActivity(),
					"正在删除...");
		}

		@Override
		public ResultData.CommonResult call() throws Exception {
			// The attachment id is sent as its decimal string.
			return serviceProvider.getMyService(application).DeleteRecipe(attchmentId +"");
		}

		@Override
		protected void onSuccess(ResultData.CommonResult t) throws Exception {

			super.onSuccess(t);
			ToastFactory.showToast(getActivity(), "删除成功!");
			
			isRefresh = true;
			
			// Size taken before any removal, so it still counts the deleted picture.
			int totalPage = photoUrlList.size();
			// Deleting the only picture closes the screen with RESULT_OK and key_is_refresh set to
			// true.
			if(totalPage == 1 ){
				Intent data = new Intent();
				data.putExtra("key_is_refresh", true);
	            getActivity().setResult(getActivity().RESULT_OK, data);
				getActivity().finish();
			}else if(totalPage > 1){
				// Not the last page: after removal the next picture moves into the same index.
				// Example: 5 pictures at currentPage 1 → index 1 removed, pager stays on 1 showing
				// the former third picture, bar reads 2 of 4.
				if(currentPage +1 < totalPage ){
					photoUrlList.remove(currentPage);
					recipeIdList.remove(currentPage);
					// A new adapter is set because the default getItemPosition reports
					// POSITION_UNCHANGED, so notifyDataSetChanged alone would keep the stale
					// pages.
					mImagePagerAdapter = new ImagePagerAdapter();
					mJazzyViewPager.setAdapter(mImagePagerAdapter);
					mJazzyViewPager.setCurrentItem(currentPage);
					ViewRecipePictureActivity activity = (ViewRecipePictureActivity)getActivity();
					activity.refreshActionBar(currentPage+1, totalPage-1);
				}else if(currentPage +1 == totalPage){
					photoUrlList.remove(currentPage);
					recipeIdList.remove(currentPage);
					currentPage = currentPage - 1;
					mImagePagerAdapter = new ImagePagerAdapter();
					mJazzyViewPager.setAdapter(mImagePagerAdapter);
					mJazzyViewPager.setCurrentItem(currentPage);
					ViewRecipePictureActivity activity = (ViewRecipePictureActivity)getActivity();
					activity.refreshActionBar(currentPage+1, totalPage-1);
				}else{
					photoUrlList.remove(totalPage);
					recipeIdList.remove(currentPage);
					ViewUploadPictureActivity activity = (ViewUploadPictureActivity)getActivity();
					activity.refreshActionBar(totalPage-1, totalPage-1);
				}
			}
			CustomProgressDialog.stopProgressDialog();
			

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * Reads photoUrlList directly, so the lists must not change while this adapter is set unless a
	 * new adapter is installed.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ImagePagerAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			LogHelper.i(TAG, "url: " + photoUrlList.get(position));
			
			View imageLayout = inflater.inflate(R.layout.gallery_fragment, view,
					false);

			final PhotoView touchView = (PhotoView) imageLayout
					.findViewById(R.id.touch_view);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.progressbar);

			// Loads asynchronously; the listener below shows the page's progress bar while loading
			// and hides it on completion or failure.
			imageLoader.displayImage(photoUrlList.get(position), touchView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The message is only logged; a failure type not listed leaves it
							// null.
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

							// CENTER draws the failure drawable unscaled in the middle of the
							// page.
							touchView.setScaleType(ImageView.ScaleType.CENTER);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);

			// This inflated layout is the key object that isViewFromObject compares and
			// destroyItem removes.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	/**
	 * 获取图片列表
	 * 
	 */
	public class getRecipePictureList extends
			SafeAsyncTask<ArrayList<RecipePictureListData.RecipePictureItem>> {

		private Context context;

		public getRecipePictureList(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(TAG, "onPreExecute");
			// Built on the context passed in and kept in a field so onSuccess and onFinally can
			// both dismiss it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();

		}

		@Override
		public ArrayList<RecipePictureListData.RecipePictureItem> call() throws Exception {
			// Only this single request is made, with the fixed arguments 1 and 9.
			return serviceProvider.getMyService(application)
					.GetRecipeAttchmentList(mRecipeId, 1, 9);

		}

		@Override
		protected void onSuccess(ArrayList<RecipePictureListData.RecipePictureItem> recipePictureItems)
				throws Exception {
			super.onSuccess(recipePictureItems);

			// A null result is logged as size 0.
			LogHelper.i(TAG, "recipePictureItems size:"
					+ (recipePictureItems == null ? 0 : recipePictureItems.size()));

			// Cleared before the null check, so a null or empty result leaves an empty pager.
			photoUrlList.clear();
			recipeIdList.clear();

			// 解析网络数据，添加图片
			if (recipePictureItems != null && recipePictureItems.size() > 0) {

				// URL and id are appended in the same pass to keep the two lists aligned.
				for (int i = 0, size = recipePictureItems.size(); i < size; i++) {
					photoUrlList.add(recipePictureItems.get(i).getPicurl());
					LogHelper.i(TAG, "RecipeId:"
							+ recipePictureItems.get(i).getAttchmentId());
					recipeIdList.add(recipePictureItems.get(i).getAttchmentId());
				}
			}

			for (int i = 0; i < photoUrlList.size(); i++) {
				LogHelper.i(TAG, "photoUrlList position " + i
						+ photoUrlList.get(i));
			}

			mJazzyViewPager.setPageMargin((int) getActivity().getResources()
					.getDimension(R.dimen.gallery_pager_margin));
			// Keeps two pages on each side of the current one alive.
			mJazzyViewPager.setOffscreenPageLimit(2);
			mImagePagerAdapter = new ImagePagerAdapter();
			mJazzyViewPager.setAdapter(mImagePagerAdapter);

			mJazzyViewPager
					.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
			// Attached after the new adapter so page selections update currentPage and the action
			// bar.
			mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			// 定位到第一个添加的图片
			if (firstPhotoIndex != -1) {
				// firstPhotoIndex is never changed in this class, so each reload resets
				// currentPage to 0 and shows the first picture.
				currentPage = firstPhotoIndex;
				mJazzyViewPager.setCurrentItem(firstPhotoIndex);
			}

			// Nulling the field keeps onFinally from dismissing the same dialog a second time.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter reference is dropped and the URL list emptied.
		if(mImagePagerAdapter != null){
			mImagePagerAdapter = null;
		}
		if(photoUrlList != null){
			photoUrlList.clear();
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			LogHelper.i(TAG, "onPageSelected position:" +arg0);
			// This index is what the delete dialog and DeleteRecipeTask act on.
			currentPage = arg0;
			ViewRecipePictureActivity activity = (ViewRecipePictureActivity)getActivity();
			activity.refreshActionBar(currentPage+1, photoUrlList.size());

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_IDLE:

			case ViewPager.SCROLL_STATE_DRAGGING:

			case ViewPager.SCROLL_STATE_SETTLING:

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}
}
