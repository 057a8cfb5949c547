/*
 * Base fragment for topic-editing screens: onCreate reads the topic arguments to set the
 * description limit, the audio length, the student ID and the year and month, and prepares an OSS
 * bucket for uploads. A static block installs the global OSS token signer, host and default ACL.
 * Voice recording runs from RecordListener into record(), which starts an AudioRecord and a writer
 * thread that streams 16-bit PCM to a .raw file, while RecordTimeThread posts a once-per-second
 * countdown to mRecordHandler. stopRecord checks the duration, and showRecordInfo starts the
 * raw-to-mp3 conversion. One flag, mIsRecordContinue, drives the writer loop, the countdown loop
 * and the start/stop toggle, so clearing it ends all of them. Playback, deletion, a live
 * description-length counter, a single-topic fetch task and a 30-second upload-cancel watchdog are
 * shared helpers for subclasses.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SendStudentBaseAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.utils.AudioTranscod;
import net.dalravo.mobile.utils.AudioTranscodInterface;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 话题基类
 */

@EFragment(R.layout.teacher_look)
public class TopicBaseFragmemt extends BaseFragment {

	/**
	 * Log tag used by LogHelper calls here and in the nested classes.
	 */
	private String TAG = "TopicBaseFragmemt";

	@Bean
	public Jacksons jacksons;

