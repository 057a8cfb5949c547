/*
 * Binds a list of video uploads to rows with a thumbnail, a progress bar, progress text and a
 * pause or resume icon chosen from each upload's status. The adapter keeps the list it was given
 * rather than a copy, so changes the owner makes show after notifyDataSetChanged. Taps on the
 * cover and delete views do nothing locally: HolderOnClick turns them into messages on the owner's
 * handler, with the row position in arg1, and the handler decides what to do.
 */
package net.dalravo.mobile.uploadvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;

public class UploadListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<UploadVideoListData.VideoUploadData> upload_list;
	private Handler handler;

	public UploadListAdapter(Context c, Handler handler, ArrayList<UploadVideoListData.VideoUploadData> data) {
		this.context = c;
		this.handler = handler;
		this.upload_list = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return upload_list.size();
	}

	@Override
	public UploadVideoListData.VideoUploadData getItem(int position) {
		return upload_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view stores its children in a ViewHolder tag, and a reused view
		// gets them back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.upload_list_data, null);
			holder.video_cover = (ImageView) convertView
					.findViewById(R.id.video_cover);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.thumb);
			holder.play_video_layout = (RelativeLayout) convertView
					.findViewById(R.id.upload_video_layout);
			holder.title_progress = (TextView) convertView
					.findViewById(R.id.title_progress);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.delete = (ImageView)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(getItem(position).getThumbPath())){
			// The full image file is decoded on every bind and then cut down to 80 by 80 pixels.
			// An empty path shows the default upload thumbnail instead.
			Bitmap bitmap = BitmapFactory.decodeFile(getItem(position).getThumbPath(), null);
	        Bitmap videoThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
			holder.video_cover.setImageBitmap(videoThumbnail);
		}else{
			holder.video_cover.setImageResource(R.drawable.upload_thumb);
		}
		holder.delete.setImageResource(R.drawable.delete_video);
		
		holder.progress.setProgress(getItem(position).getProgress());
		
		// Defaults to the pause icon, which STATUS_FINISH keeps. A status outside the five cases
		// also keeps it and leaves a recycled row's progress text unchanged.
		int resId = R.drawable.pause;
		switch(getItem(position).getStatus()){
		case UploadConstant.STATUS_UPLOAD:
			resId = R.drawable.pause;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		case UploadConstant.STATUS_PAUSE:
			resId = R.drawable.resume;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		case UploadConstant.STATUS_FINISH:
			holder.title_progress.setText("");
			break;
		case UploadConstant.STATUS_WAIT:
			resId = R.drawable.pause;
			holder.title_progress.setText("等待暂停中...");
			break;
		case UploadConstant.STATUS_ERROR:
			resId = R.drawable.resume;
			holder.title_progress.setText(getItem(position).getProgress() + "%");
			break;
		}
		holder.thumb.setImageResource(resId);
		
		// New listeners are set on every bind so that a recycled row reports its current position.
		holder.video_cover.setOnClickListener(new HolderOnClick(position, holder));
		holder.delete.setOnClickListener(new HolderOnClick(position, holder));
		return convertView;
	}

	public class ViewHolder {
		private ImageView video_cover;
		private ImageView thumb;
		private TextView title_progress;
		private RelativeLayout play_video_layout;
		private ProgressBar progress;
		private ImageView delete;
	}

	public class HolderOnClick implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public HolderOnClick(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Obtained from the owner's handler, so sending it delivers the message to that
			// handler.
			Message msg = handler.obtainMessage();
			switch (v.getId()) {
			case R.id.video_cover:
				// A cover tap pauses an uploading item and resumes a paused or failed one. For any
				// other status the message is sent with only arg1 set.
				switch(upload_list.get(position).getStatus()){
				case UploadConstant.STATUS_UPLOAD:
					msg.what = UploadConstant.ACTION_PAUSE;
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				case UploadConstant.STATUS_PAUSE:
				case UploadConstant.STATUS_ERROR:
					msg.what = UploadConstant.ACTION_RESUME;
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				default:
					msg.arg1 = position;
					handler.sendMessage(msg);
					break;
				}
				break;
			case R.id.delete:
				// No break: the remove code falls through to the default branch, which sets arg1
				// and sends.
				msg.what = UploadConstant.ACTION_REMOVE;
			default:
				msg.arg1 = position;
				handler.sendMessage(msg);
				break;
			}
		}
	}
}
