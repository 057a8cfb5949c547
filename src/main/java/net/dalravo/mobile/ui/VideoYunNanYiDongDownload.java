/*
 * Shows a screen with no title bar whose background depends on a package name passed in the
 * launching intent, plus download and cancel buttons. onCreate reads three intent extras (URL,
 * package name, APK name) before looking up views, because the background choice reads the package
 * name. Tapping download either opens the app if it is already present or, depending on the
 * network type, shows an error or passes the three extras to a Utils download routine; cancel just
 * finishes the activity.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;

/*
 * video download
 */
public class VideoYunNanYiDongDownload extends Activity implements android.view.View.OnClickListener{
	
	private static final String VideoYunNanYiDongDownload = "VideoYunNanYiDongDownload ";
	
	private LinearLayout mVideoDownloadBg;
	private Button downloadBtn,cancelBtnButton;
	/**
	 * The empty-string defaults are overwritten in onCreate by getStringExtra, which yields null
	 * for any extra the intent lacks.
	 */
	private String downloadUrl = "", downloadPackageName = "", downloadApkName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_download);

		downloadUrl = getIntent().getStringExtra("key_download_url");
		downloadPackageName= getIntent().getStringExtra("key_download_packge_name");
		downloadApkName = getIntent().getStringExtra("key_download_apk_name");
		LogHelper.i(VideoYunNanYiDongDownload, "downloadUrl:" + downloadUrl
				+ " downloadPackageName:" + downloadPackageName+" downloadApkName:"+downloadApkName);
		// Order matters here: the extras must be read first because the background is picked from
		// downloadPackageName, and setListener must follow because it uses the buttons assigned in
		// this call.
		findViewById();
		setListener();
	} 
	
	/**
	 * This no-argument overload is separate from Activity.findViewById(int); the calls inside it
	 * take an id, so they resolve to the Activity version rather than recursing.
	 */
	private void findViewById() {
		mVideoDownloadBg = (LinearLayout) findViewById(R.id.video_download_bg);
		// A null or empty package name skips the whole choice and keeps the layout's own
		// background, while any non-empty name that matches neither string gets the default
		// drawable.
		if (!TextUtils.isEmpty(downloadPackageName)) {
			if(downloadPackageName.equals("net.yunnan.dalravo")) {
				mVideoDownloadBg.setBackgroundResource(R.drawable.video_bg2);
			} else if(downloadPackageName.equals("com.google")) {
				mVideoDownloadBg.setBackgroundResource(R.drawable.video_bg);
			} else {
				mVideoDownloadBg.setBackgroundResource(R.drawable.video_default);
			}
		}
		downloadBtn = (Button) findViewById(R.id.video_download);
		cancelBtnButton = (Button) findViewById(R.id.video_cancel);
	}
	private void setListener() {
		downloadBtn.setOnClickListener(this);
		cancelBtnButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_download:
			videoMonitoring(downloadUrl, downloadPackageName, downloadApkName);
			break;
		case R.id.video_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void videoMonitoring(String url, String packgeName, String apkName) {
		// The presence check decides the branch: when it succeeds the app is opened and nothing is
		// downloaded, whatever the network state.
		boolean isAvailable = Utils.isAviliable(VideoYunNanYiDongDownload.this,
				packgeName);
		if (isAvailable) {
			Utils.openApp(VideoYunNanYiDongDownload.this, packgeName);
		} else {
			int netType = NetworkUtil
					.getNetworkType(VideoYunNanYiDongDownload.this);
			// Any network type other than the three handled cases falls to default and does
			// nothing, so the tap is silently ignored.
			switch (netType) {
			case 0: // no network
				ToastUtil.showMessage(VideoYunNanYiDongDownload.this,
						R.string.network_err);
				break;
			case 1: // wifi
				Utils.downloadOtherApk(VideoYunNanYiDongDownload.this, url,
						packgeName, apkName);
				break;
			case 2: // mobile network
				Utils.mobileOtherContent(VideoYunNanYiDongDownload.this, url,
						packgeName, apkName);
				break;

			default:
				break;
			}
		}

	}
	

}
