/*
 * Binds a list of NoticeInfo items to rows of the notice_item layout for an AdapterView, keeping
 * each row's child views in a holder stored as the view tag so recycled rows skip the lookups. The
 * constructor works out one picture size from the screen width, and the image-loading options,
 * once. getView then fills the text, shows only the first image at that size, and wires two click
 * targets. When isSend is true, a row shows its read count and a delete area that opens an action
 * sheet; choosing its option calls ApiService.DeleteNotice with the handler and request code the
 * caller passed in. Tapping the detail area starts NoticeDetailActivity with the row's notice and
 * the isSend flag.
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
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeDetailActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class NoticeAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list by reference, so later
	 * changes the caller makes to that list show up after notifyDataSetChanged.
	 */
	private ArrayList<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	private LayoutInflater inflater;
	private Activity activity;
	protected DisplayImageOptions options;
	/**
	 * Fixed at construction: picWidth is the screen width minus Utils.Dp2Px(activity, 30), and
	 * picHeigh is half of it. For example, with a 1080 px width and a return value of 90, the box
	 * is 990 by 495. A later rotation does not update these sizes.
	 */
	private int picWidth;
	private int picHeigh;
	/**
	 * Decides whether rows show the read count and the delete area, and is sent to the detail
	 * screen as "key_enable".
	 */
	private boolean isSend;
	private String personId;
	private String gardenId;
	/**
	 * Passed through unchanged to ApiService.DeleteNotice.
	 */
	private int iskindergarten = 0;
	/**
	 * The handler and request code are only handed to DeleteNotice; this adapter never reads the
	 * reply itself.
	 */
	private Handler mHandler;
	private int request;
	
	public NoticeAdapter(Activity activity, ArrayList<NoticeInfo> mNoticeInfoList, boolean isSend,
			String personId, String gardenId,Handler mHandler,int request,int iskindergarten) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.mNoticeInfoList = mNoticeInfoList;
		// Shows the loading image while fetching, shows the failure image for an empty URI or an
		// error, caches in memory and on disk, and fades in over 200 ms.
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
		this.isSend = isSend;
		this.personId = personId;
		this.gardenId = gardenId;
		this.mHandler = mHandler;
		this.request = request;
		this.iskindergarten =iskindergarten;
	}

	@Override
	public int getCount() {
		return mNoticeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the notice ID, so it changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View childView;
		final NoticeHolder noticeHolder;

		// A null convertView means a fresh row, which is inflated and gets a new holder; otherwise
		// the holder saved in the tag is reused.
		if (convertView == null) {
			childView = inflater.inflate(R.layout.notice_item, parent, false);
			noticeHolder = new NoticeHolder();
			initView(childView, noticeHolder);
			childView.setTag(noticeHolder);
		} else {
			childView = convertView;
			noticeHolder = (NoticeHolder) childView.getTag();
		}
		
		// The position must be inside the list, or get throws IndexOutOfBoundsException.
		final NoticeInfo noticeInfo = mNoticeInfoList.get(position);
		
		noticeHolder.titile.setText(noticeInfo.getNotice_Title());
		noticeHolder.sendSign.setText(noticeInfo.getNotice_SendSign());
		noticeHolder.sendTime.setText(Util.getNoticeSendTime(noticeInfo.getNotice_CreateTime()));
		noticeHolder.range.setText(noticeInfo.getNotice_Range());
		noticeHolder.content.setText(noticeInfo.getNotice_Content());

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(picWidth, picHeigh);
		
		// A null or empty image list hides the picture with GONE, so the row takes no space for
		// it. Otherwise only the element at index 0 is loaded.
		if ((noticeInfo.getNotice_ImgList() != null)&&(noticeInfo.getNotice_ImgList().size()>0)) {
			noticeHolder.imageViewt.setVisibility(View.VISIBLE);
			noticeHolder.imageViewt.setLayoutParams(mParams);
			ImageLoader.getInstance().displayImage(noticeInfo.getNotice_ImgList().get(0).getImgUrl(),
					noticeHolder.imageViewt, options);
		} else {
			noticeHolder.imageViewt.setVisibility(View.GONE);
		}
		
		noticeHolder.readInfoLayout.setVisibility(View.VISIBLE);
		
		// Both branches set visibility because a recycled row keeps whatever state its last bind
		// left. INVISIBLE keeps the space, so rows line up whether or not the controls are shown.
		if (isSend) {
			noticeHolder.readCount.setVisibility(View.VISIBLE);
			noticeHolder.readCount.setText(noticeInfo.getNotice_ReadCount()+"人已阅读");
			noticeHolder.deletaLayout.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind and captures this row's noticeInfo, so a
			// recycled row deletes the notice it currently shows.
			noticeHolder.deletaLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Concatenating with "" turns the notice ID into the String the dialog
					// expects.
					deleteNoticeSheetDialog(noticeInfo.getNotice_ID()+"");
				}
			});
		} else {
			noticeHolder.readCount.setVisibility(View.INVISIBLE);
			noticeHolder.deletaLayout.setVisibility(View.INVISIBLE);
		}
		noticeHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(activity, NoticeDetailActivity.class);
				Bundle bundle = new Bundle();
				// The notice is looked up again by position when the click happens, not when the
				// row was bound. putSerializable requires NoticeInfo to be Serializable.
				bundle.putSerializable("key_serializable", mNoticeInfoList.get(position));
				bundle.putBoolean("key_enable", isSend);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return childView;
	}
	
	// 删除按钮点击事件的弹出菜单
	private void deleteNoticeSheetDialog(final String noticeId){
		// stopDialog is called before a new sheet is built, and again once the option is chosen.
		ActionSheetDialog.stopDialog();
		// TreeMap orders the sheet's entries by their label, and here it holds a single entry.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put("删除通知", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The progress dialog starts before the request. Nothing in this adapter closes it
				// or removes the row, so that is left to whatever handles mHandler's message.
				CustomProgressDialog.startProgressDialog(activity, "正在删除...");
				ApiService.DeleteNotice(personId, noticeId, gardenId,iskindergarten, mHandler, request);
			}
		});
		//只有删除通知
		ActionSheetDialog.startDialog(activity, map,null);
	}
	
	/**
	 * Looks up the ten child views of a freshly inflated row once and stores them in the holder,
	 * so getView only does this for new rows.
	 */
	private void initView(final View childView, final NoticeHolder noticeHolder) {
		noticeHolder.titile = (TextView) childView.findViewById(R.id.notice_title_text);
		noticeHolder.sendSign = (TextView) childView.findViewById(R.id.notice_send_sign);
		noticeHolder.sendTime = (TextView) childView.findViewById(R.id.notice_send_time);
		noticeHolder.range = (TextView) childView.findViewById(R.id.notice_range);
		noticeHolder.content = (TextView) childView.findViewById(R.id.notice_content);
		noticeHolder.imageViewt  = (ImageView) childView.findViewById(R.id.notice_image_view);
		noticeHolder.readInfoLayout = (LinearLayout) childView.findViewById(R.id.notice_read_info_layout);
		noticeHolder.readCount = (TextView) childView.findViewById(R.id.notice_read_count);
		noticeHolder.deletaLayout = (LinearLayout) childView.findViewById(R.id.notice_delete_layout);
		noticeHolder.detailLayout = (LinearLayout) childView.findViewById(R.id.notice_detail_layout);
	}
	/**
	 * Holds a row's view references and is kept in the row's tag. The fields are set only by
	 * initView.
	 */
	private class NoticeHolder {
		private TextView titile;
		private TextView sendSign;//发送者（来源）
		private TextView sendTime;//发送时间
		private TextView range;//查看范围
		private TextView content;//通知内容
		private ImageView imageViewt;//图片
		private LinearLayout readInfoLayout;
		private TextView readCount;
		private LinearLayout deletaLayout;
		private LinearLayout detailLayout;
	}
}
