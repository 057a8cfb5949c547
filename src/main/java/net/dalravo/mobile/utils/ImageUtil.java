package net.dalravo.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for the album: thumbnails, EXIF rotation and saving.
 */
public class ImageUtil {

	/** Longest side, in pixels, of a thumbnail read from the file itself. */
	private static final int THUMB_SIZE = 200;

	/**
	 * The media store's small thumbnail of the picture with this id, or, when there is none
	 * (a picture not in the media store yet, id 0 or less), one made from the file at path.
	 */
	public static Bitmap getImageThumb(Context context, int id, String path) {
		Bitmap bitmap = null;
		if (id > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses half the memory of ARGB_8888 but keeps no transparency.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
					MediaStore.Images.Thumbnails.MINI_KIND, options);
		}
		if (bitmap == null) {
			// Also used when the media store has no thumbnail for a positive id.
			bitmap = Util.extractThumbNail(path, THUMB_SIZE, THUMB_SIZE, true);
		}
		return bitmap;
	}

	/**
	 * Degrees (0, 90, 180 or 270) the picture must be turned clockwise to stand upright, from its
	 * EXIF orientation; 0 when the file has none or cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Normal, mirrored and transposed orientations all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file is logged and counted as upright (0).
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * A copy of bitmap turned clockwise by angle degrees.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With filtering on, the rotated picture is smoothed. The source bitmap is left as it is.
		// At angle 0 the same object may come back, so the caller must not recycle the source
		// blindly.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * Writes bitmap to path, as PNG when the name ends in ".png" and as JPEG otherwise, replacing
	 * any file there. Returns whether the picture was encoded.
	 */
	public static boolean saveMyBitmap(String path, Bitmap bitmap) throws IOException {
		// The check ignores case, so ".PNG" is PNG too. Every other name, ".webp" included, is
		// written as JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Quality 100 gives the least JPEG loss; PNG ignores the quality.
			boolean result = bitmap.compress(format, 100, out);
			out.flush();
			return result;
		} finally {
			// The stream is closed even when compress or flush throws.
			out.close();
		}
	}

}
