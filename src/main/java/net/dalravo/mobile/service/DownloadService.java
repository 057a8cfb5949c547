/*
 * Downloads an APK for a Version on a worker thread and reports progress through one notification
 * and an optional bound callback. onStartCommand and DownloadBinder.start both enter
 * startDownload, which sets the guard flags, shows 0% and starts the thread. download streams the
 * file, updates the notification on each whole-percent change, then calls finished or shows a
 * failure notice, and stops the service. Callback values, either "exist" or an Integer percent,
 * reach the main thread through mHandler.
 */
package net.dalravo.mobile.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.ui.protal.CheckNewVersionFragment;

/**
 * 后台下载新版本安装包（Intent 附加 "key_version" = Version，或通过 DownloadBinder.start），
 * 在通知栏显示进度，下载完成后打开安装界面。同一时间只下载一个（isApkDownload）。
 */
public class DownloadService extends Service {

	/** 是否正在下载安装包 */
	public static boolean isApkDownload = false;

	/**
	 * Progress, failure and completion all use this id, so each notification replaces the previous
	 * one in place.
	 */
	private static final int NOTIFY_ID = 1000;
	/**
	 * Must name the channel that onCreate creates on API 26 and above.
	 */
	private static final String CHANNEL_ID = "apk_download";

	private final DownloadBinder binder = new DownloadBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * There is only one listener slot: addCallback replaces it, and while it is null, results are
	 * dropped.
	 */
	private CheckNewVersionFragment.ICallbackResult callback;
	/** 下载失败（未完成）时为 true */
	private boolean canceled;
	/** 本服务已下载或正在下载的版本：同一版本只下载一次（onStartCommand 与 DownloadBinder.start 都会请求） */
	private String versionName;
	private NotificationManager notificationManager;

	public class DownloadBinder extends Binder {

		public void start(Version version) {
			startDownload(version);
		}

		public void addCallback(CheckNewVersionFragment.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification needs an existing channel; IMPORTANCE_LOW keeps the frequent
		// progress updates silent.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Version version = (Version) intent.getSerializableExtra("key_version");
			if (version != null) {
				startDownload(version);
			}
		}
		// If the process is killed, the system does not restart the service for this command, so
		// an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	// 已在下载（或本服务已下载该版本）时回调 "exist"
	private void startDownload(final Version version) {
		// Example: after version 2.1 has downloaded, a second request for 2.1 in the same service
		// instance gets "exist". A failed download clears versionName, so a retry goes through.
		if (isApkDownload || version.name.equals(versionName)) {
			postResult("exist");
			return;
		}
		// The flags are set on the calling thread before the worker starts, so a request that
		// arrives in the meantime already sees isApkDownload.
		versionName = version.name;
		isApkDownload = true;
		canceled = false;
		showProgress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(version);
			}
		}).start();
	}

	private void download(Version version) {
		// The external Downloads directory is null when shared storage is unavailable, so internal
		// storage is used instead. A later download of the same version overwrites the same file.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		File apk = new File(dir, getPackageName() + "_" + version.name + ".apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(version.targetUrl).openConnection();
			// A timeout throws an IOException and takes the failure path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			int length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			long total = 0;
			int lastProgress = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// With a length of 1,000,000 and 102,400 bytes read, this gives 10 (10.24
				// truncated); total is a long, so total*100 cannot overflow. When the length is
				// unknown (-1), progress stays 0 and is never posted.
				int progress = length > 0 ? (int) (total * 100 / length) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					showProgress(progress);
					postResult(progress);
				}
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// apk also serves as the success flag checked after the finally block.
			apk = null;
		} finally {
			StreamUtils.closeStream(in);
			StreamUtils.closeStream(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		isApkDownload = false;
		if (apk != null) {
			finished(apk);
		} else {
			canceled = true;
			versionName = null;
			notificationManager.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle("新版本下载失败").setAutoCancel(true).build());
		}
		stopSelf();
	}

	private void showProgress(int progress) {
		notificationManager.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("正在下载新版本")
				.setContentText(progress + "%").setProgress(100, progress, false).setOngoing(true).build());
	}

	// 通知栏点击安装，并直接打开安装界面
	private void finished(File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			// From API 24 a file URI cannot be handed to another app, so a content URI from the
			// FileProvider declared under this authority is used, with a read grant.
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed to start an activity from a Service context.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("新版本下载完成").setContentText("点击安装")
				.setContentIntent(pendingIntent).setAutoCancel(true).build());
		startActivity(install);
	}

	// 在主线程回调绑定者
	private void postResult(final Object obj) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnBackResult(obj);
				}
			}
		});
	}
}
