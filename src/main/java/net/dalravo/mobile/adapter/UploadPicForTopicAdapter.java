/*
 * Backs the picture grid for a topic upload, in which a null last entry in the list stands for the
 * add button. getView shows each real entry as a cloud or local picture with a delete icon, and
 * shows the null slot as the add icon. The add slot opens a sheet for the camera or for the topic
 * album picker. Delete asks for confirmation, edits the caller's list in place, rebinds the grid
 * and then notifies the callback set through setDeleteCallBack. That callback must therefore be
 * set before any deletion is confirmed.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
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
import net.dalravo.mobile.ui.protal.PhotoAlbumForTopicFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DeleteCallBack;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 话题上上传图片
 */
public class UploadPicForTopicAdapter extends BaseAdapter {
	/**
	 * 图片路径列表
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();

	/**
	 * Activity
	 */
	private Activity activity;

	/**
	 * 适配器的布局
	 */
	private LayoutInflater mInflater;
	/**
	 * 屏幕宽度
	 */
	private int screenWidthDip;

	/**
	 * Added to the end of rewritten cloud cover URLs only; local paths are loaded without it.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	/**
	 * 可以上传的数量限制
	 */
	private int mUploadNumLimit;
	/**
	 * 删除回调的接口
	 */
	private DeleteCallBack deleteCallback;

