/*
 * Shows a grid of chosen local images whose last entry can be an add slot. A null entry in the
 * last position means "add", and tapping it opens an action sheet. From the sheet the user either
 * takes a photo (request 10001) or opens the album activity (request 10002), which is told how
 * many more images may be picked. Each cell's image views are forced to a square of the width
 * passed in.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;

public class SelectLocalImgAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<AlbumItemInfo> mAlbumItemInfoList;
	/**
	 * Used as both width and height of each cell's image and add icon.
	 */
	private int screenWidth;
	/**
	 * Total image cap; the album screen gets this minus the images already in the list.
	 */
	private int mUploadNumLimit;

	public SelectLocalImgAdapter(Activity activity,
			ArrayList<AlbumItemInfo> albumItemInfoList, int screenWidth,
			int uploadNumLimit) {
		super();
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mAlbumItemInfoList = albumItemInfoList;
		this.screenWidth = screenWidth;
		this.mUploadNumLimit = uploadNumLimit;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = null;
		PicHolder albumFileHolder;
		// Only the holder is created here; the child lookups below run on every bind, for new and
		// recycled rows alike.
		if (convertView == null) {
			layout = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);
			albumFileHolder = new PicHolder();
			layout.setTag(albumFileHolder);
		} else {
			layout = convertView;
			albumFileHolder = (PicHolder) layout.getTag();
		}
		albumFileHolder.picture = (ImageView) layout
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) layout
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.uploadResult = (ImageView) layout
				.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView) layout
				.findViewById(R.id.photo_album_upload_progress);
		// 设置显示的图片是强制正方形
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);

		// Every position before the last must hold a non-null item, because getPath is called on
		// it here.
		if (position != mAlbumItemInfoList.size() - 1) {
			// 加载本地图片
			albumFileHolder.picture
					.setImageResource(R.drawable.place_holder);
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			// 取得图片路径
			String url = mAlbumItemInfoList.get(position).getPath();

			ImageLoader.getInstance().displayImage("file://" + url,
					albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
		} else {
			AlbumItemInfo itemInfo = mAlbumItemInfoList.get(position);
			// A null last entry is the add slot and shows the add icon; a non-null one is an
			// ordinary image.
			if (itemInfo != null) {
				albumFileHolder.picture
						.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				// 取得图片路径
				String url = mAlbumItemInfoList.get(position).getPath();
				ImageLoader.getInstance().displayImage("file://" + url,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
			}
		}
		// Every row gets this listener, but it acts only when the item is null at click time; for
		// image rows the icon is also GONE.
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumItemInfo itemInfo = mAlbumItemInfoList.get(position);
				if (itemInfo == null) {
					showActionSheetDialog();
				}
			}
		});

		return layout;
	}

	private void showActionSheetDialog() {
		// Closes any action sheet already showing before a new one opens.
		ActionSheetDialog.stopDialog();
		// TreeMap iterates its keys in sorted string order, not in the order they are put.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		// 拍照
		map.put(mActivity.getString(R.string.user_take_photos),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Result code 10001 comes back to the activity's onActivityResult.
						CameraUtil.takePhoto(mActivity,
								Utils.Camera_Footprint,
								CameraUtil.genFileName(),
								10001);

					}
				});
		// 相册（选择照片）
		map.put(mActivity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent mIntent = new Intent();
						mIntent.setClass(mActivity,
								PhotoAlbumFragmentActivity_.class);
						Bundle mBundle = new Bundle();
						// 点击浏览老师相册
						mBundle.putInt("key_teacher_look", 1);
						// The count excludes the add slot: with limit 9 and a list of 4 (3 images
						// plus the add slot), 9 − 3 = 6 may still be picked.
						mBundle.putInt(
								"key_upload_size",
								mUploadNumLimit
										- (mAlbumItemInfoList.size() - 1));
						mBundle.putBoolean("key_picture_view",
								false);
						mIntent.putExtras(mBundle);
						// Result code 10002 comes back to the activity's onActivityResult.
						mActivity.startActivityForResult(mIntent, 10002);
					}
				});
		ActionSheetDialog.startDialog(mActivity, map, null);
	}
	
	/**
	 * View holder for one grid cell, stored as the row's tag.
	 */
	public class PicHolder{
		public ImageView picture;
		public ImageView addIcon;
		public ImageView uploadResult;
		private TextView uploadProgress;
	}
}
