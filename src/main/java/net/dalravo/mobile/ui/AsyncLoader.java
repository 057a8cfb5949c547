package net.dalravo.mobile.ui;

import android.content.Context;

/**
 * 缓存结果的 AsyncTaskLoader（即 wishlist 库的 AsyncLoader）
 *
 * @param <D>
 */
public abstract class AsyncLoader<D> extends com.github.kevinsawicki.wishlist.AsyncLoader<D> {

	/**
	 * Adds nothing; loading and result caching come from the wishlist base class.
	 */
	public AsyncLoader(final Context context) {
		super(context);
	}
}
