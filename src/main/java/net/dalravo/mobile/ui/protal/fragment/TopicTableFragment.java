/*
 * Shows a table-type topic's rows in a list and submits the filled-in table, together with an
 * optional description and voice recording. When the activity is created, the fragment takes one
 * of three paths: it fetches one topic's content, loads per-student rows on a background thread,
 * or renders rows already carried by mTopicInfo. Background results return through mHander
 * messages, which redraw the list and close the progress dialog. UpdateTopicTable checks the
 * current state, serializes every row to JSON, then either uploads the local audio file first or
 * goes straight to CreateTableTopicTask. A successful create requests points, returns RESULT_OK
 * and finishes the host activity.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.adapter.SendStudentBaseAdapter;
import net.dalravo.mobile.adapter.TopicTableBaseAdapter;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.comparator.TopicTableNameComprator;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.internal.TopicTableRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.TopicOneContentData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.TopicTableInfo;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * @ClassName: TopicTableFragment.java
 * @Desc: 表格类话题内容的展示与提交
 */
@EFragment(R.layout.teacher_look)
public class TopicTableFragment extends TopicBaseFragmemt implements View.OnClickListener, TopicRefreshInterface,TopicTableRefreshInterface,CancelListenerInterface {

	private String logTag = "TopicTableFragment ";
	
	@ViewById(R.id.assessment_content_layout)
	protected LinearLayout mMassessmentContentLayout;
	
	@ViewById(R.id.assessment_content_listview)
	protected MyListView mMassessmentContentListview;
	
