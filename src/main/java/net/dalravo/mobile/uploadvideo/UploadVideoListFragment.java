/*
 * Keeps the app-wide list of pending video uploads on screen and drives each entry's upload to OSS
 * storage, then reports the result to the topic service. In onCreate, Intent extras become a new
 * VideoUploadData at the head of the shared list, and an UploadVideo starts its resumable upload.
 * When the video finishes, VideoSaveCallbackNew copies the entry's fields into fragment fields and
 * starts an UploadVideoThumb. When the thumbnail finishes, a message removes the row and
 * FillTopicVideoTask submits the URLs. mHandler serves the adapter's row buttons and a
 * once-per-second refresh posted from a background thread while needRefresh is true.
 */
package net.dalravo.mobile.uploadvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.fragment.TopicBaseFragmemt;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.upload_list)
public class UploadVideoListFragment extends TopicBaseFragmemt implements
		View.OnClickListener, TopicRefreshInterface,CancelListenerInterface {
	
	/**
	 * Page name handed to the analytics start and end calls in onResume and onPause, so both calls
	 * must use the same string.
	 */
	private static final String UmengPage = 	"视频上传列表： UploadVideoListFragment";
	private String TopicVideoFragment = "TopicVideoFragment ";
	/**
	 * Loop condition of the refresh thread: set true in onStart and cleared in onDestroy, which
	 * ends the loop after its current one-second sleep.
	 */
	private boolean needRefresh = false;

	/**
	 * Suffix put before the extension of a thumbnail key that is derived from its video's key.
	 */
	private static String Preview = "_preview";

	/**
	 * Object key without its extension, as built by the latest uploadVideo call.
	 */
	private String mVideoUploadUrlPre = "";
	private String mVideoUrl = "";
	private String mVideoThumbViewUrl = "";// 视频预览图地址
	/**
	 * Seconds sent to the topic service as the video length; stays 10 unless onActivityResult
	 * recomputes it.
	 */
	private int mTimeLength = 10;// 视频时长
	private boolean mIsUpdateVideo = true;
	private boolean mIsUpdateRowContent = true;
	private boolean mIsUpdateAideo = true;

	private long mStartTime;
	private String mVideoFilePath;
	private String mVideoDirPath;// 文件夹路径
	private File mVideoDir = null;
	private String mVideoThumbPath;// 生成的视频略缩图

	private ListView listView;
	private  UploadListAdapter adapter;
	/**
	 * The same list object the application returns from getUploadList and the adapter reads, so
	 * every add or remove here must be followed by notifyDataSetChanged to keep the ListView in
	 * step.
	 */
	private  ArrayList<VideoUploadData> data_list;
	
    private Activity mActivity;
	@App
	MyApplication application;
	
	private String mAideoPath;
	private String mStudentIdList;
	
	private int aideotime;
	private String content;
	private String id;
	
	private int point;
	
	private boolean mIsUploadIng = false;
	 @Override
	    public void onAttach(Activity activity)
	    {
	        // Stored before super.onAttach so that onCreate can read the hosting activity's
	        // Intent.
	        mActivity = activity;
	        super.onAttach(activity);
	    }	 
	 
	    @Bean
		public Jacksons jacksons;
		
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	       
	        data_list = application.getUploadList();
	        
	       
	        Intent i =  mActivity.getIntent();
			if (i != null) {
				// An entry is created only when the Intent carries VIDEO_PATH; otherwise the
				// fragment just shows the saved list.
				String videoPath = i.getStringExtra("VIDEO_PATH"); 
				if (videoPath != null) {
					// AIDEO_TIME falls back to 1 when the extra is missing.
					aideotime = i.getIntExtra("AIDEO_TIME", 1);
					id = i.getStringExtra("TOPIC_INFO");					  
					content =  i.getStringExtra("VIDEO_CONTENT");	
					mVideoThumbPath = i.getStringExtra("THUMB_PATH");
					mAideoPath = i.getStringExtra("AIDEO_CONTENT");
					mStudentIdList = i.getStringExtra("STUDENT_ID");
					String aideopath = i.getStringExtra("AIDEO_PATH");// 语音地址
					VideoUploadData vd = new VideoUploadData();
					vd.setVideoPath(videoPath);
					vd.setThumbPath(mVideoThumbPath);
					vd.setVideoContent(content);
					vd.setAideoPath(mAideoPath);
					vd.setTime(aideotime);
					vd.setAideoUrl(aideopath);
					// 101 is the status the handler's resume case calls uploading.
					vd.setStatus(101);
					vd.setIdlist(mStudentIdList);
					vd.setTopicID(id);
					
					// Inserting at index 0 puts the newest upload first; the list is then stored
					// back on the application.
					data_list.add(0, vd);
					application.setUploadList(data_list);
					
					UploadVideo upload = new UploadVideo(vd);
					upload.uploadVideo(vd);
					// The UploadVideo is attached after its upload has started, so a stop or
					// delete arriving in between would find no upload on the entry.
					vd.setUpload(upload);
				}
			}
	    }
	    @Override
	    public void onResume()
		{
			super.onResume();
			UmengAnalytics.onPageStart(UmengPage);
		} 
		@Override
		public void onPause()
		{
			super.onPause();
			UmengAnalytics.onPageEnd(UmengPage);	
			// Each pause hands the current activity to the application.
			application.setUploadVideoListActivity(getActivity());
		}
		
		@Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);
		
	        listView = (ListView)view.findViewById(R.id.upload_listView);
	        // The adapter gets mHandler so that row buttons can post codes 10005, 10002 and 10003
	        // with the row index in arg1.
	        adapter = new UploadListAdapter(mActivity,mHandler,data_list);	        
	        listView.setAdapter(adapter);
	        
		}
	    @Override
	    public void onStart()
	    {
	        super.onStart();
	        needRefresh = true;
	        // Every onStart starts one more refresh thread while needRefresh is true.
	        refreshScreenRepeat();
	    }
	    public UploadVideoListFragment()
	    {
	        
	    }
	    public void setActivity(Activity activity)
	    {
	        mActivity = activity;
	    }
	    
	    /**
	     * Built during field initialisation, so it handles messages on the looper of the thread
	     * that constructs the fragment; all list changes below happen there.
	     */
	    private Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				//点击删除按钮弹出对话框 添加对话框 删除VideoUploadData
				case 10005: {
					// The entry is copied into a final local because the dialog callback runs
					// later, after the Message may have been recycled.
					final VideoUploadData target = data_list.get(msg.arg1);
					
					// Only entries with status 104 or 102 can be deleted; a delete tap on any
					// other status does nothing.
					if(data_list.get(msg.arg1).getStatus() == 104 ||
							data_list.get(msg.arg1).getStatus() == 102){
						
					
						new AlertDialog.Builder(getActivity())
						.setTitle("删除视频")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list can shrink while the dialog is open (a finished upload
								// removes its row), so the entry's current index is looked up
								// before use.
								int idx = data_list.indexOf(target);
								if(idx >= 0){
									UploadVideo upload = data_list.get(idx).getUpload();
									if(upload != null){
										if(upload.getTaskHandler()!= null)
										upload.getTaskHandler().cancel();
									}

									data_list.remove(idx);
									adapter.notifyDataSetChanged();
								}
								// Hides the list when it is empty, even if the entry had already
								// gone before the user confirmed.
								if(data_list == null || data_list.size() == 0){
									listView.setVisibility(View.GONE);
								}

								ToastFactory.showToast(getActivity(), "视频删除成功");
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only changes the captured Message's what field; the list is left
								// unchanged.
								msg.what = 101;
								dialog.cancel();
							}
						}).show();
					}
					
					break;
				}
					
					//点击停止上传 设置状态为停止上传
				case 10002:				
					// 104 is marked before cancelling so that, if the cancelled task reports
					// failure, its callback turns 104 into 102, which makes the entry deletable.
					data_list.get(msg.arg1).setStatus(104);
					UploadVideo upload = data_list.get(msg.arg1).getUpload();
					if(upload != null){
						if(upload.getTaskHandler()!= null)
						upload.getTaskHandler().cancel();
					}

					break;
					
				//点击继续上传 设置状态为上传中
				case 10003:
					final int p = msg.arg1;
					data_list.get(p).setStatus(101);
					// An existing UploadVideo is reused; one is created only for entries without
					// one, for example entries restored from the application list.
					UploadVideo upload1 = data_list.get(p).getUpload();
					if(upload1 == null){
						upload1 = new UploadVideo(data_list.get(p));
						data_list.get(p).setUpload(upload1);
					}
					
						// Resuming reuses the object key stored on the entry, so the same remote
						// object continues rather than a new one.
						upload1.resumeUploadVideoNew(p);
					
					break;
					
				//上传成功后删除列表中已经成功的item
				case 1000:
					String path = msg.getData().getString("PATH");
					// Matches rows by video path with equals and removes only the first match; the
					// break is needed because removal shifts later indices.
					for(int i = 0;i<data_list.size();i++){
						if(data_list.get(i).getVideoPath().equals(path)){
							VideoUploadData data = data_list.get(i);
							data_list.remove(i);
							application.setUploadList(data_list);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				case 10001:
					// Tick from the refresh thread: redraws rows so progress and status changes
					// set by callbacks become visible.
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
			
			
		};
		
		/**
		 * Cancels the entry at index point, removes it and saves the list; point must be a valid
		 * index or get and remove throw.
		 */
		private void delete() {
			UploadVideo upload = data_list.get(point).getUpload();
			if(upload != null){
				if(upload.getTaskHandler()!= null)
				upload.getTaskHandler().cancel();
			}
			data_list.remove(point);
			application.setUploadList(data_list);
			adapter.notifyDataSetChanged();
			ToastFactory.showToast(getActivity(), "视频删除成功");
		}

	    @Override
		public void onClick(View v) {
			
		}


		@Override
		public void onActivityCreated(Bundle savedInstanceState){
		      super.onActivityCreated(savedInstanceState);
		}
	    
	  //刷新线程
	    private void refreshScreenRepeat()
	    {   
	        // Posts 10001 about once per second; an interrupt is only logged and the loop keeps
	        // running until needRefresh is false.
	        new Thread(new Runnable(){

	            @Override
	            public void run()
	            {
	                while(needRefresh){
					
						Message msg = mHandler.obtainMessage();
						msg.what = 10001;
						mHandler.sendMessage(msg);
						try
						{
							Thread.sleep(1000);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
	                }
	            }}).start();
	    }
	    
	    /**
	     * Resets the update flags, takes the uploaded video URL and fills mAideoUrl from the entry
	     * only when it is still empty. It then posts the task with the entry's topic, student ids,
	     * URLs and content, an empty audio value and isUpdateAideo false.
	     */
	    private void executeFillTopicVideo(VideoUploadData vd){
			mIsUploadIng = false;
			mIsUpdateVideo = !TextUtils.isEmpty(vd.getVideoPath());
			mIsUpdateRowContent = true;
			mIsUpdateAideo = true;	
			
			mVideoUrl = vd.getVideoUrl();
			
			if(TextUtils.isEmpty(mAideoUrl))
				mAideoUrl = vd.getAideoUrl();
			new FillTopicVideoTask(application.getToken(),
					vd.getTopicID(), vd.getIdlist(),
					vd.getVideoUrl(),
					vd.getThumbUrl(), mTimeLength,
					vd.getVideoContent(), "", 0,
					true, true, false).execute();
		}
	    public  boolean ismIsUploadIng()
		{
			return  mIsUploadIng;
		}
		 public void setmIsUploadIng(boolean mIsUploadIng)
		{
			this.mIsUploadIng = mIsUploadIng;
		}
	    @SuppressLint("NewApi")
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode)
			{
				// Handles the result of request code 10005: a micro thumbnail of mVideoFilePath is
				// written under a timestamped name in the camera save directory, whose folders are
				// created first when missing.
				case 10005:
					if(resultCode == Activity.RESULT_OK)
					{
						try
						{
							Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFilePath,
									MediaStore.Video.Thumbnails.MICRO_KIND);

							// The name follows the pattern video_thumb_yyyyMMdd_HHmmss plus the
							// PNG extension, so two results within the same second produce the
							// same file name.
							String videoThumbFileName = "video_thumb_"
									+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "."
									+ Common.Prefix.Png;

							mVideoDirPath = Utils.CameraSavePath;
							mVideoDir = new File(mVideoDirPath);

							if(!mVideoDir.exists())
							{
								mVideoDir.mkdirs();
							}

							File saveVideoThumbFile = new File(mVideoDir, videoThumbFileName);

							mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
							mVideoUrl = "";
							boolean result = Utils.saveVideoThumb(bitmap, mVideoThumbPath);
							LogHelper.i(TopicVideoFragment, "result:"+result);
							// Whole seconds since mStartTime: a start 65,400 ms earlier gives
							// 65,400 / 1000 = 65.
							mTimeLength = (int)((System.currentTimeMillis() - mStartTime) / 1000);
							LogHelper.i(TopicVideoFragment, "mTimeLength:"+mTimeLength);
						}
						catch(Exception e)
						{
							// Any failure, for example a null bitmap passed to saveVideoThumb, is
							// only logged, so mTimeLength may keep its earlier value.
							LogHelper.e(TopicVideoFragment, "Exception:"+e);
						}
					}
					break;
				default:
					break;
			}
		}
		
		/**
		 * Sends the uploaded video and thumbnail URLs, length, content and update flags to the
		 * topic service off the main thread; the callbacks below run after call().
		 */
		private class FillTopicVideoTask extends SafeAsyncTask<TopicResultData>
		{
			private String Token = "";
			private String TopicID = "";
			private String Studentids = "";
			private String Video = "";
			private String VideoImageUrl = "";
			private String RowContent = "";
			private String Aideo = "";
			private boolean isUpdateVideo = true;
			private boolean isUpdateRowContent = true;
			private boolean isUpdateAideo = true;

			private int TimeLength;
			private int AideoTimelength;

			public FillTopicVideoTask(String Token, String TopicID, String Studentids,
					String Video, String VideoImageUrl, int TimeLength,
					String RowContent, String Aideo, int AideoTimelength,boolean isUpdateVideo,
					boolean isUpdateRowContent,boolean isUpdateAideo)
			{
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
			public TopicResultData call() throws Exception
			{
				// serviceProvider comes from the base fragment; call() returns whatever the
				// service returns, including null.
				TopicResultData topicResultData = serviceProvider.getMyService(application)
						.FillTopicVideo(Token, TopicID, Studentids, Video, VideoImageUrl,
								TimeLength, RowContent, Aideo, AideoTimelength,
								isUpdateVideo,isUpdateRowContent,isUpdateAideo);
				return topicResultData;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				LogHelper.e(TopicVideoFragment, "Exception:"+e);
			}

			@Override
			protected void onSuccess(TopicResultData topicResultData) throws Exception
			{
				super.onSuccess(topicResultData);
				
				// A null result is reported as a network failure; a non-null one finishes the
				// hosting activity.
				if(topicResultData != null){
					LogHelper.i(TopicVideoFragment, "onSuccess--");
					ToastFactory.showToast(mActivity,"上传成功!");
					mActivity.finish();
				}else{
					ToastFactory.showToast(mActivity,"网络异常,上传失败!");
				}	
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				
				// Runs after success or failure, so the progress dialog is always dismissed.
				CustomProgressDialog.stopProgressDialog();
			}
		}
		@Override
		public void onDestroy(){
			super.onDestroy();
			// Stops the refresh loop; the thread exits after its current sleep.
			needRefresh = false;
		}
		@Override
		public void cancelUpload() {
			// Cancels only the base class's mUploadHandler, which the thumbnail upload sets; video
			// tasks held on the entries keep running.
			if(mUploadHandler != null){
				mUploadHandler.cancel();
			}
			
		}
		
		@Override
		public void refreshUI() {
			
		}

	    /**
	     * Uploads one entry's thumbnail after its video succeeds; on success it removes the row
	     * and triggers the topic fill.
	     */
	    private class UploadVideoThumb{
		
		    String guid = "";

            OSSFile ossFile = null;
    		String prefix = "";
    		String objectkey = "";
    		VideoUploadData uploadData;
    		
    		public UploadVideoThumb(VideoUploadData data){

    			uploadData = data;
    			// A fresh random guid per instance keeps separately keyed thumbnails from
    			// colliding.
    			guid = UUID.randomUUID().toString();
    			if (!TextUtils.isEmpty(uploadData.getThumbPath()))
    				prefix = Utils.getPreFix(uploadData.getThumbPath());

    			User.LoginInfo login = application.getUser_2().getLoginInfo();
    			
    			// When the entry has a video key, the thumbnail is stored next to the video as
    			// "<prefix>_preview.png"; otherwise it gets its own key.
    			String videoKey = uploadData.getObjectKey();
    			// For example, a video key a/b/c.mp4 gives a/b/c_preview followed by a dot and the
    			// PNG prefix; a key without a dot falls back to an independent key that uses the
    			// thumbnail's own extension.
    			if (!TextUtils.isEmpty(videoKey) && videoKey.lastIndexOf(".") >= 0)
    				objectkey = videoKey.substring(0, videoKey.lastIndexOf(".")) + Preview
    						+ "." + Common.Prefix.Png;
    			else 
    				objectkey = getObjectKey(login.getGardenID(), login.getUserid(),
    						mYear, mMonth,application.getToken(), guid) + "." + prefix;

    			ossFile = new OSSFile(mSampleBucket, objectkey);
    		}
    		
    		public void uploadVideoThumb(){

        		try {
        			// A missing thumbnail file is only printed; the upload below is still started.
        			ossFile.setUploadFilePath(uploadData.getThumbPath(), prefix);
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		}
        		ossFile.enableUploadCheckMd5sum();

    			reInitCancelUploadThread(mHandler, 1001);
    			
    			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

    				public void onProgress(String objectKey, int byteCount, int totalSize) {
    				}

    				public void onFailure(String objectKey, OSSException ossException) {
    					LogHelper.i(TopicVideoFragment, "UploadAideo--onFailure");
    					cancelUploadThread();
    					// A failure after a stop request (status 104) becomes 102, and any other
    					// failure becomes 105.
    					if(uploadData.getStatus() == 104){
    						uploadData.setStatus(102);
    					}else{
    						uploadData.setStatus(105);
    					}
    				}

    				public void onSuccess(String objectKey) {
    					LogHelper.i(TopicVideoFragment, "UploadAideo--onSuccess");
    					String imageurl = ossFile.getResourceURL();
   
    					// Assumes the resource URL starts with the fixed bucket host string: that
    					// host is cut off by its length and a different host is put in front,
    					// keeping the object path.
    					imageurl = imageurl.substring("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com".length(),imageurl.length());
    					imageurl = "http://imgs.media-host.example" + imageurl;
    					mVideoThumbViewUrl = imageurl;
    					uploadData.setThumbUrl(imageurl);
    					Message msg = mHandler.obtainMessage();
    					// The row is removed through the handler before the topic fill is
    					// submitted, so the list changes on the handler's thread while the fill
    					// runs in the background.
    					msg.what = 1000;
    					Bundle bundle = new Bundle();
    					bundle.putString("PATH", uploadData.getVideoPath());
    					msg.setData(bundle);
    					mHandler.sendMessage(msg);
    					executeFillTopicVideo(uploadData);
    				}
    			});
    			
    		}
		    
		}

		/**
		 * Wraps one entry's resumable video upload and keeps its TaskHandler so that stop and
		 * delete can cancel it.
		 */
		public class UploadVideo{
		
			String guid = "";

            OSSFile ossFile = null;
    		String prefix = "";
    		String objectkey = "";
    		private VideoUploadData uploadData = null;
    		/**
    		 * Null until an upload starts, and set back to null when the upload succeeds.
    		 */
    		public TaskHandler uploadHandler = null;
    		
    		public UploadVideo(VideoUploadData data){

    			uploadData = data;
    		}
    		
    		public TaskHandler getTaskHandler(){
    			return uploadHandler;
    		}
    		
    		public void uploadVideo(VideoUploadData data){

    			uploadData = data;
    			guid = UUID.randomUUID().toString();
    			if (!TextUtils.isEmpty(uploadData.getVideoPath()))
    				prefix = Utils.getPreFix(uploadData.getVideoPath());

    			User.LoginInfo login = application.getUser_2().getLoginInfo();
    			
    			// The thumbnail upload derives its key from the object key saved on the entry.
    			mVideoUploadUrlPre = getObjectKey(login.getGardenID(), login.getUserid(),
    					mYear, mMonth,application.getToken(), guid);
    			
    			objectkey = mVideoUploadUrlPre + "." + prefix;

    			ossFile = new OSSFile(mSampleBucket, objectkey);
    			// The key is saved on the entry before the upload starts so that UploadVideoThumb
    			// and resumeUploadVideoNew can derive or reuse it.
    			uploadData.setObjectKey(objectkey);

        		try {
        			ossFile.setUploadFilePath(uploadData.getVideoPath(), prefix);
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		}
        		ossFile.enableUploadCheckMd5sum();

            	
    			uploadHandler = ossFile.ResumableUploadInBackground(new VideoSaveCallbackNew());
    			
    			uploadData.setObjectKey(objectkey);
    			
    		}
    	
    		
    		/**
    		 * Rebuilds the OSS file from the key stored on data_list at position, so position must
    		 * still point at this wrapper's entry when the message is handled.
    		 */
    		public void resumeUploadVideoNew(final int position){
    			// Stays null when the entry has no video path; the file path setter then gets a
    			// null extension.
    			String prefix = null;
    			if (!TextUtils.isEmpty(data_list.get(position).getVideoPath()))
    				prefix = Utils.getPreFix(data_list.get(position).getVideoPath());
    			
    		ossFile = new OSSFile(mSampleBucket, data_list.get(position).getObjectKey());
    			

        		try {
        			ossFile.setUploadFilePath(data_list.get(position).getVideoPath(), prefix);
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		}
        		ossFile.enableUploadCheckMd5sum();

            	uploadHandler = ossFile.ResumableUploadInBackground(new VideoSaveCallbackNew());

    		}
    	
    		public class VideoSaveCallbackNew extends SaveCallback{
    			
    			public VideoSaveCallbackNew(){
    				
    			}

    			public void onProgress(String objectKey, int byteCount, int totalSize) {

    				 // Widening to long keeps byteCount times 100 from overflowing: 5,000,000 of
    				 // 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25. A totalSize of 0
    				 // makes this integer division throw.
    				 int value = (int)((long)byteCount *100 / totalSize);
    				 uploadData.setProgress(value);
    			}

    			public void onFailure(String objectKey, OSSException ossException) {
    				
    				if(uploadData.getStatus() == 104){
    					uploadData.setStatus(102);
    				}else{
    					uploadData.setStatus(105);
    				}				
    			}

    			public void onSuccess(String objectKey) {
    				// Clearing the handler means a later stop or delete has nothing to cancel for
    				// this entry.
    				uploadHandler = null;
    				uploadData.setVideoUrl(ossFile.getResourceURL());

    				for(int i = 0;i<data_list.size();i++){
    					// Compares path strings by reference, so only entries holding the same
    					// String object match. The loop has no break, so each matching entry
    					// starts its own thumbnail upload.
    					if(data_list.get(i).getVideoPath() == uploadData.getVideoPath()){
    						if(!TextUtils.isEmpty(data_list.get(i).getAideoPath())){

    							mVideoThumbPath = data_list.get(i).getThumbPath();
    							mAideoPath =   data_list.get(i).getAideoPath();
    							mStudentIdList = data_list.get(i).getIdlist();
    							id = data_list.get(i).getTopicID();
    							aideotime = data_list.get(i).getTime();
    							content =  data_list.get(i).getVideoTitle();
    							// Both branches copy the entry into fragment fields before the
    							// thumbnail upload; this branch keeps the local audio path, and
    							// the other also takes the entry's audio URL.
    							new UploadVideoThumb(uploadData).uploadVideoThumb();
    						}else{
    							mAideoUrl = data_list.get(i).getAideoUrl();
    							mVideoThumbPath = data_list.get(i).getThumbPath();
    							mStudentIdList = data_list.get(i).getIdlist();
    							id = data_list.get(i).getTopicID();
    							aideotime = data_list.get(i).getTime();
    							content =  data_list.get(i).getVideoTitle();
    							new UploadVideoThumb(uploadData).uploadVideoThumb();
    						}
    						
    					}
    					
    				}
    			}
    		}

		    
		}
}
