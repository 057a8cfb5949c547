/*
 * Records a video to the path given in the caller's MediaStore.EXTRA_OUTPUT extra and returns that
 * path as the result. The record button toggles between start and stop on the
 * VideoDataCollect_For_Mate7 object. Start hides the cancel and confirm buttons and begins a
 * countdown that ticks once a second on the handler. Stop acts only once inttime has dropped below
 * the application's upload limit time; it then shows the buttons again, stops recording and
 * removes the pending tick. Confirm returns RESULT_OK with the path under the key "uri", while
 * cancel, and back pressed during recording, return RESULT_CANCELED.
 */
package net.dalravo.mobile.uploadvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.view.VideoDataCollect_For_Mate7;

public class UploadVideoRecordActivity extends Activity {

	private ImageButton cancleButton;
	private ImageButton conformButton;
	private ImageButton imageButton1;
	private VideoDataCollect_For_Mate7 mediaView;
	private SurfaceView surfaceView;
	private TextView timeTextview;
	/**
	 * Tick interval in milliseconds, passed to handler.postDelayed.
	 */
	private final int second = 1000;
	private int baseTime = 10;
	MyApplication application;
	/**
	 * time and inttime are static, so every instance of this activity shares them and they keep
	 * their values after it finishes; initTimer(true) resets both.
	 */
	static int time = 0;
	static int inttime;
	Runnable runnable;
	String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(MyApplication)getApplication();
		Intent intent = getIntent();
		// Countdown length in seconds; it is 60 when the caller sets no EXTRA_DURATION_LIMIT.
		baseTime = intent.getIntExtra(
				MediaStore.EXTRA_DURATION_LIMIT, 60);
		// Given to the recorder as its output path and handed back unchanged on confirm. It is
		// null if the caller sent no EXTRA_OUTPUT.
		url = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);

		setContentView(R.layout.video_record);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mediaView = new VideoDataCollect_For_Mate7(surfaceView);

		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		mediaView.setWidth(width, height);
		mediaView.setLocalVideoPath(url);

		timeTextview = (TextView) findViewById(R.id.timeTextview_record);
		// Shows the full limit before recording starts, e.g. a baseTime of 60 shows "01:00".
		timeTextview.setText(UploadVideoRecordActivity.secToTime(baseTime));
		timeTextview.setTextColor(Color.RED);

		cancleButton = (ImageButton) findViewById(R.id.button_record);

		conformButton = (ImageButton) findViewById(R.id.button2_record);

		imageButton1 = (ImageButton) findViewById(R.id.imageButton_record);

		imageButton1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mediaView != null) {
					// 当前是开始状态
					if (mediaView.isStart()) {
						stop();
					} else {
						start();
					}
				}
			}
		});

		cancleButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				UploadVideoRecordActivity.this.setResult(RESULT_CANCELED);
				UploadVideoRecordActivity.this.finish();
			}
		});

		conformButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("uri", url);
				intent.putExtras(bundle);
				UploadVideoRecordActivity.this.setResult(RESULT_OK, intent);
				UploadVideoRecordActivity.this.finish();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void initTimer(boolean b) {
		if (b) {
			time= baseTime;
			inttime=application.getUploadLimitTime();
			runnable = new Runnable() {
				public void run() {
				inttime--;
					time--;
					timeTextview
							.setText(UploadVideoRecordActivity.secToTime(time));
					// At zero the runnable is not posted again and stop() ends recording. For
					// example, with a baseTime of 10 this happens on the tenth tick, about ten
					// seconds after start.
					if (time <= 0) {
						stop();
					} else {
						handler.postDelayed(this, second);
					}
				}
			};
			handler.postDelayed(runnable, second);
		} else {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Created with the activity on the main thread, so ticks run on that thread and can update
	 * timeTextview directly.
	 */
	final Handler handler = new Handler();

	public void start() {
		cancleButton.setVisibility(View.GONE);
		conformButton.setVisibility(View.GONE);
		imageButton1.setImageResource(R.drawable.aideo_normal);
		mediaView.start();
		initTimer(true);
	}

	public void stop() {
		// inttime starts at the upload limit in initTimer(true) and drops by one per tick. Right
		// after start this test is false, so a stop request does nothing until the first tick.
		if(inttime<=application.getUploadLimitTime()-1){
		cancleButton.setVisibility(View.VISIBLE);
		conformButton.setVisibility(View.VISIBLE);
		imageButton1.setImageResource(R.drawable.aideo_press);
		mediaView.stop();
		initTimer(false);
		}
	}

	/**
	 * Formats seconds as mm:ss with two-digit fields. For example, 75 gives minute 1 and second
	 * 15, so "01:15". Zero or a negative value gives "00:00".
	 */
	public static String secToTime(int time) {

		String timeStr = null;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				minute = minute % 60;
				second = time - minute * 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero and prints negatives and values of 10 or more as they are,
	 * e.g. 7 gives "07" and 42 gives "42".
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	@Override
	public void onBackPressed() {
		// Back stops the recorder, cancels the timer and sets RESULT_CANCELED before finishing
		// only while recording is running; super.onBackPressed runs in every case.
		if (mediaView != null) {
			if(mediaView.isStart())
			{
			mediaView.stop();
			initTimer(false);
			setResult(Activity.RESULT_CANCELED);
			finish();
			}
		}
		super.onBackPressed();
	}
	
	
	
}
