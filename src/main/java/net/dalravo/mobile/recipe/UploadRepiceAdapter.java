/*
 * Binds picture entries to grid cells and edits that same list in place. The activity owns the
 * list, and delete here removes an entry, adds back the trailing null add cell when needed and
 * then calls notifyDataSetChanged. Each bind sizes the cell, loads a url or a file thumbnail, and
 * sets the click listeners again for the current position. The add cell's chooser starts screens
 * for a result, and the activity appends the pictures that come back.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

/**
 * Grid of the pictures of a recipe being written or edited, three to a row. Pictures already on
 * the server (clouded) are loaded from their url, new ones from the file through AlbumThumbLoad.
 * A null entry, which the activity keeps at the end while there is room below the limit, shows
 * the add button: it offers the camera (request 10001) or the album (request 10002), whose
 * results the activity handles. Deleting a clouded picture reports it to RecipeEditPageActivity
 * (getdeleteimg) so that the server removes it too.
 */
public class UploadRepiceAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private AlbumThumbLoad mImageLoader;
	private ArrayList<AlbumItemInfo> mUploadPicList;
	/**
	 * Taken as pixels, as the constructor documents: each cell side is this divided by 3, so 1080
	 * gives 360.
	 */
	private int screenWidthDip;
	/**
	 * Upper bound on picture entries, not counting the add cell. It sets the count the album may
	 * pick and decides when delete restores the add cell.
	 */
	private int mUploadNumLimit;

	/**
	 * @param screenWidth width of the grid in pixels; each cell is a third of it
	 * @param uploadNumLimit most pictures a recipe may have
	 */
	public UploadRepiceAdapter(Activity activity, AlbumThumbLoad imageLoader,
			ArrayList<AlbumItemInfo> uploadPicList, int screenWidth, int uploadNumLimit) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mImageLoader = imageLoader;
		this.mUploadPicList = uploadPicList;
		this.screenWidthDip = screenWidth;
		this.mUploadNumLimit = uploadNumLimit;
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
		PicHolder holder;
		// A recycled cell reuses the holder kept in its tag, so findViewById runs only when a cell
		// is first inflated.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.photo_album_detail_item, parent, false);
			holder = new PicHolder();
			holder.picture = (ImageView) view.findViewById(R.id.photo_album_gridview_imageview);
			holder.addIcon = (ImageView) view.findViewById(R.id.photo_album_gridview_add);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.photo_album_gridview_check);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PicHolder) view.getTag();
		}

		// New params on every bind make both the add icon and the picture a square a third of the
		// width wide. A width of 1080 gives 360 by 360, and integer division drops the remainder
		// of an uneven width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidthDip / 3,
				screenWidthDip / 3);
		holder.addIcon.setLayoutParams(params);
		holder.picture.setLayoutParams(params);

		AlbumItemInfo item = mUploadPicList.get(position);
		// A null entry is the add cell, so the picture and the delete icon are hidden and only the
		// add image shows.
		if (item == null) {
			holder.picture.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.addIcon.setImageResource(R.drawable.add_picture);
		} else {
			holder.addIcon.setVisibility(View.GONE);
			holder.picture.setVisibility(View.VISIBLE);
			if (item.isClouded()) {
				// Clears any tag the recycled view still carried before the url loader takes it
				// over.
				holder.picture.setTag(null);
				ImageLoader.getInstance().displayImage(item.getPath(), holder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				// The placeholder also covers the image a recycled cell still showed, until
				// AlbumThumbLoad's task sets the thumbnail.
				holder.picture.setImageResource(R.drawable.place_holder);
				mImageLoader.addTask1(item.getPath(), holder.picture, mediaId(item));
			}
			holder.deleteIcon.setImageResource(R.drawable.delete_pic);
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind with the final position, so a recycled view acts
		// on the row it now shows. The add listener checks the entry again at click time because
		// the list may have changed since the bind.
		holder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePicture(position);
			}
		});
		return view;
	}

	/**
	 * Media store id of a picked picture; pictures from the camera (id "0") and the album list
	 * ("-1") have none, and their thumbnail is made from the file.
	 */
	private int mediaId(AlbumItemInfo item) {
		// "-1" fails isDigitsOnly because of its minus sign and "0" parses to 0, so both give 0,
		// while "123" gives 123.
		String id = item.getId();
		if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
			return 0;
		}
		return Integer.parseInt(id);
	}

	/**
	 * Take a photo (request 10001) or pick from the album (request 10002); the activity receives
	 * the result.
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// A TreeMap orders the sheet's entries by their label strings, not by the order in which
		// they are put.
		Map<String, View.OnClickListener> items = new TreeMap<String, View.OnClickListener>();
		items.put(activity.getString(R.string.user_take_photos), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(activity, Utils.Camera_Footprint, CameraUtil.genFileName(),
						10001);
			}
		});
		items.put(activity.getString(R.string.personal_album_photo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent albumIntent = new Intent();
				albumIntent.setClass(activity, PhotoAlbumFragmentActivity_.class);
				// Example for the count put below: with a limit of 9, four pictures and the add
				// cell (size 5), the album may select 9 - 4 = 5 more.
				Bundle albumBundle = new Bundle();
				albumBundle.putInt("key_teacher_look", 1);
				// The add cell is the one null entry, so the pictures so far are size - 1.
				albumBundle.putInt("key_upload_size", mUploadNumLimit - (mUploadPicList.size() - 1));
				albumBundle.putBoolean("key_picture_view", false);
				albumIntent.putExtras(albumBundle);
				activity.startActivityForResult(albumIntent, 10002);
			}
		});
		ActionSheetDialog.startDialog(activity, items, null);
	}

	/**
	 * After confirmation removes the picture; a picture already on the server is also reported
	 * to the activity. The add cell comes back when the list had been full.
	 */
	private void deletePicture(final int position) {
		DialogContactService.Builder builder = new DialogContactService.Builder(activity);
		builder.setTitle("确认删除");
		builder.setCallNumber("确认删除吗？删除后不可恢复。");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The entry is read again at confirm time using the position of the last bind, and
				// a null there (the add cell) is left alone.
				AlbumItemInfo item = mUploadPicList.get(position);
				if (item == null) {
					return;
				}
				// Only a RecipeEditPageActivity host is told about a clouded picture; any other
				// host just drops it from the list.
				if (item.isClouded() && activity instanceof RecipeEditPageActivity) {
					((RecipeEditPageActivity) activity).getdeleteimg(item.getPath());
				}
				mUploadPicList.remove(position);
				int size = mUploadPicList.size();
				// The add cell is appended only when there is room and none is already at the end.
				// With a limit of 9: deleting one of nine pictures leaves eight with a picture
				// last, so null is added. Deleting from four pictures plus the add cell leaves
				// three plus the add cell, so nothing is added. An emptied list gets the add cell.
				if (size < mUploadNumLimit && (size == 0 || mUploadPicList.get(size - 1) != null)) {
					mUploadPicList.add(null);
				}
				notifyDataSetChanged();
			}
		});
		builder.create().show();
	}

	/**
	 * Views of one cell, stored as the cell's tag so a recycled cell skips the lookups.
	 */
	private class PicHolder {
		ImageView addIcon;
		ImageView deleteIcon;
		ImageView picture;
	}

}