	/**
	 * Rebuilt from mTopicInfoContentList on every submit and serialized into mTableObject; cleared
	 * and set to null in onDestroy.
	 */
	private ArrayList<TopicTableInfo> mTopicTableInfoList = new ArrayList<TopicTableInfo>();
	/**
	 * JSON array of table rows sent with the create request; set to "[]" when there are no rows,
	 * and left at its previous value if serialization throws.
	 */
	private String mTableObject = "";
	private TopicTableBaseAdapter mTopicInfoBaseAdapter = null;
	private Activity mActivity;
	/**
	 * Rows bound to the list adapter. refreshUI replaces it with mTopicInfo's list,
	 * GetTopicContentThread appends to it, and onDestroy sets it to null, which the thread checks
	 * before adding rows.
	 */
	private ArrayList<TopicInfoContent> mTopicInfoContentList = new ArrayList<TopicInfoContent>();
	private IntegralUtil integralUtil;
	/**
	 * Message codes: 1001 redraws and closes the dialog, 1002 shows an error toast then redraws
	 * with whatever rows exist, 1003 opens the dialog, and 1004 only closes it. Created without a
	 * looper argument, so it binds to the thread that constructs the fragment, and messages sent
	 * from GetTopicContentThread do their UI work there.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				refreContentshList();
				CustomProgressDialog.stopProgressDialog();
				break;
			case 1002:
				ToastFactory.showToast(mActivity, "获取信息异常,请重新获取!");
				refreContentshList();
				CustomProgressDialog.stopProgressDialog();
				break;
			case 1003:
				CustomProgressDialog.startProgressDialog(mActivity, "正在获取信息...");
				break;
			case 1004:
				CustomProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	public TopicTableFragment() {
		
	}
	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so toasts, dialogs and adapters have a context for the rest
		// of the lifecycle.
		mActivity = activity;
		super.onAttach(activity);
	}
	
	/**
	 * Lets a caller supply the activity used for toasts, dialogs and adapters without going
	 * through onAttach.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here because executeTask uses it after a successful submit, and it needs the
		// application object.
		integralUtil=new IntegralUtil(application);
		// A single-topic view fetches its own content; otherwise the student selection type
		// decides whether rows come from the server or from mTopicInfo.
		if (mOneTopic) {
			//查看单个话题内容
			new GetOneTopicContentTask(mActivity, application.getToken(), mTopicInfo.getTopicID(), mStudentIdList, this).execute();
		} else {
			// With no selection type, the rows already held by mTopicInfo are shown without a
			// network call.
			if (TextUtils.isEmpty(mSelectStudentType)) {
				refreshUI();
			}else {
				// Batch and NotFinish load rows for mStudentIdList in the background; the dialog
				// opened here is opened again by the thread's 1003 message.
				switch (Common.SelectStudentType.StringToEnum(mSelectStudentType)) {
				case Batch:
				case NotFinish:
					CustomProgressDialog.startProgressDialog(mActivity, "正在获取信息...");
					new GetTopicContentThread(mActivity, application.getToken(), mTopicInfo.getTopicID(), mStudentIdList).start();
					break;
				case Finish:
					refreshUI();
					break;
				}
			}
		}
	}

	/***
	 * @Title: refreshUI
	 */
	@Override
	public void refreshUI() {
		// Takes mTopicInfo's content list by reference, so the zero-total fix and the sort below
		// also change mTopicInfo's own list. If mTopicInfo or its list is null,
		// mTopicInfoContentList keeps its current rows.
		if (mTopicInfo != null) {
			if (mTopicInfo.getContentList() != null) {
				mTopicInfoContentList = mTopicInfo.getContentList();
				int TopicInfoContentListSize = mTopicInfoContentList.size();
				for (int i = 0; i < TopicInfoContentListSize; i++) {
					TopicInfoContent topicOneContent = mTopicInfoContentList.get(i);
					// A row whose total is 0 is given a total of 3, while a row with a total of 5
					// keeps 5.
					if (topicOneContent.getTOTAL_SCORE() == 0) {
						topicOneContent.setTOTAL_SCORE(3);
					}
				}
				Collections.sort(mTopicInfoContentList, new TopicTableNameComprator());
			}
		}
		refreContentshList();
	}
	/***
	 * @Title: refreContentshList
	 */
	@Override
	public void refreContentshList() {
		//添加描述文件监听
		setTextListener(mDesEdit, mDesLimit, mDesCount);
		// Listeners are registered on every redraw; each call replaces the ones set before.
		mPlayAideoLayout.setOnClickListener(this);
		mDeleteRecordImage.setOnClickListener(this);
		mVoiceLayout.setOnClickListener(this);
		mRecordImageview.setOnClickListener(new RecordListener());
		
		// Teachers see the send-to-student entry only for Batch and NotFinish; students never see
		// it.
		if (Role.TEACHER.equals(application.getAccountRole())) {
			switch (Common.SelectStudentType.StringToEnum(mSelectStudentType)) {
			case Batch:
			case NotFinish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.VISIBLE);
				break;
			case Finish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.GONE);
				break;
			}
		} else if(Role.STUDENT.equals(application.getAccountRole())) {
			mSendToStuLayout.setVisibility(View.GONE);
		}
		
		// Batch keeps the description and drops any audio URL; Finish restores the saved
		// description and audio; NotFinish shows the single student's name and drops the audio
		// URL.
		if (mTopicInfo != null) {
			switch (Common.SelectStudentType.StringToEnum(mSelectStudentType)) {
			case Batch:
				mRecordInfoLayout.setVisibility(View.GONE);
				mAideoUrl = "";
				mDesEdit.setText(mTopicInfo.getDatadesc());
				break;
			case Finish:
				mDesEdit.setText(mTopicInfo.getDatadesc());
				mAideoUrl = mTopicInfo.getAideoUrl();
				if (!TextUtils.isEmpty(mAideoUrl)) {
					mRecordInfoLayout.setVisibility(View.VISIBLE);
					// Shows the stored recording length followed by a seconds suffix, so a value
					// of 12 displays as 12 and that suffix.
					mRecordTime.setText(new StringBuilder().append(mAideoTimelength).append("秒").toString());
				}else {
					mRecordInfoLayout.setVisibility(View.GONE);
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
		mMassessmentContentLayout.setVisibility(View.VISIBLE);
		// A new adapter wraps the same list object, so row edits land in mTopicInfoContentList,
		// which UpdateTopicTable later reads.
		mTopicInfoBaseAdapter = new TopicTableBaseAdapter(mActivity, mTopicInfoContentList, mTopicInfo);
		mMassessmentContentListview.setAdapter(mTopicInfoBaseAdapter);
	}
	
	/**
	 * @Title: UpdateTopicTable
	 */
	public void UpdateTopicTable() {
		// Checks run in this order: network type 0 is treated as offline, then a recipient must be
		// chosen, recording must be stopped and the mp3 conversion finished. The first failing
		// check shows a toast and nothing is sent.
		if(NetworkUtil.getNetworkType(mActivity)==0){
			ToastUtil.showMessage(mActivity, R.string.network_err);
		} else if (TextUtils.isEmpty(mStudentIdList)) {
			ToastFactory.showToast(mActivity, "请先选择发送对象!");
		} else if (mIsRecordContinue) {
			ToastFactory.showToast(mActivity, "请先停止录音!");
		} else if (!isRaw2mp3Finish) {
			ToastFactory.showToast(mActivity, "录音正在转码,请稍候!");
		} else {
			CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
			// The cancel listener routes a dialog cancel to cancelUpload on this fragment.
			CustomProgressDialog.setDialogMiss();
			CustomProgressDialog.setCancelListener(this);
			if (mTopicInfoContentList != null && mTopicInfoContentList.size() > 0) {
				// Cleared first so a repeated submit does not send the rows twice.
				mTopicTableInfoList.clear();
				int TopicInfoContentListSize = mTopicInfoContentList.size();
				for (int i = 0; i < TopicInfoContentListSize; i++) {
					TopicInfoContent topicInfoContent = mTopicInfoContentList.get(i);
					TopicTableInfo topicTableInfo = new TopicTableInfo();
					// Cell text is the row's content, which the adapter keeps as it is typed.
					topicTableInfo.setRowContent(topicInfoContent.getROW_CONTENT());
					topicTableInfo.setRowID(topicInfoContent.getROW_ID());
					topicTableInfo.setScore(topicInfoContent.getSCORE());
					topicTableInfo.setRowName(topicInfoContent.getROW_NAME());
					topicTableInfo.setTotalScore(topicInfoContent.getTOTAL_SCORE());
					topicTableInfo.setMaxlength(topicInfoContent.getMAXLENGTH());
					mTopicTableInfoList.add(topicTableInfo);
				}
				try {
					// On a JsonException the error is logged and mTableObject keeps its earlier
					// value, which is the empty string on a first submit.
					mTableObject = jacksons.readAsString(mTopicTableInfoList);
				} catch (Jacksons.JsonException e) {
					LogHelper.e(logTag, "JsonException:" + e);
					e.printStackTrace();
				}

			} else {
				mTableObject = "[]";
			}
			// Runs after mTableObject is set, because both the upload path and the direct path
			// send it.
			uploadAideoOrNot();
		}

	}
	
	private void uploadAideoOrNot() {
		// A local recording is uploaded first and its URL replaces mAideoUrl; without one, the
		// current mAideoUrl is sent, which is empty for Batch and NotFinish and the saved URL for
		// Finish.
		if (!TextUtils.isEmpty(mAideoFilePath)) {
			new UploadAideo().uploadAideo();
		}else {
			new CreateTableTopicTask(application.getToken(), mTopicInfo.getTopicID(), mStudentIdList,mTopicInfo.getTopicType(),
					mDesEdit.getText().toString(), mAideoUrl, mAideoTimelength, mTableObject).execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A freshly recorded local file takes priority over the remote URL.
		case R.id.playe_aideo_layout:
			if(!TextUtils.isEmpty(mAideoFilePath))
			{
				playAideo(mAideoFilePath);
			}
			else
			{
				playAideo(mAideoUrl);
			}
			break;
		case R.id.record_info_delete_iamge:
			deleteRecord();
			break;
		case R.id.voice_layout:
			Utils.hideSofe(mActivity);
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		// Opens the student picker with the topic id, selection type and current ids; the choice
		// comes back to onActivityResult under the same request code.
		case R.id.send_to_stu:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("key_topic_id", mTopicInfo.getTopicID());
			bundle.putString("key_select_student_type", mSelectStudentType);
			bundle.putString("key_id", mStudentIdList);
			intent.putExtras(bundle);
			intent.setClass(mActivity, SelectSutdentActivity_.class);
			startActivityForResult(intent, 10006);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10006:
			// Returned ids and names pass through Utils.getSubString with a comma before being
			// stored.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle !=null) {
					String studentIdList = bundle.getString("key_id");
					String studentNameList = bundle.getString("key_name");
					mStudentIdList = Utils.getSubString(studentIdList, ",");
					mStudentNameList = Utils.getSubString(studentNameList, ",");
					SendStudentInfoData sendStudentInfoData = (SendStudentInfoData) data.getExtras().getSerializable("key_serializable");
					if (sendStudentInfoData != null) {
						mSendStudentList = sendStudentInfoData.getSendStudentInfoList();
					}
					// If the result carries no serializable list, the previous mSendStudentList is
					// kept and shown again.
					if (mSendStudentList != null) {
						mSendStudentBaseAdapter = new SendStudentBaseAdapter(mActivity, mTopicInfo.getTopicType(),8, mSendStudentList);
						mSendStudentListview.setAdapter(mSendStudentBaseAdapter);
					}
				}
				// The single-name field is cleared and the tip shows how many students were
				// picked, 0 when the list is null.
				mStudentNameText.setText("");
				mStudentSelectTipText.setVisibility(View.VISIBLE);
				mStudentSelectTipText.setText("已选择"+(mSendStudentList != null ? mSendStudentList.size() : 0)+"名学生");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the recording flag when the fragment is destroyed.
		if (mIsRecordContinue) {
			mIsRecordContinue = false;
		}
		if (mTopicTableInfoList!=null) {
			mTopicTableInfoList.clear();
			mTopicTableInfoList = null;
		}
		// Setting the list to null makes a still-running GetTopicContentThread stop at its null
		// check and only close the dialog.
		if (mTopicInfoContentList!=null) {
			mTopicInfoContentList.clear();
			mTopicInfoContentList = null;
		}
	}
	
	/**
	 * Fetches rows on a plain thread and talks back only through mHander. The endpoint follows the
	 * topic type: TableScore, TableAssess, or the multiples call for any other type.
	 */
	private class GetTopicContentThread extends Thread {
		private Context context;
		private String Token;
		private String TopicID;
		private String StudentID;

		public GetTopicContentThread(Context context, String Token, String TopicID, String StudentID) {
			this.context = context;
			this.Token = Token;
			this.TopicID = TopicID;
			this.StudentID = StudentID;
		}

		@Override
		public void run() {
			super.run();
			mHander.sendEmptyMessage(1003);	
			TopicOneContentData topicOneContentData = null;
			try {
				if (mTopicInfo.getTopicType().equals("TableScore")) {
					topicOneContentData = serviceProvider.getMyService(application).GetTopicTableScores(Token, TopicID, StudentID);
				} else if (mTopicInfo.getTopicType().equals("TableAssess")) {
					topicOneContentData = serviceProvider.getMyService(application).GetTopicTableAssesses(Token, TopicID, StudentID);
				} else {
					topicOneContentData = serviceProvider.getMyService(application).GetTopicTableMultiples(Token, TopicID, StudentID);
				}
			} catch (Exception e) {
				LogHelper.i(logTag, "Exception:" + e);
			}
			if (topicOneContentData != null) {
				ArrayList<TopicOneContentData.TopicOneContent> topicOneContentList = topicOneContentData.getData();
				// The field is read once into a local, so a later null from onDestroy does not
				// affect the loop below.
				ArrayList<TopicInfoContent> contentList = mTopicInfoContentList;
				if (contentList == null) {
					mHander.sendEmptyMessage(1004);
					return;
				}
				if (topicOneContentList!=null && topicOneContentList.size() > 0) {
					int topicOneContentListSize = topicOneContentList.size();
					for (int i = 0; i < topicOneContentListSize; i++) {
						TopicOneContentData.TopicOneContent topicOneContent = topicOneContentList.get(i);
						TopicInfoContent topicInfoContent = new TopicInfoContent();
						// Numeric max length and score become strings; for example, a score of 4
						// becomes "4".
						topicInfoContent.setMAXLENGTH(new StringBuilder().append(topicOneContent.getMaxlength()).toString());
						topicInfoContent.setROW_CONTENT(topicOneContent.getRowContent());
						topicInfoContent.setROW_ID(topicOneContent.getRowID());
						topicInfoContent.setROW_NAME(topicOneContent.getRowName());
						topicInfoContent.setSCORE(new StringBuilder().append(topicOneContent.getScore()).toString());
						topicInfoContent.setSCORE_IMG(topicOneContent.getScoreImg());
						// A total of 0 is changed to 3 on the source row before it is copied,
						// matching refreshUI.
						if (topicOneContent.getTotalScore() == 0) {
							topicOneContent.setTotalScore(3);
						}
						topicInfoContent.setTOTAL_SCORE(topicOneContent.getTotalScore());
						// Rows are appended on this background thread; message 1001 then rebuilds
						// the adapter on the handler's thread.
						contentList.add(topicInfoContent);
					}
				}
				// Sent even when the server returns no rows, so the list is redrawn with its
				// existing contents.
				mHander.sendEmptyMessage(1001);		
			} else {
				mHander.sendEmptyMessage(1002);
			}
		}
	}
	
	/**
	 * @ClassName: CreateTableTopicTask
	 * @Desc: 创建表格话题内容
	 */
	private class CreateTableTopicTask extends SafeAsyncTask<TopicResultData>{
		/**
		 * Fields hold a snapshot of the request taken at construction, so later changes to the
		 * fragment's fields do not alter a submit already queued.
		 */
		private String Token = "";
		private String TopicID = "";
		private String Studentids = "";
		private String TopicType = "";
		private String TopicDesc = "";
		private String TopicSoundUrl = "";
		
		private int AideoTimelength = 0;
		private String TableObject = "";
		public CreateTableTopicTask(String Token, String TopicID,
				String Studentids,String TopicType, String TopicDesc,
				String TopicSoundUrl, int AideoTimelength,
				String TableObject) {
			super();
			this.Token = Token;
			this.TopicID = TopicID;
			this.Studentids = Studentids;
			this.TopicType = TopicType;
			this.TopicDesc = TopicDesc;
			this.TopicSoundUrl = TopicSoundUrl;
			this.AideoTimelength = AideoTimelength;
			this.TableObject = TableObject;
		}

		@Override
		public TopicResultData call() throws Exception {
			// Runs in the background and sends the serialized table along with the description and
			// the audio URL and length.
			return serviceProvider.getMyService(application).createTableTopic(Token, TopicID, Studentids, TopicType, TopicDesc, TopicSoundUrl, AideoTimelength, TableObject);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.e(logTag, "Exception:" + e);
		}

		@Override
		protected void onSuccess(TopicResultData topicResultData)
				throws Exception {
			super.onSuccess(topicResultData);
			// A null result does nothing here; onFinally still closes the dialog.
			if (topicResultData != null) {
				LogHelper.i(logTag, "onSuccess--");
				// The garden id is parsed with Integer.valueOf, and 0 is used when it is absent;
				// action type 9 is passed as is.
				if(application.getUser_2().getLoginInfo().getGardenID()!=null){
					executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),9);
				}else{
					executeTask(0,9);
				}	
				ToastFactory.showToast(mActivity, "修改成功!");
				Intent intent = new Intent();
				intent.putExtra("result_key", true);
				// Reports success to the caller with result_key set to true, then closes the host
				// activity.
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Runs after both success and exception, so the upload dialog always closes.
			CustomProgressDialog.stopProgressDialog();
		}	
	}
	
	/**
	 * Builds the object key once per upload from the garden id, user id, mYear, mMonth, token and
	 * a random UUID, followed by the file extension that Utils.getPreFix takes from the local
	 * path.
	 */
	private class UploadAideo {
		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey = "";
		public UploadAideo() {
			// A random UUID gives each upload its own key, even for the same user and month.
			guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(mAideoFilePath)) {
				prefix = Utils.getPreFix(mAideoFilePath);
			}
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			objectkey = new StringBuilder().append(getObjectKey(login.getGardenID(), login.getUserid(),mYear, mMonth, application.getToken(), guid)).append(".").append(prefix).toString();
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}
		
		public void uploadAideo() {
			try {
				// A FileNotFoundException is only printed, and the background upload is still
				// started.
				ossFile.setUploadFilePath(mAideoFilePath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			// Given mHander and code 1004, the message that only closes the dialog.
			reInitCancelUploadThread(mHander, 1004);
			// The handle is kept in mUploadHandler so cancelUpload can stop this transfer.
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onProgress(String objectKey, int arg1, int arg2) {
				}

				@Override
				public void onFailure(String arg0, OSSException arg1) {
					cancelUploadThread();
					LogHelper.i(logTag, "UploadAideo--onFailure");
					if (mActivity == null) {
						LogHelper.i(logTag, "mActivity == null");
					}else {
						new CreateTableTopicTask(application.getToken(), mTopicInfo.getTopicID(), mStudentIdList,mTopicInfo.getTopicType(),
								mDesEdit.getText().toString(), mAideoUrl, mAideoTimelength, mTableObject).execute();
					}
				}

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					LogHelper.i(logTag, "UploadAideo--onSuccess");
					// The uploaded file's resource URL replaces mAideoUrl before the create
					// request is built.
					mAideoUrl = ossFile.getResourceURL();
					new CreateTableTopicTask(application.getToken(), mTopicInfo.getTopicID(), mStudentIdList,mTopicInfo.getTopicType(),
							mDesEdit.getText().toString(), mAideoUrl, mAideoTimelength, mTableObject).execute();
				}
			});
		}
	}
	@Override
	public void cancelUpload() {
		// Called through the dialog's cancel listener; does nothing if no upload has started.
		if (mUploadHandler != null) {
			mUploadHandler.cancel();
		}
	}
	
	
	/**
	 * Fire-and-forget point request: the returned PointRuleBean is ignored, and exceptions go only
	 * to the base handler.
	 */
	public void executeTask(final int gardenid,final int actionType){
		new SafeAsyncTask <PointRuleBean>(){

			@Override
			protected void onPreExecute() throws Exception {
				
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean=integralUtil.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
				
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		}.execute();
		
	}
	
}
