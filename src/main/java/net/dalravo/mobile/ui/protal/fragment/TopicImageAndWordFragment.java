/*
 * Fragment that lets a user attach pictures, text or a voice recording to a topic, pick the
 * recipient students, and submit the result. refreshUI fills the picture grid and sets which
 * panels show for the topic type and selection mode; onActivityResult adds photos, album picks and
 * chosen students. Upload checks the inputs, then uploads local pictures to OSS one after another
 * (UploadImage), optionally uploads the recording (UploadAideo), and ends in
 * executeFileTopicImageTask or a Fill*Task. Background callbacks report progress and results to
 * the grid through mHandler messages 1001–1005, and mIsUploadIng blocks a second upload while one
 * runs.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.googlecode.androidannotations.annotations.EFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.adapter.SendStudentBaseAdapter;
import net.dalravo.mobile.adapter.UploadPicForTopicAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfo.TopicInfoType;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.task.FillTopicAideoTask;
import net.dalravo.mobile.task.FillTopicImageTask;
import net.dalravo.mobile.task.FillTopicTextTask;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Common.SelectStudentType;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DeleteCallBack;

/**
 * Bound to the teacher_look layout; most views and topic state (mGridView, mTopicInfo,
 * mUploadNumLimit, mStudentIdList and others) are inherited from TopicBaseFragmemt.
 */
@EFragment(R.layout.teacher_look)
public class TopicImageAndWordFragment extends TopicBaseFragmemt implements View.OnClickListener, TopicRefreshInterface, CancelListenerInterface,RotePictureInterface {
	/**
	 * Log tag passed to every LogHelper call in this class.
	 */
	private String TopicImageAndWordFragment = "TopicImageAndWordFragment ";
	private Activity mActivity;
    /**
     * Number of non-null entries in mUploadPicList; recounted after each camera or album result,
     * decremented by the delete callback, and used for the remaining-pictures tip.
     */
    int picCount;
	private int screenWidthDip;

	private UploadPicForTopicAdapter mUploadPicAdapter = null;
	/**
	 * Grid data; a trailing null entry is added while the list is below mUploadNumLimit, and
	 * Upload treats a list holding only that null as no picture chosen.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	ArrayList<TopicInfoContent> mContentListList = new ArrayList<TopicInfoContent>();
	/**
	 * Local paths still to upload, filled by Upload; UploadImage walks it by index.
	 */
	private ArrayList<String> mPicturePathList = new ArrayList<String>();
	/**
	 * Grid position of each entry in mPicturePathList, same order and size.
	 */
	private ArrayList<Integer> mPicturePositionList = new ArrayList<Integer>();

	/**
	 * These three flags are passed unchanged to FillTopicImageTask; mIsUpdateImage is true only
	 * for Batch submissions.
	 */
	private boolean mIsUpdateImage = true;
	private boolean mIsUpdateRowContent = true;
	private boolean mIsUpdateAideo = true;
	/**
	 * Comma-joined ids of the recipients used for Batch image submissions; for MultImage it keeps
	 * only students whose picture total stays within the limit.
	 */
	private String studentIds = "";
	
	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void setmIsUploadIng(boolean mIsUploadIng) {
		this.mIsUploadIng = mIsUploadIng;
	}

