package net.dalravo.mobile.utils;

/**
 * Background call with its result handed to the UI thread: roboguice's SafeAsyncTask under the
 * name the app imports.
 */
public abstract class SafeAsyncTask<ResultT> extends roboguice.util.SafeAsyncTask<ResultT> {
}
