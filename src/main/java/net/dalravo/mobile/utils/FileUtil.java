package net.dalravo.mobile.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Saves bitmap under the same file name as path, but in the root of the external storage
	 * (callers then upload Environment.getExternalStorageDirectory() + "/" + name). Returns false
	 * when there is no bitmap or it could not be written.
	 */
	public static boolean saveBitmap2file1(Bitmap bitmap, String path) {
		// Returns before touching storage, so nothing is created for a null bitmap.
		if (bitmap == null) {
			return false;
		}
		// Only the name is kept. A file of the same name in the storage root is replaced.
		String name = new File(path).getName();
		File target = new File(Environment.getExternalStorageDirectory(), name);
		try {
			return ImageUtil.saveMyBitmap(target.getPath(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
