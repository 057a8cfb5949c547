/*
 * Each getAppUpdate call returns a new AppUpdateImpl. A check runs VerifyTask, which calls back
 * onFoundLatestVersion or onCurrentIsLatest. A version that is found is either passed straight to
 * DownloadService or shown through the display delegate, which by default opens UpdateActivity.
 * Hosts should forward callOnPause and callOnResume, so that a version found while paused is shown
 * on resume instead of while the screen is in the background.
 */
package net.dalravo.mobile.autoupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.dalravo.mobile.autoupdate.internal.ResponseCallback;
import net.dalravo.mobile.autoupdate.internal.VerifyTask;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.mobile.ui.UpdateActivity;

/**
 * 版本更新：检测（VerifyTask）、提示（DisplayDelegate，默认弹出 UpdateActivity）、下载安装（DownloadService）
 */
public class AppUpdateService {

	public static AppUpdate getAppUpdate(Context context) {
		return new AppUpdateImpl(context);
	}

	private static class AppUpdateImpl implements AppUpdate, ResponseCallback {

		private Context context;
		private DisplayDelegate displayDelegate;
		private Version latestVersion;
		/**
		 * Set by each check; it decides how the next version found is handled.
		 */
		private boolean isDirectlyDownload;
		/** 暂停期间发现的新版本，恢复时再提示 */
		private Version pendingVersion;
		private boolean isPaused;

		AppUpdateImpl(Context context) {
			this.context = context;
			this.displayDelegate = new DefaultDisplayDelegate();
		}

		@Override
		public void checkAndUpdateDirectly(String url, ResponseParser parser) {
			// The two-argument forms fix the flag: true here, false in checkLatestVersion.
			checkAndUpdateDirectly(url, parser, true);
		}

		@Override
		public void checkAndUpdateDirectly(String url, ResponseParser parser, boolean isDirectlyDownload) {
			checkLatestVersion(url, parser, isDirectlyDownload);
		}

		@Override
		public void checkLatestVersion(String url, ResponseParser parser) {
			checkLatestVersion(url, parser, false);
		}

		@Override
		public void checkLatestVersion(String url, ResponseParser parser, boolean isDirectlyDownload) {
			this.isDirectlyDownload = isDirectlyDownload;
			// An AsyncTask runs only once, so each check creates a new task.
			new VerifyTask(context, parser, this).execute(url);
		}

		@Override
		public Version getLatestVersion() {
			return latestVersion;
		}

		@Override
		public void downloadAndInstallCurrent() {
			downloadAndInstall(latestVersion);
		}

		@Override
		public void downloadAndInstall(Version version) {
			// Skips the call when there is no version yet (latestVersion is null until one is
			// found) or while DownloadService.isApkDownload is set, so repeated calls do not start
			// a second download.
			if (version == null || DownloadService.isApkDownload) {
				return;
			}
			Intent it = new Intent(context, DownloadService.class);
			it.putExtra("key_version", version);
			context.startService(it);
		}

		@Override
		public void callOnResume() {
			isPaused = false;
			// The pending version is taken and cleared before it is shown, so a later resume does
			// not show it again.
			if (pendingVersion != null) {
				Version version = pendingVersion;
				pendingVersion = null;
				displayDelegate.showFoundLatestVersion(version);
			}
		}

		@Override
		public void callOnPause() {
			isPaused = true;
		}

		@Override
		public void setCustomDisplayer(DisplayDelegate customDisplayer) {
			displayDelegate = customDisplayer;
		}

		@Override
		public void onFoundLatestVersion(Version version) {
			latestVersion = version;
			// A direct download ignores the pause state. Only one pending version is kept, so a
			// second one found while paused replaces the first.
			if (isDirectlyDownload) {
				downloadAndInstall(version);
			} else if (isPaused) {
				pendingVersion = version;
			} else {
				displayDelegate.showFoundLatestVersion(version);
			}
		}

		@Override
		public void onCurrentIsLatest() {
			// No pause check is made here; the default delegate shows nothing for this case.
			displayDelegate.showIsLatestVersion();
		}

		/**
		 * 默认提示：发现新版本时打开 UpdateActivity（由用户决定是否下载），已是最新时不提示
		 */
		private class DefaultDisplayDelegate implements DisplayDelegate {

			@Override
			public void showFoundLatestVersion(Version latestVersion) {
				Intent intent = new Intent(context, UpdateActivity.class);
				intent.putExtra("version", latestVersion);
				// A context that is not an activity, such as the application, can only start an
				// activity with FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

			@Override
			public void showIsLatestVersion() {
			}
		}
	}
}