	/**
	 * Set true when an OSS upload starts and cleared when the chain ends or the fragment is gone;
	 * Upload refuses to start while it is true.
	 */
	private boolean mIsUploadIng = false;
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before super so later callbacks can use mActivity as context; onDestroy sets it
		// back to null.
		mActivity = activity;
		super.onAttach(activity);
	}
	
    /**
     * 设置Activity,用于使用Activity的上下文
     * @param activity
     */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs on the main thread and updates grid cells from upload callbacks; msg.arg1 is the grid
	 * child index and messages are dropped once mActivity is null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The index is checked against the adapter count and the child view may still be null,
			// so cells that are not laid out are skipped.
			int index = msg.arg1;
			int listviewSzie = mGridView.getCount();
			if (mActivity != null) {
				switch (msg.what) {
				case 1001:
					// The progress dialog is started again on each per-picture result.
					showDialog();
					boolean uploadResult = (Boolean) msg.obj;
					if (index < listviewSzie) {
						View view = mGridView.getChildAt(index);
						if (view != null) {
							ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
							uploadResultImg.setVisibility(View.VISIBLE);
							TextView uploadProgressText = (TextView) view.findViewById(R.id.photo_album_upload_progress);
							uploadProgressText.setVisibility(View.GONE);
							if (uploadResult) {
								uploadResultImg.setImageResource(R.drawable.upload_success);
							} else {
								uploadResultImg.setImageResource(R.drawable.upload_failure);
							}
						}
					}
					break;
				case 1002:
					int uploadProgress = (Integer) msg.obj;
					if (index < listviewSzie) {
						View view = mGridView.getChildAt(index);
						if (view != null) {
							TextView uploadProgressText = (TextView) view.findViewById(R.id.photo_album_upload_progress);
							uploadProgressText.setVisibility(View.VISIBLE);
							uploadProgressText.setText(uploadProgress + "%");
							ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
							// At 100 percent the result icon is hidden so only the percentage
							// shows until the 1001 result arrives.
							if(uploadProgress == 100){
								uploadResultImg.setVisibility(View.GONE);
							}
						}
					}
					break;
				case 1003:
					// 1003 is the code handed to reInitCancelUploadThread; it closes the dialog
					// and hides every cell's progress text and result icon.
					CustomProgressDialog.stopProgressDialog();
					for (int i = 0; i < listviewSzie; i++) {
						View view = mGridView.getChildAt(i);
						if (view != null) {
							TextView uploadProgressText = (TextView) view.findViewById(R.id.photo_album_upload_progress);
							uploadProgressText.setVisibility(View.GONE);
							ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
							uploadResultImg.setVisibility(View.GONE);
						}
					}
					break;
				case 1004:
					// 1004 is sent by executeFileTopicImageTask when no image URL was collected.
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(mActivity, "上传图片失败,请重新上传!");
					for (int i = 0; i < listviewSzie; i++) {
						View view = mGridView.getChildAt(i);
						if (view != null) {
							ImageView uploadResultImg = (ImageView) view.findViewById(R.id.photo_album_upload_result);
							uploadResultImg.setVisibility(View.GONE);
						}
					}
					break;
					case 1005:
						// Marks an upload as running again and re-arms the cancel thread with
						// 1003.
						mIsUploadIng = true;
						reInitCancelUploadThread(mHandler,1003);
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		// onAttach has already set mActivity, so it is usable here.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int space = Utils.Dp2Px(mActivity, 22.0F);
		// Screen width in pixels minus the pixel value Utils.Dp2Px gives for 22; for example 1080
		// − 66 = 1014. It is handed to the grid adapter.
		screenWidthDip = dm.widthPixels - space;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mOneTopic) {
			// GetOneTopicContentTask receives this fragment as its callback; otherwise the topic
			// is already loaded and the UI is built at once.
			new GetOneTopicContentTask(mActivity, application.getToken(), mTopicInfo.getTopicID(), mStudentIdList, this).execute();
		} else {
			refreshUI();
		}
	}

	/**
	 * UI刷新
	 */
	@Override
	@SuppressWarnings("incomplete-switch")
	public void refreshUI() {
		if (mTopicInfo != null) {
			// Pictures already stored for the topic become clouded entries that Upload sends back
			// by URL instead of re-uploading.
			mContentListList = mTopicInfo.getContentList();
			if (mContentListList != null && mContentListList.size() > 0) {
				for (int i = 0; i < mContentListList.size(); i++) {
					AlbumItemInfo albumItemInfo = new AlbumItemInfo();
					albumItemInfo.setClouded(true);
					albumItemInfo.setCoverPictureURL(mContentListList.get(i).getIMAGE_URL());
					mUploadPicList.add(albumItemInfo);
				}
			}
			setDesLengthLimit();
		}
		mDesCount.setText("0 / " + mDesLimit);
		setTextListener(mDesEdit, mDesLimit, mDesCount);

		mPlayAideoLayout.setOnClickListener(this);
		mDeleteRecordImage.setOnClickListener(this);
		mVoiceLayout.setOnClickListener(this);
		mRecordImageview.setOnClickListener(new RecordListener());

		if (Role.TEACHER.equals(application.getAccountRole())) {
			// Batch and NotFinish let a teacher open student selection; Finish keeps the listener
			// but hides the row.
			switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
			case Batch:
			case NotFinish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.VISIBLE);
				mRecordInfoLayout.setVisibility(View.GONE);
				break;
			case Finish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.GONE);
				break;
			}
		} else if (Role.STUDENT.equals(application.getAccountRole())) {
			mSendToStuLayout.setVisibility(View.GONE);
		}

		// mSelectStudentType decides whether existing description and recording are shown (Finish)
		// or cleared (Batch, NotFinish), where mAideoUrl is reset so no earlier recording is
		// resubmitted.
		switch (TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
		case Image:
			if (mTopicInfo != null) {
				switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
				case Batch:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				case Finish:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					if (mTopicInfo != null ) {
					   mAideoUrl = mTopicInfo.getAideoUrl();
					   if (!TextUtils.isEmpty(mAideoUrl)) {
							mRecordInfoLayout.setVisibility(View.VISIBLE);
							mRecordTime.setText(mAideoTimelength + "秒");
					   }else{
						   mRecordInfoLayout.setVisibility(View.GONE);
					   }
				    }
					break;
				case NotFinish:
					mStudentNameText.setText(mTopicInfo.getStudentName());
					mStudentSelectTipText.setVisibility(View.GONE);
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				}
			}

			mDesLayout.setVisibility(View.VISIBLE);
			mPictureLayout.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.GONE);
			
			// A single-image topic allows one picture; other types keep the mUploadNumLimit set
			// elsewhere.
			mUploadNumLimit = 1;
			mAddPictureTipText.setText("最多添加1张图片");
			break;
		case MultImage:
			if (mTopicInfo != null) {
				switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
				case Batch:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				case Finish:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					mSendToStuLayout.setVisibility(View.GONE);
					if (mTopicInfo != null ) {
					   mAideoUrl = mTopicInfo.getAideoUrl();
					   if (!TextUtils.isEmpty(mAideoUrl)) {
							mRecordInfoLayout.setVisibility(View.VISIBLE);
							mRecordTime.setText(mAideoTimelength + "秒");
					   }else{
						   mRecordInfoLayout.setVisibility(View.GONE);
					   }
				    }
					break;
				case NotFinish:
					mStudentNameText.setText(mTopicInfo.getStudentName());
					mStudentSelectTipText.setVisibility(View.GONE);
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				}
			}
			mDesLayout.setVisibility(View.VISIBLE);
			mPictureLayout.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.GONE);
			// Remaining count is taken before the null slot is appended, e.g. a limit of 9 with 2
			// stored pictures shows 7.
			mAddPictureTipText.setText("您还能添加" + (mUploadNumLimit - mUploadPicList.size()) + "张图片");
			break;
		case Text:
			mDesLayout.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.GONE);
			if (mTopicInfo != null) {
				ArrayList<TopicInfoContent> ContentList = mTopicInfo.getContentList();
				if (ContentList != null && ContentList.size() > 0) {
					// A text topic stores its text in the first content entry, not in the
					// description.
					mDesEdit.setText(ContentList.get(0).getTEXT());
				}
				mStudentNameText.setText(mTopicInfo.getStudentName());
			}
			switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
			case Batch:
				mRecordInfoLayout.setVisibility(View.GONE);
				mAideoUrl = "";
				break;
			case Finish:
				if (mTopicInfo != null ) {
					   mAideoUrl = mTopicInfo.getAideoUrl();
					   if (!TextUtils.isEmpty(mAideoUrl)) {
							mRecordInfoLayout.setVisibility(View.VISIBLE);
							mRecordTime.setText(mAideoTimelength + "秒");
					   }else{
						   mRecordInfoLayout.setVisibility(View.GONE);
					   }
				    }
				break;
			case NotFinish:
				mRecordInfoLayout.setVisibility(View.GONE);
				mAideoUrl = "";
				break;
			}
			break;
		case Aideo:
			if (mTopicInfo != null) {
				switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
				case Batch:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				case Finish:
					mDesEdit.setText(mTopicInfo.getDatadesc());
					if (mTopicInfo.getContentList() != null && mTopicInfo.getContentList().size() > 0) {
						// For a recording topic the URL comes from the first content entry rather
						// than from getAideoUrl.
						mAideoUrl = mTopicInfo.getContentList().get(0).getAIDEO_URL();
						if (!TextUtils.isEmpty(mAideoUrl)) {
							mRecordInfoLayout.setVisibility(View.VISIBLE);
							mRecordTime.setText(mAideoTimelength + "秒");
						}
					}
					break;
				case NotFinish:
					mStudentNameText.setText(mTopicInfo.getStudentName());
					mStudentSelectTipText.setVisibility(View.GONE);
					mRecordInfoLayout.setVisibility(View.GONE);
					mAideoUrl = "";
					break;
				}
			}
			mVoiceLayout.setVisibility(View.VISIBLE);
			mRecordLayout.setVisibility(View.VISIBLE);
			mDeleteRecordImage.setOnClickListener(this);
			break;
		}

		// Adds the empty slot only while there is room; a full grid gets none.
		if (mUploadPicList.size() < mUploadNumLimit) {
			mUploadPicList.add(null);
		}
		mUploadPicAdapter = new UploadPicForTopicAdapter(mActivity, mUploadPicList, screenWidthDip, mUploadNumLimit);

	    mUploadPicAdapter.setDeleteCallBack(new DeleteCallBack() {
			
			@Override
			public void onDelete() {
				// picCount can be stale here, for instance when pictures came only from refreshUI
				// and picCount is still 0; on reaching −1 it is reset to the list size minus one.
				picCount--;
				switch (TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
				case Image:
					mAddPictureTipText.setText("最多添加1张图片");
					break;
				default:
					if(-1 == picCount){
						picCount = mUploadPicList.size()-1;
					}
					mAddPictureTipText.setText("您还能添加" + (mUploadNumLimit - picCount) + "张图片");
					break;
				}
			}
		});
	    
		mGridView.setAdapter(mUploadPicAdapter);
	}

	/**
	 * 提交零时存储空间
	 */
	public void Upload() {
		// Checks run in order and the first failure shows a toast and returns: network, running
		// upload, content for the topic type, recipients, recording stopped, transcoding done.
		if(NetworkUtil.getNetworkType(mActivity) == 0){
			ToastUtil.showMessage(mActivity,R.string.network_err);
			return;
		}
		if (mIsUploadIng) {
			ToastFactory.showToast(mActivity, "正在上传中!");
			return;
		} 
		if (mTopicInfo.getTopicType().equals("Image") || mTopicInfo.getTopicType().equals("MultImage")) {
			if (mUploadPicList == null || mUploadPicList.size() == 0) {
				ToastFactory.showToast(mActivity, "请先选择图片!");
				return;
			} else {
				if (mUploadPicList.size() == 1 && mUploadPicList.get(0) == null) {
					ToastFactory.showToast(mActivity, "请先选择图片!");
					return;
				}
				// Every photo taken is rotated in the background; roteSuccess and roteFail both
				// advance successTakePhotoNum, so upload waits until each rotation has finished,
				// e.g. 3 taken and 2 done blocks it.
				if(totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum){
					 LogHelper.i(TopicImageAndWordFragment, "totalTakePhotoNum:" + totalTakePhotoNum + " successTakePhotoNum:" + successTakePhotoNum);
					 ToastFactory.showToast(mActivity, "正在处理图片旋转角度!");
					return;
				}
			}
		} else if (mTopicInfo.getTopicType().equals("Aideo")) {
			if (TextUtils.isEmpty(mAideoUrl) && TextUtils.isEmpty(mAideoFilePath)) {
				ToastFactory.showToast(mActivity, "请先录制音频!");
				return;
			}
		} else if (mTopicInfo.getTopicType().equals("Text")) {
			if (TextUtils.isEmpty(mDesEdit.getText().toString().trim())) {
				ToastFactory.showToast(mActivity, "没有输入任何内容哦~~");
				return;
			}
		}
		if (TextUtils.isEmpty(mStudentIdList)) {
			ToastFactory.showToast(mActivity, "请先选择发送对象!");
			return;
		}
		
		if (mIsRecordContinue) {
			ToastFactory.showToast(mActivity, "请先停止录音!");
			return;
		}

		if (!isRaw2mp3Finish) {
			ToastFactory.showToast(mActivity, "录音正在转码,请稍候!");
			return;
		}
		
		if (mTopicInfo.getTopicType().equals("MultImage")) {
			// pictureNum counts every non-null grid entry, stored or local. Student i keeps id i
			// only if its existing pictures plus pictureNum stay within the limit, e.g. limit 9
			// with 4 pictures keeps a student holding 5 and drops one holding 6.
			String[] studentIdArray = mStudentIdList.split(",");
			studentIds = "";
			int pictureNum = 0;
			for (int i = 0; i < mUploadPicList.size(); i++) {
				if(mUploadPicList.get(i) != null) {
					pictureNum++;
				} 
			}
			if (mSendStudentList != null && mSendStudentList.size() > 0) {
				for (int i = 0; i < mSendStudentList.size(); i++) {
					int selectPictureNum = mSendStudentList.get(i).getPictureUploadSize();
					if (selectPictureNum + pictureNum <= mUploadNumLimit) {
						if (i < studentIdArray.length) {
							studentIds += studentIdArray[i] + ",";
						}
					}
				}
			} else {
				studentIds = mStudentIdList;
			}
			if (TextUtils.isEmpty(studentIds)) {
				ToastFactory.showToast(mActivity, "选择的学生，添加图片数超过最大上限!");
				return;
			}
			studentIds = Utils.getSubString(studentIds, ",");
		} 

		showDialog();
		switch (TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
		case Image:
			// No break: Image sets the recipients to the full list and then shares the MultImage
			// upload path.
			studentIds = mStudentIdList;
		case MultImage:
			int picturePathSize = mUploadPicList.size();
			mImageUrl = "";
			if (picturePathSize > 0) {
				mPicturePathList.clear();
				mPicturePositionList.clear();
				for (int i = 0; i < picturePathSize; i++) {
					if(mUploadPicList.get(i) != null) {
						// Stored pictures go straight into mImageUrl with a trailing comma; local
						// files are queued with their grid position.
						if (mUploadPicList.get(i).isClouded()) {
							mImageUrl += mUploadPicList.get(i).getCoverPictureURL() + ",";
						} else {
							mPicturePathList.add(mUploadPicList.get(i).getPath());
							mPicturePositionList.add(i);
						}
					}
				}
				if (mPicturePathList != null && mPicturePathList.size() > 0) {
					// Starts the chain at the first queued file; each UploadImage starts the next
					// one from its callback, so uploads never overlap.
					new UploadImage(0, mPicturePositionList.get(0)).uploadPicture();
				} else {
					uploadAideoOrNot();
				}
			} else {
				uploadAideoOrNot();
			}
			break;
		case Text:
			// A text topic uploads nothing and submits the text and current mAideoUrl directly.
			new FillTopicTextTask(mTopicInfo.getTopicID(), mStudentIdList, mDesEdit.getText().toString(), mAideoUrl, mActivity, serviceProvider, application).execute();
			break;
		case Aideo:
			if (!TextUtils.isEmpty(mAideoFilePath)) {
				// A newly recorded file is uploaded first; otherwise the existing mAideoUrl is
				// resubmitted.
				new UploadAideo().uploadAideo();
			} else {
				new FillTopicAideoTask(mTopicInfo.getTopicID(), mStudentIdList, mAideoUrl, mAideoTimelength, mActivity, serviceProvider, application).execute();
			}
			break;
		}
	}

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
		CustomProgressDialog.setDialogMiss();
		// Registers this fragment as cancel listener, so cancelling the dialog reaches
		// cancelUpload.
		CustomProgressDialog.setCancelListener(this);
	}

	/**
	 * Posts a 1001 per-picture result for grid child index.
	 */
	private void sendMessage(boolean uploadResult, int index) {
		Message message = mHandler.obtainMessage();
		message.what = 1001;
		message.obj = uploadResult;
		message.arg1 = index;
		mHandler.sendMessage(message);
	}

	/**
	 * Posts a 1002 progress update, percent 0–100, for grid child index.
	 */
	private void sendProgressMsg(int progress, int index) {
		Message message = mHandler.obtainMessage();
		message.what = 1002;
		message.obj = progress;
		message.arg1 = index;
		mHandler.sendMessage(message);
	}

	/**
	 * One upload in the picture chain; index points into mPicturePathList and position is the grid
	 * cell that shows its progress.
	 */
	private class UploadImage {
		byte[] data;
		String guid = "";
		String pictureFilePath = "";
		String prefix = "";
		String objectkey = "";

		private int index = 0;
		private int position = 0;
		
		private int lastRate = 0;
		OSSData ossData = null;

		/**
		 * Each picture gets a fresh random UUID in its object key, so two uploads never share a
		 * key even for the same file.
		 */
		public UploadImage(int index, int position) {
			guid = UUID.randomUUID().toString();
			pictureFilePath = mPicturePathList.get(index);
			prefix = Utils.getPreFix(pictureFilePath);
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			// The key extension is whatever Utils.getPreFix returns for the path.
			objectkey = getObjectKey(login.getGardenID(), login.getUserid(), mYear, mMonth, application.getToken(), guid) + "." + prefix;

			this.index = index;
			this.position = position;

			lastRate = 0;
			ossData = new OSSData(mSampleBucket, objectkey);
		}

		public void uploadPicture() {
			File file = new File(pictureFilePath);
			// If the file no longer exists, it is marked as failed and the chain moves on to the
			// next picture or to uploadAideoOrNot.
			if (file.exists()) {
				// Reading and compressing the image runs on a separate thread; the OSS upload is
				// then started from that thread.
				new switchFileToArray(pictureFilePath).start();
			} else {
				sendMessage(false, position);
				if (index + 1 < mPicturePathList.size()) {
					new UploadImage(index + 1, position + 1).uploadPicture();
				} else {
					uploadAideoOrNot();
				}
			}
		}
		
		/**
		 * 将图片转换为字节流
		 */
		private class	switchFileToArray extends Thread{
			private String pictureFilePath;
			
			public switchFileToArray(String pictureFilePath){
				this.pictureFilePath = pictureFilePath;
			}
			
			@Override
			public void run() {
				// The picture is reduced with Util.extractThumbNail bounded by 1280 and 1024, then
				// encoded as JPEG at quality 96 into data.
				Bitmap	bitmap = Util.extractThumbNail(pictureFilePath,1280, 1024, false);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				boolean isCompress =  bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 96, stream);
				data = stream.toByteArray();
				LogHelper.i(TopicImageAndWordFragment, "isCompress:" + isCompress);
				if(isCompress){
					// The bitmap is recycled only when compression reported success.
					bitmap.recycle();
				}
				uploadPictureTask();
				super.run();
			}
		}
		
		/**
		 * Sends data through OSS with an MD5 check and keeps the handle in mUploadHandler so
		 * cancelUpload and onDestroy can stop it.
		 */
		private void uploadPictureTask() {
			ossData.setData(data, prefix);
			ossData.enableUploadCheckMd5sum();
			
			mIsUploadIng = true;
			reInitCancelUploadThread(mHandler,1003);
			
			//异步上传
			mUploadHandler = ossData.uploadInBackground(new SaveCallback() {

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					// A failed picture adds nothing to mImageUrl; its cell shows the failure icon
					// and the chain continues with the next file or the recording.
					data = null;
					cancelUploadThread();
					// Once the fragment is destroyed the chain stops here and only the uploading
					// flag is cleared.
					if (mActivity == null) {
						mIsUploadIng = false;
						LogHelper.i(TopicImageAndWordFragment, "mActivity == null");
						return;
					}else{
						sendMessage(false, position);
						index++;
						position++;
						if (index < mPicturePathList.size()) {
							UploadImage uploadImage = new UploadImage(index, position);
							uploadImage.uploadPicture();
						} else {
							uploadAideoOrNot();
						}
					}
				}

				@Override
				public void onProgress(String objectKey, int uploadLength, int totalLength) {
					// Percentage of bytes sent, e.g. 512 of 2048 gives 25.
					int progress = (int) (((float) uploadLength / totalLength) * 100);
					LogHelper.i(TopicImageAndWordFragment, "progress:" + progress);
					// Only a rise of at least one point is posted, so repeated equal values create
					// no messages.
					if (progress >= lastRate + 1) {
						sendProgressMsg(progress, position);
						lastRate = progress;
					}
				}

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					data = null;
					if (mActivity == null) {
						mIsUploadIng = false;
						LogHelper.i(TopicImageAndWordFragment, "mActivity == null");
						return;
					}
					sendMessage(true, position);
					index++;
					position++;
					String imageurl = ossData.getResourceURL();
					// The resource URL's bucket host is cut off by the fixed length of that host
					// string and the path is put under another fixed host.
					imageurl = imageurl.substring("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com".length(), imageurl.length());
					imageurl = "http://imgs.media-host.example" + imageurl;
					if (index < mPicturePathList.size()) {
						// Intermediate URLs get a trailing comma and the last one none, giving a
						// comma-separated list for FillTopicImageTask.
						mImageUrl += imageurl + ",";
						UploadImage	uploadImage = new UploadImage(index, position);
						uploadImage.uploadPicture();
					} else {
						mImageUrl += imageurl;
						uploadAideoOrNot();
					}
				}

			});
		}
	}

	/**
	 * 音频处理,不上传音频直接提交
	 */
	private void uploadAideoOrNot() {
		// Runs after the last picture; a recorded file is uploaded first, otherwise the image
		// submission starts at once.
		if (!TextUtils.isEmpty(mAideoFilePath)) {
			new UploadAideo().uploadAideo();
		} else {
			mIsUploadIng = false;
			executeFileTopicImageTask();
		}
	}

	/**
	 * 音频处理
	 */
	private class UploadAideo {
		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey = "";

		public UploadAideo() {
			guid = UUID.randomUUID().toString();
			// With no recorded file prefix stays empty and the key ends in a bare dot.
			if (!TextUtils.isEmpty(mAideoFilePath)) {
				prefix = Utils.getPreFix(mAideoFilePath);
			}
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			objectkey = getObjectKey(login.getGardenID(), login.getUserid(), mYear, mMonth, application.getToken(), guid) + "." + prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadAideo() {
			try {
				// 本地文件path,文件格式prefix
				ossFile.setUploadFilePath(mAideoFilePath, prefix);
			} catch (FileNotFoundException e) {
				// A missing file is only printed; the upload is still started.
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			mIsUploadIng = true;
			reInitCancelUploadThread(mHandler,1003);
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					cancelUploadThread();
					if (mActivity == null) {
						mIsUploadIng = false;
						LogHelper.i(TopicImageAndWordFragment, "mActivity == null");
						return;
					} else {
						// On failure submission still goes ahead, with mAideoUrl holding whatever
						// it had before.
						mIsUploadIng = false;
						executeFileTopicImageTask();
					}
				}

				@Override
				public void onProgress(String objectKey, int uploadLength, int totalLength) {
				}

				@Override
				public void onSuccess(String objectKey) {
					LogHelper.i(TopicImageAndWordFragment, "UploadAideo--onSuccess");
					cancelUploadThread();
					mAideoUrl = ossFile.getResourceURL();
					// The flag is set true here, and neither branch below clears it in this
					// method.
					mIsUploadIng = true;
					// Aideo topics submit the recording alone; image topics submit pictures plus
					// the recording URL; other types do nothing here.
					switch (TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
					case Aideo:
						new FillTopicAideoTask(mTopicInfo.getTopicID(), mStudentIdList, mAideoUrl, mAideoTimelength, mActivity, serviceProvider, application).execute();
						break;
					case Image:
					case MultImage:
						executeFileTopicImageTask();
						break;
					}
				}

			});
		}

	}

	private void executeFileTopicImageTask() {
		mIsUpdateRowContent = true;
		mIsUpdateAideo = true;
		// An empty URL list means no picture reached the server, so 1004 shows the failure toast
		// instead of submitting.
		if (!TextUtils.isEmpty(mImageUrl)) {
			mImageUrl = Utils.getSubString(mImageUrl, ",");
			// Batch submits to the limit-filtered studentIds with mIsUpdateImage true; Finish and
			// NotFinish use every selected id with mIsUpdateImage false.
			switch (SelectStudentType.StringToEnum(mSelectStudentType)) {
			case Batch:
				mIsUpdateImage = true;
				new FillTopicImageTask(mTopicInfo.getTopicID(), studentIds, mImageUrl, mDesEdit.getText().toString(), mAideoUrl,  mIsUpdateImage, mIsUpdateRowContent, mIsUpdateAideo, mAideoTimelength, mActivity, serviceProvider, application, mTopicInfo.getTopicType()).execute();
				break;
			case Finish:
			case NotFinish:
				mIsUpdateImage = false;
				new FillTopicImageTask(mTopicInfo.getTopicID(), mStudentIdList, mImageUrl, mDesEdit.getText().toString(), mAideoUrl, mIsUpdateImage, mIsUpdateRowContent, mIsUpdateAideo, mAideoTimelength, mActivity, serviceProvider, application, mTopicInfo.getTopicType()).execute();
				break;
			}
		}else{
			mHandler.sendEmptyMessage(1004);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playe_aideo_layout:
			// A local recording takes precedence over the stored URL.
			if (!TextUtils.isEmpty(mAideoFilePath)) {
				playAideo(mAideoFilePath);
			} else {
				playAideo(mAideoUrl);
			}
			break;
		case R.id.voice_layout:
			Utils.hideSofe(mActivity);
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.send_to_stu:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("key_topic_id", mTopicInfo.getTopicID());
			bundle.putString("key_select_student_type", mSelectStudentType);
			bundle.putString("key_id", mStudentIdList);
			intent.putExtras(bundle);
			intent.setClass(mActivity, SelectSutdentActivity_.class);
			// Returns through onActivityResult case 10006 with the chosen ids, names and
			// per-student data.
			startActivityForResult(intent, 10006);
			break;
		case R.id.record_info_delete_iamge:
			deleteRecord();
			break;
		}
	}

	
	/**
	 * Photos handed to RotePicture; compared with successTakePhotoNum in Upload.
	 */
	private int totalTakePhotoNum = 0;
	/**
	 * Rotations finished, counting both successes and failures.
	 */
	private int successTakePhotoNum = 0;
	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum++;
		LogHelper.i(TopicImageAndWordFragment, "successTakePhotoNum:" + successTakePhotoNum);
	}

	@Override
	public void roteFail(int id,String error) {
		// A failed rotation still counts as finished so Upload is not blocked forever.
		successTakePhotoNum++;
		LogHelper.e(TopicImageAndWordFragment, "error:" + error + " successTakePhotoNum:" + successTakePhotoNum);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Camera result: the last grid entry is replaced by the new photo, then a null slot is
		// re-added if room remains.
		case 10001:
			if (resultCode == Activity.RESULT_OK) {
				String  filePath = CameraUtil.getResultPhotoPath(mActivity, data, Utils.Camera_Footprint);
				mUploadPicList.remove(mUploadPicList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mUploadPicList.add(albumItemInfo);
				
				totalTakePhotoNum++;
				LogHelper.i(TopicImageAndWordFragment, "totalTakePhotoNum:" + totalTakePhotoNum);
				// totalTakePhotoNum doubles as the rotation job's id.
				new RotePicture(totalTakePhotoNum,filePath, this).rotePicture();
				
				if (mUploadPicList.size() < mUploadNumLimit) {
					mUploadPicList.add(null);
				}
				// Recounts non-null entries, e.g. limit 9 with 3 pictures shows 6 remaining.
				picCount = 0;
				for(int i=0;i<mUploadPicList.size();i++){
					if(mUploadPicList.get(i) != null) {
						picCount++;
					} 
				}
				switch (TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
				case Image:
					mAddPictureTipText.setText("最多添加1张图片");
					break;
				default:
					mAddPictureTipText.setText("您还能添加" + (mUploadNumLimit - picCount) + "张图片");
					break;
				}
			    
				mUploadPicAdapter.notifyDataSetChanged();
			}
			break;
		// Album result: paths arrive under upload_photos_url_list and each becomes a local,
		// unclouded entry.
		case 10002:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> picPahtList = data.getStringArrayListExtra("upload_photos_url_list");
				if (picPahtList != null && picPahtList.size() > 0) {
					int picPahtListSize = picPahtList.size();
					mUploadPicList.remove(mUploadPicList.size() - 1);
					for(int i=0;i<picPahtListSize;i++){
						AlbumItemInfo albumItemInfo = new AlbumItemInfo();
						albumItemInfo.setClouded(false);
						albumItemInfo.setPath(picPahtList.get(i));
						albumItemInfo.setId("-1");
						mUploadPicList.add(albumItemInfo);
					}
					if (mUploadPicList.size() < mUploadNumLimit) {
						mUploadPicList.add(null);
					}
					picCount = 0;
					for(int i=0;i<mUploadPicList.size();i++){
						if(mUploadPicList.get(i) != null) {
							picCount++;
						} 
					}
					switch (TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
					case Image:
						mAddPictureTipText.setText("最多添加1张图片");
						break;
					default:
						mAddPictureTipText.setText("您还能添加" + (mUploadNumLimit - picCount) + "张图片");
						break;
					}
					mUploadPicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 10006:
			if (resultCode == Activity.RESULT_OK && data != null) {//选择学生界面返回时执行
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String studentIds = bundle.getString("key_id");
					String studentNameList = bundle.getString("key_name");
					// Ids and names are stored after Utils.getSubString with a comma.
					mStudentIdList = Utils.getSubString(studentIds, ",");
					mStudentNameList = Utils.getSubString(studentNameList, ",");
					SendStudentInfoData sendStudentInfoData = (SendStudentInfoData) data.getExtras().getSerializable("key_serializable");
					mSendStudentList = sendStudentInfoData != null ? sendStudentInfoData.getSendStudentInfoList() : null;
					if (mSendStudentList != null ) {
						// The per-student adapter gets the topic type and limit so it can show
						// each student's picture count against it.
						mSendStudentBaseAdapter = new SendStudentBaseAdapter(mActivity, mTopicInfo.getTopicType(), mUploadNumLimit, mSendStudentList);
						mSendStudentListview.setAdapter(mSendStudentBaseAdapter);
					}
				}
				mStudentNameText.setText("");
				mStudentSelectTipText.setVisibility(View.VISIBLE);
				// This line reads mSendStudentList even when the bundle was missing and the list
				// was not updated; a missing list counts as 0.
				mStudentSelectTipText.setText("已选择" + (mSendStudentList != null ? mSendStudentList.size() : 0) + "名学生");
			}
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity = null;
		// The lists are set to null after clearing. OSS callbacks that arrive after destroy see
		// mActivity null and stop before reading them.
		if (mUploadPicList != null) {
			mUploadPicList.clear();
			mUploadPicList = null;
		}
		if (mContentListList != null) {
			mContentListList.clear();
			mContentListList = null;
		}
		if (mPicturePathList != null) {
			mPicturePathList.clear();
			mPicturePathList = null;
		}
		if (mPicturePositionList != null) {
			mPicturePositionList.clear();
			mPicturePositionList = null;
		}
		// Cancels an OSS upload still running so it does not outlive the fragment.
		if (mUploadHandler != null) {
			mUploadHandler.cancel();
		}
	}

	@Override
	public void cancelUpload() {
		if (mUploadHandler != null) {
			mUploadHandler.cancel();
		}
	}

}
