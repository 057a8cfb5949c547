/*
 * Lets the user pick local photos up to a limit, then either opens the upload screen with the
 * chosen paths or returns them to the calling activity. A background task scans the device's
 * images with AlbumHelper. Its result becomes parallel structures: mAllAlbumItemInfoList holds the
 * combined list at index 0 and folder i at index i+1, and checkList holds one Boolean per item in
 * the same shape. Grid taps toggle a flag in the current list, mirror it into the matching
 * combined or folder list, and record the path plus its folder and position. A popup swaps the
 * shown folder, and a preview screen launched for result can rewrite the whole selection.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumSelectItem;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.db.comparator.AlbumItemInfoComprator2;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.AlbumHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.mode.AlbumInfoList;
import net.dalravo.mobile.utils.mode.AlbumItemInfo;

/**
 * 自定义相册
 */
@EFragment
public class PhotoAlbumForTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static final String TAG = "PhotoAlbumForTopicFragment ";
	/**
	 * Locked by onScrollListener while the grid or folder list is moving and unlocked when
	 * scrolling stops; both adapters receive this instance.
	 */
	private AlbumThumbLoad mImageLoader;
	private ProgressDialog mPicInfoDialog = null;

	/**
	 * Replaced by the background task's result, so it may be null afterwards; every later reader
	 * checks for null first.
	 */
	private ArrayList<AlbumInfoList> mAlbumInfoList = new ArrayList<AlbumInfoList>();
	/**
	 * Every folder's items in one list. This same instance sits at index 0 of
	 * mAllAlbumItemInfoList and is sorted in place by the first PicGridViewAdapter constructor.
	 */
	private ArrayList<AlbumItemInfo> mAlbumItemInfoList = new ArrayList<AlbumItemInfo>();
	/**
	 * Index 0 is the combined list and index i+1 is folder i. These indexes match
	 * mSelectAlbumItemList, checkList and currentAlbumPhotoFolderIndex.
	 */
	private ArrayList<ArrayList<AlbumItemInfo>> mAllAlbumItemInfoList = new ArrayList<ArrayList<AlbumItemInfo>>();	//保存所有的相片文件夹，用于分类展示
	/**
	 * checkList.get(f).get(p) is true when item p of mAllAlbumItemInfoList.get(f) is selected.
	 * Each inner list is sized to its item list once the scan finishes.
	 */
	private ArrayList<ArrayList<Boolean>> checkList = new ArrayList<ArrayList<Boolean>>();
	private ArrayList<String> mAlbumPhotoFolderPositionList = new ArrayList<String>();	//相册文件名的“下标”列表
	private ArrayList<String> mAlbumPhotoPositionList = new ArrayList<String>();	//相册图片的“下标”列表
	/**
	 * Chosen file paths in the order they were picked. Its size drives the preview label, the
	 * limit check and the count reported to the activity.
	 */
	private ArrayList<String> picPahtList = new ArrayList<String>();
	
	private AlbumHelper mAlbumHelper;//相册文件集合  封装
	private PicGridViewAdapter mPicGridViewAdapter;
	private GetPicListInfo mGetPicListInfo;

	/**
	 * These three values come from the arguments and are only passed on to the upload and preview
	 * screens.
	 */
	private int mMuitiUploadActivity = 0;
	private int mUploadRecipeOrPhotoAlbum = 2;
	private int albumPhotoId;

	// 是否显示预览栏
	private boolean mIsPictureView = true;

	// 判断是否进入该activity为老师查看角色
	private int mUploadOrNot = 0;
	
	//屏幕宽度（用于确定图片的宽度）
	private int screenWidthDip;

	@ViewById(R.id.photo_album_all_linela)
	public LinearLayout mPhotoAlbumAllLinela;
	@ViewById(R.id.photo_album_bottom_linela)
	public RelativeLayout mPhotoAlbumBottom;
	@ViewById(R.id.photo_album_view_linela)
	public LinearLayout mPhotoAlbumViewLinela;

	@ViewById(R.id.photo_album_all_text)
	public TextView photoAlbumName;
	@ViewById(R.id.photo_album_view_text)
	public TextView viewText;

	@ViewById(R.id.photo_album_no_pic_linela)
	public LinearLayout mPhotoAlbumNoPicLinela;
	@ViewById(R.id.photo_album_gridview)
	public GridView mPhotoAlbumGridview;

	/**
	 * Popup rows. Entry 0 stands for the combined list with a count of 0, and entry i+1 mirrors
	 * folder i.
	 */
	private ArrayList<AlbumSelectItem> mSelectAlbumItemList=new ArrayList<AlbumSelectItem>();
	
	//当前相片文件夹(列表中)的位置
	private int currentAlbumPhotoFolderIndex=0;
	
	//最大可取得的图片
	private int mAvailableTotalPhotoSize=9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each grid cell is a square of screenWidthDip / 4. For a 1080 px display where the 2dp
		// gap comes to 6 px, the value is 1074 and cells are 268 px.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(getActivity(), 2);
		screenWidthDip = dm.widthPixels - space;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.photo_album_topic_detail, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Requires non-null arguments and the injected views already bound, because both are used
		// before the scan starts.
		super.onActivityCreated(savedInstanceState);
		mMuitiUploadActivity = getArguments().getInt("key_muiti_upload");
		albumPhotoId = getArguments().getInt("key_album_photo_id");
		mAvailableTotalPhotoSize = getArguments().getInt("key_upload_size", 9);
		mUploadRecipeOrPhotoAlbum = getArguments().getInt("key_recipe_or_phtoto_album", 2);
		mIsPictureView = getArguments().getBoolean("key_picture_view", true);
		// key_picture_view only shows or hides the preview bar; selection works the same either
		// way.
		if (mIsPictureView) {
			mPhotoAlbumViewLinela.setVisibility(View.VISIBLE);
		} else {
			mPhotoAlbumViewLinela.setVisibility(View.GONE);
		}
		mUploadOrNot = getArguments().getInt("key_teacher_look", 0);

		mAlbumHelper = new AlbumHelper(getActivity());
		mImageLoader = AlbumThumbLoad.getInstance(getActivity());

		mPhotoAlbumGridview.setOnItemClickListener(this);
		// The grid has no adapter and the bars have no click listeners until this task's
		// onPostExecute runs.
		mGetPicListInfo = new GetPicListInfo();
		mGetPicListInfo.execute();
	}
	
	/**
	 * Fills the popup rows from the scan result. It appends rather than replaces, and it runs once
	 * from onPostExecute. A null or empty result leaves the list empty, so the popup shows its
	 * no-picture view.
	 */
	private void initSelectAlbumItem(){
		if(mAlbumInfoList!=null){
			if(mAlbumInfoList.size()>0){
				// The first row gets a fixed label for the combined list and a count of 0; the
				// popup hides the count for row 0.
				String firstAlbumName="\u6240\u6709\u76f8\u518c";
				int firstPicNumber=0;
				AlbumSelectItem firstSelectAlbumItem=new AlbumSelectItem(firstAlbumName, firstPicNumber);
				mSelectAlbumItemList.add(firstSelectAlbumItem);
				for(int i=0;i<mAlbumInfoList.size();i++){
					String albumName=mAlbumInfoList.get(i).getName();
					int picNumber=mAlbumInfoList.get(i).getInfoList().size();
					AlbumSelectItem selectAlbumItem=new AlbumSelectItem(albumName, picNumber);
					mSelectAlbumItemList.add(selectAlbumItem);
				}
			}
			
		}else{
			return;
		}
	}
	
	/**
	 *    完成选择,跳转到上传相片页面
	 */
	public void finishSelect(){
		// More than 100 paths is refused even though mAvailableTotalPhotoSize normally caps
		// selections lower. Otherwise the key_teacher_look argument picks the branch: 0 starts the
		// upload screen, and any other value hands the paths back to the caller.
		if (picPahtList.size() == 0) {
			ToastFactory.showToast(getActivity(),
					getString(R.string.please_select_pic));
		} else {
			if (picPahtList.size() > 0) {
				if(picPahtList.size()>100){
					ToastFactory.showToast(getActivity(), getString(R.string.photo_too_much));
				}else{
					if (mUploadOrNot == 0) {
						Intent intent = new Intent(getActivity(),UploadPictureActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("upload_photos_url_list",
								picPahtList);
						bundle.putInt("key_album_photo_id", albumPhotoId);
						bundle.putInt("key_muiti_upload", mMuitiUploadActivity);
						bundle.putInt("key_recipe_or_phtoto_album",
								mUploadRecipeOrPhotoAlbum);
						intent.putExtras(bundle);
						// CLEAR_TOP with SINGLE_TOP reuses an upload screen already on the back
						// stack, clearing the screens above it, instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("upload_photos_url_list", picPahtList);
						// In this branch the paths go back to whoever started the host activity,
						// which then closes.
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				}
			}
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the flag of the tapped cell in the list now shown: position indexes
		// mAllAlbumItemInfoList.get(currentAlbumPhotoFolderIndex), not the combined list.
		boolean check;
		// Holder attached as the cell's tag in PicGridViewAdapter.getView.
		PicHolder holder = (PicHolder) view.getTag();
		if (checkList.get(currentAlbumPhotoFolderIndex).get(position).booleanValue()) {
			check = false;
		} else {
			check = true;
		}
		String path = mAllAlbumItemInfoList.get(currentAlbumPhotoFolderIndex)
				.get(position).getPath();
		
		if (!check) {
			holder.check.setImageResource(R.drawable.photo_not_select);
			int index = picPahtList.indexOf(path);
			// The path is removed by its first index, so picPahtList and the two position lists
			// shrink together.
			picPahtList.remove(index);
			checkList.get(currentAlbumPhotoFolderIndex).set(position, check);
			
			if (picPahtList.size() == 0) {
				// With nothing chosen, the preview bar stops responding and its label loses the
				// count.
				mPhotoAlbumViewLinela.setClickable(false);
				viewText.setText("\u9884\u89c8");
			} else {
				viewText.setText("\u9884\u89c8(" + picPahtList.size() + ")");
			}

			// mAlbumPhotoFolderPositionList and mAlbumPhotoPositionList are parallel lists. Entry
			// i holds the folder index and position of one selection, as decimal strings, in the
			// order the selections were made, in step with picPahtList. If no entry matches, the
			// entry at the path's index in picPahtList is the one removed.
			int unSelectPicturePosition = index;
			int mAlbumPhotoFolderPositionListSize=mAlbumPhotoFolderPositionList.size();
			for (int i = 0; i < mAlbumPhotoFolderPositionListSize; i++) {
				if (Integer.parseInt(mAlbumPhotoFolderPositionList.get(i)) == currentAlbumPhotoFolderIndex
						&&Integer.parseInt(mAlbumPhotoPositionList.get(i))==position) {
					unSelectPicturePosition = i;
					break;
				}
			}

			mAlbumPhotoFolderPositionList.remove(unSelectPicturePosition);
			mAlbumPhotoPositionList.remove(unSelectPicturePosition);
			
			// The host activity is told the new count and the limit after every accepted change.
			PhotoAlbumForTopicFragmentActivity albumActivity=(PhotoAlbumForTopicFragmentActivity)getActivity();
			albumActivity.createFowardAction(picPahtList.size(),
					mAvailableTotalPhotoSize);
		} else {
			// With the limit at 9 and 9 already chosen, a tenth tap only shows a toast and
			// returns. Nothing is recorded and the mirror step below is skipped.
			if (picPahtList.size() < mAvailableTotalPhotoSize) {
				holder.check.setImageResource(R.drawable.photo_select);
				picPahtList.add(path);
				checkList.get(currentAlbumPhotoFolderIndex).set(position, check);
				if (picPahtList.size() > 0) {
					mPhotoAlbumViewLinela.setClickable(true);
				} 
				
				// Positions are stored as decimal strings so they can travel to the preview screen
				// as string array lists.
				mAlbumPhotoFolderPositionList.add(currentAlbumPhotoFolderIndex+"");
				mAlbumPhotoPositionList.add(position+"");
				
				viewText.setText("\u9884\u89c8(" + picPahtList.size() + ")");
				
				PhotoAlbumForTopicFragmentActivity albumActivity=(PhotoAlbumForTopicFragmentActivity)getActivity();
				albumActivity.createFowardAction(picPahtList.size(),
						mAvailableTotalPhotoSize);
			} else {
				// The toast text includes the current limit.
				ToastFactory.showToast(getActivity(), "\u53ea\u652f\u6301\u6dfb\u52a0"+mAvailableTotalPhotoSize+"\u5f20\u56fe\u7247");
				return;
			}
		}

		// 同步“所有相册”与对应相册文件夹中的选择状态
		if (currentAlbumPhotoFolderIndex == 0) {
			int photoAlbumFolderIndex=0;
			int photoAlbumIndex=0;
			int totalSize = 0;
			// The combined list is sorted, so the owning folder and index are found by looking
			// up the same item in each folder list.
			AlbumItemInfo selectedItem = mAllAlbumItemInfoList.get(0).get(position);
			// Starts at 1 to skip the combined list itself, and stops at the first folder that
			// holds the item. indexOf can find it because addAll put the same object references
			// into the combined list.
			for(int i=1;i<checkList.size();i++){
				totalSize=mAllAlbumItemInfoList.get(i).indexOf(selectedItem);
				if(totalSize>=0){
					photoAlbumFolderIndex=i;
					photoAlbumIndex=totalSize;
					break;
				}
			}
			
			checkList.get(photoAlbumFolderIndex).set(photoAlbumIndex, check);
		}else if(currentAlbumPhotoFolderIndex>0){
			// Reverse mapping. The combined index is found by looking up the same item in the
			// combined list.
			int totalSize=mAllAlbumItemInfoList.get(0).indexOf(mAllAlbumItemInfoList.get(currentAlbumPhotoFolderIndex).get(position));
			// Writes into the combined list's flags so the all-photos view agrees when the user
			// switches back.
			checkList.get(0).set(totalSize, check);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling means onPostExecute will not run after the fragment is gone, so it cannot
		// touch released views or the dialog.
		if (mGetPicListInfo != null) {
			mGetPicListInfo.cancel(true);
		}
		checkList.clear();
		picPahtList.clear();
		if (mAlbumInfoList != null) {
			mAlbumInfoList.clear();
		}
		mAlbumItemInfoList.clear();
		if (mPicInfoDialog != null) {
			mPicInfoDialog.dismiss();
			mPicInfoDialog = null;
		}
	}

	/**
	 * 获取所有的图片
	 */
	private class GetPicListInfo extends AsyncTask<Void, Void, Void> {
		private String photoPath = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mPicInfoDialog == null) {
				mPicInfoDialog = new ProgressDialog(getActivity());
				mPicInfoDialog.setMessage(getResources().getString(R.string.please_hold_on));
				mPicInfoDialog.setIndeterminate(false);
				mPicInfoDialog.setCancelable(false);
			}
			mPicInfoDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mAlbumInfoList = mAlbumHelper.prepareLocalImage();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ArrayList<Boolean> firstCheckList=new ArrayList<Boolean>();
			
			// Runs before the null check, since initSelectAlbumItem handles a null or empty result
			// on its own.
			initSelectAlbumItem();
			
			if (mAlbumInfoList != null) {
				// 初始化所有的相册
				mAllAlbumItemInfoList.add(0, mAlbumItemInfoList);
				// The combined flags list is added empty here and filled after the loop, because
				// its size is only known once every folder has been appended.
				checkList.add(firstCheckList);
				for (int i = 0; i < mAlbumInfoList.size(); i++) {
					try {
						// Each folder is sorted with the same comparator. On an exception the
						// error is logged and that folder keeps the order the scan gave it.
						Collections.sort(mAlbumInfoList.get(i).getInfoList(),
								new AlbumItemInfoComprator2());
					} catch (Exception e) {
						Log.e("tag", "" + e);
					}
					// The combined list starts as the folders joined end to end. The grid adapter
					// then re-sorts it in place, so a combined index does not match a folder
					// offset; the click mapping therefore looks items up by identity.
					mAlbumItemInfoList.addAll(mAlbumInfoList.get(i)
							.getInfoList());
					mAllAlbumItemInfoList.add(i + 1, mAlbumInfoList.get(i)
							.getInfoList());
					ArrayList<Boolean> checkItemList = new ArrayList<Boolean>();
					for (int j = 0; j < mAlbumInfoList.get(i).getInfoList()
							.size(); j++) {
						checkItemList.add(false);
					}
					checkList.add(checkItemList);
				}
				for (int i = 0; i < mAlbumItemInfoList.size(); i++) {
					firstCheckList.add(false);
				}
			}

			// Also taken when the scan returned null, since the combined list then stays empty.
			if (mAlbumItemInfoList.size() == 0) {
				mPhotoAlbumGridview.setVisibility(View.GONE);
				mPhotoAlbumBottom.setVisibility(View.GONE);
				mPhotoAlbumNoPicLinela.setVisibility(View.VISIBLE);
			} else {
				mPhotoAlbumNoPicLinela.setVisibility(View.GONE);
				mPhotoAlbumGridview.setVisibility(View.VISIBLE);
				mPhotoAlbumBottom.setVisibility(View.VISIBLE);
			}
			
			// The adapter sorts mAlbumItemInfoList in place before any tap can happen, so all
			// later combined indexes refer to the sorted order.
			mPicGridViewAdapter = new PicGridViewAdapter(
					getActivity(),
					R.layout.photo_album_topic_detail_item, mAlbumItemInfoList,
					mImageLoader);
			mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
			mPhotoAlbumGridview.setOnScrollListener(onScrollListener);
			
			// The folder and preview bars only get their listeners here, after the data exists.
			mPhotoAlbumAllLinela.setOnClickListener(PhotoAlbumForTopicFragment.this);
			mPhotoAlbumViewLinela.setOnClickListener(PhotoAlbumForTopicFragment.this);

			if (mPicInfoDialog != null) {
				mPicInfoDialog.dismiss();
				mPicInfoDialog = null;
			}
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Thumbnail loading pauses during fling and touch scrolling and resumes when idle. The
			// folder popup's list uses the same listener.
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				mImageLoader.lock();
				break;
			case SCROLL_STATE_IDLE:
				mImageLoader.unlock();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				mImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Shows one item list. getView reads flags from checkList.get(currentAlbumPhotoFolderIndex),
	 * so the list given must be mAllAlbumItemInfoList at that same index.
	 */
	public class PicGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private int mChildResourceId;
		private ArrayList<AlbumItemInfo> mAlbumItemInfoList;
		private AlbumThumbLoad mImageLoader;

		public PicGridViewAdapter(Context context, int layoutResourceId,
				ArrayList<AlbumItemInfo> mAlbumItemInfoList,
				AlbumThumbLoad imageLoader) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			this.mChildResourceId = layoutResourceId;
			this.mAlbumItemInfoList = mAlbumItemInfoList;
			this.mImageLoader = imageLoader;

			try {
				// Sorts the caller's list in place instead of a copy, so the shared list in
				// mAllAlbumItemInfoList changes order too.
				Collections.sort(mAlbumItemInfoList,
						new AlbumItemInfoComprator2());
			} catch (Exception e) {
				Log.e("tag", "" + e);
			}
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View childView = convertView;
			PicHolder albumFileHolder;
			if (childView == null) {
				childView = mInflater.inflate(mChildResourceId, parent, false);
				albumFileHolder = new PicHolder();
				childView.setTag(albumFileHolder);

			} else {
				albumFileHolder = (PicHolder) childView.getTag();
			}
			albumFileHolder.picture = (ImageView) childView
					.findViewById(R.id.photo_album_gridview_imageview1);
			
			// Fresh square params on each call, a quarter of the width measured in onCreate.
			RelativeLayout.LayoutParams mParams=new RelativeLayout.LayoutParams(screenWidthDip/4,screenWidthDip/4);
			albumFileHolder.picture.setLayoutParams(mParams);
			
			String url = mAlbumItemInfoList.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://"+url, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
			albumFileHolder.check = (ImageView) childView
					.findViewById(R.id.photo_album_gridview_check);

			// The check image comes from the flags, not from the cell, so it stays right after
			// scrolling recycles the view.
			if (checkList.get(currentAlbumPhotoFolderIndex).get(position)) {
				albumFileHolder.check
						.setImageResource(R.drawable.photo_select);
			} else {
				albumFileHolder.check
						.setImageResource(R.drawable.photo_not_select);
			}
			return childView;
		}

	}

	/**
	 * Per-cell view references kept as the cell's tag. onItemClick uses check to update the mark
	 * at once.
	 */
	public class PicHolder {
		public ImageView picture;
		public ImageView check;
		public boolean isSelect;
	}

	@Override
	public void onClick(View v) {
		// Handles the two bottom-bar buttons; no other view ids are expected.
		switch (v.getId()) {
		
		case R.id.photo_album_all_linela:
			// Opens the folder list from the bottom bar, sized using the grid's current height.
			AlbumPhotoFolderPopWindowTool dw = new AlbumPhotoFolderPopWindowTool(v,this.getActivity());  
			dw.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_white));
			View view=mPhotoAlbumBottom;	//获取底部linela的长度和宽度，同时也为了确定popWindows的偏移值
			int gridViewHeigth=mPhotoAlbumGridview.getHeight();	//得到gridView的高度
			dw.showLikePopUpMenu(view,gridViewHeigth);
			break;
			
		case R.id.photo_album_view_linela:
			if (picPahtList.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),ViewSelectPictureActivity_.class);
				Bundle bundle2 = new Bundle();
				// The preview receives the paths and both position lists, so it can hand back an
				// edited selection in the same parallel format.
				bundle2.putInt("first_photo_index", 0);
				bundle2.putStringArrayList("photo_url_list", picPahtList);
				bundle2.putStringArrayList("album_photo_folder_positon", mAlbumPhotoFolderPositionList);
				bundle2.putStringArrayList("album_photo_positon", mAlbumPhotoPositionList);
				bundle2.putInt("key_upload_size", mAvailableTotalPhotoSize);
				bundle2.putInt("key_album_photo_id", albumPhotoId);
				bundle2.putInt("key_muiti_upload", mMuitiUploadActivity);
				bundle2.putInt("key_recipe_or_phtoto_album", mUploadRecipeOrPhotoAlbum);
				intent.putExtras(bundle2);
				// Request code 1015 is matched in onActivityResult.
				startActivityForResult(intent, 1015);
			} else {
				ToastFactory.showToast(getActivity(), "\u8bf7\u9009\u62e9\u81f3\u5c11\u4e00\u5f20\u56fe\u7247");
			}

			break;

		default:
			break;
		}

	}
	
	//相册文件夹弹出窗口
	private class AlbumPhotoFolderPopWindowTool extends PopupWindowUtil implements AdapterView.OnItemClickListener{
		public ListView mPhotoAlbumListView;
		private UploadPicAdapter mUploadPicAdapter= null;
		private LinearLayout mPhotoAlbumFolderNoPicLinela;
		
		public AlbumPhotoFolderPopWindowTool(View anchor,Activity activity) {
			super(anchor,activity);
		}
		
		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater)anchor.getContext()
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        int[] location = new int[2] ;
	        anchor.getLocationOnScreen(location);
	        
	        View root = inflater.inflate(R.layout.photo_album_folder, null);
	        mPhotoAlbumListView=(ListView) root.findViewById(R.id.photo_album_folder_listview);
	        mPhotoAlbumFolderNoPicLinela=(LinearLayout) root.findViewById(R.id.photo_album_folder_no_pic_linela);
	        
	        if(mSelectAlbumItemList==null || mSelectAlbumItemList.size()==0){
	        	mPhotoAlbumListView.setVisibility(View.GONE);
	        	mPhotoAlbumFolderNoPicLinela.setVisibility(View.VISIBLE);
	        }else{
	        	mPhotoAlbumFolderNoPicLinela.setVisibility(View.GONE);
	        	mPhotoAlbumListView.setVisibility(View.VISIBLE);

	        	mUploadPicAdapter = new UploadPicAdapter(PhotoAlbumForTopicFragment.this.getActivity(),R.layout.photo_album_folder_item,mSelectAlbumItemList, mImageLoader);
	    		mPhotoAlbumListView.setAdapter(mUploadPicAdapter);
	    		// Row taps are handled by the listener each row gets in UploadPicAdapter.getView.
	    		mPhotoAlbumListView.setOnItemClickListener(this);
	    		mPhotoAlbumListView.setOnScrollListener(onScrollListener);	
	        }
	        
	        setContentView(root);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		} 

		//选择了相册文件夹，需要更新图片信息（即对PicGridViewAdapter进行更换）
		public class UploadPicAdapter extends BaseAdapter {
			private Context mContext;
			private LayoutInflater mInflater;
			private int mChildResourceId;
			private AlbumThumbLoad mImageLoader = null;
			private ArrayList<AlbumSelectItem> selectAlbumItemList;

			public UploadPicAdapter(Context context, int childResourceId,
					ArrayList<AlbumSelectItem> selectAlbumItem,
					AlbumThumbLoad imageLoader) {
				this.mContext = context;
				this.mInflater = LayoutInflater.from(mContext);
				this.mChildResourceId = childResourceId;
				this.selectAlbumItemList = selectAlbumItem;
				this.mImageLoader = imageLoader;
			}

			@Override
			public int getCount() {
				return selectAlbumItemList.size();
			}

			@Override
			public Object getItem(int position) {
				return selectAlbumItemList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				AlbumFileHolder albumFileHolder;
				
				View childView = convertView;

				if (childView == null) {
					childView = mInflater.inflate(mChildResourceId, parent, false);
					albumFileHolder = new AlbumFileHolder();

					childView.setTag(albumFileHolder);

				} else {
					albumFileHolder = (AlbumFileHolder) childView.getTag();
				}

				String albumName=selectAlbumItemList.get(position).getAlbumFileName(); 
				int picNumber=selectAlbumItemList.get(position).getAlbumFilePicNumber();

				albumFileHolder.albumFilePic = (ImageView) childView
						.findViewById(R.id.photo_album_item_pic);
				albumFileHolder.albumFilePic.setImageResource(R.drawable.place_holder);
				int id = 0;

				String path=null;
				
				if(position==0){
					id = Integer
							.parseInt(mAlbumInfoList.get(0).getInfoList().get(0).getId());
					path = mAlbumInfoList.get(0).getInfoList().get(0).getPath();
					
				}else if(position>0){
					id = Integer
							.parseInt(mAlbumInfoList.get(position-1).getInfoList().get(0).getId());
					path = mAlbumInfoList.get(position-1).getInfoList().get(0).getPath();
				}
				
				albumFileHolder.albumId = id;
				
				// Folder thumbnails are a fixed 90dp square.
				int fileAvatar = Utils.Dp2Px(PhotoAlbumForTopicFragment.this.getActivity(), 90);
				LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(fileAvatar, fileAvatar);
				albumFileHolder.albumFilePic.setLayoutParams(mParams);
				if (albumFileHolder.albumId == id) {
					ImageLoader.getInstance().displayImage("file://"+path, albumFileHolder.albumFilePic, ImageViewOptions.getSamplePicOptions());
				}

				albumFileHolder.albumFileName = (TextView) childView
						.findViewById(R.id.photo_album_item_name);
				albumFileHolder.albumFileName.setText(albumName);

				albumFileHolder.albumFilePicNumber = (TextView) childView
						.findViewById(R.id.photo_album_item_number);
				// Row 0 has no meaningful count, so its count view is hidden; other rows show the
				// count followed by a string resource.
				if(position==0){
					albumFileHolder.albumFilePicNumber.setVisibility(View.GONE);
				}else if(position>0){
					albumFileHolder.albumFilePicNumber.setText(picNumber+PhotoAlbumForTopicFragment.this.getResources().getString(R.string.select_backuped_exposure));
				}

				albumFileHolder.albumFileCheck = (ImageView) childView
						.findViewById(R.id.photo_album_item_check);
				albumFileHolder.albumFileLinelinela = (LinearLayout) childView
						.findViewById(R.id.photo_album_folder_linela);
				// Row position equals the index in mAllAlbumItemInfoList, because both lists put
				// the combined entry at 0 and folder i at i + 1.
				albumFileHolder.albumFileLinelinela
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PhotoAlbumForTopicFragmentActivity me=(PhotoAlbumForTopicFragmentActivity) PhotoAlbumForTopicFragment.this.getActivity();
								
								me.setTitle(mSelectAlbumItemList.get(position).getAlbumFileName());
								photoAlbumName.setText(mSelectAlbumItemList.get(position).getAlbumFileName());
								// A new adapter is built on the chosen list, which re-sorts it in
								// place with the same comparator.
								mPicGridViewAdapter = new PicGridViewAdapter(
										PhotoAlbumForTopicFragment.this.getActivity(),
										R.layout.photo_album_topic_detail_item,
										mAllAlbumItemInfoList.get(position),
										mImageLoader);
								mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
								// This must match the list just given to the adapter. The grid
								// binds its cells on a later layout pass, after this handler ends,
								// and onItemClick reads the same index.
								currentAlbumPhotoFolderIndex=position;
								AlbumPhotoFolderPopWindowTool.this.dismiss();
							}
						});

				return childView;
			}

			public class AlbumFileHolder {
				public ImageView albumFilePic;
				public ImageView albumFileCheck;
				public TextView albumFileName;
				public TextView albumFilePicNumber;
				public LinearLayout albumFileLinelinela;
				public int albumId;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1015 from the preview screen is handled; other results just reach the
		// superclass.
		switch (requestCode) {
		case 1015:
			if (data != null) {
				int checkListFirstSize = 0;
				int checkListSecondSize = 0;
				// The returned lists replace the fragment's own. They must be non-null, parallel
				// and hold decimal indexes.
				picPahtList = data
						.getStringArrayListExtra("photo_url_list");
				mAlbumPhotoFolderPositionList = data
						.getStringArrayListExtra("album_photo_folder_positon");
				mAlbumPhotoPositionList = data
						.getStringArrayListExtra("album_photo_positon");
				if (picPahtList.size() == 0) {
					mPhotoAlbumViewLinela.setClickable(false);
					viewText.setText("\u9884\u89c8");
				} else {
					viewText.setText("\u9884\u89c8(" + picPahtList.size() + ")");
				}
				
				PhotoAlbumForTopicFragmentActivity albumActivity=(PhotoAlbumForTopicFragmentActivity)getActivity();
				albumActivity.createFowardAction(picPahtList.size(), mAvailableTotalPhotoSize);

				// All flags are cleared first, then rebuilt only from the returned selection.
				checkListFirstSize = checkList.size();
				for (int i = 0; i < checkListFirstSize; i++) {
					checkListSecondSize = checkList.get(i).size();
					for (int j = 0; j < checkListSecondSize; j++) {
						checkList.get(i).set(j, false);
					}
				}
				for (int m = 0; m < mAlbumPhotoFolderPositionList.size(); m++) {
					// Each returned entry marks its own cell and every list holding the same item.
					// For entry ("0", "4"), where that item is also item 1 of folder 2, both
					// checkList[0][4] and checkList[2][1] become true.
					checkList.get(Integer.parseInt(mAlbumPhotoFolderPositionList.get(m))).set(Integer.parseInt(mAlbumPhotoPositionList.get(m)), true);
					AlbumItemInfo selectedItem = mAllAlbumItemInfoList.get(Integer.parseInt(mAlbumPhotoFolderPositionList.get(m))).get(Integer.parseInt(mAlbumPhotoPositionList.get(m)));
					for (int k = 0; k < mAllAlbumItemInfoList.size(); k++) {
						int itemIndex = mAllAlbumItemInfoList.get(k).indexOf(selectedItem);
						if (itemIndex >= 0) {
							checkList.get(k).set(itemIndex, true);
						}
					}
				}

				int currentPhotoUrlListSize=checkList.get(currentAlbumPhotoFolderIndex).size();

				for (int index = 0; index<currentPhotoUrlListSize; index++) {
					// getChildAt counts visible cells from the first one on screen.
					// notifyDataSetChanged afterwards rebinds every visible cell from checkList
					// through getView anyway.
					View gridItemView=mPhotoAlbumGridview.getChildAt(index);
					if(gridItemView!=null){
						ImageView checkImageView=(ImageView)gridItemView.findViewById(R.id.photo_album_gridview_check);
						if (checkList.get(currentAlbumPhotoFolderIndex).get(index)) {
							checkImageView
									.setImageResource(R.drawable.photo_select);
						} else {
							checkImageView
									.setImageResource(R.drawable.photo_not_select);
						}
					}
					
				}

				mPicGridViewAdapter.notifyDataSetChanged();

			}
			break;

		default:
			break;
		}
		// Called for every request code, after the preview result has been applied.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
