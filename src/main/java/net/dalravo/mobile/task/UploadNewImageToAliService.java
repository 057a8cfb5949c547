/*
 * Uploads a list of local pictures one at a time to an OSS bucket as album photos and reports each
 * step to a Handler. uploadPicture takes the path at an index, builds a key under AlbumPhoto and
 * records the file size. It then starts a thread that scales and JPEG-encodes the image into the
 * shared data field and hands it to the SDK's background upload. Each callback posts a per-image
 * result, advances the index and chains to the next picture, and after the last path it posts the
 * collected ImgInfo1 list. A 30-second watchdog cancels an upload and posts 1003 unless a callback
 * stops it first.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.dalravo.mobile.ui.bean.ImgInfo1;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

public class UploadNewImageToAliService {
	/**
	 * Used as the log tag in onSuccess.
	 */
	private String UploadImgToAliService = "UploadImgToAliService";
	
	/**
	 * Index of the picture in flight; the callbacks advance it, so only one upload may run at a
	 * time.
	 */
	private int position = 0;
	
	private Activity mActivity;
	
	private String pictureFilePath = "";
	
    private TaskHandler mUploadHandler = null;
    
    private OSSBucket mSampleBucket;

    
    private ArrayList<String> mPicturePathList = new ArrayList<String>();
    
    private String mModel;
    
    private String mAlbumOrUserId;
    
    private Handler mHandler; 
    
    private String prefix = "";
    
    private String mFileKey="";
    
    /**
     * Key without extension, stored as the file name in each result.
     */
    private String mFilename="";
    
    /**
     * Byte length of the original file on disk, not of the encoded JPEG that is uploaded.
     */
    private int mFileSize;

    //询问上传的objectkey
    private String objectkey = "";
    
    /**  上传进度  **/
    private int lastRate = 0;
    
    /**
     * Encoded bytes of the current picture, filled by switchFileToArray and cleared by both
     * callbacks.
     */
    byte[] data;  // byte data
    
    private OSSData ossData = null; // data
    
    private boolean mIsUploadIng = false;
    
    /**
     * Holds one entry per successful upload; failures add nothing.
     */
    private ArrayList<ImgInfo1> mNoticeImgInfoList = new ArrayList<ImgInfo1>();
    
    public TaskHandler getmUploadHandler() {
		return mUploadHandler;
	}



	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}


	/**
	 * Only prepares the key and OSSData for the start index; the real upload begins in
	 * uploadPicture, which rebuilds them.
	 */
	public UploadNewImageToAliService(Activity activity, int position,
			OSSBucket SampleBucket, String model,String albumOrUserId, Handler mHandler,
			ArrayList<String> picturePathlist) {
		super();
		this.mActivity = activity;
		this.position = position;
		this.pictureFilePath = picturePathlist.get(position);
		this.mSampleBucket = SampleBucket;
		this.mModel = model;
		this.mAlbumOrUserId = albumOrUserId;
		this.mHandler = mHandler;
		this.mPicturePathList = picturePathlist;
		this.prefix = Utils.getPreFix(pictureFilePath);
		this.mFileKey = getObjectKey(model, albumOrUserId);
		//需要加上文件类型后缀同以前的名称区分开
		this.objectkey = mFileKey+"."+prefix;
		lastRate = 0;
	    ossData =new OSSData(mSampleBucket,objectkey);
	}



	private String getObjectKey(String model,String albumOrUserId){
		// Gives album-or-user id, model and a random UUID, for example a1/m1/ followed by the
		// UUID, so each call is distinct.
		String fileKey = albumOrUserId+"/"+model+"/"+UUID.randomUUID().toString();
		return fileKey;
	}
    
    /**
     * position must be a valid index; the callbacks carry the chain to the list's end.
     */
    public void uploadPicture(int position) {
    	this.position = position;
    	this.pictureFilePath = mPicturePathList.get(position);
		this.prefix = Utils.getPreFix(pictureFilePath);
        this.mFilename = getObjectKey(mModel, mAlbumOrUserId);
		// If getPreFix returns jpg, mFileKey is the UUID key plus .jpg, and the object key below
		// adds the AlbumPhoto folder in front.
		this.mFileKey = mFilename+"."+prefix;
		//需要加上文件类型后缀同以前的名称区分开
		this.objectkey = "AlbumPhoto"+"/"+mFileKey;
		lastRate = 0;
	    ossData =new OSSData(mSampleBucket,objectkey);

		//判断文件是否存在；
		File file = new File(pictureFilePath);
		// Read before the existence check; File.length() gives 0 for a missing file, and the int
		// cast truncates sizes above about 2 GB.
		mFileSize  = (int) file.length();
		// A missing file reports failure and moves on synchronously on the caller's thread; a
		// missing last file posts 1004 at once.
		if (!file.exists()) {
			sendMessage(false, position);
			position++;
			if (position < mPicturePathList.size()) {
				uploadPicture(position);  //继续传递图片
			}else{
				finishUpload(mNoticeImgInfoList);
			}
			return;
		}else{
			new switchFileToArray(pictureFilePath).start();
			return;
		}
    }
    
    private void uploadPictureTask(){
    	ossData.setData(data, prefix);  // 例如传递是图片 需要指定上传的类型
        ossData.enableUploadCheckMd5sum(); // 设置是否开启上传过程中MD5校验，该方法不会阻塞当前线程
        
        mIsUploadIng = true;
        // The watchdog reads mUploadHandler after 30 seconds, by which point it has been assigned
        // below.
        reInitCancelUploadThread(mHandler, 1003);
        mUploadHandler = ossData.uploadInBackground(new SaveCallback() {
            @Override //上传进度
            public void onProgress(String objectKey, int byteCount, int totalSize) {   // 这里方法是异步，UI进度条需要在UI线程中更新
            	// For example, 300 of 1200 bytes gives 25; a value is posted only when it beats
            	// the last sent value by at least one point.
            	int b = (int) ((float) byteCount / totalSize * 100);
                if (b >= lastRate+1) {
                    sendProgressMsg(b, position);
                    lastRate = b;
                }
            }
            @Override  //失败监听
            public void onFailure(String arg0, OSSException ossException) {  // 当上传发生异常会回调该方法,uploadInBackground callback方法仍然在线程中运行，如果做UI处理需要跳转至UI线程
            	data = null;
            	// Stops the watchdog so it neither cancels a finished upload nor posts 1003.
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
            	LogHelper.i(UploadImgToAliService, "imageurl:"+imageurl);
                // Removes the storage host by its length and adds the image host, keeping the
                // object path; the resource URL must begin with exactly that host.
                imageurl = imageurl.substring("http://cloud-files.oss-cn-hangzhou.aliyuncs.com".length(), imageurl.length());
                imageurl = "http://img-cloud.school-app.example"+imageurl;
                ImgInfo1 noticeImgInfo =  new ImgInfo1();
                // The key with extension, the key without it, the rewritten URL and the original
                // size go into each entry.
                noticeImgInfo.setFileKey(mFileKey);
                noticeImgInfo.setFileName(mFilename);
                noticeImgInfo.setFilePath(imageurl);
                noticeImgInfo.setFileSize(mFileSize);
                mNoticeImgInfoList.add(noticeImgInfo);
                continueUploadOrFinish(position);
            }
        });
    }
    /**
     * Shared continuation: index past the end clears mIsUploadIng and posts the list.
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
         * Read only after the sleep; cleared before interrupt, so a stopped watchdog does nothing.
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
     * Does nothing when no watchdog exists.
     */
    protected void cancelUploadThread(){
        if (mCancelUploadThread !=null) {
            mCancelUploadThread.setIsCancelUpload(false);
            mCancelUploadThread.interrupt();
            mCancelUploadThread = null;
        }       
    }
    /**
     * Replaces any earlier watchdog, keeping at most one pending.
     */
    protected void reInitCancelUploadThread(Handler mHandler,int caseValue){
        cancelUploadThread();
        mCancelUploadThread = new CancelUploadThread(true, mHandler, caseValue);
        mCancelUploadThread.start();
    }
    
	/**
	 * Code 1001 carries a Boolean result in obj and the index in arg1.
	 */
	private void sendMessage(boolean b,int p){
    	Message msg = mHandler.obtainMessage();
    	msg.what = 1001;
    	msg.obj = b;
    	msg.arg1 = p;
    	mHandler.sendMessage(msg);
    }
    
    /**
     * Code 1002 carries the percentage in obj and the index in arg1.
     */
    private void sendProgressMsg(int p,int arg){
    	Message msg = mHandler.obtainMessage();
    	msg.what = 1002;
    	msg.obj = p;
    	msg.arg1 = arg;
    	mHandler.sendMessage(msg);
    }
    
	/**
	 * Code 1004 sends the list instance itself as obj.
	 */
	private void finishUpload(ArrayList<ImgInfo1> noticeImgInfoList) {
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
			// Scaled with bounds 1280 and 1024 through Util.extractThumbNail and encoded as JPEG
			// at quality 96 before upload.
			Bitmap uploadBitmap = Util.extractThumbNail(pictureFilePath, 1280, 1024, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean Successcompress = uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 96, baos);
			data = baos.toByteArray();
			//回收图片，以免内存溢出
			if(Successcompress){uploadBitmap.recycle();}
			// Starts the upload from this worker thread; the callbacks then chain onward.
			uploadPictureTask();
			super.run();
		}
    }
    
   
}
