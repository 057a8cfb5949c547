/*
 * Binds NoticeClassInfo items to the same notice_item rows, using the same holder-in-tag reuse,
 * screen-based picture size and first-image-only display as the plain notice list. Rows have no
 * send flag. The read count is always hidden, and a delete listener is attached on every row; it
 * opens an action sheet whose option calls ApiService.DeleteNotice with the caller's handler and
 * request code. Tapping the detail area copies the item's fields into a new NoticeInfo, so
 * NoticeDetailActivity receives the same type and keys it gets elsewhere. The activity is started
 * for a result with request code 10001 and "key_enable" always true, so the result returns to the
 * activity passed in.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeDetailActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class NoticeClassAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this list with the caller's list by reference. The adapter reads it
	 * again on every getView and every detail click.
	 */
	private ArrayList<NoticeClassInfo> mNoticeClassInfoList = new ArrayList<NoticeClassInfo>();
	private LayoutInflater inflater;
	private Activity activity;
	protected DisplayImageOptions options;
	/**
	 * Width is the screen width minus Utils.Dp2Px(activity, 30), and height is half of that, both
	 * taken once in the constructor. For example, 1080 minus 90 gives 990 by 495.
	 */
	private int picWidth;
	private int picHeigh;
	private String personId;
	private String gardenId;
	/**
	 * Only forwarded to ApiService.DeleteNotice, together with personId, gardenId, mHandler and
	 * request.
	 */
	private int iskindergarten = 0;
	private Handler mHandler;
	private int request;
	
	public NoticeClassAdapter(Activity activity, ArrayList<NoticeClassInfo> mNoticeInfoList,
			String personId, String gardenId,Handler mHandler,int request,int iskindergarten) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.mNoticeClassInfoList = mNoticeInfoList;
		// Loading image during the fetch, failure image for an empty URI or an error, memory and
		// disk caching, and a 200 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_loading) // 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.img_load_faileure)
				.showImageOnFail(R.drawable.img_load_faileure).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(activity, 30.0F);
		picWidth = dm.widthPixels - space;
		picHeigh = picWidth / 2;
		this.personId = personId;
		this.gardenId = gardenId;
		this.mHandler = mHandler;
		this.request = request;
		this.iskindergarten =iskindergarten;
	}

	@Override
	public int getCount() {
		return mNoticeClassInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeClassInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id. It is not tied to the notice.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View childView;
		final NoticeHolder noticeHolder;

		// Fresh rows do their view lookups inline here, and later binds read the holder back from
		// the tag.
		if (convertView == null) {
			childView = inflater.inflate(R.layout.notice_item, parent, false);
			noticeHolder = new NoticeHolder();
			noticeHolder.noticeTitile = (TextView) childView.findViewById(R.id.notice_title_text);
			noticeHolder.noticeSendSign = (TextView) childView.findViewById(R.id.notice_send_sign);
			noticeHolder.noticeSendTime = (TextView) childView.findViewById(R.id.notice_send_time);
			noticeHolder.noticeRange = (TextView) childView.findViewById(R.id.notice_range);
			noticeHolder.noticeContent = (TextView) childView.findViewById(R.id.notice_content);
			noticeHolder.noticeImageViewt  = (ImageView) childView.findViewById(R.id.notice_image_view);
			noticeHolder.noticeReadInfoLayout = (LinearLayout) childView.findViewById(R.id.notice_read_info_layout);
			noticeHolder.noticeReadCount = (TextView) childView.findViewById(R.id.notice_read_count);
			noticeHolder.noticeDeletaLayout = (LinearLayout) childView.findViewById(R.id.notice_delete_layout);
			noticeHolder.noticeDelete = (TextView) childView.findViewById(R.id.notice_delete);
			noticeHolder.noticeDetailLayout = (LinearLayout) childView.findViewById(R.id.notice_detail_layout);
			noticeHolder.noticeDetail = (TextView) childView.findViewById(R.id.notice_detail);
			childView.setTag(noticeHolder);
		} else {
			childView = convertView;
			noticeHolder = (NoticeHolder) childView.getTag();
		}
		
		// Captured for the delete listener, which uses this item's ID even if the list changes
		// later.
		final NoticeClassInfo noticeInfo = mNoticeClassInfoList.get(position);
		
		noticeHolder.noticeTitile.setText(noticeInfo.getTitle());
		noticeHolder.noticeSendSign.setText(noticeInfo.getSendSign());
		noticeHolder.noticeSendTime.setText(Util.getNoticeSendTime(noticeInfo.getDateTime()));
		noticeHolder.noticeRange.setText(noticeInfo.getRange());
		noticeHolder.noticeContent.setText(noticeInfo.getContent());

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(picWidth, picHeigh);
		
		// Only the first image is shown. A null or empty list sets GONE so the picture takes no
		// height.
		if ((noticeInfo.getNotice_ImgList() != null)&&(noticeInfo.getNotice_ImgList().size()>0)) {
			noticeHolder.noticeImageViewt.setVisibility(View.VISIBLE);
			noticeHolder.noticeImageViewt.setLayoutParams(mParams);
			ImageLoader.getInstance().displayImage(noticeInfo.getNotice_ImgList().get(0).getImgUrl(),
					noticeHolder.noticeImageViewt, options);
		} else {
			noticeHolder.noticeImageViewt.setVisibility(View.GONE);
		}
		
		noticeHolder.noticeReadInfoLayout.setVisibility(View.VISIBLE);
		
		// Always INVISIBLE here, which keeps the space the count would take.
		noticeHolder.noticeReadCount.setVisibility(View.INVISIBLE);
		// This method never changes the delete area's visibility, so it shows as the notice_item
		// layout declares it. Its listener is replaced on every bind.
		noticeHolder.noticeDeletaLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// The notice ID is turned into a String by concatenating it with "".
				deleteNoticeSheetDialog(noticeInfo.getNoticeId()+"");
			}
		});
		
		noticeHolder.noticeDetailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();  
				intent.setClass(activity, NoticeDetailActivity.class);  
				Bundle bundle = new Bundle();
				// Fetched by position when the click happens, so this reads the list as it is at
				// that moment, not the item bound earlier.
				NoticeClassInfo noticeClassInfo = mNoticeClassInfoList.get(position);
				// Ten fields are copied across, from title through unread count, including the
				// image list object and the sender ID. Any NoticeClassInfo field not listed here
				// does not reach the detail screen.
				NoticeInfo mNoticeInfo = new NoticeInfo();
				mNoticeInfo.setNotice_Title(noticeClassInfo.getTitle());
				mNoticeInfo.setNotice_SendSign(noticeClassInfo.getSendSign());
				mNoticeInfo.setNotice_CreateTime(noticeClassInfo.getDateTime());
				mNoticeInfo.setNotice_Range(noticeClassInfo.getRange());
				mNoticeInfo.setNotice_Content(noticeClassInfo.getContent());
				mNoticeInfo.setNotice_ImgList(noticeClassInfo.getNotice_ImgList());
				mNoticeInfo.setNotice_ID(noticeClassInfo.getNoticeId());
				mNoticeInfo.setNotice_SendPersonID(noticeClassInfo.getSendId());
				mNoticeInfo.setNotice_ReadCount(noticeClassInfo.getReadCount());
				mNoticeInfo.setNotice_UnReadCount(noticeClassInfo.getUnReadCount());
				bundle.putSerializable("key_serializable", mNoticeInfo);
				// Always true, because this list has no send flag to pass.
				bundle.putBoolean("key_enable", true);
				intent.putExtras(bundle);
				// Request code 10001 comes back to this activity's onActivityResult when the
				// detail screen finishes.
				activity.startActivityForResult(intent,10001);
			}
		});
		return childView;
	}

	// 删除按钮点击事件的弹出菜单
	private void deleteNoticeSheetDialog(final String noticeId){
			// Called before a new sheet is built, and again inside the option's click before the
			// progress dialog starts.
			ActionSheetDialog.stopDialog();
			// A TreeMap keyed by label decides the order of options in the sheet; only the delete
			// option is added.
			Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
			map.put("删除通知", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					CustomProgressDialog.startProgressDialog(activity, "正在删除...");
					// The delete result is delivered through mHandler with the request code. This
					// adapter neither closes the progress dialog nor removes the row.
					ApiService.DeleteNotice(personId, noticeId, gardenId,iskindergarten, mHandler, request);
				}
			});
			//只有删除通知
			ActionSheetDialog.startDialog(activity, map,null);
	}

	/**
	 * Stores the row's views in the tag. noticeDelete and noticeDetail are filled in getView along
	 * with the rest.
	 */
	private class NoticeHolder {
		private TextView noticeTitile;
		private TextView noticeSendSign;//发送者（来源）
		private TextView noticeSendTime;//发送时间
		private TextView noticeRange;//查看范围
		private TextView noticeContent;//通知内容
		private ImageView noticeImageViewt;//图片
		private LinearLayout noticeReadInfoLayout;
		private TextView noticeReadCount;
		private LinearLayout noticeDeletaLayout;
		private TextView noticeDelete;
		private LinearLayout noticeDetailLayout;
		private TextView noticeDetail;
	}

}
