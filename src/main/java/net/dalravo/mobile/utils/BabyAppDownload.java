/*
 * Downloads an APK through the system DownloadManager and opens it for installation once it
 * finishes. downloadAndInstall looks up the last enqueued task id. A running, pending or paused
 * task is left alone, and a successful task whose file still exists is opened via Utils.openFile.
 * Otherwise a new download into the public Downloads directory is enqueued and its id stored.
 * DownloadReceiver, registered for ACTION_DOWNLOAD_COMPLETE by the Context constructor, matches
 * completions against that id and launches an install view intent or a failure toast. The static
 * isRegistered flag prevents double registration until unRegister clears it.
 */
package net.dalravo.mobile.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import net.bhyf.babytrain.R;

public class BabyAppDownload {
	private static final String TAG = "BabyAppDownload";
	/**
	 * Built lazily by getBabyAppDownload with the first Context given; later contexts are ignored
	 * while it exists.
	 */
	private static BabyAppDownload babyAppDownload = null;
	
	private DownloadManager downloadManager;
	/**
	 * Stays -1 until the first enqueue, so the first query by this id normally finds no row and
	 * takes the fresh-download branch.
	 */
	private long downloadTaskId = -1;
	private DownloadReceiver downloadReceiver;
	private Context context;
	// 该应用是否已经注册过广播
	public static boolean isRegistered = false;
	
	/**
	 * Leaves context, downloadManager and receiver unset.
	 */
	public BabyAppDownload(){
		
	}

	public BabyAppDownload(Context ctx) {
		if(!isRegistered){
			isRegistered = true;
			context = ctx;
			downloadReceiver = new DownloadReceiver();
			ctx.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	public static BabyAppDownload getBabyAppDownload(Context ctx) {
		
		if (babyAppDownload == null) {
			babyAppDownload = new BabyAppDownload(ctx);
		}
		return babyAppDownload;
		
	}
	
	public boolean isRegistered(){
		return isRegistered;
	}
	
	public void setRegistered(boolean r){
		isRegistered = r;
	}
	
	/**
	 * When the flag is set but this object holds no receiver, a new receiver is registered only so
	 * there is one to unregister.
	 */
	public void unRegister(Context ctx){
		if(isRegistered){
			isRegistered = false;
			if(downloadReceiver != null){
				ctx.unregisterReceiver(downloadReceiver);
			}else{
				downloadReceiver = new DownloadReceiver();
				ctx.registerReceiver(downloadReceiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				ctx.unregisterReceiver(downloadReceiver);
			}
		}
	}
	
	

	/**
	 * 1）如果该apk之前下载过且文件存在，则提示安装
	 * 2）否则开始下载
	 */
	@SuppressLint("NewApi")
	public void downloadAndInstall(){

		// 下载或者安装apk
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadTaskId);

		Cursor cursor = downloadManager.query(query);
		
		//1)
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// A task still in progress is left to finish, so repeated calls do not enqueue
			// duplicates.
			if (status == DownloadManager.STATUS_RUNNING
					|| status == DownloadManager.STATUS_PENDING
					|| status == DownloadManager.STATUS_PAUSED) {
				// 正在下载中，等待下载完成
				cursor.close();
				return;
			}
			String apkPath = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			// COLUMN_LOCAL_URI is a URI string, so it is parsed and reduced to its path; a null
			// column means no local file.
			File apkFile = apkPath == null ? null : new File(Uri.parse(apkPath).getPath());
			if (status == DownloadManager.STATUS_SUCCESSFUL
					&& apkFile != null && apkFile.exists()) {
				Utils.openFile(context, apkFile);
			} else {
				// 文件已不存在，重新下载
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse("http://download.example/upload/Android-3Gbaobaozaixian.apk"));
				String apkName = "3G宝宝在线.apk";
				request.setDescription(apkName);
				request.setVisibleInDownloadsUi(true);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						apkName);
				// Overwrites the stored id so the receiver matches the new task rather than the
				// old one.
				downloadTaskId = downloadManager.enqueue(request);
			}
		} 
		
		//2)
		else {
			// 开始下载apk
			// 设置下载地址
			Uri resource = Uri
					.parse("http://download.example/upload/Android-3Gbaobaozaixian.apk");
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			// 设置下显示的标题
			String apkName = "3G宝宝在线";
			request.setDescription(apkName);
			request.setVisibleInDownloadsUi(true);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					apkName);
			// 请求下载
			downloadTaskId = downloadManager.enqueue(request);
		}
	}
	

	/**
	 * 如果应用监听的下载任务完成，则弹出安装提示框
	 */
	class DownloadReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			//用来处理apk下载并安装的逻辑
			LogHelper.i(TAG, "DownloadReceiver");
			// downloadManager is set only by downloadAndInstall, so completions seen before the
			// first call are ignored.
			if (downloadManager != null) {
				// Defaults to 0 when the extra is missing.
				long completeId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// Completions of other downloads are ignored.
				if (completeId == downloadTaskId) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadTaskId);
					Cursor cursor = downloadManager.query(query);
					if (cursor.moveToFirst()) {
						int iColumnIndex = cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == cursor
								.getInt(iColumnIndex)) {
							String apkPath = cursor
									.getString(cursor
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							File apkFile = new File(Uri.parse(apkPath)
									.getPath());
							Intent intent2 = new Intent();
							// Needed to start an activity from a receiver's context, which is not
							// an Activity.
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.setAction(Intent.ACTION_VIEW);
							intent2.setDataAndType(Uri.fromFile(apkFile),
									"application/vnd.android.package-archive");
							context.startActivity(intent2);
						} else {
							Toast.makeText(context, R.string.download_failure,
									Toast.LENGTH_SHORT).show();
						}
					}
					// Closed on both the empty and the non-empty cursor path.
					cursor.close();

				}
			}
		}

	}

}
