/*
 * Shows a target album's photos in a paged grid and lets the user copy a set of already chosen
 * photos into that album. onCreate reads the target album and the photos to move from the
 * arguments; onActivityCreated builds the image options, wires the load-more row and the move
 * button, and starts the first page load. executeTask fetches page 1 and builds a new adapter,
 * while loadMore fetches the page held in index, appends it and re-sorts. Both share index and
 * albumPhotos, so loadMore relies on a first load having succeeded. The move button joins the
 * chosen photos' fuids, asks the service to copy them, and on success returns to the photo list.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.db.comparator.AlbumPhotoCompara;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

@EFragment
public class MoveClassPhotoFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Replaced on each successful executeTask and reused by loadMore to refresh the grid.
	 */
	public GridAdapter adapter;
	
	/**
	 * Target album; its ID is both the album listed in the grid and the destination of the copy.
	 */
	UserAlbumData.UserAlbum data;
	/**
	 * Photos to be copied, read only by the move button handler.
	 */
	private ArrayList<AlbumPhotoData.AlbumPhoto> albumPhotoData;
	/**
	 * Backing list of the grid; loadMore appends each new page to it.
	 */
	private List<AlbumPhotoData.AlbumPhoto> albumPhotos;
	public int pictureWidth;
	private DisplayImageOptions options;
	/**
	 * Next page to request. It is reset to 1 before the first load and raised after each
	 * successful page, so after the first load it is 2 and loadMore asks for page 2.
	 */
	private int index=1;
	
	@Bean
	protected MyServiceProvider serviceProvider;
	
	@ViewById(R.id.foot_move_grid_view)
	public MyGridView mGridView;
	
	@ViewById(R.id.foot_move_load_more_linela)
	protected LinearLayout loadMoreLine;
	
	@ViewById(R.id.foot_move_load_more_text)
	protected TextView loadMoreTextView;
	
	@ViewById(R.id.foot_move_load_more_progress)
	protected ProgressBar loadMoreBar;
	
	@ViewById(R.id.move_class_photo)
	protected TextView moveClassPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		  getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		  int i=(int) Utils.Dp2Px(getActivity(), 2);
		  // Screen width minus 2dp; for example, 1080 px at density 3 gives 1080 - 6 = 1074.
		  pictureWidth = dm.widthPixels -i;
		 // The arguments must be present and hold "data" and "photo_data", or these reads fail.
		 data= (UserAlbumData.UserAlbum) getArguments().getSerializable("data");
		 albumPhotoData=(ArrayList<AlbumPhotoData.AlbumPhoto>) getArguments().getSerializable("photo_data");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.foot_photo_move_grid, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		loadMoreLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		
		// Runs only after the injected views exist, since the task's callbacks touch them.
		executeTask();
		moveClassPhoto.setOnClickListener(this);
		
	}
	
	/**
	 * 正常加载数据
	 */
	public void executeTask() {
		new SafeAsyncTask<AlbumPhotoData>() {
			
			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				// Reset in onPreExecute so that call requests page 1 even after earlier loads.
				index=1;
			}
			
			@Override
			public AlbumPhotoData call() throws Exception {
				return serviceProvider.getMyService(application).getAlbumPhotoList(data.ID, index);
			}
			
			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData)
					throws Exception {
				hide(false);
				// Sorted with AlbumPhotoCompara before it is shown, so the grid keeps that order.
				Collections.sort(albumPhotoData.getPhotofileinfos(),new AlbumPhotoCompara());
				albumPhotos = albumPhotoData.getPhotofileinfos();
				index+=1;
				adapter = new GridAdapter(getActivity(), R.layout.grid_itme_move_photo);
				adapter.setItems(albumPhotos);
				mGridView.setAdapter(adapter);
				
				// The footer stays while fewer photos are loaded than the total count: 20 of 45
				// shows it, and 45 of 45 hides it.
				if (albumPhotos.size() < albumPhotoData.getTotalcount()) {
					loadMoreTextView.setText("查看更多");
					loadMoreLine.setVisibility(View.VISIBLE);
				} else {
					loadMoreLine.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		new SafeAsyncTask<AlbumPhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
				loadMoreTextView.setText("正在加载更多...");
				loadMoreBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public AlbumPhotoData call() throws Exception {
				return serviceProvider.getMyService(application).getAlbumPhotoList(data.ID, index);
			}
			
			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData)
					throws Exception {
				// Raised only on success, so a failed request leaves index unchanged and the next
				// tap asks for the same page.
				index+=1;
				ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos = albumPhotoData.getPhotofileinfos();
				int c=photofileinfos.size();
				for (int i = 0; i < c; i++) {
					albumPhotos.add(photofileinfos.get(i));
				}
				// The whole list is re-sorted, so new photos may land among the ones already
				// shown.
				Collections.sort(albumPhotos,new AlbumPhotoCompara());
				// The same list is passed again so the adapter redraws with the appended items.
				adapter.setItems(albumPhotos);
				loadMoreBar.setVisibility(View.GONE);
				if (albumPhotos.size() < albumPhotoData.getTotalcount()) {
					loadMoreTextView.setText("查看更多");
					loadMoreLine.setVisibility(View.VISIBLE);
				} else {
					loadMoreLine.setVisibility(View.GONE);
				}
			}
			
		}.execute();
	}
	
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Binds each photo to a grid cell, showing its ForumCount and its thumbnail.
	 */
	public class GridAdapter extends SingleTypeAdapter<AlbumPhotoData.AlbumPhoto>{
		
		
		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The order of these ids sets the indexes used by setText(0) and view(1) in update.
			return new int[] {
					R.id.move_photo_pcount,
					R.id.move_photo_image
					};
		}

		@SuppressLint("NewApi")
		@Override
		protected void update(int position, AlbumPhotoData.AlbumPhoto item) {
			setText(0, item.ForumCount + "");
			ImageView pictureImage = (ImageView) view(1);
			
			// Uses the options built in onActivityCreated, so the loading drawable stands in while
			// the image is pending, missing or failed.
			ImageLoader.getInstance().displayImage(item.ThumbnailWebUrl,pictureImage,options);
			
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_class_photo:
			/**
			 * 转存照片
			 */
			final int toAlbumId=data.ID;
			// Joins the fuids with commas and no trailing comma, so fuids a, b and c give "a,b,c";
			// an empty list gives an empty string.
			String fuids="";
			for (int i = 0; i < albumPhotoData.size(); i++) {
				if (i<albumPhotoData.size()-1) {
					fuids+=albumPhotoData.get(i).getFuid()+",";
				}else {
					fuids+=albumPhotoData.get(i).getFuid();
				}
				
			}
			final String finalFuids = fuids;
			new SafeAsyncTask<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					return serviceProvider.getMyService(application).transferSavePhoto(finalFuids,toAlbumId);
				}
				
				@Override
				protected void onPreExecute() throws Exception {
					CustomProgressDialog.startProgressDialog(getActivity(),"转存中...");
				}
				
				@Override
				protected void onException(Exception e) {
					super.onException(e);
					// Closes the dialog on failure, since onSuccess will not run.
					CustomProgressDialog.stopProgressDialog();
				}
				
				@Override
				protected void onSuccess(Boolean aBoolean) throws Exception {
					CustomProgressDialog.stopProgressDialog();
					if (aBoolean) {
						ToastUtil.showMessage(getActivity(), "转存成功~");
						// CLEAR_TOP with SINGLE_TOP brings an existing list activity to the front
						// and clears the activities above it; this activity is then finished.
						Intent intent = new Intent(getActivity(),PhotoListFragmentActivity_.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						getActivity().finish();
					}else {
						ToastUtil.showMessage(getActivity(), "转存失败~");
					}
				}
				
			}.execute();
			
			break;
		}
	}
	
}
