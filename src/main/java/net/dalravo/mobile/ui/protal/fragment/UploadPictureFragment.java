/*
 * Shows the photos picked for a batch upload in a grid and uploads them one at a time, either into
 * a photo album or as attachments of a recipe. onCreate turns the path list from the arguments
 * into AlbumItemInfo entries plus a parallel list of upload flags, all false, and
 * onActivityCreated binds both lists to PicGridViewAdapter. muitiUploadPhoto starts a chain of
 * background tasks: each uploads the first photo whose flag is false, sets that flag true and
 * starts the next task, until the photo at the last index is done. At that point all flags are
 * counted and, on full success, the app moves to a target screen. The isUploadIng and
 * isContinueCreate flags are shared by the tasks, the dialog listeners and the NetState receiver,
 * and they stop the chain on a key press, a failure or a network loss.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumHelper;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity;
import net.dalravo.mobile.ui.protal.ViewUploadPictureActivity_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 上传图片界面
 */
@EFragment
public class UploadPictureFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "UploadPictureFragment ";

	// 批量上传成功数量
	public int uploadSuccessNum;

	// 继续添加图片按钮
	@ViewById(R.id.continue_add_text)
	protected TextView continueAddBtn;

	// 相册图片显示
	@ViewById(R.id.upload_picture_gridview)
	public GridView mPhotoAlbumGridview;

	// 没有选择图片界面
	@ViewById(R.id.upload_picture_none_linela)
	public LinearLayout mUploadPictureNoneLinela;

	// 相册图片加载对象; 图片载入辅助类(图片加载类)
	private AlbumThumbLoad mImageLoader;

	// 相册辅助类
	private AlbumHelper mAlbumHelper;

	// 积分操作辅助类
	private IntegralUtil integralUtil;

	// 屏幕宽度减去间距后的像素值
	private int screenWidthDip;

	/**
	 * Built in onActivityCreated over the same mAlbumItemInfoList object. Every change to that
	 * list therefore shows after notifyDataSetChanged. uploadPictureResultList must keep the same
	 * length and order, because entry i is the upload flag of photo i.
	 */
	public PicGridViewAdapter mPicGridViewAdapter;

	/**
	 * 相册传过来的图片信息
	 */
	public ArrayList<AlbumItemInfo> mAlbumItemInfoList = new ArrayList<AlbumItemInfo>();

	/**
	 * 从外面传过来的图片url列表
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();

	/**
	 * 图片上传状态的集合
	 */
	public ArrayList<Boolean> uploadPictureResultList = new ArrayList<Boolean>();

	// 上传图片的类型：1 相机，2 相册
	private int uploadKind = 2;

	/**
	 * 上传图片对应的ui界面activity
	 */
	public int mMuitiUploadActivity = 2; // 1:Footprint 2:PhotoList
											// 0/3:Main 4:GardenRecipe

	// 上传图片的类型（食谱/相册）
	/*
	 * 1 为食谱 2 为相册 初始值
	 */
	private int mUploadRecipeOrPhotoAlbum = 2;

	/**
	 * 图片上传的相册id
	 */
	private int albumPhotoId;

	// 已选照片中未上传的照片个数
	public int unUploadPictureNum = 0;

	// 是否继续创建线程 ：点击后退按钮
	private boolean isContinueCreate = true;

	// 网络状态广播接收器
	private NetState mNetState = null;
	// 设置网络广播过滤器
	private IntentFilter filter = null;

	// 是否在上传中
	private boolean isUploadIng = false;

	// 批量上传食谱的食谱id
	private int recipeId = -1;

	/**
	 * Injected by AndroidAnnotations. The upload tasks call getMyService(application) on it inside
	 * their background call() methods.
	 */
	@Bean
	protected MyServiceProvider serviceProvider;

	/**
	 * Reads the launch arguments and builds the two parallel lists before any view exists, so
	 * onActivityCreated can bind them right away. It also registers the connectivity receiver that
	 * onDestroy unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(TAG, "onCreate--");
		// Kept for executeTaskIntegral, which awards points after a batch completes in the
		// Footprint mode.
		integralUtil = new IntegralUtil(application);

		// 网络广播的注册
		mNetState = new NetState();
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the host activity, so onDestroy unregisters the same receiver object from
		// the activity.
		getActivity().registerReceiver(mNetState, filter);

		{
			// 获取屏幕上显示种类的尺寸： 上传图片、拍照
			DisplayMetrics dm = new DisplayMetrics(); // 获得屏幕对象
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm); // 获得屏幕的分辨率
			// screenWidthDip is the screen width minus the value returned for 2.0F. With
			// widthPixels 1080 and a space of 6, it is 1074, and getView sizes each cell to 1074 /
			// 3 = 358 px square.
			int space = Utils.Dp2Px(getActivity(), 2.0F);
			// 根据屏幕大小动态改变显示种类的长宽控件的尺寸
			int screenWidth = dm.widthPixels;
			screenWidthDip = screenWidth - space;
			LogHelper.i(TAG, "screenWidthDip/3: " + screenWidthDip / 3);
		}
		{
			// 获取传过来的值

			uploadKind = getArguments().getInt("key_upload_kind", 2);

			// 获取相册传过来的图片完整路径
			picPathList = getArguments().getStringArrayList(
					"upload_photos_url_list");

			// Bundle.getInt without a default returns 0 when the key is missing, and this id is
			// sent with every album photo upload.
			albumPhotoId = getArguments().getInt("key_album_photo_id");

			// Also 0 when absent. In the album success path, 0 is handled like 3 and leads back to
			// MainActivity_.
			mMuitiUploadActivity = getArguments().getInt("key_muiti_upload");
			LogHelper.i(TAG, "mMuitiUploadActivity:" + mMuitiUploadActivity);

			mUploadRecipeOrPhotoAlbum = getArguments().getInt(
					"key_recipe_or_phtoto_album", 2);

			// Each incoming path becomes one grid item, in the same order as the argument list.
			if (picPathList != null && picPathList.size() > 0) {
				/**
				 * 从外部传过来的选中的图片路径
				 */

				for (int i = 0; i < picPathList.size(); i++) {
					AlbumItemInfo albumItemInfo = new AlbumItemInfo();
					albumItemInfo.setPath(picPathList.get(i));
					LogHelper.i(TAG, "path " + i + " :" + picPathList.get(i));
					// Camera photos get id "0" and album picks get "-1". Any other uploadKind
					// leaves the id unset.
					if (uploadKind == 1) {
						/**
						 * 相机
						 */
						albumItemInfo.setId("0");
					} else if (uploadKind == 2) {
						/**
						 * 相册为多选择方式，设置为-1，方便上传判断
						 */
						albumItemInfo.setId("-1");
					}
					mAlbumItemInfoList.add(albumItemInfo);
					// A false flag is added for every path, so index i of both lists refers to the
					// same photo.
					uploadPictureResultList.add(false);
				}
				// At start every photo is pending, so the count equals the number of paths; e.g. 4
				// paths give 4.
				unUploadPictureNum = uploadPictureResultList.size();
			}

			if (picPathList != null) {
				picPathList.clear();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.upload_picture, container, false);
	}

	/**
	 * Both branches create the same adapter and listeners; they differ only in whether the grid or
	 * the empty-state layout is visible. An empty list still gets an adapter, so items added later
	 * can be shown with notifyDataSetChanged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(TAG, "onActivityCreated--");
		mAlbumHelper = new AlbumHelper(getActivity());
		// The same loader instance goes to the adapter and to the scroll listener, which locks and
		// unlocks it.
		mImageLoader = AlbumThumbLoad.getInstance(getActivity());// 得到图片缓存的实例

		continueAddBtn.setOnClickListener(this);
		if (mAlbumItemInfoList != null && mAlbumItemInfoList.size() > 0) {
			LogHelper.i(TAG, "mAlbumItemInfoList size: "
					+ mAlbumItemInfoList.size());
			mPhotoAlbumGridview.setVisibility(View.VISIBLE);
			mUploadPictureNoneLinela.setVisibility(View.GONE);
			mPicGridViewAdapter = new PicGridViewAdapter(getActivity(),
					R.layout.photo_album_detail_item, mAlbumItemInfoList,
					mImageLoader);
			mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
			mPhotoAlbumGridview.setOnScrollListener(onScrollListener);
			mPhotoAlbumGridview.setOnItemClickListener(this);
		} else {
			LogHelper.i(TAG, "mAlbumItemInfoList size: 0");
			mPhotoAlbumGridview.setVisibility(View.GONE);
			mUploadPictureNoneLinela.setVisibility(View.VISIBLE);
			mPicGridViewAdapter = new PicGridViewAdapter(getActivity(),
					R.layout.photo_album_detail_item, mAlbumItemInfoList,
					mImageLoader);
			mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
			mPhotoAlbumGridview.setOnScrollListener(onScrollListener);
			mPhotoAlbumGridview.setOnItemClickListener(this);
		}
	}

	/**
	 * 顺序上传照片
	 */
	public void muitiUploadPhoto() {

		// Recounts the pending photos so the progress text's denominator leaves out photos
		// uploaded in an earlier run. For example, flags [true, false, false] give 2.
		unUploadPictureNum = 0;
		for (int j = 0; j < uploadPictureResultList.size(); j++) {
			if (!uploadPictureResultList.get(j)) {
				unUploadPictureNum++;
			}
		}

		// A network type of 0 is treated as no connection: only a toast is shown and no task
		// starts.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			ToastFactory.showToast(getActivity(), "网络连接断开，请检查网络!");
		} else {
			// isUploadIng tells NetState that a chain is running. isContinueCreate is reset
			// because a key press or a failure in an earlier run leaves it false.
			isUploadIng = true;
			isContinueCreate = true;

			// Mode 1 uploads to a recipe and mode 2 to an album; any other value starts nothing.
			if (mUploadRecipeOrPhotoAlbum == 1) {
				// 食谱批量上传，没有食谱id时先创建食谱

				if (recipeId != -1) {
					// Finds the first photo whose flag is still false. If every flag is true, the
					// index stays 0.
					int originalUploadPhotoIndex = 0;
					for (int i = 0; i < uploadPictureResultList.size(); i++) {
						if (!uploadPictureResultList.get(i)) {
							originalUploadPhotoIndex = i;
							break;
						}
					}
					String firstPhotoPath = mAlbumItemInfoList.get(
							originalUploadPhotoIndex).getPath();
					if (isUploadIng) {
						new MuitiUploadRecipe(firstPhotoPath,
								originalUploadPhotoIndex, 0, recipeId)
								.execute();
					}
				} else {
					// With no recipeId yet, AddRecipe creates the recipe first. Its onSuccess then
					// starts the first MuitiUploadRecipe with the returned id.
					new AddRecipe().execute();
				}
			} else if (mUploadRecipeOrPhotoAlbum == 2) {
				// 相册批量上传，从第一张未上传的图片开始

				int originalUploadPhotoIndex = 0;
				for (int i = 0; i < uploadPictureResultList.size(); i++) {
					if (!uploadPictureResultList.get(i)) {
						originalUploadPhotoIndex = i;
						break;
					}
				}

				LogHelper.i(TAG, "originalUploadPhotoIndex:"
						+ originalUploadPhotoIndex);
				String firstPhotoPath = mAlbumItemInfoList.get(
						originalUploadPhotoIndex).getPath();
				// The third argument counts the photos already sent in this run and starts at 0.
				// It gives the "n" of the "n/m" progress text.
				new MuitiUploadPhoto(firstPhotoPath, originalUploadPhotoIndex, 0)
						.execute();
			}
		}
	}

	/**
	 * 继续添加图片：拍照或从相册选择
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_add_text:
			// Caps one batch at 9 photos. The picker is told how many more it may return; e.g. 6
			// listed photos give key_upload_size 3.
			if (mAlbumItemInfoList.size() < 9) {
				if (uploadKind == 1) {
					// 256 is the request code handled in the camera case of onActivityResult,
					// which adds the returned path as a new pending photo.
					CameraUtil.takePhoto(getActivity(), Utils.CameraSavePath,
							CameraUtil.genFileName(), 256);// 进入照相
				} else if (uploadKind == 2) {
					// 选择图片
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							PhotoAlbumFragmentActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putInt("key_muiti_upload", 1);
					bundle.putInt("key_upload_size",
							9 - mAlbumItemInfoList.size());
					intent.putExtras(bundle);
					// Started with startActivity rather than for a result, so the picker's
					// selection does not come back through onActivityResult here.
					startActivity(intent);
				}
			} else {
				ToastFactory.showToast(getActivity(), "一次只支持添加9张图片");
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends a snapshot of all paths and the tapped position to the preview screen. Request
		// code 1015 brings back a path list in onActivityResult that replaces the current
		// selection.
		int uploadPictureListSize = mAlbumItemInfoList.size();
		ArrayList<String> uploadPicturePathList = new ArrayList<String>();

		if (mAlbumItemInfoList != null && mAlbumItemInfoList.size() > 0) {
			for (int i = 0; i < uploadPictureListSize; i++) {
				uploadPicturePathList.add(mAlbumItemInfoList.get(i).getPath());

			}
		}

		Intent intent = new Intent();
		intent.setClass(getActivity(), ViewUploadPictureActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("first_photo_index", position);
		bundle.putStringArrayList("photo_url_list", uploadPicturePathList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1015);

	}

	/**
	 * Unregisters the receiver registered in onCreate. The null check covers the case where
	 * onCreate never assigned it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetState != null) {
			getActivity().unregisterReceiver(mNetState); // 取消注册广播
		}

	}

	/**
	 * 处理拍照返回的图片路径和预览界面返回的图片列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogHelper.i(TAG, "onActivityResult--requestCode:" + requestCode);
		switch (requestCode) {
		// 打开照相
		case 256:
			// RESULT_OK is Activity's static constant, read here through the activity instance.
			if (resultCode == getActivity().RESULT_OK) {
				// 得到相机返回的图片路径
				String filePath = CameraUtil.getResultPhotoPath(getActivity(),
						data, Utils.CameraSavePath);
				{
					// The new photo gets a false flag, so both lists grow together. The adapter
					// shows it because it holds this same list.
					AlbumItemInfo albumItemInfo = new AlbumItemInfo();
					albumItemInfo.setPath(filePath);
					if (uploadKind == 1) {
						/**
						 * 相机
						 */
						albumItemInfo.setId("0");
					} else if (uploadKind == 2) {
						/**
						 * 相册为多选择方式，设置为-1，方便上传判断
						 */
						albumItemInfo.setId("-1");
					}
					mAlbumItemInfoList.add(albumItemInfo);
					uploadPictureResultList.add(false);

					LogHelper.i(TAG, "mAlbumItemInfoList size:"
							+ mAlbumItemInfoList.size());
					mPicGridViewAdapter.notifyDataSetChanged();

					// The cast expects the host to be UploadPictureActivity, which is told the new
					// photo count.
					UploadPictureActivity uploadPictureActivity = (UploadPictureActivity) getActivity();
					uploadPictureActivity.createUploadAction(mAlbumItemInfoList
							.size());
				}

			}
			break;

		// The preview screen returns the paths that should stay. Both lists are rebuilt from it,
		// and the flags of photos that remain are kept.
		case 1015:
			if (data != null) {
				ArrayList<String> tempPhotoUrlList = new ArrayList<String>();
				tempPhotoUrlList = data.getStringArrayListExtra("photo_url_list");
				LogHelper.i(TAG, "tempPhotoUrlList size:"
						+ (tempPhotoUrlList == null ? 0 : tempPhotoUrlList.size()));

				if (tempPhotoUrlList != null) {
					if (tempPhotoUrlList.size() > 0) {

						// Rebuilds the flags in the order of the returned paths. For each returned
						// path, every item with an equal path contributes its old flag. For
						// example, items [a, b, c] with flags [T, F, F] and the result [a, c] give
						// [T, F].
						ArrayList<Boolean> newPhotoSelectList = new ArrayList<Boolean>();
						for (int j = 0; j < tempPhotoUrlList.size(); j++) {

							for (int m = 0; m < mAlbumItemInfoList.size(); m++) {

								if (mAlbumItemInfoList.get(m).getPath()
										.equals(tempPhotoUrlList.get(j))) {
									newPhotoSelectList
											.add(uploadPictureResultList.get(m));

								}
							}

						}

						// Cleared in place rather than replaced, because the adapter holds a
						// reference to mAlbumItemInfoList.
						mAlbumItemInfoList.clear();
						uploadPictureResultList.clear();
						uploadPictureResultList.addAll(newPhotoSelectList);

						if (tempPhotoUrlList != null
								&& tempPhotoUrlList.size() > 0) {
							for (int i = 0; i < tempPhotoUrlList.size(); i++) {
								AlbumItemInfo albumItemInfo = new AlbumItemInfo();
								albumItemInfo.setPath(tempPhotoUrlList.get(i));
								// Every rebuilt item gets id "-1", whatever uploadKind was.
								albumItemInfo.setId("-1");
								mAlbumItemInfoList.add(albumItemInfo);
							}
						}
						mPicGridViewAdapter.notifyDataSetChanged();
						
					} else {
						// 已经删除完所有的图片了
						LogHelper.i(TAG, "tempPhotoUrlList.size()：" + tempPhotoUrlList.size());
						// An empty result means every photo was removed. Both lists are emptied
						// and the empty-state layout replaces the grid.
						mAlbumItemInfoList.clear();
						uploadPictureResultList.clear();
						mPhotoAlbumGridview.setVisibility(View.GONE);
						mUploadPictureNoneLinela.setVisibility(View.VISIBLE);
					}
					
					// The host receives the remaining count, which may be 0.
					UploadPictureActivity uploadPictureActivity = (UploadPictureActivity) getActivity();
					uploadPictureActivity
							.createUploadAction(tempPhotoUrlList.size());
					
					
				} else {
					LogHelper.e(TAG, "tempPhotoUrlList == null");
				}

			}
			break;
		}
		// The base class is called for every request code, after this fragment has handled its own
		// two codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 滑动的时候的监听图片更新
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Locks the AlbumThumbLoad instance while the grid is dragged or flung and unlocks it
			// when scrolling stops.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mImageLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mImageLoader.lock();
				break;
			default:
				break;
			}
		}

		// Nothing depends on the scroll position, so this callback is left empty.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 上传图片中需要的数据结构
	 * 
	 */
	public class PicHolder {
		/**
		 * Stored on each cell view with setTag, so a recycled view finds its holder again.
		 */
		public ImageView picture;
		public boolean isSelect;
		public ImageView check;
	}

	/**
	 * 上传图片的适配器
	 * 
	 */
	public class PicGridViewAdapter extends BaseAdapter {

		/**
		 * 上下文
		 */
		private Context mContext;

		/**
		 * view得到布局的对象
		 */
		private LayoutInflater mInflater;

		/**
		 * 相册显示信息布局资源id
		 */
		private int mChildResourceId;

		/**
		 * 上传图片信息列表
		 */
		private ArrayList<AlbumItemInfo> mAlbumItemInfoList;

		/**
		 * 图片缓存对象
		 */
		private AlbumThumbLoad mImageLoader;

		/**
		 * 上传图片适配器的构造方法
		 * 
		 * @param context
		 *            上下文
		 * @param childResourceId
		 *            数据项布局ID
		 * @param albumItemInfoList
		 *            上传图片信息列表
		 */
		public PicGridViewAdapter(Context context, int childResourceId,
				ArrayList<AlbumItemInfo> albumItemInfoList,
				AlbumThumbLoad imageLoader) {
			// The list is kept by reference, so changes the fragment makes to mAlbumItemInfoList
			// appear on the next notifyDataSetChanged.
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mChildResourceId = childResourceId;

			mAlbumItemInfoList = albumItemInfoList;
			mImageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return mAlbumItemInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbumItemInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, because items have no stable numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mAlbumFileItemView = null;
			PicHolder albumFileHolder = null;

			// Reuses convertView and its tagged holder when the grid recycles a cell; otherwise it
			// inflates a new cell and tags it with a fresh holder.
			if (convertView == null) {

				mAlbumFileItemView = mInflater.inflate(mChildResourceId,
						parent, false);
				albumFileHolder = new PicHolder();
				mAlbumFileItemView.setTag(albumFileHolder);
			} else {

				mAlbumFileItemView = convertView;
				albumFileHolder = (PicHolder) mAlbumFileItemView.getTag();
			}

			// The child views are looked up again on every call, so the holder saves allocations
			// but not lookups.
			albumFileHolder.picture = (ImageView) mAlbumFileItemView
					.findViewById(R.id.photo_album_gridview_imageview);
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// photo while the new one loads.
			albumFileHolder.picture.setImageResource(R.drawable.place_holder);

			String url = mAlbumItemInfoList.get(position).getPath();

			ImageLoader.getInstance().displayImage("file://" + url,
					albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());

			// Each cell is a square one third of screenWidthDip wide; e.g. 1074 gives 358 px.
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					screenWidthDip / 3, screenWidthDip / 3);
			albumFileHolder.picture.setLayoutParams(mParams);

			albumFileHolder.check = (ImageView) mAlbumFileItemView
					.findViewById(R.id.photo_album_gridview_check);

			// Reads the flag at the same position, so uploadPictureResultList needs at least
			// getCount() entries. A true flag shows the selected check mark, the same mark the
			// upload tasks set on success.
			if (uploadPictureResultList.get(position)) {
				LogHelper.i(TAG, "--------position:" + position + " siSelect："
						+ String.valueOf(uploadPictureResultList.get(position)));
				albumFileHolder.check.setVisibility(View.VISIBLE);
				albumFileHolder.check.setImageResource(R.drawable.item_selected);
			} else {
				LogHelper.i(TAG, "--------position:" + position + " siSelect："
						+ String.valueOf(uploadPictureResultList.get(position)));
				albumFileHolder.check.setVisibility(View.GONE);
			}

			return mAlbumFileItemView;
		}
	}

	/**
	 * 批量上传：后台任务相册上传，每次上传一张，成功后继续上传下一张
	 * 
	 */
	public class MuitiUploadPhoto extends
			SafeAsyncTask<AlbumPhotoData.AlbumPhoto> {
		/**
		 * Index into both mAlbumItemInfoList and uploadPictureResultList for the photo this task
		 * sends.
		 */
		private int currentPhotoIndex;
		private String currentPhotoPath;

		// 上传的张数
		private int uploadNum;

		/**
		 * Used by NetState, which calls cancel on the instance it creates.
		 */
		public MuitiUploadPhoto() {
		}

		public MuitiUploadPhoto(String currentPhotoPath, int currentPhotoIndex,
				int uploadNum) {
			this.currentPhotoPath = currentPhotoPath;
			this.currentPhotoIndex = currentPhotoIndex;
			this.uploadNum = uploadNum;
		}

		/**
		 * Opens the progress dialog with uploadNum + 1 over unUploadPictureNum; e.g. the second
		 * photo of 3 pending shows 2/3.
		 */
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();

			CustomProgressDialog.startProgressDialog(
					UploadPictureFragment.this.getActivity(), "正在上传第"
							+ (uploadNum + 1) + "/" + unUploadPictureNum + "个图...");
			// Any key event on the dialog, such as back, clears isContinueCreate. That stops the
			// chain after the current upload. Returning false lets the dialog still handle the key
			// itself.
			CustomProgressDialog.getCustomProgressDialog().setOnKeyListener(
					new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							LogHelper.i(TAG, "onPreExecute onKey");
							isContinueCreate = false;
							return false;
						}
					});
			// If the dialog is dismissed while the chain should go on, it is reopened with a
			// message built from currentPhotoIndex + 1 and the full list size.
			CustomProgressDialog.getCustomProgressDialog()
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (isContinueCreate) {
								CustomProgressDialog
										.startProgressDialog(UploadPictureFragment.this
												.getActivity(),
												"\u6b63\u5728\u4e0a\u4f20\u7b2c"
														+ (currentPhotoIndex + 1)
														+ "/"
														+ mAlbumItemInfoList
																.size()
														+ "\u4e2a\u56fe...");
							}

						}
					});
		}

		@Override
		public AlbumPhotoData.AlbumPhoto call() throws Exception {
			LogHelper.i(TAG, "call currentPhotoPath:" + currentPhotoPath);

			File file = new File(currentPhotoPath);
			AlbumPhotoData.AlbumPhoto albumPhoto = null;
			// A missing file returns null without calling the service. onSuccess treats that as a
			// failure.
			if (file.exists()) {
				// Sends the file to the album whose id came from key_album_photo_id.
				albumPhoto = serviceProvider.getMyService(application)
						.updateAlbumPhotoFile(currentPhotoPath, albumPhotoId);
			}

			return albumPhoto;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return super.cancel(mayInterruptIfRunning);
		}

		/**
		 * An interrupted task only closes the dialog. No next task starts, and the photo's flag
		 * stays false.
		 */
		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			LogHelper.i(TAG, "---onInterrupted");
			CustomProgressDialog.stopProgressDialog();
		}

		/**
		 * An exception in call() stops the chain the same way: the dialog closes, no next task is
		 * created, and the photo remains pending.
		 */
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.i(TAG, "---onException");
			CustomProgressDialog.stopProgressDialog();

		}

		@Override
		protected void onSuccess(AlbumPhotoData.AlbumPhoto t) throws Exception {
			// A null result means either the file no longer exists or the service returned
			// nothing. The batch stops and its dialog closes without reopening; the flag stays
			// false so a later call to muitiUploadPhoto() includes this photo again.
			if (t == null) {
				LogHelper.i(TAG, "currentPhotoIndex:" + currentPhotoIndex
						+ " set false");
				uploadPictureResultList.set(currentPhotoIndex, false);
				isContinueCreate = false;
				CustomProgressDialog.stopProgressDialog();
			} else {
				// Counts successful uploads across all runs of this fragment; it is never reset
				// here.
				uploadSuccessNum++;
				LogHelper.i(TAG, "currentPhotoIndex:" + currentPhotoIndex
						+ " set true");
				uploadPictureResultList.set(currentPhotoIndex, true);

				// getChildAt returns null when the grid has no child at that index. In that case
				// the check mark appears when getView redraws the cell from the flag.
				View view = mPhotoAlbumGridview
						.getChildAt(currentPhotoIndex);
				if (view != null) {
					ImageView check = (ImageView) view
							.findViewById(R.id.photo_album_gridview_check);
					check.setVisibility(View.VISIBLE);
					check.setImageResource(R.drawable.item_selected);
				} else {
					LogHelper.i(TAG, "view != null");
				}

				// The chain ends after the photo at the last index uploads. All flags are then
				// counted, and only a full count, e.g. 5 of 5, is a success.
				if (currentPhotoIndex == (mAlbumItemInfoList.size() - 1)) {
					isContinueCreate = false;

					// 判断上传成功的次数是否符合与上传图片的集合的大小

					int successSize = 0;
					for (int i = 0; i < uploadPictureResultList.size(); i++) {

						if (uploadPictureResultList.get(i)) {
							successSize++;
						}
					}
					CustomProgressDialog.stopProgressDialog();
					LogHelper.i(TAG, "successSize:" + successSize);
					if (successSize == mAlbumItemInfoList.size()) {
						ToastUtil.showMessage(
								UploadPictureFragment.this.getActivity(),
								getString(R.string.upload_success));
						Intent intent = null;
						LogHelper.i(TAG, "mMuitiUploadActivity onSuccess: "
								+ mMuitiUploadActivity);
						// mMuitiUploadActivity picks the screen to return to. Value 1 also awards
						// points with action type 8, using the user's garden id or 0 when that id
						// is null.
						if (mMuitiUploadActivity == 1) {

							if (UploadPictureFragment.this.application
									.getUser_2().getLoginInfo().getGardenID() != null) {
								executeTaskIntegral(
										Integer.valueOf(UploadPictureFragment.this.application
												.getUser_2().getLoginInfo()
												.getGardenID()),
										8);
							} else {
								executeTaskIntegral(0, 8);
							}

							// Footprint Activity
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									FootprintFragmentActivity_.class);
						} else if (mMuitiUploadActivity == 2) {
							// PhotoListActivity
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									PhotoListFragmentActivity_.class);
						} else if (mMuitiUploadActivity == 3
								|| mMuitiUploadActivity == 0) {
							// 上传图片完成之后回到主页面
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									MainActivity_.class);
						} else if (mMuitiUploadActivity == 4) {
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									GardenRecipeActivity_.class);
						}

						// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target
						// screen to the front and clears the screens above it; the target gets
						// key_refresh set to true.
						intent.putExtra("key_refresh", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						ToastUtil.showMessage(
								UploadPictureFragment.this.getActivity(), "上传失败");
					}

				} else {
					// isContinueCreate is false once the user pressed a key on the dialog. The
					// chain then stops here, and the later photos stay pending.
					if (isContinueCreate) {

						// 每上传完一张照片后，再递归进行上传下一张
						LogHelper.i(TAG, "uploadNum:" + uploadNum);
						uploadNum++;
						LogHelper.i(TAG, "uploadNum:" + uploadNum);
						// 1.遍历uploadPictureResultList，取出没有上传的那个起始的位置
						// 2.顺序从没有上传的那个起始的位置进行上传

						int originalUploadPhotoIndex = 0;
						// The next photo is the first whose flag is still false. Once the current
						// flag is set true, this is normally the following index.
						for (int i = 0; i < uploadPictureResultList.size(); i++) {
							if (!uploadPictureResultList.get(i)) {
								originalUploadPhotoIndex = i;
								break;
							}
						}
						String photoPath = mAlbumItemInfoList.get(
								originalUploadPhotoIndex).getPath();

						LogHelper.i(TAG, "originalUploadPhotoIndex:"
								+ originalUploadPhotoIndex);

						// NetState clears isUploadIng when the connection drops, so no further
						// task starts after that.
						if (isUploadIng) {
							new MuitiUploadPhoto(photoPath,
									originalUploadPhotoIndex, uploadNum)
									.execute();
						}
					}
				}

			}
			super.onSuccess(t);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Closes the dialog when the task for the last index finishes, whatever the outcome.
			// Earlier tasks leave it for the next task's onPreExecute.
			if (currentPhotoIndex == (mAlbumItemInfoList.size() - 1)) {
				CustomProgressDialog.stopProgressDialog();
			}
		}
	}

	/***
	 * 批量上传：后台创建食谱
	 */
	public class AddRecipe extends SafeAsyncTask<ResultData.CommonResult> {

		/**
		 * Formatted once in onPreExecute and sent as both time arguments of the creation request.
		 */
		String addRecipeTime;

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// The recipe is created before the first photo is sent, so the dialog already shows 1
			// over the pending count.
			CustomProgressDialog.startProgressDialog(
					UploadPictureFragment.this.getActivity(), "正在上传第1/"
							+ unUploadPictureNum + "个图...");
			addRecipeTime = Util.mDateFormat9.format(new Date());
		}

		@Override
		public ResultData.CommonResult call() throws Exception {
			// The same timestamp is passed twice along with 0; the result carries the new recipe's
			// id.
			return serviceProvider.getMyService(application).AddRecipe(
					addRecipeTime, addRecipeTime, 0);
		}

		/**
		 * On failure recipeId stays -1, so the next muitiUploadPhoto call tries to create the
		 * recipe again.
		 */
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.i(TAG, "---onException");
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onSuccess(ResultData.CommonResult t) throws Exception {
			super.onSuccess(t);
			// Stored in the fragment's recipeId, so later calls to muitiUploadPhoto skip creation
			// and attach to the same recipe.
			recipeId = t.getIntvalue();
			int originalUploadPhotoIndex = 0;
			for (int i = 0; i < uploadPictureResultList.size(); i++) {
				if (!uploadPictureResultList.get(i)) {
					originalUploadPhotoIndex = i;
					break;
				}
			}

			String firstPhotoPath = mAlbumItemInfoList.get(
					originalUploadPhotoIndex).getPath();

			if (isUploadIng) {
				new MuitiUploadRecipe(firstPhotoPath, originalUploadPhotoIndex,
						0, recipeId).execute();
			}
		}

	}

	/**
	 * 批量上传：后台任务食谱图片上传，每次上传一张，成功后继续上传下一张
	 * 
	 */
	public class MuitiUploadRecipe extends SafeAsyncTask<ResultData.CommonResult> {
		private int currentPhotoIndex;
		private String currentPhotoPath;

		// 上传的张数
		private int uploadNum;
		/**
		 * Shadows the fragment's recipeId. It is set by the constructor and passed on to each next
		 * task.
		 */
		int recipeId;

		/**
		 * Used by NetState, which calls cancel on the instance it creates.
		 */
		public MuitiUploadRecipe() {

		}

		String addRecipeTime;

		public MuitiUploadRecipe(String currentPhotoPath, int currentPhotoIndex,
				int uploadNum, int recipeId) {
			this.currentPhotoPath = currentPhotoPath;
			this.currentPhotoIndex = currentPhotoIndex;
			this.uploadNum = uploadNum;
			this.recipeId = recipeId;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Each attachment gets its own timestamp, taken when its task starts.
			addRecipeTime = Util.mDateFormat9.format(new Date());
			// Unlike the album task, the denominator is the full list size; e.g. the second upload
			// of 5 photos shows 2/5 even if only 3 were pending.
			CustomProgressDialog.startProgressDialog(
					UploadPictureFragment.this.getActivity(), "正在上传第"
							+ (uploadNum + 1) + "/"
							+ mAlbumItemInfoList.size() + "个图...");
			// Same rule as the album task: a key press clears isContinueCreate and ends the chain
			// after this upload.
			CustomProgressDialog.getCustomProgressDialog().setOnKeyListener(
					new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							LogHelper.i(TAG, "onPreExecute onKey");
							isContinueCreate = false;
							return false;
						}
					});
			CustomProgressDialog.getCustomProgressDialog()
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (isContinueCreate) {
								CustomProgressDialog
										.startProgressDialog(UploadPictureFragment.this
												.getActivity(),
												"\u6b63\u5728\u4e0a\u4f20\u7b2c"
														+ (currentPhotoIndex + 1)
														+ "/"
														+ mAlbumItemInfoList
																.size()
														+ "\u4e2a\u56fe...");
							}

						}
					});
		}

		@Override
		public ResultData.CommonResult call() throws Exception {
			LogHelper.i(TAG, "call currentPhotoPath:" + currentPhotoPath);

			File file = new File(currentPhotoPath);
			ResultData.CommonResult t = null;
			// A missing file returns null without a service call, which onSuccess handles as a
			// failure.
			if (file.exists()) {
				// Attaches the file to the recipe with this task's recipeId and this task's
				// timestamp.
				t = serviceProvider.getMyService(application).AddRecipeAttchment(currentPhotoPath,
						recipeId, addRecipeTime, addRecipeTime);

			}

			return t;
		}

		@Override
		protected void onSuccess(ResultData.CommonResult t) throws Exception {
			// A null result stops the chain. The flag stays false so a later run sends this photo
			// again.
			if (t == null) {
				uploadPictureResultList.set(currentPhotoIndex, false);
				isContinueCreate = false;
				CustomProgressDialog.stopProgressDialog();
			} else {
				uploadSuccessNum++;
				uploadPictureResultList.set(currentPhotoIndex, true);

				View view =  mPhotoAlbumGridview
						.getChildAt(currentPhotoIndex);
				if (view != null) {
					ImageView check = (ImageView) view
							.findViewById(R.id.photo_album_gridview_check);
					check.setVisibility(View.VISIBLE);
					check.setImageResource(R.drawable.item_selected);
				} else {
					LogHelper.i(TAG, "view != null");
				}

				// As in the album task, finishing the last index counts the flags and navigates
				// only when all are true.
				if (currentPhotoIndex == (mAlbumItemInfoList.size() - 1)) {
					isContinueCreate = false;

					// 判断上传成功的次数是否符合与上传图片的集合的大小

					int successSize = 0;
					for (int i = 0; i < uploadPictureResultList.size(); i++) {

						if (uploadPictureResultList.get(i)) {
							successSize++;
						}
					}
					CustomProgressDialog.stopProgressDialog();
					LogHelper.i(TAG, "successSize:" + successSize);
					if (successSize == mAlbumItemInfoList.size()) {
						ToastUtil.showMessage(
								UploadPictureFragment.this.getActivity(),
								getString(R.string.upload_success));
						Intent intent = null;

						// The return screen is MainActivity_ for 3 and GardenRecipeActivity_ for
						// 4.
						if (mMuitiUploadActivity == 3) {
							// 上传图片完成之后回到主页面
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									MainActivity_.class);
						} else if (mMuitiUploadActivity == 4) {
							intent = new Intent(
									UploadPictureFragment.this.getActivity(),
									GardenRecipeActivity_.class);
						}

						intent.putExtra("key_refresh", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						ToastUtil.showMessage(
								UploadPictureFragment.this.getActivity(), "上传失败");
					}

				} else {
					// Continues only while no key was pressed on the dialog and NetState has not
					// cleared isUploadIng.
					if (isContinueCreate) {

						// 每上传完一张照片后，再递归进行上传下一张
						uploadNum++;
						// 1.遍历uploadPictureResultList，取出没有上传的那个起始的位置
						// 2.顺序从没有上传的那个起始的位置进行上传

						int originalUploadPhotoIndex = 0;
						for (int i = 0; i < uploadPictureResultList.size(); i++) {
							if (!uploadPictureResultList.get(i)) {
								originalUploadPhotoIndex = i;
								break;
							}
						}
						String photoPath = mAlbumItemInfoList.get(
								originalUploadPhotoIndex).getPath();

						if (isUploadIng) {
							new MuitiUploadRecipe(photoPath,
									originalUploadPhotoIndex, uploadNum,
									recipeId).execute();
						}
					}
				}

			}
			super.onSuccess(t);
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return super.cancel(mayInterruptIfRunning);
		}

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			LogHelper.i(TAG, "---onInterrupted");
			CustomProgressDialog.stopProgressDialog();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.i(TAG, "---onException");
			CustomProgressDialog.stopProgressDialog();

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Closes the dialog only after the task for the last index, whatever the outcome.
			if (currentPhotoIndex == (mAlbumItemInfoList.size() - 1)) {
				CustomProgressDialog.stopProgressDialog();
			}
		}
	}

	/**
	 * Runs integralUtil.OperPoint for the given garden id and action type in the background. The
	 * result is discarded, and navigation does not wait for it.
	 */
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		SafeAsyncTask<net.dalravo.mobile.ui.bean.PointRuleBean> task = new SafeAsyncTask<net.dalravo.mobile.ui.bean.PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public net.dalravo.mobile.ui.bean.PointRuleBean call()
					throws Exception {
				return integralUtil.OperPoint(gardenid, actionType);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		};
		task.execute();
	}

	/**
	 * 监听网络切换广播
	 * 
	 */
	public class NetState extends BroadcastReceiver {
		// 接收广播
		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.i(TAG, "onReceive---");
			// Acts only when the network type becomes 0 while a chain is running. It closes the
			// dialog, shows a warning, asks the host to show its refresh action and clears
			// isUploadIng. The running task's onSuccess then starts no next task.
			if (NetworkUtil.getNetworkType(UploadPictureFragment.this
					.getActivity()) == 0) {
				// 无网时
				LogHelper.i(TAG, "无网络 isUploadIng:" + isUploadIng);
				if (isUploadIng) {
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(
							UploadPictureFragment.this.getActivity(),
							"网络连接断开，请检查网络!");
					UploadPictureActivity uploadPictureActivity = (UploadPictureActivity) getActivity();
					uploadPictureActivity.createRefreshUploadAction();

					isUploadIng = false;
					LogHelper.i(TAG, "mUploadRecipeOrPhotoAlbum:"
							+ mUploadRecipeOrPhotoAlbum);
					// Recipe mode picks between the two recipe tasks by whether the recipe was
					// already created.
					if (mUploadRecipeOrPhotoAlbum == 1) {
						// 食谱批量上传

						if (recipeId == -1) {
							try {
								new AddRecipe().cancel(true);
							} catch (Exception e) {
								LogHelper.e(TAG, "Exception:" + e);
								e.printStackTrace();
							}
						} else {
							new MuitiUploadRecipe().cancel(true);
						}
					} else if (mUploadRecipeOrPhotoAlbum == 2) {
						// 相册批量上传
						try {
							boolean isSuccess = new MuitiUploadPhoto()
									.cancel(true);
							LogHelper.i(TAG, "isSuccess:" + isSuccess);
						} catch (Exception e) {
							LogHelper.e(TAG, "Exception:" + e);
							e.printStackTrace();
						}
					}

				}
			} else {

				// On reconnection only a log is written. An interrupted batch resumes only when
				// muitiUploadPhoto is called again, starting from the first pending photo.
				LogHelper.i(TAG, "网络---");
			}
		}

	}

}
