/*
 * Displays one notice that arrives as a serializable extra. When the "key_enable" flag is set, the
 * screen acts as the sender's view. It loads the user and garden ids from the application, adds a
 * delete action, and shows read and unread counts that open NoticeReadActivity_. Otherwise those
 * rows are hidden. Deleting goes through an action sheet, a progress dialog and
 * ApiService.DeleteNotice with mHandler and code 1002. mHandler treats 1002 as success and returns
 * a refresh result. Tapping an image opens ViewPhotoAlbumActivity_ with full and thumbnail URL
 * lists.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeImgAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

public class NoticeDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NoticeInfo mNoticeInfo;
	private ActionBar mActionBar;
	private TextView mTitile;
	private TextView mSendSign;
	private TextView mSendTime;
	private TextView mRange;
	private TextView mContent;
	private MyGridView myGridView;
	private LinearLayout mReadLayout;
	private View mLineView1;
	private View mLineView2;

	private TextView mReadTextView;
	private LinearLayout mUnReadLayout;
	private TextView mUnReadTextView;

	/**
	 * Starts true, but onCreate overwrites it with false unless the extras say otherwise. It stays
	 * true only when the intent carries no extras at all.
	 */
	private boolean mIsSend = true;
	private ArrayList<ImgInfo> mNoticeImgList = new ArrayList<ImgInfo>();
	private NoticeImgAdapter mNoticeImgAdapter = null;
	private MyApplication application;
	private String mPersonId;// 用户id
	private String mGardenId;// 幼儿园id
	/**
	 * Set to 1 only in sender mode, where it is passed unchanged to DeleteNotice along with
	 * mPersonId and mGardenId.
	 */
	private int iskindergarten;// 身份标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		// Without extras, mNoticeInfo stays null and initView stops after finding the views,
		// leaving the fields unfilled.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mNoticeInfo = (NoticeInfo) bundle.getSerializable("key_serializable");
			mIsSend = bundle.getBoolean("key_enable", false);
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// 初始化标题栏---------------------------
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("通知详情");
		application = (MyApplication) getApplication();
		if (mIsSend) {
			// This chain is dereferenced directly, so the application must hold a user with login
			// info whenever sender mode is on.
			mPersonId = application.getUser_2().getLoginInfo().getUserid() + "";
			mGardenId = application.getUser_2().getLoginInfo().getGardenID();
			iskindergarten = 1;
			mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "删除") {
				@Override
				public void performAction(View view) {
					// mNoticeInfo is read when the action is tapped, not when it is added.
					deleteNoticeSheetDialog(mNoticeInfo.getNotice_ID() + "");
				}
			});
		}
		// 初始化页面
		mTitile = (TextView) findViewById(R.id.notice_title_text);
		mSendSign = (TextView) findViewById(R.id.notice_send_sign);
		mSendTime = (TextView) findViewById(R.id.notice_send_time);
		mRange = (TextView) findViewById(R.id.notice_range);

		mContent = (TextView) findViewById(R.id.notice_content);
		myGridView = (MyGridView) findViewById(R.id.notice_gridview);
		mLineView1 = (View) findViewById(R.id.notice_detail_readnum_view);
		mReadLayout = (LinearLayout) findViewById(R.id.notice_detail_readnum_layout);
		mReadTextView = (TextView) findViewById(R.id.notice_detail_readnum);
		mLineView2 = (View) findViewById(R.id.notice_detail_unreadnum_view);
		mUnReadLayout = (LinearLayout) findViewById(R.id.notice_detail_unreadnum_layout);
		mUnReadTextView = (TextView) findViewById(R.id.notice_detail_unreadnum);
		// The action bar, and in sender mode the delete action, are already set up by this point,
		// so a missing notice still leaves a working back button.
		if (mNoticeInfo == null) {
			return;
		}
		mTitile.setText(mNoticeInfo.getNotice_Title());
		mSendSign.setText(mNoticeInfo.getNotice_SendSign());
		mSendTime.setText(Util.getNoticeSendTime(mNoticeInfo.getNotice_CreateTime()));
		mRange.setText(mNoticeInfo.getNotice_Range());
		// An empty or null body hides the view instead of leaving a blank gap.
		if (!TextUtils.isEmpty(mNoticeInfo.getNotice_Content())) {
			mContent.setText(mNoticeInfo.getNotice_Content());
		} else {
			mContent.setVisibility(View.GONE);
		}

		// This replaces the initial empty list with the notice's own, which may be null. The grid
		// is hidden when that list is null or empty, so onItemClick only runs with at least one
		// image.
		mNoticeImgList = mNoticeInfo.getNotice_ImgList();
		if (mNoticeImgList != null && mNoticeImgList.size() > 0) {
			mNoticeImgAdapter = new NoticeImgAdapter(this, mNoticeImgList);
			myGridView.setAdapter(mNoticeImgAdapter);
			myGridView.setOnItemClickListener(this);
		} else {
			myGridView.setVisibility(View.GONE);
		}
		if (mIsSend) {
			// For example, a read count of 12 shows "12人已读", and an unread count of 3 shows
			// "3人未读".
			mReadTextView.setText(new StringBuilder().append(mNoticeInfo.getNotice_ReadCount()).append("人已读").toString());
			mUnReadTextView.setText(new StringBuilder().append(mNoticeInfo.getNotice_UnReadCount()).append("人未读").toString());
			mReadLayout.setOnClickListener(this);
			mUnReadLayout.setOnClickListener(this);
		} else {
			mLineView1.setVisibility(View.GONE);
			mLineView2.setVisibility(View.GONE);
			mReadLayout.setVisibility(View.GONE);
			mUnReadLayout.setVisibility(View.GONE);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every message, including codes with no case below.
			CustomProgressDialog.stopProgressDialog();
			switch (msg.what) {
			case 1002:
				ToastFactory.showToast(NoticeDetailActivity.this, "删除成功！");
				Intent intent = new Intent();
				// The caller receives RESULT_OK with key_is_refresh set to true, which lets it
				// reload its notice list.
				intent.putExtra("key_is_refresh", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			// Codes 2 and 3 both count as a failed delete; the screen stays open so the user can
			// retry.
			case 2:
			case 3:
				ToastFactory.showToast(NoticeDetailActivity.this, "删除失败！");
				break;
			default:
				break;
			}
		}

	};

	private void deleteNoticeSheetDialog(final String noticeId) {
		// Closing any open sheet first keeps two action sheets from showing at once.
		ActionSheetDialog.stopDialog();
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put("删除通知", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The progress dialog opened here stays up until mHandler handles a reply.
				CustomProgressDialog.startProgressDialog(NoticeDetailActivity.this, "正在删除...");
				ApiService.DeleteNotice(mPersonId, noticeId, mGardenId, iskindergarten, mHandler, 1002);
			}
		});
		ActionSheetDialog.startDialog(this, map, null);
	}

	@Override
	public void onClick(View v) {
		// Both count rows open the same activity with the notice id. The status extra tells them
		// apart: 1 for read, 0 for unread.
		Intent intent = new Intent();
		intent.setClass(this, NoticeReadActivity_.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.notice_detail_readnum_layout:// 已读
			bundle.putInt("key_notice_id", mNoticeInfo.getNotice_ID());
			bundle.putInt("status", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.notice_detail_unreadnum_layout:// 未读
			bundle.putInt("key_notice_id", mNoticeInfo.getNotice_ID());
			bundle.putInt("status", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds two parallel lists in the same order, so position indexes the tapped image in
		// both.
		ArrayList<String> photoUrlList = new ArrayList<String>();
		ArrayList<String> photoThumUrlList = new ArrayList<String>();
		for (int i = 0; i < mNoticeImgList.size(); i++) {
			photoUrlList.add(mNoticeImgList.get(i).getImgUrl());
			// Each thumbnail URL is the full image URL with NoticeImgAdapter.picSuffix appended.
			photoThumUrlList.add(mNoticeImgList.get(i).getImgUrl() + NoticeImgAdapter.picSuffix);
		}
		Intent intent = new Intent();
		intent.setClass(this, ViewPhotoAlbumActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_url_list", photoUrlList);
		bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
		bundle.putInt("first_photo_index", position);
		bundle.putInt("hasconmment", 1);// 是否有评论
		intent.putExtras(bundle);
		startActivity(intent);

	}

}
