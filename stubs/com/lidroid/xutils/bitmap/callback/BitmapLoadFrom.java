package com.lidroid.xutils.bitmap.callback;

/**
 * Replacement for xUtils 2 (not served by any registry): where a displayed bitmap came from.
 * Universal Image Loader, which does the loading, does not say whether it used a cache, so every
 * load is reported as URI.
 */
public enum BitmapLoadFrom {
	URI
}
