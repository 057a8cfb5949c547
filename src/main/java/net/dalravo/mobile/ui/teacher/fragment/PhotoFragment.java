/*
 * Shows one album's photos in a paged grid, and lets the user either open a full-screen viewer or
 * select photos to delete or forward. onActivityCreated reads the album and the mode from the
 * arguments, then executeTask loads page 1 into a fresh GridAdapter. loadMore appends later pages,
 * using the shared index counter and isLoadMore flag that executeTask resets. The isSaved flag
 * switches taps from opening the viewer to toggling membership in mUserAlbums, which deleteDialog
 * then deletes. The host activity is cast to PhotoListFragmentActivity to swap its actions, and a
 * points request is sent once on start.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.comparator.AlbumPhotoCompara;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.RoundedImageView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

@EFragment
public class PhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "PhotoFragment";
	@ViewById(R.id.grid_view)
	public MyGridView mGridView;

	@ViewById(R.id.root)
	protected ScrollView mRoot;
	@ViewById(R.id.album_load_nocontent)
	protected TextView mNoContenTip;
	@ViewById(R.id.album_load_more_text)
	protected TextView loadMoreTextView;
	@ViewById(R.id.album_load_more_progress)
	protected ProgressBar loadMoreBar;
	@ViewById(R.id.album_load__refresh_layout)
	protected LinearLayout mNoContentRefreshLayout;
	@ViewById(R.id.album_load_empty_linela)
	protected LinearLayout mNoContentLayout;
	@ViewById(R.id.album_load__refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	@ViewById(R.id.album_load_more_linela)
	protected LinearLayout loadMoreLine;

	@Bean
	protected MyServiceProvider serviceProvider;

	/**
	 * Backs the adapter and holds every loaded photo in sorted order. executeTask replaces it,
	 * loadMore appends to it, and onItemClick reads it; it is null until the first load succeeds.
	 */
	private List<AlbumPhotoData.AlbumPhoto> albumPhotos;
	public GridAdapter adapter;
	public int pictureWidth;
	/**
	 * Cast to UserAlbumData.UserAlbum wherever the album ID is needed, so the "data" argument must
	 * hold that type.
	 */
	Object data;
	/**
	 * 0 makes clickFoward enter delete-selection mode; any other value enters forward-selection
	 * mode.
	 */
	int type;
	/**
	 * Page number of the next request. For example, after executeTask succeeds index is 2, so the
	 * first loadMore asks for page 2 and leaves index at 3.
	 */
	private int index = 1;
	/**
	 * Once false, the load-more footer stays hidden until executeTask sets it back to true.
	 */
	private boolean isLoadMore = true;
	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public boolean isBackRefrush() {
		return isBackRefrush;
	}

	public void setBackRefrush(boolean isBackRefrush) {
		this.isBackRefrush = isBackRefrush;
	}

	/**
	 * Selection mode: when true, taps toggle selection, and the adapter and grid show the check
	 * icon.
	 */
	private boolean isSaved;
	/**
	 * Set after a successful delete and read only through isBackRefrush().
	 */
	private boolean isBackRefrush;
	//选中的相片
	private ArrayList<net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto> mUserAlbums = new ArrayList<net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto>();
	
	/**
	 * Parallel lists rebuilt on each viewer launch in albumPhotos order, so the tapped grid
	 * position indexes the same photo in all four.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<String> photoThumUrlList = new ArrayList<String>();
	private ArrayList<Integer> photoIdList = new ArrayList<Integer>();
	private ArrayList<String> photoFuidList = new ArrayList<String>();

	public ArrayList<net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto> getUserAlbums() {
		return mUserAlbums;
	}

	private int screenWidth;
	/**
	 * Display width in pixels minus 2dp of spacing, set in onCreate.
	 */
	private int screenWidthDip;
	private IntegralUtil integralUtil;
	
	/**
	 * adapter is null until the first successful load, so calling this earlier throws.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// application is assigned by PhotoFragment_ before this runs.
		integralUtil=new IntegralUtil(application);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int space = Utils.Dp2Px(getActivity(), 2);
		screenWidthDip = dm.widthPixels - space;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.album_grid_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(TAG, "--onActivityCreated");

		// onActivityCreated reads both arguments before loading, because executeTask needs the
		// album ID.
		data = getArguments().getSerializable("data");
		type = getArguments().getInt("type");
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeTask();
			}
		});
		loadMoreLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Loads the photos first; the points request that follows is independent and its result is
		// ignored.
		executeTask();
		// GardenID is a string parsed with Integer.valueOf, so a non-numeric value throws here; a
		// null value falls back to garden 0.
		if (application.getUser_2().getLoginInfo().getGardenID() != null) {
			executeTaskIntegral(Integer.valueOf(application.getUser_2()
					.getLoginInfo().getGardenID()), 12);
		} else {
			executeTaskIntegral(0, 12);
		}
	}

	/**
	 * Full reload from page 1 that replaces the list and adapter. It is used on start, from the
	 * refresh icon, and after a delete.
	 */
	public void executeTask() {
		new SafeAsyncTask<AlbumPhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				// Resets paging so a reload never continues from a previous page count.
				isLoadMore=true;
				index=1;
			}

			@Override
			public AlbumPhotoData call() throws Exception {
				AlbumPhotoData albumPhotoData = null;
				// Failures become null, so onSuccess shows the empty or no-network state instead
				// of raising an error.
				try {
					albumPhotoData = serviceProvider.getMyService(application).getAlbumPhotoList(((UserAlbumData.UserAlbum) data).ID,index);
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception:" + e);
				}
				return albumPhotoData;
			}

			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData) throws Exception {
				if (albumPhotoData != null) {
						progressBar.setVisibility(View.GONE);
						mNoContentLayout.setVisibility(View.GONE);
						mRoot.setVisibility(View.VISIBLE);
						Collections.sort(albumPhotoData.getPhotofileinfos(), new AlbumPhotoCompara());
						albumPhotos = albumPhotoData.getPhotofileinfos();
						index++;
						// A new adapter on every reload, so rows from an earlier load do not
						// survive.
						adapter = new GridAdapter(getActivity(), R.layout.grid_item_album_photo);
						adapter.setItems(albumPhotos);
						mGridView.setAdapter(adapter);
						mGridView.setOnItemClickListener(PhotoFragment.this);
						mGridView.setOnItemLongClickListener(PhotoFragment.this); 
						if(isLoadMore){
							// Example: totalcount 50 with 20 loaded shows the footer; totalcount
							// 20 with 20 loaded hides it and stops further paging.
							if(albumPhotos.size()<albumPhotoData.getTotalcount()){
								loadMoreTextView.setText("查看更多");
								loadMoreLine.setVisibility(View.VISIBLE);
							}else{
								isLoadMore=false;
								loadMoreLine.setVisibility(View.GONE);
								
							}
						}else{
							loadMoreLine.setVisibility(View.GONE);
						}
				} else {
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					// 0 means no network connection
					if (NetworkUtil.getNetworkType(getActivity()) != 0) {
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContenTip.setVisibility(View.VISIBLE);
					} else {
						mNoContenTip.setVisibility(View.GONE);	
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Appends page index to albumPhotos. The footer is disabled while the task runs, so repeated
	 * taps cannot request the same page twice.
	 */
	private void loadMore(){
		new SafeAsyncTask<AlbumPhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i(TAG, "onPreExecute");
				loadMoreLine.setClickable(false);
				loadMoreTextView.setText("正在加载更多...");
				loadMoreBar.setVisibility(View.VISIBLE);
			}

			@Override
			public AlbumPhotoData call() throws Exception {
				LogHelper.i(TAG, "call");
				// Unlike executeTask, errors are not caught here; they reach onException, which
				// re-enables the footer.
				return serviceProvider.getMyService(application).getAlbumPhotoList(((UserAlbumData.UserAlbum) data).ID,index);
			}

			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData) throws Exception {
				LogHelper.i(TAG, "onSuccess");
				ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos = albumPhotoData.getPhotofileinfos();
				int j = photofileinfos.size();
				index++;
				for (int i = 0; i < j; i++) {
					albumPhotos.add(photofileinfos.get(i));
				}
				// Any loaded page ends selection mode. A non-empty page also clears the current
				// selection.
				setSaved(false);
				if (null != mUserAlbums) {
					if (photofileinfos.size() > 0) {
						mUserAlbums.clear();
					}
				}
				// The whole list is re-sorted rather than the page appended at the end, so
				// positions of earlier photos can shift.
				Collections.sort(albumPhotos, new AlbumPhotoCompara());
				adapter.setItems(albumPhotos);
				loadMoreBar.setVisibility(View.GONE);
				loadMoreLine.setClickable(true);
				if(isLoadMore){
					if(albumPhotos.size()<albumPhotoData.getTotalcount()){
						loadMoreTextView.setText("查看更多");
						loadMoreLine.setVisibility(View.VISIBLE);
					}else{
						loadMoreLine.setVisibility(View.GONE);
						isLoadMore=false;
					}
				}else{
					loadMoreLine.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				loadMoreLine.setClickable(true);
				super.onException(e);
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside selection mode, every loaded photo is copied into the four lists and the viewer
		// opens at the tapped position.
		if (!isSaved) {
			photoUrlList.clear();
			photoThumUrlList.clear();
			photoIdList.clear();
			photoFuidList.clear();
			int albumPhotoListSize = albumPhotos.size();
			for (int i = 0; i < albumPhotoListSize; i++) {
				photoUrlList.add(albumPhotos.get(i).getFullName());
				photoThumUrlList.add(albumPhotos.get(i).getThumbnailWebUrl());
				photoIdList.add(albumPhotos.get(i).getAlbumID());
				photoFuidList.add(albumPhotos.get(i).getFuid());
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photo_url_list", photoUrlList);
			bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
			bundle.putIntegerArrayList("photo_id_list", photoIdList);
			bundle.putStringArrayList("photo_fuid_list", photoFuidList);
			bundle.putInt("first_photo_index", position);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// In selection mode, membership is checked with contains/remove on the photo object.
			// Only the tapped row's icon is updated; the adapter is not notified.
			ImageView isSelect = (ImageView) view.findViewById(R.id.picture_is_select);
			if (mUserAlbums.contains(adapter.getItem(position))) {
				LogHelper.i(TAG, "onItemClick:not selected");
				isSelect.setImageResource(R.drawable.photo_not_select);
				mUserAlbums.remove(adapter.getItem(position));
			} else {
				LogHelper.i(TAG, "onItemClick: selected");
				isSelect.setImageResource(R.drawable.photo_select);
				mUserAlbums.add(adapter.getItem(position));
			}
		}
	}

	/**
	 * Confirm deletes each selected photo by fuid, then clears the selection, leaves selection
	 * mode, marks a back refresh, restores the upload action and reloads page 1. Cancel applies
	 * the same reset without deleting, and hides the check icons on attached rows.
	 */
	public void deleteDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_title)
				.setMessage(R.string.delete_message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new SafeAsyncTask<Void>() {

									@Override
									protected void onPreExecute() throws Exception {
										CustomProgressDialog.startProgressDialog(getActivity(), getString(R.string.deleting));
										super.onPreExecute();
									}

									@Override
									public Void call() throws Exception {
										
										int userAlbumId = ((UserAlbumData.UserAlbum) data).getID();
										// Requests run one after another; an exception ends the
										// loop, so later photos stay undeleted while earlier
										// deletions remain.
										for(int i=0; i<mUserAlbums.size(); i++){
											String fuid = mUserAlbums.get(i).getFuid();
											serviceProvider.getMyService(application).deletePhoto(fuid, userAlbumId);
										}
										return null;
									}

									@Override
									protected void onSuccess(Void t) throws Exception {
										// The fragment may have detached while the deletes ran,
										// which leaves getActivity() null; the UI reset is then
										// skipped.
										if (getActivity() != null) {
											CustomProgressDialog.stopProgressDialog();
											ToastUtil.showMessage(getActivity(), getString(R.string.delete_success));
											mUserAlbums.clear();
											setSaved(false);
											setBackRefrush(true);
											PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
											photoListFragmentActivity.createUploadAction();
											executeTask();
										}
										super.onSuccess(t);
									}

									@Override
									protected void onException(Exception e) throws RuntimeException {
										CustomProgressDialog.stopProgressDialog();
										super.onException(e);
									}
								}.execute();
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
						setSaved(false);
						getUserAlbums().clear();
						photoListFragmentActivity.createUploadAction();
						// getChildAt only covers rows currently attached, which can be fewer than
						// getCount(), so null children are skipped.
						for (int i = 0; i < mGridView.getCount(); i++) {
							View chileView = mGridView.getChildAt(i);
							if (chileView != null) {
								ImageView isSelect = (ImageView) chileView.findViewById(R.id.picture_is_select);
								isSelect.setVisibility(View.GONE);
							}
						}
					}
				}).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed; selection mode is entered through
		// clickFoward instead.
		return false;
	}

	/**
	 * Shows the check icon on every attached row, picking the selected or unselected image by
	 * membership in the selection.
	 */
	private void setGridViewVisible() {
		for (int i = 0; i < mGridView.getCount(); i++) {
			View chileView = mGridView.getChildAt(i);
			if (chileView != null) {
				ImageView isSelect = (ImageView) chileView.findViewById(R.id.picture_is_select);
				isSelect.setVisibility(View.VISIBLE);
				if (getUserAlbums().contains(adapter.getItem(i))) {
					isSelect.setImageResource(R.drawable.photo_select);
				} else {
					isSelect.setImageResource(R.drawable.photo_not_select);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != photoUrlList) {
			photoUrlList.clear();
			photoUrlList = null;
		}
		if (null != photoThumUrlList) {
			photoThumUrlList.clear();
			photoThumUrlList = null;
		}
		if (null != photoIdList) {
			photoIdList.clear();
			photoIdList = null;
		}
		if (null != photoFuidList) {
			photoFuidList.clear();
			photoFuidList = null;
		}
	}

	public class GridAdapter extends SingleTypeAdapter<AlbumPhotoData.AlbumPhoto> {

		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// Order defines the view(n) indexes used in update: 0 title, 1 count, 2 image, 3
			// select icon.
			return new int[] { R.id.title, R.id.pcount, R.id.image,R.id.picture_is_select};
		}

		@Override
		@SuppressLint("NewApi")
		protected void update(final int position, AlbumPhotoData.AlbumPhoto item) {
			// Only the count and image are filled; the title view at index 0 is left as inflated.
			setText(1, new StringBuilder().append(item.ForumCount).toString());

			RoundedImageView pictureImage = (RoundedImageView) view(2);
			ImageLoader.getInstance().displayImage(item.ThumbnailWebUrl, pictureImage, ImageViewOptions.getSamplePicOptions());
			ImageView isSelect = (ImageView) view(3);
			// This branch only changes the icon image; making the icon visible is left to
			// clickFoward and setGridViewVisible, while outside selection mode it is hidden here.
			if (isSaved) {
				if (mUserAlbums.contains(adapter.getItem(position))) {
					LogHelper.i(TAG, "update: selected");
					isSelect.setImageResource(R.drawable.photo_select);
				} else {
					LogHelper.i(TAG, "update: not selected");
					isSelect.setImageResource(R.drawable.photo_not_select);
				}
			} else {
				isSelect.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends a points operation for the garden in the background; onSuccess ignores the returned
	 * rule.
	 */
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean = integralUtil.OperPoint(gardenid,
						actionType);

				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);

			}

		}.execute();

	}
	/**
	 * Enters selection mode and switches the host activity's action to delete when type is 0,
	 * otherwise to forward. Attached rows then show the check icon, marked by current membership.
	 */
	public void clickFoward(){
		if (type == 0) {
			setSaved(true);
			PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
			photoListFragmentActivity.createDeleteAction();
			for (int i = 0; i < mGridView.getCount(); i++) {
				View chileView = mGridView.getChildAt(i);
				if (chileView != null) {
					ImageView isSelect = (ImageView) chileView.findViewById(R.id.picture_is_select);
					isSelect.setVisibility(View.VISIBLE);
					if (mUserAlbums.contains(adapter.getItem(i))) {
						LogHelper.i(TAG, "onItemLongClick: selected");
						isSelect.setImageResource(R.drawable.photo_select);
					} else {
						LogHelper.i(TAG, "onItemLongClick: not selected");
						isSelect.setImageResource(R.drawable.photo_not_select);
					}
				}
			}
		} else {
			PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
			photoListFragmentActivity.createFowardAction();
			setSaved(true);
			setGridViewVisible();
		}
	
	}
}
