package net.dalravo.mobile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.student.fragment.AttendancePic;

/**
 * Shared, lazily built image loader options. The sample and person options are the ones
 * AttendancePic already keeps.
 */
public final class ImageViewOptions {

	/**
	 * Both are null until first asked for. Each getter then builds its options once and returns
	 * that same object on every later call.
	 */
	private static DisplayImageOptions chatPicOptions = null;
	private static DisplayImageOptions wendaPersonPicOptions = null;

	private ImageViewOptions() {
	}

	/** Plain pictures and thumbnails: cached in memory and on disc. */
	public static DisplayImageOptions getSamplePicOptions() {
		// Delegating means both classes hand out the same option objects instead of building
		// copies.
		return AttendancePic.getSamplePicOptions();
	}

	/** Avatars: cached, faded in. */
	public static DisplayImageOptions getPersonPicOptions() {
		return AttendancePic.getPersonPicOptions();
	}

	/** Chat avatars: cached, with the message avatar while loading and when missing. */
	public static DisplayImageOptions getChatPicOptions() {
		if (chatPicOptions == null) {
			// The same avatar shows while loading, for an empty URI and on failure, so the slot
			// never stays blank.
			chatPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					.showImageForEmptyUri(R.drawable.message_avatar)
					.showImageOnFail(R.drawable.message_avatar)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return chatPicOptions;
	}

	/** Q&A avatars: cached, faded in, with the default avatar while loading and when missing. */
	public static DisplayImageOptions getWendaPersonPicOptions() {
		if (wendaPersonPicOptions == null) {
			// Like the chat options, but with a 200 ms fade-in when the image arrives.
			wendaPersonPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.avatar)
					.showImageForEmptyUri(R.drawable.avatar)
					.showImageOnFail(R.drawable.avatar)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(200))
					.build();
		}
		return wendaPersonPicOptions;
	}

}
