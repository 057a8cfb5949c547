/*
 * Lets a user attach one video to a topic, either recorded through UploadVideoRecordActivity or
 * picked from local storage, together with an optional voice recording, a description and a set of
 * receiving students, and then submit it. onActivityCreated either starts GetOneTopicContentTask
 * with this fragment as its TopicRefreshInterface or calls refreshUI directly, and refreshUI fills
 * the layouts according to the account role and the student selection type. Activity results store
 * a local video path and a saved thumbnail, or a new student selection, in fields that Upload
 * later reads. Upload then takes one of three paths: a local video is handed to
 * UploadVideoListActivity_, a new voice file is first sent to OSS and then submitted with
 * FillTopicVideoTask, and otherwise FillTopicVideoTask is run at once. mVideoUrl and
 * mVideoFilePath are shared by playback and Upload, and a non-empty mVideoUrl makes both use the
 * remote video instead of the local file.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.adapter.SendStudentBaseAdapter;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoRecordActivity;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * Topic Video
 */
@EFragment(R.layout.teacher_look)
public class TopicVideoFragment extends TopicBaseFragmemt implements OnClickListener, TopicRefreshInterface, CancelListenerInterface {
    private static String Preview = "_preview";
    /**
     * Created in onActivityCreated; executeTask reads it on a background thread to report points.
     */
    private IntegralUtil integralUtil;

    /**
     * Host activity used for toasts, intents and finish(); it is set both by setActivity and by
     * onAttach, and mHandler and the OSS failure callback check it for null before touching the
     * UI.
     */
    private Activity     mActivity;

    @ViewById(R.id.add_video_layout)
    protected LinearLayout   mAddVideoLayout;

    @ViewById(R.id.play_video_layout)
    protected RelativeLayout mPlayVideoLayout;

    /**
     * Taken just before the recorder starts; the whole seconds elapsed since then become
     * mTimeLength when a video result arrives.
     */
    private long             mStartTime;

    @ViewById(R.id.video_des)
    protected TextView       mVideoDes;

    private File             mVideoDir;
    private String           mVideoDirPath;
    /**
     * Local video chosen by recording or picking; when non-empty, Upload hands off to
     * UploadVideoListActivity_ instead of updating the topic directly.
     */
    private String           mVideoFilePath;
    /**
     * Target path chosen before recording starts; it is copied into mVideoFilePath only when the
     * recorder returns RESULT_OK.
     */
    private String           mRecordVideoPath;

    @ViewById(R.id.video_icon)
    protected ImageView      mVideoIcon;

    @ViewById(R.id.video_info_layout)
    protected LinearLayout   mVideoInfoLayout;
    /**
     * Absolute path of the PNG thumbnail saved beside the video, passed on as THUMB_PATH.
     */
    private String           mVideoThumbPath;

    @ViewById(R.id.wonderful_video_layout)
    protected LinearLayout   mWonderfulVideoLayout;

    private String           TopicVideoFragment_2 = "TopicVideoFragment ";

    // upload video list paramster
    public UploadVideoListData.VideoUploadData uploadData = null;

    private String           mVideoUploadUrlPre   = "";
    /**
     * Remote video of an existing topic, set in Finish mode; it is cleared whenever a new local
     * video is accepted, so playback falls back to the local file.
     */
    private String           mVideoUrl            = "";
    /**
     * Image URL of the first content item, sent as the video image when the topic is updated
     * without a new upload.
     */
    private String           mVideoThumbViewUrl   = "";
    /**
     * Default of 10 seconds, used until a recording or pick result replaces it with measured
     * elapsed time.
     */
    private int              mTimeLength          = 10;

    private boolean          mIsUploadIng         = false;
    private boolean          mIsUpdateVideo       = true;
    private boolean          mIsUpdateRowContent  = true;
    private boolean          mIsUpdateAideo       = true;

