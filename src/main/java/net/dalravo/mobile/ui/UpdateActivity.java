/*
 * Shows the feature text of a Version passed in the starting intent. Cancel just closes the
 * screen. Update hands the same Version to DownloadService under "key_version" and then closes.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.umeng.UmengAnalytics;

public class UpdateActivity extends Activity implements View.OnClickListener {

	private static final String UmengPage = "版本更新： UpdateActivity";

	private TextView feature;

	private TextView cancel;

	private TextView update;

	private Version version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		// Requires the intent to carry extras holding a Serializable Version under "version";
		// version.targetUrl and version.feature are used without a null check.
		version = (Version) getIntent().getExtras().getSerializable("version");

		Log.i("UPDATE", "url: " + version.targetUrl);
		feature = (TextView) findViewById(R.id.feature);
		cancel = (TextView) findViewById(R.id.cancel);
		update = (TextView) findViewById(R.id.update);

		feature.setText(version.feature);

		cancel.setOnClickListener(this);
		update.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.update:
			Intent it = new Intent(this, DownloadService.class);
			it.putExtra("key_version", version);
			// The service is started before finish, so the download is not tied to this screen
			// staying open.
			startService(it);
			finish();
			break;
		default:
			break;
		}
	}
}
