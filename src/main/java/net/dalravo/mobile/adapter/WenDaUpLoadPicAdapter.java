/*
 * Backs a grid of picture slots for a question being written, where each non-null entry of the
 * shared list is a chosen picture with a delete badge and a null entry is the slot that shows the
 * add button. getView binds each slot. The add button opens a two-choice sheet that starts either
 * the camera or the album screen for a result, and the delete badge asks for confirmation before
 * an entry is removed. The list is the caller's own object, so removals here also change it for
 * the caller. The capacity passed to the album is correct only while the null slot is last.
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
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.parenting.WendaQuestionFragment;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

/**
 * 提问时图片选择适配器，最后一项为空时显示添加按钮
 */

public class WenDaUpLoadPicAdapter extends BaseAdapter {
	private Activity activity;
	private ImgInfo imgInfo;
	private LayoutInflater mInflater;
	/**
	 * Appended as is to every remote picture path before loading; local files are loaded without
	 * it.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	private AlbumThumbLoad mImageLoader;
	/**
	 * Holds the pictures in display order, with a null entry marking the add slot, which is
	 * expected at the end; the constructor replaces this empty list with the caller's list.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private ArrayList<String> addList;
	private ArrayList<ImgInfo> delList;
	private WendaQuestionFragment fragment;

	/**
	 * Used only to size cells: each picture and add icon becomes a square one third of this value
	 * wide.
	 */
	private int screenWidthDip;

	// 总共选择发送图片的数量
	private int mUploadNumLimit;

	public WenDaUpLoadPicAdapter(WendaQuestionFragment fragment,
			Activity activity, AlbumThumbLoad mImageLoader,
			ArrayList<AlbumItemInfo> mUploadPicList, int screenWidth, int sum) {
		this.fragment = fragment;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mImageLoader = mImageLoader;
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip = screenWidth;
		// The limit counts pictures: a full list holds exactly this many pictures and no null
		// slot.
		this.mUploadNumLimit = sum;
	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		PicHolder albumFileHolder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.photo_album_detail_item, parent,
					false);
			albumFileHolder = new PicHolder();
			view.setTag(albumFileHolder);
		} else {
			view = convertView;
			albumFileHolder = (PicHolder) view.getTag();
		}
		albumFileHolder.picture = (ImageView) view
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) view
				.findViewById(R.id.photo_album_gridview_add);

		// 删除图片选择
		albumFileHolder.deleteIcon = (ImageView) view
				.findViewById(R.id.photo_album_gridview_check);
		albumFileHolder.uploadResult = (ImageView) view
				.findViewById(R.id.photo_album_upload_result);

		albumFileHolder.uploadProgress = (TextView) view
				.findViewById(R.id.photo_album_upload_progress);

		// Example: a value of 1080 gives 360 by 360 cells; integer division drops any remainder,
		// so 1000 gives 333.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidthDip / 3, screenWidthDip / 3);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		// Every position but the last holds a picture; the last is either the null add slot or,
		// once the list is full, a final picture.
		if (position != mUploadPicList.size() - 1) {

			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			if (mUploadPicList.get(position).isClouded()) {
				String url = "";
				if (mUploadPicList.get(position) != null) {
					url = mUploadPicList.get(position).getPath();
					// Paths on these storage hosts get their host prefix swapped for another host;
					// a path rewritten by one check no longer starts with the prefixes tested
					// after it.
					if (url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com",
								"http://imgs.app.example");
					}
					if (url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com",
								"http://img-cloud.app.example");
					}
					if (url.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com",
								"http://img-cloud.app.example");
					}
				}
				ImageLoader.getInstance().displayImage(url + picSuffix,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				String url = mUploadPicList.get(position).getPath();
				Integer.parseInt(mUploadPicList.get(position)
						.getId());
				ImageLoader.getInstance().displayImage("file://" + url,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			}
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			// A non-null last entry means the limit was reached, so it is shown like any other
			// picture; the placeholder image is set before the load starts.
			if (mUploadPicList.get(position) != null) {
				albumFileHolder.picture
						.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);

				if (mUploadPicList.get(position).isClouded()) {
					String url = "";
					if (mUploadPicList.get(position) != null) {
						url = mUploadPicList.get(position).getPath();
						// For the last slot only this one host prefix is rewritten.
						if (url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
							url = url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com",
									"http://imgs.app.example");
						}
					}
					ImageLoader.getInstance().displayImage(url + picSuffix,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				} else {
					String url = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage("file://" + url,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());
				}

				albumFileHolder.deleteIcon
						.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				// For the null slot the picture is hidden, the add icon is shown, and the delete
				// badge is hidden because there is nothing to delete.
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon
						.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);
			}
		}

		// Listeners are set again on every bind, so the captured position matches the entry now in
		// this view; a tap on a slot that holds a picture does nothing.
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
				deletePicture(position);// 弹框提示是否要删除该图片
			}
		});
		return view;
	}

	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// TreeMap keeps the options sorted by label text, not by the order they are put in.
		Map<String, View.OnClickListener> items = new TreeMap<String, View.OnClickListener>();
		items.put(activity.getString(R.string.user_take_photos),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// The adapter adds nothing itself; the camera result goes back to the
						// activity under request code 10001.
						CameraUtil.takePhoto(activity, Utils.Camera_Footprint,
								CameraUtil.genFileName(), 10001);
					}
				});
		items.put(activity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent albumIntent = new Intent();
						albumIntent.setClass(activity,
								PhotoAlbumFragmentActivity_.class);
						Bundle albumBundle = new Bundle();
						albumBundle.putInt("key_teacher_look", 1);
						// Remaining capacity assumes the last entry is the null slot: with a limit
						// of 9 and [a, b, null], 9 - (3 - 1) = 7.
						albumBundle.putInt("key_upload_size", mUploadNumLimit
								- (mUploadPicList.size() - 1));
						albumBundle.putBoolean("key_picture_view", false);
						albumIntent.putExtras(albumBundle);
						((Activity) activity).startActivityForResult(
								albumIntent, 10002);
					}
				});
		ActionSheetDialog.startDialog(activity, items, null);
	}

	/**
	 * Stored as the row view's tag so a recycled row reuses the same holder object.
	 */
	public class PicHolder {
		public ImageView addIcon;
		public ImageView deleteIcon;
		public ImageView picture;
		private TextView uploadProgress;
		public ImageView uploadResult;
	}

	/**
	 * 删除图片
	 *
	 * @param position
	 */
	private void deletePicture(final int position) {
		// Nothing is removed until the positive button is pressed; the negative button only
		// dismisses the dialog.
		DialogContactService.Builder builder = new DialogContactService.Builder(
				activity);
		builder.setTitle("确认删除");
		builder.setCallNumber("确认删除吗？删除后不可恢复。");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUploadPicList.get(position).getPath();
						// If the size equals the limit and the last entry is a picture, the list
						// has no add slot, so one is appended after removal: with a limit of 3,
						// removing b from [a, b, c] gives [a, c, null]. Otherwise the null slot
						// already exists and removal alone is enough: [a, b, null] minus a gives
						// [b, null].
						if (mUploadPicList.size() == mUploadNumLimit) {
							if (mUploadPicList.get(mUploadPicList.size() - 1) != null) {
								mUploadPicList.remove(position);
								mUploadPicList.add(null);
							} else {
								mUploadPicList.remove(position);
							}
						} else {
							mUploadPicList.remove(position);
						}

						// Rebinding every slot also resets each listener's captured position to
						// the shifted indexes.
						notifyDataSetChanged();
					}
				});
		builder.create().show();
	}

}