    /**
     * Lets a host supply the activity before the fragment is attached; onAttach overwrites it
     * later.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so that the activity reference is ready for any code that
        // runs during attachment.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    public boolean ismIsUploadIng() {
        return mIsUploadIng;
    }


    public void setmIsUploadIng(boolean mIsUploadIng) {
        this.mIsUploadIng = mIsUploadIng;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before executeTask runs, because the point-reporting task dereferences it.
        integralUtil = new IntegralUtil(application);
        // In single-topic mode the topic content is loaded first; otherwise the already present
        // mTopicInfo is shown at once.
        if (mOneTopic) {
            new GetOneTopicContentTask(mActivity, application.getToken(),
                    mTopicInfo.getTopicID(), mStudentIdList, this).execute();
        } else {
            refreshUI();
        }

    }



    @Override
    public void refreshUI() {
        // This screen shows the description area and hides the voice layout, but the voice layout
        // still gets a click listener, which opens the record panel when it is tapped.
        mDesLayout.setVisibility(View.VISIBLE);
        mVoiceLayout.setVisibility(View.GONE);
        // The hint embeds the upload time limit from the application, in seconds, which is the
        // same value passed to the recorder as its duration limit.
        mVideoDes.setText("只能添加一段视频哦~（不超过" + application.getUploadLimitTime() + "秒）");
        mPlayAideoLayout.setOnClickListener(this);
        mDeleteRecordImage.setOnClickListener(this);
        mVoiceLayout.setOnClickListener(this);
        mRecordImageview.setOnClickListener(new RecordListener());
        mWonderfulVideoLayout.setVisibility(View.VISIBLE);
        mAddVideoLayout.setOnClickListener(this);
        mPlayVideoLayout.setOnClickListener(this);
        setTextListener(mDesEdit, mDesLimit, mDesCount);
        // Teachers see the send-to-students row only for Batch and NotFinish; in Finish it is
        // hidden even though a listener is attached, and students never see it.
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
        } else if (Role.STUDENT.equals(application.getAccountRole())) {
            mSendToStuLayout.setVisibility(View.GONE);
        }
        // Without topic info no fields are prefilled and all visibility stays as the layout
        // defines it.
        if (mTopicInfo != null) {
            mAideoUrl = mTopicInfo.getAideoUrl();
            switch (Common.SelectStudentType.StringToEnum(mSelectStudentType)) {
                // Batch starts a fresh submission: only the description is prefilled and the
                // inherited voice URL is cleared, so an old recording is not resent.
                case Batch:
                    mDesEdit.setText(mTopicInfo.getDatadesc());
                    mVideoInfoLayout.setVisibility(View.GONE);
                    mRecordInfoLayout.setVisibility(View.GONE);
                    mAideoUrl = "";
                    break;
                // Finish shows the existing submission, taking the video URL from the first
                // content item and showing the voice row only when a voice URL exists.
                case Finish:
                    mVideoInfoLayout.setVisibility(View.VISIBLE);
                    mDesEdit.setText(mTopicInfo.getDatadesc());
                    mVideoUrl = mTopicInfo.getContentList().get(0).getVIDEO_URL();
                    if (!TextUtils.isEmpty(mAideoUrl)) {
                        mRecordInfoLayout.setVisibility(View.VISIBLE);
                        mRecordTime.setText(mAideoTimelength + "秒");
                    } else {
                        mRecordInfoLayout.setVisibility(View.GONE);
                    }
                    break;
                // NotFinish names the single target student and hides the selection tip, and it
                // also clears the inherited voice URL.
                case NotFinish:
                    mStudentNameText.setText(mTopicInfo.getStudentName());
                    mVideoInfoLayout.setVisibility(View.GONE);
                    mStudentSelectTipText.setVisibility(View.GONE);
                    mRecordInfoLayout.setVisibility(View.GONE);
                    mAideoUrl = "";
                    break;
            }
            // This runs after the switch and overrides its video visibility; for example, in Batch
            // with one content item the layout hidden above is shown again with that item's
            // thumbnail.
            ArrayList<TopicInfoContent> mTopicInfoContentList = mTopicInfo.getContentList();
            if (mTopicInfoContentList != null && mTopicInfoContentList.size() > 0) {
                mVideoInfoLayout.setVisibility(View.VISIBLE);
                TopicInfoContent topicInfoContent = mTopicInfoContentList.get(0);
                mVideoThumbViewUrl = topicInfoContent.getIMAGE_URL();
                ImageLoader.getInstance().displayImage(topicInfoContent.getIMAGE_URL(), mVideoIcon,options);
            } else {
                mVideoInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; the record button has its own RecordListener and is not
        // handled here.
        switch (v.getId()) {
            case R.id.playe_aideo_layout:
                // A locally recorded voice file takes precedence over the remote voice URL.
                if (!TextUtils.isEmpty(mAideoFilePath)) {
                    playAideo(mAideoFilePath);
                } else {
                    playAideo(mAideoUrl);
                }
                break;
            case R.id.record_info_delete_iamge:
                deleteRecord();
                break;
            case R.id.play_video_layout:
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(Uri.parse(mVideoUrl), "video/mp4");
                    startActivity(videoIntent);
                } else {
                     Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                     videoIntent.setDataAndType(Uri.parse("file://" + mVideoFilePath), "video/mp4");
                     startActivity(videoIntent);
                }
                break;
            case R.id.add_video_layout:
                showActionSheetDialog();
                break;
            case R.id.voice_layout:
                Utils.hideSofe(mActivity);
                mRecordLayout.setVisibility(View.VISIBLE);
                break;
            // Passes the topic, the selection type and the current student ids, so the picker can
            // start from the present selection; the result returns under request code 10006.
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

    
    /**
     * Starts recording only when external storage is mounted; otherwise a toast is shown and
     * nothing else changes.
     */
    private void videoMethod() {
        boolean isCreated = false;
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            isCreated = true;
        } else {
            isCreated = false;
        }

