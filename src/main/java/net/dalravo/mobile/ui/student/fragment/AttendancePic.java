/*
 * Builds Universal Image Loader display options on first request and keeps them in static fields,
 * so later calls reuse the same instance. Every variant caches in memory and on disk. The person
 * variant fades images in over 200 ms. The round variant rounds corners with a radius of 15 and
 * shows a placeholder drawable for empty or failed URIs.
 */
package net.dalravo.mobile.ui.student.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.bhyf.babytrain.R;

public class AttendancePic {

	public static DisplayImageOptions getSamplePicOptions() {
		if (samplePicOptions == null) {
			samplePicOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}

		return samplePicOptions;
	}

	public static DisplayImageOptions getPersonPicOptions() {
		if (personPicOptions == null) {
			personPicOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new FadeInBitmapDisplayer(200))
			
			.build();

		}
		return personPicOptions;
	}
	public static DisplayImageOptions getRoundPersonPicOptions() {
		if (personPicOptions == null) {
			personPicOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading_2)
			.showImageOnFail(R.drawable.loading_2)
			.cacheInMemory(true)
			.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(15))
			
			.build();

		}
		return personPicOptions;
	}

	/**
	 * Null until a getter first builds it.
	 */
	private static DisplayImageOptions samplePicOptions = null;
	private static DisplayImageOptions personPicOptions = null;
}
