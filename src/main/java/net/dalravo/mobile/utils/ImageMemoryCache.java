package net.dalravo.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of decoded thumbnails, keyed by their path or url. It holds up to an eighth of
 * the memory the system gives the app; the least recently used bitmaps are dropped first.
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// getMemoryClass is in megabytes. With 64 MB the cache holds 8 MB, that is 8,388,608
		// bytes.
		int maxBytes = 1024 * 1024 * memClass / 8;
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must be in bytes, the unit of maxBytes. A 200×200 ARGB_8888 bitmap counts 800 ×
				// 200 = 160,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	/**
	 * The cached bitmap, or null when it is not cached or was recycled meanwhile.
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			// A recycled bitmap is dropped from the cache so it is never handed out for drawing.
			cache.remove(url);
			return null;
		}
		return bitmap;
	}

}
