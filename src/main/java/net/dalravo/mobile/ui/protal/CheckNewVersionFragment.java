/*
 * Shows the installed version, asks a remote version service whether a newer one exists, and lets
 * the user start downloading it through DownloadService. When the activity is created, show()
 * checks connectivity and either reveals the version layout or shows a no-content panel whose
 * refresh image runs show() again. showContentAndUpdate reads the package version and starts a
 * VerifyTask, which answers through onFoundLatestVersion or onCurrentIsLatest. A found version is
 * kept in mNewVersion, tapping the update row starts and binds the download service, and the
 * connection callback hands that same version to the binder. onDestroy unbinds, and stops the
 * service if the binder reports cancellation.
 */
package net.dalravo.mobile.ui.protal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.autoupdate.internal.ResponseCallback;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.autoupdate.internal.VerifyTask;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.check_new_version)
public class CheckNewVersionFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback {
	private String logTag = "CheckNewVersionFragment ";
	@ViewById(R.id.check_new_version_layout)
	protected LinearLayout mRoot;
	@ViewById(R.id.current_version_text)
	protected TextView mCunrrentVersionText;
	@ViewById(R.id.new_version_text)
	protected TextView mNewViersionText;
	@ViewById(R.id.new_version_tip)
	protected TextView mNewVersionTip;
	@ViewById(R.id.update_layout)
	protected LinearLayout mUpdateLiLayout;

	@ViewById(R.id.update_no_content_layout)
	protected LinearLayout mNoContentLayout;
	@ViewById(R.id.update_refresh_imageview)
	protected ImageView mNoContentRefreshImgeview;

	AppUpdate appUpdate;
	private PackageInfo pinfo;

	/**
	 * Replaced by the package's versionName when the package lookup succeeds.
	 */
	private String currentVersionName = "1.0.0.1";
	private Version mNewVersion;

	private DownloadService.DownloadBinder binder;
	private boolean isBinded;

	private static final String UmengPage = "检测新版本： "
			+ CheckNewVersionFragment.class.getSimpleName();

	public CheckNewVersionFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/*
		 * 无网络时显示无内容 Banner，点击刷新后重新检测网络并显示更新界面
		 */
		mNoContentRefreshImgeview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		show();
	}

	private void show() {
		// A network type of 0 is treated as offline; any other value counts as connected.
		final int activeNetwork = NetworkUtil
				.getNetworkType(getActivity());
		if (activeNetwork != 0) {
			/*
			 * 有网络的状态下：显示版本更新
			 */
			mNoContentLayout.setVisibility(View.GONE);
			mRoot.setVisibility(View.VISIBLE);
			showContentAndUpdate();
		} else {
			/*
			 * 无网络：显示无内容界面
			 */
			mRoot.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 有网络的状态下：显示当前版本并检测更新
	 */
	private void showContentAndUpdate() {
		try {
			PackageManager pm = getActivity().getPackageManager();
			// The result is kept in pinfo, and the request URL below reads versionName from it.
			pinfo = pm.getPackageInfo(getActivity().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			currentVersionName = pinfo.versionName;
			mCunrrentVersionText.setText(currentVersionName);
			LogHelper.i(logTag, "versionName: " + pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A second connectivity check, through Utils; if it fails, only the current version is
		// shown and neither callback fires.
		if (Utils.isNetworkActive(getActivity())) {
			// The installed versionName is sent as the version query parameter together with the
			// fixed appid.
			String url = "http://api.app-service.example/photo.asmx/GetAppVersion?appid=216&version="
					+ pinfo.versionName;
			LogHelper.i(logTag, "url:" + url);
			// This fragment is passed as the ResponseCallback, so the task's answer arrives in
			// onFoundLatestVersion or onCurrentIsLatest.
			VerifyTask task = new VerifyTask(getActivity(),
					new SimpleJSONParser(), CheckNewVersionFragment.this);
			task.execute(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This fragment is set as the click listener on the update row only in
		// onFoundLatestVersion, so this case runs only after a newer version has arrived.
		case R.id.update_layout:
			startBindDownloadService(mNewVersion);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFoundLatestVersion(Version version) {
		LogHelper.i(logTag, "version" + version.name);
		this.hide(false);
		// Stored for startBindDownloadService and for onServiceConnected, which passes it to the
		// binder.
		this.mNewVersion = version;
		mNewViersionText.setVisibility(View.VISIBLE);
		mNewViersionText.setText(version.name);
		mUpdateLiLayout.setVisibility(View.VISIBLE);
		mUpdateLiLayout.setOnClickListener(this);

		appUpdate = AppUpdateService.getAppUpdate(getActivity());
		appUpdate.callOnResume();
	}

	@Override
	public void onCurrentIsLatest() {
		this.hide(false);
		mNewVersionTip.setText("您的版本已经是最新版本");
	}

	public void startBindDownloadService(Version newVersion) {
		// isApkDownload is a static flag on DownloadService. While it is true, no second download
		// starts and the user is told one is already running in the background.
		if (!DownloadService.isApkDownload) {
			if (newVersion != null) {
				Intent it = new Intent(getActivity(), DownloadService.class);
				it.putExtra("key_version", newVersion);
				// startService keeps the service running independently of this binding, and
				// bindService with BIND_AUTO_CREATE delivers the binder to conn.
				getActivity().startService(it);
				getActivity().bindService(it, conn, Context.BIND_AUTO_CREATE);
			} else {
				ToastFactory.showToast(getActivity(), "获取新版本失败,请重新进入!");
			}
		} else {
			ToastFactory.showToast(getActivity(), "正在后台下载!");
		}
	}

	public interface ICallbackResult {
		public void OnBackResult(Object obj);
	}

	/**
	 * Handed to the download binder; when it reports "exist", a toast says the download is already
	 * running in the background.
	 */
	private ICallbackResult callback = new ICallbackResult() {
		public void OnBackResult(Object obj) {
			if ("exist".equals(obj)) {
				LogHelper.i(logTag, "OnBackResult--");
				ToastFactory.showToast(getActivity(), "正在后台下载!");
			}

		}
	};

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// isBinded gates the unbindService call in onDestroy.
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The callback is registered before start, so it is already attached when the download
			// begins with the stored version.
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			binder.start(mNewVersion);
		}

	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only if a connection was made; otherwise there is nothing to unbind.
		if (isBinded) {
			getActivity().unbindService(conn);
		}
		// The started service is stopped only when the binder reports cancellation; otherwise it
		// keeps running after this screen is gone.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(getActivity(), DownloadService.class);
			getActivity().stopService(it);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same UmengPage string so that analytics can pair them.
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);

	}
}
