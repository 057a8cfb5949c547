/*
 * Shared integer codes and intent extra keys for the video upload screens. ACTION values go in
 * Message.what for the upload handler. STATUS values record each upload's state, which the list
 * adapter maps to an icon and progress text.
 */
package net.dalravo.mobile.uploadvideo;

public class UploadConstant {
	/**
	 * The adapter sends ACTION_PAUSE, ACTION_RESUME and ACTION_REMOVE with the row position in
	 * arg1.
	 */
	public static final int ACTION_FINISH = 1000;
	public static final int ACTION_REFRESH = 10001;	//刷新（显示正在上传的进度）
	public static final int ACTION_PAUSE = 10002;	//暂停
	public static final int ACTION_RESUME = 10003;	//恢复上传
	public static final int ACTION_PLAY = 10004;	//播放
	public static final int ACTION_REMOVE = 10005;	//移除上传
	public static final int NOTIFY_FINISH_FLAG = 1010;		//上传完之后是否通知相册刷新
	public static final int VIDEO_RECORD_REQ = 1011;	//录制视频的请求代码
	
	//视频上传当前的状态
	public static final int STATUS_UPLOAD = 101;
	public static final int STATUS_PAUSE = 102;
	public static final int STATUS_FINISH = 103;
	public static final int STATUS_WAIT = 104;
	public static final int STATUS_ERROR = 105;
	
	public static final String INTENT_THUMB_PATH = "THUMB_PATH";
	public static final String INTENT_VIDEO_PATH = "VIDEO_PATH";
	public static final String INTENT_AIDEO_PATH = "AIDEO_PATH";
	public static final String INTENT_STUDENT_ID = "STUDENT_ID";
	public static final String INTENT_TOPIC_INFO = "TOPIC_INFO";
	public static final String INTENT_AIDEO_TIME = "AIDEO_TIME";
	public static final String INTENT_AIDEO_CONTENT = "AIDEO_CONTENT";
	public static final String INTENT_VIDEO_CONTENT = "VIDEO_CONTENT";
}
