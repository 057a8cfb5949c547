/*
 * Converts a raw audio file to MP3 on a background thread with FLameUtils, sampling the
 * destination's growing size every 200 ms as progress. The listener then gets onSuccess or
 * onError, and the source can be deleted after success.
 */
package net.dalravo.mobile.utils;

import android.os.Handler;

import com.pocketdigi.utils.FLameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioTranscod {
	private AudioTranscodInterface interface1;
	private int sampleRate = 8000;

	private boolean isDeleteSourceFile = true;

	public void setIsDeleteSourceFile(boolean isDeleteSourceFile) {
		this.isDeleteSourceFile = isDeleteSourceFile;
	}

	public void setInterface(AudioTranscodInterface interface1) {
		this.interface1 = interface1;
	}

	public void raw2mp3(final String sourceFile,final String destinationFile) {
		// Source size is read once before converting, and progress is only reported when it is
		// above zero.
		final int sfilesize = getVideoFileSize(sourceFile);

		// Binds to the calling thread's Looper, so progress callbacks run on that thread.
		final Handler handler = new Handler();

		final Runnable runnable = new Runnable() {

			public void run() {
				int dfilesize = getVideoFileSize(destinationFile);
				
				if (interface1 != null && sfilesize > 0)
					interface1.onProcess(dfilesize * 100 / sfilesize);
				handler.postDelayed(this, 200);
			}
		};

		new Thread() {
			public void run() {
				handler.postDelayed(runnable, 200);
				FLameUtils lameUtils = new FLameUtils(1, sampleRate , 96);
				
				if (lameUtils.raw2mp3(sourceFile, destinationFile)) {
					if (interface1 != null)
						interface1.onSuccess();
					if (isDeleteSourceFile){
						deleteFile(sourceFile);
					}
				} else if (interface1 != null) {
					interface1.onError("raw2mp3 failed: " + sourceFile);
				}
				// Stops the 200 ms polling after either outcome.
				handler.removeCallbacks(runnable);
			}
		}.start();
	}

	private void deleteFile(String file) {
		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}

	private int getVideoFileSize(String filename) {

		File videoFile = new File(filename);
		FileInputStream fis = null;
		int fileLen = 0;
		try {
			fis = new FileInputStream(videoFile);
			// Stays 0 when the file cannot be opened.
			fileLen = fis.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileLen;
	}

}