        if (!isCreated) {
            Toast.makeText(mActivity, "请插入SD卡!", Toast.LENGTH_SHORT).show();
        } else {


            mVideoDirPath = Utils.CameraSavePath;
            mVideoDir = new File(mVideoDirPath);
            // mkdirs creates any missing parent folders of the camera save path before the file
            // name is chosen.
            if (!mVideoDir.exists()) {
                mVideoDir.mkdirs();
            }

            // The name carries a timestamp with seconds resolution, and the file is placed in the
            // camera save directory.
            String fileName = "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            File saveFile = new File(mVideoDir, fileName);
            mRecordVideoPath = saveFile.getAbsolutePath();
            Intent intent = new Intent(mActivity,
                    UploadVideoRecordActivity.class);
            // 时间设定
            intent.putExtra("android.intent.extra.durationLimit", application.getUploadLimitTime() + 0);

            // The output path is passed as a plain String extra for UploadVideoRecordActivity to
            // read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mRecordVideoPath); // 视频保存路径

            // The clock starts immediately before launching, so mTimeLength covers the whole
            // recording session; a return 12.7 s later yields 12 after integer division.
            mStartTime = System.currentTimeMillis();
            startActivityForResult(intent, 10005);
        }
    }

    /**
     * 录制或选择视频以及选择学生的相关返回
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10005, 10006 and 10019 match the launches in videoMethod, onClick and
        // showActionSheetDialog.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 视频拍照返回启动程序
            case 10005:
                // A cancelled recording leaves the previous video, thumbnail and URL untouched.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        mVideoFilePath = mRecordVideoPath;
                        // Builds a micro thumbnail from the new file; it is saved as a PNG and
                        // shown in mVideoIcon.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFilePath, android.provider.MediaStore.Images.Thumbnails.MICRO_KIND);
                        String videoThumbFileName = "video_thumb_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "." + Common.Prefix.Png;
                        mVideoDirPath = Utils.CameraSavePath;
                        mVideoDir = new File(mVideoDirPath);
                        if (!mVideoDir.exists()) {
                            mVideoDir.mkdirs();
                        }

                        File saveVideoThumbFile = new File(mVideoDir, videoThumbFileName);
                        mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
                        // Clearing the remote URL makes the play button and Upload use the new
                        // local file.
                        mVideoUrl = "";
                        mVideoInfoLayout.setVisibility(View.VISIBLE);
                        boolean result = Utils.saveVideoThumb(bitmap,mVideoThumbPath);
                        LogHelper.i(TopicVideoFragment_2, "result:" + result);
                        mVideoIcon.setImageBitmap(bitmap);
                        // Elapsed seconds since mStartTime become the length that is submitted.
                        mTimeLength = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                        LogHelper.i(TopicVideoFragment_2, "mTimeLength:" + mTimeLength);
                    } catch (Exception e) {
                        LogHelper.e(TopicVideoFragment_2, "Exception:" + e);
                    }
                }
                break;

                // 添加发送学生的相关返回码
            case 10006:
                // The selection is applied only on RESULT_OK with data; the tip text is updated
                // even when the bundle is missing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String studentIdList = bundle.getString("key_id");
                        String studentNameList = bundle.getString("key_name");
                        // Ids and names are passed through Utils.getSubString with a comma before
                        // they are stored; mStudentIdList is what Upload checks and sends.
                        mStudentIdList = Utils.getSubString(studentIdList, ",");
                        mStudentNameList = Utils.getSubString(studentNameList, ",");
                        SendStudentInfoData sendStudentInfoData = (SendStudentInfoData) data.getExtras().getSerializable("key_serializable");
                        // A missing serializable clears the list, and the adapter is then left as
                        // it was.
                        mSendStudentList = sendStudentInfoData != null ? sendStudentInfoData.getSendStudentInfoList() : null;
                        if (mSendStudentList != null) {
                            mSendStudentBaseAdapter = new SendStudentBaseAdapter(mActivity, mTopicInfo.getTopicType(), 8, mSendStudentList);
                            mSendStudentListview.setAdapter(mSendStudentBaseAdapter);
                        }
                    }
                    // The single-name text is cleared in favour of a count, for example three
                    // students give "已选择3名学生", and a null list gives 0.
                    mStudentNameText.setText("");
                    mStudentSelectTipText.setVisibility(View.VISIBLE);
                    mStudentSelectTipText.setText("已选择"+(mSendStudentList != null ? mSendStudentList.size() : 0)+"名学生");
                }
                break;

            // No result code is checked here; the path is replaced only when a "path" extra is
            // present, otherwise the earlier mVideoFilePath is used for the thumbnail again.
            case 10019://选择视频后返回的代码
                if(data!=null && data.getStringExtra("path")!=null){
                     mVideoFilePath = data.getStringExtra("path");
                 }

                try {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFilePath, android.provider.MediaStore.Images.Thumbnails.MICRO_KIND);
                    // Nothing is updated when no thumbnail can be built, so an unreadable file
                    // leaves the previous state in place.
                    if(bitmap !=null){
                        String videoThumbFileName = "video_thumb_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "." + Common.Prefix.Png;
                        mVideoDirPath = Utils.CameraSavePath;
                        mVideoDir = new File(mVideoDirPath);
                        if (!mVideoDir.exists()) {
                            mVideoDir.mkdirs();
                        }

                        File saveVideoThumbFile = new File(mVideoDir, videoThumbFileName);
                        mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
                        mVideoUrl = "";
                        mVideoInfoLayout.setVisibility(View.VISIBLE);
                        boolean result = Utils.saveVideoThumb(bitmap,mVideoThumbPath);
                        LogHelper.i(TopicVideoFragment_2, "result:" + result);
                        mVideoIcon.setImageBitmap(bitmap);
                        mTimeLength = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                        LogHelper.i(TopicVideoFragment_2, "mTimeLength:" + mTimeLength);
                    }
                } catch (Exception e) {
                    LogHelper.e(TopicVideoFragment_2, "Exception:" + e);
                }

                break;


            default:
                break;
        }
    }



    /**
     * Sends the fragment's current values, with all three update flags set to true, so that video,
     * description and voice are all written.
     */
    private void executeFillTopicVideo() {
        new FillTopicVideoTask(application.getToken(), mTopicInfo.getTopicID(), mStudentIdList,
                mVideoUrl, mVideoThumbViewUrl, mTimeLength, mDesEdit.getText().toString(), mAideoUrl,
                mAideoTimelength, true, true, true).execute();
    }


    /**
     * Copies every argument into its own fields at construction, so changes to the fragment's
     * fields after execute() do not alter the request.
     */
    private class FillTopicVideoTask extends SafeAsyncTask<TopicResultData> {

        private String Token                      = "";
        private String TopicID                    = "";
        private String Studentids                 = "";
        private String Video                      = "";
        private String VideoImageUrl              = "";
        private String RowContent                 = "";
        private String Aideo                      = "";
        private boolean isUpdateVideo      =true;
        private boolean isUpdateRowContent =true;
        private boolean isUpdateAideo      =true;
        private int               TimeLength;
        private int               AideoTimelength;

        public FillTopicVideoTask(String Token, String TopicID, String Studentids,
                String Video, String VideoImageUrl, int TimeLength, String RowContent,
                String Aideo, int AideoTimelength, boolean isUpdateVideo,
                boolean isUpdateRowContent, boolean isUpdateAideo) {
            this.Token = Token;
            this.TopicID = TopicID;
            this.Studentids = Studentids;
            this.Video = Video;
            this.VideoImageUrl = VideoImageUrl;
            this.TimeLength = TimeLength;
            this.RowContent = RowContent;
            this.Aideo = Aideo;
            this.AideoTimelength = AideoTimelength;
            this.isUpdateVideo = isUpdateVideo;
            this.isUpdateRowContent = isUpdateRowContent;
            this.isUpdateAideo = isUpdateAideo;
        }

        @Override
        public TopicResultData call() throws Exception {

            // Runs on the SafeAsyncTask background thread through the service provider's
            // FillTopicVideo call.
            TopicResultData topicResultData = serviceProvider.getMyService(application)
                    .FillTopicVideo(Token, TopicID, Studentids, Video, VideoImageUrl, TimeLength, RowContent, Aideo, AideoTimelength, isUpdateVideo, isUpdateRowContent, isUpdateAideo);
            return topicResultData;
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            LogHelper.e(TopicVideoFragment_2, "Exception:" + e);
        }

        @Override
        protected void onSuccess(TopicResultData topicResultData) throws Exception {
            super.onSuccess(topicResultData);
            // A null result skips the points report, the toast and finish(); onFinally still
            // closes the dialog.
            if (topicResultData != null) {
                // A null garden id reports garden 0; otherwise the id string is parsed with
                // Integer.valueOf, which throws for a value that is not numeric.
                if(application.getUser_2().getLoginInfo().getGardenID()!=null){
                    executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 9);
                }else{
                    executeTask(0, 9);
                }
                LogHelper.i(TopicVideoFragment_2, "onSuccess--");
                CustomProgressDialog.stopProgressDialog();
                ToastFactory.showToast(mActivity, "上传成功!");
                // Closes the host activity once the topic is updated.
                mActivity.finish();
            }
        }


        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            CustomProgressDialog.stopProgressDialog();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void cancelUpload() {

        if (mUploadHandler != null) {
            // 取消上传任务
            mUploadHandler.cancel();
        }
    }

    /**
     * The checks run in order and the first one that fails shows a toast and stops; a network type
     * of 0 is treated as a network error.
     */
    public void Upload() {

        if (NetworkUtil.getNetworkType(mActivity) == 0) {

            ToastUtil.showMessage(mActivity, R.string.network_err);
        } else if (TextUtils.isEmpty(mStudentIdList)) {
            ToastFactory.showToast(mActivity, "请先选择发送对象!");
        } else if(TextUtils.isEmpty(mVideoUrl) && TextUtils.isEmpty(mVideoFilePath)){
            ToastFactory.showToast(mActivity, "请先拍摄视频!");
        } else if(mIsRecordContinue){
            ToastFactory.showToast(mActivity, "请先停止录音!");
        } else if( !isRaw2mp3Finish){
            ToastFactory.showToast(mActivity, "录音正在转码,请稍候!");
        } else if(!TextUtils.isEmpty(mVideoFilePath)){//上传视频
            Intent intent = new Intent(getActivity(), UploadVideoListActivity_.class);
            intent.putExtra("VIDEO_PATH", mVideoFilePath);
            intent.putExtra("THUMB_PATH", mVideoThumbPath);
            intent.putExtra("AIDEO_CONTENT", mAideoFilePath);
            intent.putExtra("STUDENT_ID", mStudentIdList);
            intent.putExtra("VIDEO_CONTENT", mDesEdit.getText().toString());
            intent.putExtra("TOPIC_INFO", mTopicInfo.getTopicID());
            // Without a new recording the topic's stored voice length is sent; a new recording
            // sends its own length.
            if(TextUtils.isEmpty(mAideoFilePath)){  //表示提醒或作业时是老录音
                intent.putExtra("AIDEO_TIME", mTopicInfo.getAideoTimelength());
            }else{  //表述是自己录制的是新录音
                intent.putExtra("AIDEO_TIME", mAideoTimelength);
            }
            intent.putExtra("AIDEO_PATH", mAideoUrl);
            if(application.getUser_2().getLoginInfo().getGardenID()!=null){
                executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 9);
               }else{
                   executeTask(0, 9);
               }
            startActivity(intent);
            mActivity.finish();
        }else if(!TextUtils.isEmpty(mAideoFilePath) && TextUtils.isEmpty(mVideoFilePath)){ // 只上传作业
            showDialog();
            executeFillTopic();
        }else{//只修改作业
            showDialog();
            executeFillTopicVideo();
        }
    }



    /**
     * Registers this fragment as the cancel listener, so cancelling the dialog reaches
     * cancelUpload.
     */
    public void showDialog() {
        CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
        CustomProgressDialog.setDialogMiss();
        CustomProgressDialog.setCancelListener(this);
    }

    /**
     * 只上传作业
     */
    public void executeFillTopic() {

        new UploadAideo().uploadAideo();
    }

    /**
     *上传音频作业
     */
     private class UploadAideo {
          String guid = "";
          OSSFile ossFile = null;
          String prefix = "";
          String objectkey = "";

          public UploadAideo(){
              // A fresh UUID per instance keeps each upload under its own key.
              guid = UUID.randomUUID().toString();
              // Without a voice file the extension stays empty and the key ends with a bare dot.
              if (!TextUtils.isEmpty(mAideoFilePath))
                  prefix = Utils.getPreFix(mAideoFilePath);
              User.LoginInfo login = application.getUser_2().getLoginInfo();
              objectkey =
                      new StringBuilder().append(getObjectKey(login.getGardenID(), login.getUserid(),
                              mYear, mMonth, application.getToken(), guid)).append(".").append(prefix).toString();
              ossFile = new OSSFile(mSampleBucket, objectkey);
          }

          /**
           * Uploads in the background with an MD5 check; the returned handle is kept in
           * mUploadHandler so that cancelUpload can stop it.
           */
          public void uploadAideo () {
              try {
                  ossFile.setUploadFilePath(mAideoFilePath, prefix);
              } catch (FileNotFoundException e) {
                  e.printStackTrace();  
              }
              ossFile.enableUploadCheckMd5sum();
              // Sets up the cancel thread with mHandler and message 1001, which the handler treats
              // as a request to close the progress dialog.
              reInitCancelUploadThread(mHandler, 1001);
              mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

                  @Override
                  public void onSuccess(String objectKey) {
                      cancelUploadThread();
                      // mAideoUrl must be set before executeFillTopicVideo, which reads it to
                      // build the request.
                      mAideoUrl = ossFile.getResourceURL();
                      executeFillTopicVideo();
                  }

                  @Override
                  public void onProgress(String objectKey, int byteCount, int totalSize) {

                  }

                  @Override
                  public void onFailure(String objectKey, OSSException exception) {
                      // On failure the cancel thread is stopped and the dialog is closed with a message. No topic data is submitted.
                      cancelUploadThread();
                      if (mActivity == null) {
                          LogHelper.i(TopicVideoFragment_2, "mActivity == null");
                          return;
                      }
                      // Message 1002 closes the dialog and shows the failure toast on the thread
                      // that owns mHandler.
                      mHandler.sendEmptyMessage(1002);
                  }
              });
          }
     }

    /**
     * Created during field initialisation and bound to that thread's looper; messages that arrive
     * after mActivity has become null are ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                switch (msg.what) {
                    case 1001:
                        CustomProgressDialog.stopProgressDialog();
                        break;
                    case 1002:
                        CustomProgressDialog.stopProgressDialog();
                        ToastFactory.showToast(mActivity, "上传图片失败,请重新上传!");
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    /**
     * Reports a points action on a background thread without waiting; the result is discarded and
     * exceptions are only passed to the superclass.
     */
    public void executeTask(final int gardenid,final int actionType) {
        new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean  PointRuleBean=integralUtil.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

        }.execute();
    }

    /**
     * Closes any open sheet first; the TreeMap orders the options by label string, not by
     * insertion order.
     */
    private void showActionSheetDialog(){
        ActionSheetDialog.stopDialog();
        Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

        //录视频
        map.put("录制视频", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                videoMethod();
            }
        });

        //本地视频
        map.put("本地视频", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                // The picked path returns under request code 10019 as the "path" extra.
                startActivityForResult(new Intent(getActivity(), BucketVideoFragmentActivity.class), 10019);
            }
        });


        ActionSheetDialog.startDialog(getActivity(), map, null);
    }
}