	@App
	MyApplication application;

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.des_layout)
	protected LinearLayout mDesLayout; // 描述说明

	@ViewById(R.id.des_edittext)
	protected EditText mDesEdit; //话题说明

	@ViewById(R.id.des_count)
	protected TextView mDesCount; // 字数统计

	@ViewById(R.id.send_to_stu)
	protected LinearLayout mSendToStuLayout; // 发送给；

	@ViewById(R.id.teacher_look_gridview)
	protected MyGridView mGridView; // gridview;

	@ViewById(R.id.add_picture_layout)
	protected LinearLayout mPictureLayout; // 添加图片按钮， 可能需要；

	@ViewById(R.id.add_picture_tip)
	protected TextView mAddPictureTipText;// 您还可以添加多少张图片

	@ViewById(R.id.playe_aideo_layout)
	protected LinearLayout mPlayAideoLayout;// 点击播放语音图片
	
	protected String mAideoFilePath; // 播放的文件路径

	@ViewById(R.id.aideo_ani_image)
	protected ImageView mAideoAnimaImage; 		// 动画显示；

	@ViewById(R.id.record_info_layout)
	protected LinearLayout mRecordInfoLayout; 	// 录制语音提示

	@ViewById(R.id.record_layout)
	protected LinearLayout mRecordLayout; 		// 录制语音按钮

	/**
	 * Static, so one player is shared by every instance of this fragment and its subclasses;
	 * stopAideo and the completion and error listeners release it and set it to null, and
	 * playAideo creates a new one on demand.
	 */
	public static MediaPlayer mMediaPlayer; 	// MediaPlayer 实例

	@ViewById(R.id.record_press_imageview)
	protected ImageView mRecordImageview; 		// 开始录制按钮	

	@ViewById(R.id.record_tip_layout)
	protected LinearLayout mRecordTipLayout; 	// "按住不放 开始录音"(layout);

	@ViewById(R.id.record_tip_text)
	protected TextView mRecordTipText; 			// "按住不放 开始录音"(text)；

	@ViewById(R.id.record_time_layout)
	protected LinearLayout mRecordTimeLayout;	// 时间，横条(录)

	@ViewById(R.id.record_info_time_text)
	protected TextView mRecordTime; 			// 时间(已经录了)；

	@ViewById(R.id.voice_layout)
	protected LinearLayout mVoiceLayout; 		// 改变话筒的背景的layout；

	@ViewById(R.id.voice_imagview)
	protected ImageView mVoiceImageview; 		// 改变话筒的背景的图片

	@ViewById(R.id.record_time_left_view)
	protected View mLeftView; 					// 左音量符

	@ViewById(R.id.record_time_rigth_view)
	protected View mRightView; 					// 右音量符

	@ViewById(R.id.record_time_text)
	protected TextView mRecordTimeText;

	@ViewById(R.id.record_info_delete_iamge)
	protected ImageView mDeleteRecordImage; 	// 删除录音

	@ViewById(R.id.send_student_listview)
	protected MyListView mSendStudentListview;  // 选中的列表

	@ViewById(R.id.send_name_text)
	protected TextView mStudentNameText;		// 需要提示的点击时跳转的控件

	@ViewById(R.id.send_name_tipc_text)
	protected TextView mStudentSelectTipText;  	// 提示text

	/**
	 * Replaced on each recording by initRecorder, which releases the previous instance first.
	 */
	protected AudioRecord mAudioRecord; // 录音数据源
	private int mBufferSize; 		  // 录音最小buffer大小
	/**
	 * Sized by initRecorder to the platform minimum buffer size and counted in shorts, so each
	 * read fills at most that many 16-bit samples.
	 */
	private short[] mBuffer; 		  // 录音buffer

	protected File mAideoDir; 			 // 录音文件夹
	protected String mAideoDirPath;		 // 录音文件夹路径
	protected File mAideoFile;
	protected String mAideoRawFilePath; // 录音RAW文件路径
	private long mStartTime; 			// 开始录音时间
	/**
	 * Length in whole seconds. setAideoLength sets it from the topic, showRecordInfo sets it from
	 * the recording, and deleteRecord resets it to 0.
	 */
	protected int mAideoTimelength = 0; // 录音时长
	protected Thread mRecordThread = null; // 录制Thread
	protected Thread mMusicVolimeThread = null; // 音量 thread；
	protected Thread mRawChagneToMp3Thread = null; // 将录制文件转化为 mp3
													// Thread
	protected boolean mIsRecordContinue = false; // 录制是否继续

	protected DisplayImageOptions options;

	/** 图片地址 **/
	protected String mImageUrl = "";
	
	/** 录音文件路径 **/
	protected String mAideoUrl = "";
	
	

	/**
	 * Background animation of mAideoAnimaImage while a clip plays; stopAideo stops it and clears
	 * it to null.
	 */
	protected AnimationDrawable mAnimator = null;

	protected TopicInfo mTopicInfo = null; // 话题实体;

	protected SendStudentInfoData sendStudentInfoData = null; // 发送给的所有班级跟学生

	/**
	 * Seeded in onCreate from the topic's PersonID when that value is non-zero.
	 */
	public String mStudentIdList = ""; // 选中的学生列表IDList
	protected String mStudentNameList = ""; // 选中的学生名称列表

	/**
	 * The default of 8 holds only when there are no arguments: getInt returns 0 for a missing key,
	 * so a bundle without "key_upload_limit" sets this to 0.
	 */
	protected int mUploadNumLimit = 8;
	protected String mSelectStudentType;

	/**
	 * Handle of the running upload, cancelled by CancelUploadThread when the 30-second timeout
	 * fires.
	 */
	protected TaskHandler mUploadHandler = null; // 上传句柄

	/**
	 * Used only by the token generator in the static block, which signs every OSS request with
	 * this id and key.
	 */
	private static final String ACCESS_ID = "YOUR_OSS_ACCESS_ID";
	private static final String ACCESS_KEY = "YOUR_OSS_ACCESS_KEY";
	private static final String HOST_ID = "oss-cn-hangzhou.aliyuncs.com";

	protected OSSBucket mSampleBucket;

	/**
	 * Overwritten in every branch of onCreate, either from the arguments, from the topic's
	 * last-updated date or from today's date.
	 */
	protected int mYear = 2014;
	protected int mMonth = 12;

	protected boolean mOneTopic = false;

	/**
	 * Description character limit; setDesLengthLimit replaces it with the topic's LIMITX for
	 * "Text" topics when that value is positive.
	 */
	protected int mDesLimit = 200;

	protected SendStudentBaseAdapter mSendStudentBaseAdapter = null;

	protected ArrayList<SendStudentInfoData.SendStudentInfo> mSendStudentList = new ArrayList<SendStudentInfoData.SendStudentInfo>();

	/***
	 * 录音设定参数begin
	 */
	private int sampleRate = 8000;

	/**
	 * Progress callback for AudioTranscod. Only onSuccess changes state: it sets isRaw2mp3Finish
	 * back to true after showRecordInfo cleared it, so an error leaves the flag false.
	 */
	public class AudioRaw2Mp3Interface implements AudioTranscodInterface {

		@Override
		public void onProcess(int percent) {
			LogHelper.i("AudioRaw2Mp3", "percent : " + percent + "%");
		}

		@Override
		public void onSuccess() {
			LogHelper.i(TAG, "AudioRaw2Mp3Interface----onSuccess---");
			isRaw2mp3Finish = true;
		}

		@Override
		public void onError(String error) {
			LogHelper.e("AudioRaw2Mp3", "Error : " + error);
		}

	}

	// raw to mp3 转化是否完成
	protected boolean isRaw2mp3Finish = true;

	/**
	 * The year and month are chosen in this order: explicit "key_year"/"key_month" strings, then
	 * the topic's last-updated date parsed with mDateFormat5, then today. Calendar.MONTH is
	 * zero-based, so March gives 2 + 1 = 3.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 可在此设置全局变量，然后任何地方只需调用OSSClient.getCurrentApplicationContext()获取程序上下文。
		OSSClient.setApplicationContext(this.getActivity().getApplicationContext());

		// Bucket-level ACL set here, separate from the global default ACL set in the static block.
		mSampleBucket = new OSSBucket("topic-files-test");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ_WRITE);

		if (getArguments() != null) {
			// year month 是 话题所添加Time，那么就有对应的
			mTopicInfo = (TopicInfo) getArguments().getSerializable("key_data_Serializable"); // 话题实体
			mSelectStudentType = getArguments().getString("key_select_student_type");
			mUploadNumLimit = getArguments().getInt("key_upload_limit");
			String year = getArguments().getString("key_year");
			String month = getArguments().getString("key_month");
			mOneTopic = getArguments().getBoolean("key_one_topic", false);
			// setDesLengthLimit and setAideoLength read fields of mTopicInfo, so they run only
			// when a topic was passed.
			if (mTopicInfo != null) {
				// 设定简介长度限制
				setDesLengthLimit();
				// 语音录音长度设定
				setAideoLength();
				// A PersonID of 0 means no student; a value such as 57 becomes the string "57".
				if (mTopicInfo.getPersonID() != 0) {
					mStudentIdList = mTopicInfo.getPersonID() + "";
				}
			}
			if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
				// year month 是 话题所添加Time，那么就有对应的
				mYear = Integer.parseInt(year);
				mMonth = Integer.parseInt(month);
			} else if (mTopicInfo != null) {
				if (!TextUtils.isEmpty(mTopicInfo.getLastUpdatedDate())) {
					Date date = null;
					try {
						// If parsing fails, date stays null and the else branch below falls back
						// to the current year and month.
						date = Util.mDateFormat5.parse(mTopicInfo.getLastUpdatedDate());
					} catch (ParseException e) {
						LogHelper.e(TAG, "ParseException:" + e);
						e.printStackTrace();
					}
					if (date != null) {
						mYear = Integer.parseInt(Util.YeraFormat.format(date));
						mMonth = Integer.parseInt(Util.MonthFormat.format(date));
					} else {
						Calendar c = Calendar.getInstance();
						mYear = c.get(Calendar.YEAR); // 获取当前年份
						mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
					}
				} else {
					Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR); // 获取当前年份
					mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
				}
			} else {
				Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR); // 获取当前年份
				mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
			}
		} else {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR); // 获取当前年份
			mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		}
		LogHelper.i(TAG, "mYear:" + mYear + " mMonth:" + mMonth);

		// The stub, empty-URI and failure images are the same avatar drawable; images are cached
		// in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar) // 空白图片的时候显示的默认图片
				.showImageForEmptyUri(R.drawable.message_avatar) // uri为空的时候显示的默认图片
				.showImageOnFail(R.drawable.message_avatar) // 加载失败是显示的默认图片
				.cacheInMemory(true) // 缓存内存，下次就直接从内存取出来
				.cacheOnDisc(true) // 缓存到sdcard
				.displayer(new FadeInBitmapDisplayer(200)) // 拥有了透明到不透明的功能
				.build(); // 创建配置
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Upload watchdog: it sleeps 30 seconds, then, if the flag is still true, cancels
	 * mUploadHandler and sends caseValue to the given handler. An interrupt only ends the sleep
	 * early and the flag is still checked, which is why cancelUploadThread clears the flag before
	 * interrupting.
	 */
	public class CancelUploadThread extends Thread {

		private boolean isCancelUpload = false;

		private Handler handler;
		private int caseValue;

		public CancelUploadThread(boolean isCancelUpload, Handler handler, int caseValue) {
			this.isCancelUpload = isCancelUpload;
			this.handler = handler;
			this.caseValue = caseValue;
		}

		public void setIsCancelUpload(boolean isCancelUpload) {
			this.isCancelUpload = isCancelUpload;
		}

		@Override
		public void run() {
			try {
				// An interrupted sleep is swallowed, so control falls straight through to the flag
				// check.
				Thread.sleep(30 * 1000);
			} catch (Exception e) {

			}
			if (isCancelUpload) {
				mUploadHandler.cancel();
				handler.sendEmptyMessage(caseValue);
			}
			super.run();
		}

	}

	protected CancelUploadThread mCancelUploadThread = null;

	/**
	 * Call this once an upload ends, so the pending watchdog wakes with its flag false and does
	 * not cancel anything.
	 */
	protected void cancelUploadThread() {
		if (mCancelUploadThread != null) {
			mCancelUploadThread.setIsCancelUpload(false);
			mCancelUploadThread.interrupt();
			mCancelUploadThread = null;
		}
	}

	/**
	 * Stops any earlier watchdog before starting a new one, so at most one timer runs: two calls
	 * ten seconds apart leave only the second one counting its full 30 seconds.
	 */
	protected void reInitCancelUploadThread(Handler mHandler, int caseValue) {
		cancelUploadThread();
		mCancelUploadThread = new CancelUploadThread(true, mHandler, caseValue);
		mCancelUploadThread.start();
	}

	/**
	 * Fetches one topic: onPreExecute shows a progress dialog, call runs the service request off
	 * the UI thread, onSuccess stores the result, and onFinally closes the dialog on both success
	 * and failure.
	 */
	public class GetOneTopicContentTask extends SafeAsyncTask<TopicInfoData> {

		private String Token;
		private String TopicID;
		private String StudentID;
		private Context context;
		private TopicRefreshInterface topicRefreshInterface;

		public GetOneTopicContentTask(Context context, String Token, String TopicID, String StudentID,
				TopicRefreshInterface topicRefreshInterface) {
			this.context = context;
			this.Token = Token;
			this.TopicID = TopicID;
			this.StudentID = StudentID;
			this.topicRefreshInterface = topicRefreshInterface;

		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(TAG, "GetOneTopicContentTask-onPreExecute--");
			super.onPreExecute();
			CustomProgressDialog.startProgressDialog(getActivity(), "正在获取信息...");

		}

		@Override
		public TopicInfoData call() throws Exception {
			return serviceProvider.getMyService(application).GetOneTopicContent(Token, TopicID, StudentID);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.e(TAG, "Exception:" + e);
		}

		@Override
		protected void onSuccess(TopicInfoData topicInfoData) throws Exception {
			super.onSuccess(topicInfoData);
			if (topicInfoData != null) {
				if (topicInfoData.getData() != null && topicInfoData.getData().size() > 0) {
					// Only the first element of the returned list is kept; setAideoLength then
					// recomputes the audio length from the new topic.
					mTopicInfo = topicInfoData.getData().get(0);
					LogHelper.i(TAG, "onSuccess--");
					// 语音录音长度设定
					setAideoLength();
				}
				// refreshUI runs for any non-null response, even when the data list is empty and
				// mTopicInfo keeps its previous value.
				topicRefreshInterface.refreshUI();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			LogHelper.i(TAG, "-GetOneTopicContentTaskonFinally--");
			CustomProgressDialog.stopProgressDialog();
		}

	}

	static {

		/** 设置token的生成接口 **/
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			// The string to sign is the HTTP method, MD5, content type and date, each followed by
			// a newline, then ossHeaders joined directly to resource; OSSToolKit signs it with the
			// static id and key.
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders
						+ resource;
				return OSSToolKit.generateToken(ACCESS_ID, ACCESS_KEY, content);
			}
		});

		/** 设置Host **/
		OSSClient.setGlobalDefaultHostId(HOST_ID);

		/** 设置默认bucket的访问权限，private权限 **/
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}

	// 设定简介长度限制
	protected void setDesLengthLimit() {
		// Requires mTopicInfo and its topic type to be non-null, because equals is called on the
		// type.
		if (mTopicInfo.getTopicType().equals("Text")) {
			int desLimit = mTopicInfo.getLIMITX();
			if (desLimit > 0) {
				mDesLimit = desLimit;
			}
		}
	}

	// 语音录音长度设定
	private void setAideoLength() {
		// For "Aideo" topics the length is the first content entry's TIMELENGTH string parsed as
		// an int, so "45" gives 45, and an empty list leaves the value unchanged. Every other type
		// uses getAideoTimelength.
		if (mTopicInfo.getTopicType().equals("Aideo")) {

			if (mTopicInfo.getContentList() != null && mTopicInfo.getContentList().size() > 0) {
				mAideoTimelength = Integer.parseInt(
						((TopicInfoContent) mTopicInfo.getContentList().get(0)).getTIMELENGTH());
			}
		} else {
			mAideoTimelength = mTopicInfo.getAideoTimelength();
		}
	}

	/*************************************************** 设定TextView字数限定 **********************************************/

	protected void setTextListener(final EditText editText, final int maxLen, final TextView countText) {
		EditText et = editText;
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text longer than maxLen is cut back and the caret is clamped. With maxLen 200
				// and a paste that reaches 205 characters with the caret at 205, the text becomes
				// 200 characters, the caret moves to 200 and the counter reads "200 / 200". The
				// setText call fires this method again with length 200, which takes the else
				// branch, so there is no loop.
				Editable editable = editText.getText();
				int len = editable.length();
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					editText.setText(newStr);
					editable = editText.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					countText.setText(newLen + " / " + maxLen);
				} else {
					countText.setText(len + " / " + maxLen);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/************
	 * 停止语音录音Begin
	 ***********/
	private void stopRecord(boolean isTimeOut) {
		// Clearing the flag first lets the writer thread and the countdown loop leave at their
		// next check.
		mIsRecordContinue = false;
		if (mRecordThread != null) {
			try {
				mRecordThread.interrupt();
			} catch (Exception e) {
				LogHelper.e(TAG, "Exception:" + e);
			}
			mRecordThread = null;
		}

		if (mMusicVolimeThread != null) {
			try {
				mMusicVolimeThread.interrupt();
			} catch (Exception e) {
				LogHelper.e(TAG, "Exception:" + e);
			}
			mMusicVolimeThread = null;
		}

		// The recorder is stopped after the loops are told to end; the writer thread leaves on its
		// next pass.
		mAudioRecord.stop();
		try {
			// Resets the countdown display to its starting value for the next recording.
			mRecordTimeText.setText("0:60");
			mRecordImageview.setImageResource(R.drawable.aideo_normal);
			mRecordTipLayout.setVisibility(View.VISIBLE);
			mRecordTimeLayout.setVisibility(View.GONE);
			// Elapsed milliseconds decide the result: 800 is too short and the mp3 path is
			// deleted, 30500 is accepted as 30 seconds, and anything above 60000 is rejected. A
			// timeout skips these checks.
			long intervalTime = System.currentTimeMillis() - mStartTime;
			LogHelper.i(TAG, "intervalTime:" + intervalTime);

			if (isTimeOut == false) {
				/** 录音时间小于 1s */
				if (intervalTime < 1000L) {
					ToastFactory.showToast(getActivity(), "录音失败，录音时间太短!");
					if (!TextUtils.isEmpty(mAideoFilePath)) {
						File file = new File(mAideoFilePath);
						if (file.exists()) {
							file.delete();
						}
					}
				/** 录音时间大于60s */
				} else if (intervalTime > 60000L) {
					ToastFactory.showToast(getActivity(), "录音失败，录音时间不能超过60秒");
					if (!TextUtils.isEmpty(mAideoFilePath)) {
						File file = new File(mAideoFilePath);
						if (file.exists()) {
							file.delete();
						}
					}
				} else {
					showRecordInfo(intervalTime, isTimeOut);
				}
			} else {
				showRecordInfo(intervalTime, isTimeOut);
			}

		} catch (Exception e) {
			LogHelper.e(TAG, "Exception:" + e);
		}
	}

	/**
	 * Clears isRaw2mp3Finish before starting the conversion, so code can check that flag to wait
	 * for AudioRaw2Mp3Interface.onSuccess. The timeout case fixes the length at 60; otherwise the
	 * milliseconds are truncated to seconds, so 12900 gives 12.
	 */
	private void showRecordInfo(long intervalTime, boolean isTimeOut) {
		isRaw2mp3Finish = false;
		AudioTranscod audioTranscod = new AudioTranscod();
		audioTranscod.setInterface(new AudioRaw2Mp3Interface());
		audioTranscod.raw2mp3(mAideoRawFilePath, mAideoFilePath);

		mRecordLayout.setVisibility(View.GONE);
		mRecordInfoLayout.setVisibility(View.VISIBLE);
		ToastFactory.showToast(getActivity(), "录制成功!");
		if (isTimeOut) {
			mRecordTime.setText("60秒");
			mAideoTimelength = 60;
		} else {
			mRecordTime.setText(intervalTime / 1000 + "秒");
			mAideoTimelength = (int) (intervalTime / 1000);
		}

		LogHelper.i(TAG, "mAideoTimelength:" + mAideoTimelength);
	}

	/**
	 * The record button toggles: it always stops playback first, then starts a recording when none
	 * is running and stops the current one otherwise.
	 */
	protected class RecordListener implements View.OnClickListener {

		private String absolutePath;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.record_press_imageview: {
				stopAideo();

				if (!mIsRecordContinue) /* 开始录音 */ {
					try {

						// Recording requires mounted external storage; otherwise only a toast is
						// shown and the flag stays false.
						if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Toast.makeText(getActivity(), "请插入SD卡!", Toast.LENGTH_SHORT).show();
						} else {
							mIsRecordContinue = true;
							mStartTime = System.currentTimeMillis();
							mRecordImageview.setImageResource(R.drawable.aideo_press);
						mRecordTipLayout.setVisibility(View.GONE);
						mRecordTimeLayout.setVisibility(View.VISIBLE);
						mIsRecordContinue = true;
						// record() starts the recorder and the writer thread before the countdown
						// thread, so the first tick finds a live recording.
						record();

						mRecordThread = new Thread(new RecordTimeThread());
						mRecordThread.start();
						}

						} catch(Exception e){
							LogHelper.e(TAG, "Exception:" + e);
						}
					} else {
					stopRecord(false);
				}
				break;
			}
			}
		}
	}

	/**
	 * Posts message 1003 once a second with the remaining seconds, starting at 60 and counting
	 * down. It stops once mIsRecordContinue is cleared, and an interrupt during the sleep only
	 * sends it back to that check.
	 */
	protected class RecordTimeThread implements Runnable {

		int minuteTime = 60;

		@Override
		public void run() {

			while (mIsRecordContinue) {
				LogHelper.i(TAG, "RecordTimeThread--minuteTime:" + minuteTime);
				Message message = mRecordHandler.obtainMessage();
				message.what = 1003;
				message.arg1 = minuteTime;
				mRecordHandler.sendMessage(message);
				minuteTime--;
				LogHelper.i(TAG, " run minuteTime:" + minuteTime);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handler created with the fragment on the main thread, so the view updates in handleMessage
	 * run on the UI thread. For 1002, both volume bars get a width of progress percent of 53 dp,
	 * so 50 gives about 26 dp, and a height of 18 dp.
	 */
	private Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			super.handleMessage(msg);

			switch (msg.what) {
			case 1002:
				int progress = (Integer) msg.obj;
				if (getActivity() != null) {
					int width = Utils.Dp2Px(getActivity(), 53) * progress / 100;
					LogHelper.i(TAG, "progress:" + progress + "  --width:" + width);
					int height = Utils.Dp2Px(getActivity(), 18);
						RelativeLayout.LayoutParams mLeftParams = (RelativeLayout.LayoutParams) mLeftView
								.getLayoutParams();
						mLeftParams.width = width;
						mLeftParams.height = height;
						mLeftView.setLayoutParams(mLeftParams);

					RelativeLayout.LayoutParams mRigthParams = (RelativeLayout.LayoutParams) mRightView
							.getLayoutParams();
					mRigthParams.width = width;
					mRigthParams.height = height;
					mRightView.setLayoutParams(mRigthParams);
				}
				break;
			case 1003:
				// Countdown display: 0 stops the recording as a timeout, 1 to 9 are zero-padded as
				// "0:05", 10 to 59 show as "0:45", and 60 leaves the "0:60" text unchanged.
				int minuteTime = msg.arg1;
				if (minuteTime == 0) {
					if (getActivity() != null) {
						mRecordTimeText.setText("0:00");
						ToastFactory.showToast(getActivity(), "已经60秒,录音停止!");
						mIsRecordContinue = false;
						stopRecord(true);
					}
				} else if (minuteTime < 10) {
					mRecordTimeText.setText("0:0" + minuteTime);
				} else if (minuteTime < 60) {
					mRecordTimeText.setText("0:" + minuteTime);
				}
				break;
			}
		}
	};

	private void record() {
		// The directory is created if missing, and the file name is a fixed string, so each
		// recording reuses the same .raw path. The mp3 path replaces every "raw" in the absolute
		// path with "mp3".
		mAideoDirPath = Utils.CameraSavePath;
		mAideoDir = new File(mAideoDirPath);
		if (!mAideoDir.exists()) mAideoDir.mkdirs();

		String recAudioFileName = "sound_yyyyMMdd_HHmmss";
		mAideoFile = new File(mAideoDir, recAudioFileName + ".raw");
		mAideoRawFilePath = mAideoFile.getAbsolutePath();
		mAideoFilePath = mAideoRawFilePath.replace("raw", "mp3");

		//录制音频文件
		initRecorder();
		// Recording must start before the writer thread's first read.
		mAudioRecord.startRecording();
		startBufferedWrite(new File(mAideoRawFilePath));  //录制音频文件，并写入指定的目录
	}

	/***
	 * 录音方法
	 */

	public void initRecorder() {

		//初始最小缓冲区的大小
		mBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);

		//创建缓冲区
		mBuffer = new short[mBufferSize];

		// Releases the previous recorder so its native resources are freed before a new one takes
		// the microphone.
		if (mAudioRecord != null) {
			mAudioRecord.release();
		}

		//基于所提供的参数初始化一个AudioRecord对象，并设置他的录音状态为STATE_INITIALIZED
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
				sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
	}

	/**
	 * Background writer: while the flag is set, it reads blocks of samples into mBuffer and writes
	 * each one byte-swapped, because DataOutputStream writes big-endian. The file ends up as
	 * little-endian 16-bit mono PCM at 8000 Hz, so sample 0x1234 is stored as bytes 34 12. A
	 * negative read count skips the inner loop, and I/O errors are swallowed while the stream is
	 * still flushed and closed in finally.
	 */
	private void startBufferedWrite(final File file) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				DataOutputStream output = null;

				try {
					//打开文件流，并预设缓冲区大小
					output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

					while (mIsRecordContinue) {
						// 从bufferSize中读取字节，放入音频缓冲区，返回读取的short个数
						int readSize = mAudioRecord.read(mBuffer, 0, mBuffer.length);  
						
						//此处可以保存到文件以便在播放
						for (int i = 0; i < readSize; i++) {
							output.writeShort(Short.reverseBytes(mBuffer[i]));
						}
					}

				} catch (IOException e) {

				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {

						} finally {
							try {
								output.close();
							} catch (IOException e2) {

							}
						}
					}
				}

			}
		}).start();
	}

	/************
	 * 播放语音begin
	 ***********/

	protected void stopAideo() {
		// Acts only while a clip is playing; an idle player is left as it is.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			if (mAnimator != null) {
				mAnimator.stop();
				mAnimator = null;
			}

			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Toggles playback: a playing clip is stopped and released, and setting the background to 0
	 * then back to the horn animation resets its frames. Otherwise the animation starts and the
	 * file is prepared synchronously and played. mAideoAnimaImage's background must be an
	 * AnimationDrawable.
	 */
	protected void playAideo(String aideoDesPath) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		mAnimator = (AnimationDrawable) mAideoAnimaImage.getBackground();

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mAnimator.stop();
			mAideoAnimaImage.setBackgroundResource(0);
			mAideoAnimaImage.setBackgroundResource(R.anim.topic_audio_horn_anim);
			mMediaPlayer.release();
			mMediaPlayer = null;
		} else {
			mAnimator.start();
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(aideoDesPath);
				mMediaPlayer.prepare();
				mMediaPlayer.start();

				// Completion runs the same teardown as the stop branch, so the next call creates a
				// fresh player.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMediaPlayer.stop();
						mAnimator.stop();
						mAideoAnimaImage.setBackgroundResource(0);
						mAideoAnimaImage.setBackgroundResource(R.anim.topic_audio_horn_anim);
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
				});

				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mMediaPlayer.release();
						mMediaPlayer = null;
						return false;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/************
	 * 播放语音end
	 ***********/

	/************
	 * 删除语音begin
	 ***********/
	public void deleteRecord() {
		// Asks for confirmation; OK restores the record controls, stops playback, deletes the file
		// at mAideoFilePath and clears the path, upload URL and length.
		final DialogStyleThree.Builder builder = new DialogStyleThree.Builder(getActivity());
		builder.setTitle("删除");
		builder.setMessage("确定删除录音？");
		builder.setPositiveButton(TopicBaseFragmemt.this.getString(R.string.ok), 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRecordInfoLayout.setVisibility(View.GONE);
				mRecordLayout.setVisibility(View.VISIBLE);
				stopAideo();
				if (!TextUtils.isEmpty(mAideoFilePath)) {
					File file = new File(mAideoFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
				mAideoFilePath = "";
				mAideoUrl = "";
				mAideoTimelength = 0;
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(TopicBaseFragmemt.this.getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/************
	 * 删除语音End
	 ***********/

	public static String getObjectKey(String gardenId, int userid, int year, int month, String token,
			String guid) {
		// The month is not zero-padded, so month 3 appears as "/3/"; the key always ends in
		// "/android".
		String mObjectKey = "Formal/TopicFiles/" + gardenId + "/" + userid + "/" + year + "/" + month
				+ "/" + token + "/" + guid + "/android";
		return mObjectKey;
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends the writer and countdown loops; the recorder is released and the
		// countdown thread interrupted. mSendStudentList is set to null, so nothing may use it
		// after this point.
		super.onDestroy();
		LogHelper.i(TAG, "onDestroy----");

		if (mIsRecordContinue) {
			mIsRecordContinue = false;
		}

		if (mSendStudentList != null) {
			mSendStudentList.clear();
			mSendStudentList = null;
		}
		
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}

		if (mRecordThread != null) {
			try {
				mRecordThread.interrupt();
			} catch (Exception e) {
				LogHelper.e(TAG, "Exception:" + e);
			}
			mRecordThread = null;
		}

		stopAideo();
	}

}
