package com.lidroid.xutils.bitmap;

/**
 * Replacement for xUtils 2 (not served by any registry): the display settings handed to
 * BitmapLoadCallBack.onLoadCompleted. The loading itself is done by Universal Image Loader with
 * its configured defaults, so this carries no settings.
 */
public class BitmapDisplayConfig {
}
