package net.dalravo.mobile.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a gallery or document picker returns into a file path.
 */
public class PhotoGetPathUtil {

	/**
	 * The file path behind uri: a document Uri (KitKat and later) from external storage,
	 * downloads or the media store, a plain content Uri of the media store, or a file Uri.
	 * Returns null when the path cannot be found.
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		// Document Uris exist only from API 19, so the check guards the DocumentsContract calls.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// "primary:DCIM/Camera/a.jpg"
				String[] split = docId.split(":");
				// Only the primary volume maps to a path. Other volumes, such as an SD card id,
				// give null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				// "image:1234"
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Other media kinds, or an id without a row part, give null.
				if (contentUri == null || split.length < 2) {
					return null;
				}
				// The id goes in as a selection argument rather than being pasted into the query.
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { split[1] });
			}
			return null;
		}
		// A plain content Uri, such as one from an older gallery, is read directly from its DATA
		// column.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			// No matching row gives null.
			if (cursor != null && cursor.moveToFirst()) {
				// A provider without the DATA column throws IllegalArgumentException here.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				// The cursor is closed even when a path was returned.
				cursor.close();
			}
		}
		return null;
	}

}
