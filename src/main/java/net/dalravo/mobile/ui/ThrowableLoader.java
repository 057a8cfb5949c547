package net.dalravo.mobile.ui;

import android.content.Context;

/**
 * Loader that wraps an operation to produce a result or exception
 * 
 * 
 * @param <D>
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	/**
	 * Fallback result returned when loadData throws.
	 */
	private final D data;

	private Exception exception;

	/**
	 * Create throwable loader
	 * 
	 * @param context
	 * @param data
	 */
	public ThrowableLoader(final Context context, final D data) {
		super(context);

		this.data = data;
	}

	@Override
	public D loadInBackground() {
		// Reset first so an exception from an earlier load is not reported after a successful one.
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			exception = e;
			// Returns the constructor's fallback data instead of propagating the exception;
			// callers check clearException() to tell the two outcomes apart.
			return data;
		}
	}

	public abstract D loadData() throws Exception;

	/**
	 * Get exception thrown on last load
	 * 
	 * @return exception or null
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * Get exception thrown on last load and clear it
	 * 
	 * @return exception or null
	 */
	public Exception clearException() {
		final Exception throwable = exception;
		exception = null;
		return throwable;
	}
}