	/**
	 * 类的初始化
	 * 
	 * @param activity
	 *            Activity
	 * @param mUploadPicList
	 *            图片路径列表
	 * @param screenWidthDip
	 *            屏幕宽度
	 * @param mUploadNumLimit
	 *            可以上传的数量限制参数
	 */
	public UploadPicForTopicAdapter(Activity activity,
			ArrayList<AlbumItemInfo> mUploadPicList, int screenWidthDip,
			int mUploadNumLimit) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		// The caller's list object itself is kept, so confirmed deletions change the caller's data
		// as well.
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip = screenWidthDip;
		this.mUploadNumLimit = mUploadNumLimit;
	}

	/**
	 * 系统方法
	 */
	@Override
	public int getCount() {
		// Includes the null add slot, so 5 pictures plus the slot report 6 cells.
		return mUploadPicList.size();
	}

	/**
	 * 系统方法
	 */
	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	/**
	 * 系统方法
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 系统方法
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PicHolder albumFileHolder;
		View childItemView = convertView;

		// A fresh holder is made only when a view is inflated; a recycled view returns its holder
		// through its tag.
		if (childItemView == null) {
			// 获取item 布局文件
			childItemView = mInflater.inflate(
					R.layout.photo_album_detail_item, parent, false);
			albumFileHolder = new PicHolder();
			childItemView.setTag(albumFileHolder);
		} else {
			albumFileHolder = (PicHolder) childItemView.getTag();
		}
		// 得到每个item的id
		albumFileHolder.picture = (ImageView) childItemView
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) childItemView
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.deleteIcon = (ImageView) childItemView
				.findViewById(R.id.photo_album_gridview_check);
		// 上传图片结果需要展示出来
		albumFileHolder.uploadResult = (ImageView) childItemView
				.findViewById(R.id.photo_album_upload_result);
		// 上传图片进度展示出来
		albumFileHolder.uploadProgress = (TextView) childItemView
				.findViewById(R.id.photo_album_upload_progress);
		// Sets a square with a side of screenWidthDip / 4 on both the picture and the add icon;
		// for example, 400 gives 100 by 100.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidthDip / 4, screenWidthDip / 4);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);

		// Non-last cells must hold an entry, because isClouded() is called on it before the inner
		// null check.
		if (position != mUploadPicList.size() - 1) {
			albumFileHolder.picture.setImageResource(R.drawable.place_holder);
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			if (mUploadPicList.get(position).isClouded()) {
				String mPath = "";
				if (mUploadPicList.get(position) != null) {
					mPath = mUploadPicList.get(position).getCoverPictureURL();
					// The host is swapped only when the URL starts with the first prefix; other
					// URLs are used as they are, with the suffix added.
					if (mPath
							.startsWith("http://bucket-one.example")) {
						mPath = mPath
								.replace(
										"http://bucket-one.example",
										"http://cdn-two.example");
					}
				}
				ImageLoader.getInstance().displayImage((mPath + picSuffix),
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				String mLocalPath = mUploadPicList.get(position).getPath();
				ImageLoader.getInstance().displayImage(("file://" + mLocalPath),
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			}
			albumFileHolder.deleteIcon
					.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			// A non-null last entry is drawn like any other picture; a null last entry becomes the
			// add button, with the picture and delete icon hidden.
			if (mUploadPicList.get(position) != null) {
				albumFileHolder.picture
						.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				if (mUploadPicList.get(position).isClouded()) {
					String mPath = "";
					if (mUploadPicList.get(position) != null) {
						mPath = mUploadPicList.get(position)
								.getCoverPictureURL();
						if (mPath
								.startsWith("http://bucket-one.example")) {
							mPath = mPath
									.replace(
											"http://bucket-one.example",
											"http://cdn-two.example");
						}
					}
					ImageLoader.getInstance().displayImage((mPath + picSuffix),
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				} else {
					String mLocalPath = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage(
							("file://" + mLocalPath), albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				}
				albumFileHolder.deleteIcon
						.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon
						.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);
			}
		}

		// The sheet opens only when the entry at this position is null, so taps on picture cells
		// do nothing here.
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});

		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the position captured at bind time; after each deletion,
				// notifyDataSetChanged rebinds the cells so these positions stay current.
				deletePicture(position);
			}
		});
		return childItemView;
	}

	/**
	 * 定义适配器需要的数据项
	 */
	public class PicHolder {
		public ImageView uploadResult;
		private TextView uploadProgress;
		public ImageView picture;
		public ImageView addIcon;
		public ImageView deleteIcon;
	}

	/**
	 * 弹出选择拍照或从系统相册中获取图片的对话框
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// A TreeMap sorts the buttons by label String order rather than by insertion order.
		Map<String, View.OnClickListener> buttons = new TreeMap<String, View.OnClickListener>();
		buttons.put(activity.getString(R.string.user_take_photos),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 10001 marks the camera result, and 10002 below marks the
						// album result.
						CameraUtil.takePhoto(activity, Utils.Camera_Footprint,
								CameraUtil.genFileName(),
								10001);
					}
				});
		buttons.put(activity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent mAlbumIntent = new Intent();
						mAlbumIntent.setClass(activity,
								PhotoAlbumForTopicFragmentActivity_.class);
						Bundle mBundle = new Bundle();
						mBundle.putInt("key_teacher_look", 1);
						// The topic album picker receives limit minus picture count; for example,
						// a limit of 6 with 2 pictures plus the null slot (size 3) gives 6 - 2 =
						// 4. This holds because the sheet is opened only from the null last slot.
						mBundle.putInt("key_upload_size",
								mUploadNumLimit - (mUploadPicList.size() - 1));
						mBundle.putBoolean("key_picture_view", false);
						mAlbumIntent.putExtras(mBundle);
						activity.startActivityForResult(
								mAlbumIntent,
								10002);
					}
				});

		ActionSheetDialog.startDialog(activity, buttons, null);
	}

	/**
	 * 删除该图片
	 * 
	 * @param position
	 *            该图片所在的位置
	 */
	private void deletePicture(final int position) {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
				activity);
		builder.setTitle("删除");
		builder.setMessage("确定删除?");
		builder.setPositiveButton(activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// At the limit, a list with no null slot means the grid was full. Removing
						// one picture and appending null brings the add button back: a limit of 6
						// with 6 pictures leaves 5 pictures plus the slot.
						if (mUploadPicList.size() == mUploadNumLimit) {
							if (mUploadPicList.get(mUploadPicList.size() - 1) != null) {
								mUploadPicList.remove(position);
								mUploadPicList.add(null);
							} else {
								// The slot is already last here, so only the chosen picture is
								// removed: 5 pictures plus the slot becomes 4 plus the slot.
								mUploadPicList.remove(position);
							}
						} else {
							// Under the limit, removing the entry keeps any null slot in last
							// place.
							mUploadPicList.remove(position);
						}
						UploadPicForTopicAdapter.this.notifyDataSetChanged();
						// onDelete runs after the list is shortened and the grid rebound, so the
						// listener sees the new state; it is invoked without a null check.
						deleteCallback.onDelete();
					}
				});

		builder.setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel just closes the dialog, and the list stays as it was.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 设置删除图片的回调接口
	 * 
	 * @param call
	 *            删除回调的接口
	 */
	public void setDeleteCallBack(DeleteCallBack call) {
		// Must be called before the user can confirm a deletion, since deletePicture calls the
		// stored callback unconditionally; a later call replaces the earlier callback.
		this.deleteCallback = call;
	}
}
