/*
 * Uploads a list of local pictures one at a time to an OSS bucket and reports progress to a
 * Handler. uploadPicture takes the path at an index and builds a fresh object key. It then starts
 * a thread that scales and JPEG-encodes the image into the shared data field, which is handed to
 * the SDK's background upload. Each success or failure callback posts a per-image result, moves
 * the index on and calls uploadPicture again, and after the last path it posts the collected
 * ImgInfo list. A watchdog thread started for each upload cancels it and posts code 1003 unless a
 * callback stops it within 30 seconds.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.TaskHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

public class UploadImgToAliService {
	private String TAG = UploadImgToAliService .class.getSimpleName();
	
	/**
	 * Index into mPicturePathList of the picture in flight; the callbacks read it and advance it,
	 * so the chain relies on only one upload running at a time.
	 */
	private int position = 0;
	
	private Activity mActivity;
	
	private String pictureFilePath = "";
	
    private TaskHandler mUploadHandler = null;
    
    private OSSBucket mSampleBucket;

    
    private ArrayList<String> mPicturePathList = new ArrayList<String>();
    
    private String mGardenId;
    
    private String mDesName;
    
    private String mUserId;
    
    private Handler mHandler; 
    
    private String prefix = "";
    
    private String mFileKey="";
    //询问上传的objectkey
    private String objectkey = "";
    
    /**  上传进度  **/
    private int lastRate = 0;
    
    /**
     * JPEG bytes of the current picture, written by the switchFileToArray thread, read by
     * uploadPictureTask and cleared in both callbacks.
     */
    byte[] data;  // byte data
    
    private OSSData ossData = null; // data
    
    /**
     * Set true when an upload starts and false after the last picture or after a failure with no
     * activity.
     */
    private boolean mIsUploadIng = false;
    
    /**
     * Gains one entry per successful upload only, so it can be shorter than the path list.
     */
    private ArrayList<ImgInfo> mNoticeImgInfoList = new ArrayList<ImgInfo>();
    
    public TaskHandler getmUploadHandler() {
		return mUploadHandler;
	}



	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}


	/**
	 * Only prepares the key and OSSData for the starting index; nothing uploads until
	 * uploadPicture, which rebuilds both. get(position) throws if the index is out of range.
	 */
	public UploadImgToAliService(Activity activity, int position,
			OSSBucket SampleBucket, String gardenId,String desName, String userid, Handler mHandler,
			ArrayList<String> picturePathlist) {
		super();
		this.mActivity = activity;
		this.position = position;
		this.pictureFilePath = picturePathlist.get(position);
		this.mSampleBucket = SampleBucket;
		this.mGardenId = gardenId;
		this.mDesName = desName;
		this.mUserId = userid;
		this.mHandler = mHandler;
		this.mPicturePathList = picturePathlist;
		this.prefix = Utils.getPreFix(pictureFilePath);
		this.mFileKey = getObjectKey(gardenId,desName,userid);
		//需要加上文件类型后缀同以前的名称区分开
		this.objectkey = mFileKey+"."+prefix;
		lastRate = 0;
	    ossData =new OSSData(mSampleBucket,objectkey);
	}



	private String getObjectKey(String gardenId,String desName,String userid){
		// Gives keys such as GardenFile/g1/d1/u1/ followed by a random UUID, so each call yields a
		// distinct key and repeated uploads of one file land on separate objects.
		String fileKey ="GardenFile"+"/"+gardenId+"/"+desName+"/"+userid+"/"+UUID.randomUUID().toString();
		return fileKey;
	}
    
    /**
     * position must be a valid index; every later picture in the list follows automatically
     * through the callbacks.
     */
    public void uploadPicture(int position) {
    	this.position = position;
    	this.pictureFilePath = mPicturePathList.get(position);
		this.prefix = Utils.getPreFix(pictureFilePath);
		this.mFileKey = getObjectKey(mGardenId,mDesName,mUserId);
		//需要加上文件类型后缀同以前的名称区分开
		this.objectkey = mFileKey+"."+prefix;
		lastRate = 0;
	    ossData =new OSSData(mSampleBucket,objectkey);
		//判断文件是否存在；
		File file = new File(pictureFilePath);
		// A missing file is reported as a failure, and the chain carries on synchronously on the
		// caller's thread; a missing last file posts 1004 straight away.
		if (!file.exists()) {
			sendMessage(false, position);  //通知错误
			position++;
			if (position < mPicturePathList.size()) {
				uploadPicture(position);  //继续传递图片
			}else{
				finishUpload(mNoticeImgInfoList);
			}
			return;
		}else{
			// Decoding, encoding and the upload start all happen off the caller's thread.
			new switchFileToArray(pictureFilePath).start();
			return;
		}
    }
    
    private void uploadPictureTask(){
    	try {
            ossData.setData(data, prefix);  // 例如传递是图片 需要指定上传的类型
        } catch (OSSException e1) {  // 文件异常
        }
        ossData.enableUploadCheckMd5sum(); // 设置是否开启上传过程中MD5校验，该方法不会阻塞当前线程
        
        mIsUploadIng = true;
        // The watchdog reads mUploadHandler only after its 30-second sleep, by which time the
        // assignment below has run.
        reInitCancelUploadThread(mHandler, 1003);
        mUploadHandler = ossData.uploadInBackground(new SaveCallback() {
            @Override //上传进度
            public void onProgress(String objectKey, int byteCount, int totalSize) {   // 这里方法是异步，UI进度条需要在UI线程中更新
            	// For example, 512 of 2048 bytes gives 25; a value is sent only when it is at
            	// least one point above the last sent, and lastRate is reset per picture.
            	int b = (int) ((float) byteCount / totalSize * 100);
                if (b >= lastRate+1) {
                    sendProgressMsg(b, position);
                    lastRate = b;
                }
            }
            @Override  //失败监听
            public void onFailure(String arg0, OSSException ossException) {  // 当上传发生异常会回调该方法,uploadInBackground callback方法仍然在线程中运行，如果做UI处理需要跳转至UI线程
            	data = null;
            	// Stops the watchdog so it neither cancels a finished upload nor posts 1003 for
            	// it.
            	cancelUploadThread();
            	if (mActivity == null) {  // 活动不存在，在空的基本上包含了用户退出/关闭现在的活动空
            		mIsUploadIng = false;
        		}else{
        			sendMessage(false, position);
        			position++;
        			continueUploadOrFinish(position);
        		}
            }
            @Override  //成功监听
            public void onSuccess(String objectKey) {  // 上传完成后的回调
            	cancelUploadThread();
            	data = null;
            	sendMessage(true, position);
            	position++;
            	String imageurl =ossData.getResourceURL();//返回阿里云联网地址
            	
                //传给服务器的地址：将阿里云域名替换为图片域名
            	LogHelper.i(TAG, "imageurl:"+imageurl);
                // Drops the storage host by its length and prepends the image host, keeping the
                // path; this relies on the resource URL starting with exactly that host.
                imageurl = imageurl.substring("http://cloud-files.oss-cn-hangzhou.aliyuncs.com".length(), imageurl.length());
                imageurl = "http://img-cloud.school-app.example"+imageurl;
                ImgInfo noticeImgInfo = new ImgInfo();
                noticeImgInfo.setImgUrl(imageurl);
                noticeImgInfo.setImgFileKey(mFileKey);
                //创建图片的时间统一设置成现在的时间
                noticeImgInfo.setImgCreateTime(Util.mDateFormat6.format(new Date()));
                mNoticeImgInfoList.add(noticeImgInfo);
                continueUploadOrFinish(position);
            }
        });
    }
    /**
     * Shared by both callbacks; index past the end ends the run and posts the list.
     */
    private void continueUploadOrFinish(int position){
    	if (position < mPicturePathList.size()) {
			uploadPicture(position);  //继续传递图片
		}else{
			mIsUploadIng = false;
			finishUpload(mNoticeImgInfoList);
		}
    }
    /**
     * 等待30秒后，若未被取消则取消上传并通知 handler
     */
    public class CancelUploadThread extends Thread{
        /**
         * Checked only after the sleep; cancelUploadThread clears it before interrupting, so an
         * early wake does nothing.
         */
        private boolean isCancelUpload= false;
        private Handler handler;
        private int caseValue;
        public CancelUploadThread(boolean isCancelUpload, Handler handler,
                int caseValue) {
            super();
            this.isCancelUpload = isCancelUpload;
            this.handler = handler;
            this.caseValue = caseValue;
        }
        public void setIsCancelUpload(boolean isCancelUpload){
            this.isCancelUpload = isCancelUpload;
        }
        @Override
        public void run() {
            try {
                Thread.sleep(30*1000);
            } catch (Exception e) {
            }
            if (isCancelUpload) {
                if ( mUploadHandler !=null) {
                    mUploadHandler.cancel();
                }                         
                handler.sendEmptyMessage(caseValue);
            }
            
            super.run();
        }
        
    }
    
    protected CancelUploadThread mCancelUploadThread = null; 
    /**
     * Does nothing when no watchdog is running.
     */
    protected void cancelUploadThread(){
        if (mCancelUploadThread !=null) {
            mCancelUploadThread.setIsCancelUpload(false);
            mCancelUploadThread.interrupt();
            mCancelUploadThread = null;
        }       
    }
    /**
     * Replaces any earlier watchdog, so one service has at most one pending.
     */
    protected void reInitCancelUploadThread(Handler mHandler,int caseValue){
        cancelUploadThread();
        mCancelUploadThread = new CancelUploadThread(true, mHandler, caseValue);
        mCancelUploadThread.start();
    }
    
	/**
	 * Code 1001 carries a Boolean success flag in obj and the picture index in arg1.
	 */
	private void sendMessage(boolean b,int p){
    	Message msg = mHandler.obtainMessage();
    	msg.what = 1001;
    	msg.obj = b;
    	msg.arg1 = p;
    	mHandler.sendMessage(msg);
    }
    
    /**
     * Code 1002 carries the percentage in obj and the picture index in arg1.
     */
    private void sendProgressMsg(int p,int arg){
    	Message msg = mHandler.obtainMessage();
    	msg.what = 1002;
    	msg.obj = p;
    	msg.arg1 = arg;
    	mHandler.sendMessage(msg);
    }
    
	/**
	 * Code 1004 passes the accumulating list itself as obj.
	 */
	private void finishUpload(ArrayList<ImgInfo> noticeImgInfoList) {
		Message msg = mHandler.obtainMessage();
	    msg.what = 1004;
	    msg.obj = noticeImgInfoList;
	    mHandler.sendMessage(msg);
	}
    
    /**
     * 将文件转换成 byte  
     */
    private class switchFileToArray extends Thread{
    	private String pictureFilePath;
    	
    	public switchFileToArray(String pictureFilePath) {
    		this.pictureFilePath = pictureFilePath;
		}

		@Override
		public void run() {
			// Scaled through Util.extractThumbNail with 1280 and 1024 as bounds, then encoded as
			// JPEG at quality 96, so the uploaded bytes are not the original file.
			Bitmap uploadBitmap = Util.extractThumbNail(pictureFilePath, 1280, 1024, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean Successcompress = uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 96, baos);
			data = baos.toByteArray();
			//回收图片，以免内存溢出
			if(Successcompress){uploadBitmap.recycle();}
			// The upload is started from this worker thread, and the SDK callbacks then drive the
			// next picture.
			uploadPictureTask();
			super.run();
		}
    }
    
   
}
