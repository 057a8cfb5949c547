/*
 * Fills a layout that is shared with the notice detail from one notification object read in
 * onCreate. Views this screen does not use are hidden first, each only if the layout has it.
 * Sender and range fall back to other fields when they are empty, and empty text or an empty
 * picture list hides its view. The grid's click handler builds full and thumbnail URL lists from
 * the same image list and opens the album viewer at the tapped position.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.adapter.NoticeImgAdapter;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyGridView;

/**
 * Detail of one class notification, the "key_serializable" ClassNotifyItem passed by
 * ClassNotifyAdapter: title, sender, time, class, text and pictures, laid out as the notice detail
 * (the read/unread rows are not shown; the host activity has its own title bar). Tapping a
 * picture opens the picture viewer at that picture.
 */
@EFragment(R.layout.notice_detail)
public class ClassNotifyDetailFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@ViewById(R.id.action_bar)
	View mActionBar;
	@ViewById(R.id.notice_title_text)
	TextView mTitle;
	@ViewById(R.id.notice_send_sign)
	TextView mSendSign;
	@ViewById(R.id.notice_send_time)
	TextView mSendTime;
	@ViewById(R.id.notice_range)
	TextView mRange;
	@ViewById(R.id.notice_content)
	TextView mContent;
	@ViewById(R.id.notice_gridview)
	MyGridView mGridView;
	@ViewById(R.id.notice_detail_readnum_view)
	View mLineView1;
	@ViewById(R.id.notice_detail_readnum_layout)
	LinearLayout mReadLayout;
	@ViewById(R.id.notice_detail_unreadnum_view)
	View mLineView2;
	@ViewById(R.id.notice_detail_unreadnum_layout)
	LinearLayout mUnReadLayout;

	/**
	 * Null when there are no arguments or no such key; then only the hiding runs and the fields
	 * keep the layout's defaults.
	 */
	private ClassNotifyData.ClassNotifyItem mNotifyItem;
	private ArrayList<ImgInfo> mImgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mNotifyItem = (ClassNotifyData.ClassNotifyItem) getArguments().getSerializable(
					"key_serializable");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// hideIfPresent skips a null view, so this works even when the layout lacks one of these
		// ids.
		hideIfPresent(mActionBar);
		hideIfPresent(mLineView1);
		hideIfPresent(mReadLayout);
		hideIfPresent(mLineView2);
		hideIfPresent(mUnReadLayout);
		if (mNotifyItem == null) {
			return;
		}
		mTitle.setText(mNotifyItem.getTitle());
		String sign = mNotifyItem.getSendSign();
		// An empty or null sign falls back to the sender's name.
		mSendSign.setText(TextUtils.isEmpty(sign) ? mNotifyItem.getSendName() : sign);
		mSendTime.setText(Util.getNoticeSendTime(mNotifyItem.getDateTime()));
		String range = mNotifyItem.getRange();
		// An empty or null range falls back to the class name.
		mRange.setText(TextUtils.isEmpty(range) ? mNotifyItem.getClassName() : range);
		if (!TextUtils.isEmpty(mNotifyItem.getContent())) {
			mContent.setText(mNotifyItem.getContent());
		} else {
			mContent.setVisibility(View.GONE);
		}
		mImgList = mNotifyItem.getNotice_ImgList();
		if (mImgList != null && mImgList.size() > 0) {
			mGridView.setAdapter(new NoticeImgAdapter(getActivity(), mImgList));
			// The click listener is set only when pictures exist, so onItemClick always finds a
			// non-empty mImgList.
			mGridView.setOnItemClickListener(this);
		} else {
			mGridView.setVisibility(View.GONE);
		}
	}

	private static void hideIfPresent(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<String> photoUrlList = new ArrayList<String>();
		ArrayList<String> photoThumUrlList = new ArrayList<String>();
		// Both lists follow grid order, so the tapped position points to the same picture in each;
		// a thumbnail URL is the full URL with NoticeImgAdapter.picSuffix appended.
		for (int i = 0; i < mImgList.size(); i++) {
			photoUrlList.add(mImgList.get(i).getImgUrl());
			photoThumUrlList.add(mImgList.get(i).getImgUrl() + NoticeImgAdapter.picSuffix);
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_url_list", photoUrlList);
		bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
		bundle.putInt("first_photo_index", position);
		bundle.putInt("hasconmment", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
