package net.dalravo.mobile.view;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import net.dalravo.mobile.utils.LogHelper;

/**
 * 视频录制：在 SurfaceView 上预览后置摄像头，start() 开始录制到 setLocalVideoPath 指定的文件，
 * stop() 结束。视频尺寸取摄像头支持的、与 setWidth 给出的屏幕比例最接近且不超过 720p 的尺寸
 * (部分机型如 Mate7 不接受非支持尺寸)。
 */
@SuppressWarnings("deprecation")
public class VideoDataCollect_For_Mate7 implements SurfaceHolder.Callback {

	private static final String TAG = "VideoDataCollect_For_Mate7";
	private static final int MAX_VIDEO_HEIGHT = 720;

	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private String mLocalVideoPath;
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mIsStart = false;

	public VideoDataCollect_For_Mate7(SurfaceView surfaceView) {
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions; newer ones ignore
		// the type.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setLocalVideoPath(String path) {
		mLocalVideoPath = path;
	}

	/**
	 * The screen size, used to pick a video size of the same shape.
	 */
	public void setWidth(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public boolean isStart() {
		return mIsStart;
	}

	/**
	 * Starts recording into the local video path. If the camera or recorder cannot be set up
	 * the error is logged and nothing is recorded (isStart() stays false).
	 */
	public void start() {
		if (mIsStart) {
			return;
		}
		try {
			// The camera is reopened here if surfaceCreated could not open it.
			if (mCamera == null) {
				openCamera();
			}
			Camera.Size size = chooseVideoSize();
			// The camera must be unlocked before MediaRecorder.setCamera can use it.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// The profile only supplies the rates; format, encoders and size are set separately.
			// 480P is used when the device has it, otherwise HIGH.
			CamcorderProfile profile = CamcorderProfile.get(
					CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
							? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH);
			// MediaRecorder requires sources before the output format, and encoders, size and
			// rates after it. Reordering these calls makes them throw.
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// With no size found, the recorder keeps its default size.
			if (size != null) {
				mMediaRecorder.setVideoSize(size.width, size.height);
			}
			mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
			mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
			mMediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
			mMediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
			mMediaRecorder.setAudioChannels(profile.audioChannels);
			// The back camera sensor is landscape; the recording is marked as portrait.
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mLocalVideoPath);
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// The flag is set only after start succeeds, so a failed start leaves stop() doing
			// nothing.
			mIsStart = true;
		} catch (Exception e) {
			LogHelper.e(TAG, "start: " + e);
			// The camera stays open for preview. releaseRecorder hands it back from the recorder.
			releaseRecorder();
		}
	}

	/**
	 * Stops recording and returns the camera to preview. The file is complete after this call.
	 */
	public void stop() {
		if (!mIsStart) {
			return;
		}
		// The flag is cleared first so that the state reads stopped even if stop throws.
		mIsStart = false;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// Thrown when stop follows start too closely for any data to be written.
			LogHelper.e(TAG, "stop: " + e);
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			// reset before release frees the recorder's state. reconnect then relocks the camera
			// to this process after the recorder used it.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				try {
					mCamera.reconnect();
				} catch (IOException e) {
					LogHelper.e(TAG, "reconnect: " + e);
				}
			}
		}
	}

	private void openCamera() throws IOException {
		mCamera = Camera.open();
		// This rotates the landscape sensor preview upright for a portrait screen.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * The supported video size (preview sizes when the camera lists none) whose shape is closest
	 * to the screen's, among those at most 720 high; the larger one wins a tie.
	 */
	private Camera.Size chooseVideoSize() {
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		if (sizes == null || sizes.isEmpty()) {
			sizes = parameters.getSupportedPreviewSizes();
		}
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// Sizes are landscape, the screen is portrait: compare long side / short side.
		float target = mScreenWidth > 0 && mScreenHeight > 0
				? Math.max(mScreenWidth, mScreenHeight) / (float) Math.min(mScreenWidth, mScreenHeight)
				: 16f / 9f;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Sizes whose short side exceeds 720 are skipped; 1920x1080 is dropped, 1280x720 is
			// kept.
			if (Math.min(size.width, size.height) > MAX_VIDEO_HEIGHT) {
				continue;
			}
			float ratio = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
			float diff = Math.abs(ratio - target);
			// Ratios within 0.01 count as a tie. For a 1080x1920 screen (1.778), 1280x720 (1.778)
			// beats 854x480 (1.779) by area.
			if (best == null || diff < bestDiff - 0.01f
					|| (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		// If every size is over 720, the first listed size is used.
		return best != null ? best : sizes.get(0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			openCamera();
		} catch (Exception e) {
			LogHelper.e(TAG, "surfaceCreated: " + e);
			// This leaves mCamera null, so start() will try to open the camera again.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording stops first, since the recorder is using the camera that is released next.
		stop();
		releaseCamera();
	}
}
