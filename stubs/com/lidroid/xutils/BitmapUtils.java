package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Replacement for xUtils 2 BitmapUtils (xUtils 2 is not served by any registry): hands every
 * display on to Universal Image Loader, which the application initialises at start-up.
 */
public class BitmapUtils {

	/**
	 * The context is not needed: Universal Image Loader holds the application's own.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container);
	}

	public void display(final ImageView container, String uri, final BitmapLoadCallBack<? super ImageView> callBack) {
		ImageLoader.getInstance().displayImage(uri, container, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.onLoadCompleted(container, imageUri, loadedImage, new BitmapDisplayConfig(),
						BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, imageUri, null);
			}
		});
	}
}
