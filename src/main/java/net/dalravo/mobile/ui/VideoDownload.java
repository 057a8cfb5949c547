/*
 * Two-button screen: cancel closes it, and download opens the app found under the package string
 * if it is installed. Otherwise the result of NetworkUtil.getNetworkType chooses between an error
 * message and one of two Utils download helpers. The screen stays open after the download button
 * on every path.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;

public class VideoDownload extends Activity implements View.OnClickListener
{
    private Button downloadBtn;

    private Button cancelBtnButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_download);
        // Calls the private no-argument findViewById below, not the Activity method. It must run
        // before setListener, which attaches listeners to the buttons it fills in.
        findViewById();
        setListener();
    }

    private void findViewById()
    {
        downloadBtn = (Button) findViewById(R.id.video_download);
        cancelBtnButton = (Button) findViewById(R.id.video_cancel);
    }

    private void setListener()
    {
        downloadBtn.setOnClickListener(this);
        cancelBtnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.video_download:
                videoMonitoring();
                break;
            case R.id.video_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 开启监控：已安装则打开应用，否则按网络类型处理下载
     */
    private void videoMonitoring()
    {

        // Decides by package name whether the target app is already installed.
        boolean isAvailable = Utils.isAviliable(VideoDownload.this, "com.google");
        if (isAvailable)
        {
            Utils.openApp(this, "com.google");
        } else
        { // 应用未安装
            int networkType = NetworkUtil.getNetworkType(this);
            // Type 0 shows the network error string, type 1 calls downloadApk and type 2 calls
            // mobileContent; any other value does nothing.
            switch (networkType)
            {
                case 0:
                    ToastUtil.showMessage(VideoDownload.this, R.string.network_err);
                    break;
                case 1:
                    Utils.downloadApk(this);
                    break;
                case 2:
                    Utils.mobileContent(this);
                    break;
                default:
                    break;
            }
        }

    }

}
