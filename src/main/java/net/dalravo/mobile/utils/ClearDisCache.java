/*
 * Clears the image loader's memory cache and deletes three cache directories on disk as a
 * SafeAsyncTask, keeping the clear-cache row disabled and a progress dialog shown while it runs.
 * onPreExecute disables the row and shows the dialog, and call does the deletion. onSuccess or
 * onException dismisses the dialog, the latter also toasting a failure, and onFinally re-enables
 * the row.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class ClearDisCache extends SafeAsyncTask<Void> {

	private Context context;
	private LinearLayout cleanCache;

	String disCachePath = "";
	String disCachePath2 = "";
	File disCacheFile = null;
	File disCacheFile2 = null;
	File disCacheFile3 = null;


	public ClearDisCache(Context context, LinearLayout cleanCache) {
		this.context = context;
		this.cleanCache = cleanCache;
		disCachePath = Util.sdcardPath + File.separator
				+ context.getPackageName();

		// This directory is built from a fixed package name rather than from context, under
		// Android/data/.../cache/uil-images.
		disCachePath2 = Util.sdcardPath + File.separator + "Android"
				+ File.separator + "data" + File.separator + "net.bhyf.babytrain"
				+ File.separator + "cache" + File.separator + "uil-images";
		disCacheFile = new File(disCachePath);
		disCacheFile2 = new File(disCachePath2);
		disCacheFile3 = new File(Utils.CameraSavePath);
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		cleanCache.setEnabled(false);
		CustomProgressDialog.startProgressDialog(context, context
				.getResources().getString(R.string.clear_dis_cache));
	}

	@Override
	public Void call() throws Exception {
		ImageLoader.getInstance().clearMemoryCache();
		// Unlike the other two, this directory is deleted without an exists check; an exception
		// here skips the remaining deletions.
		Util.deleteCacheFile(disCacheFile);
		if (disCacheFile2.exists()) {
			Util.deleteCacheFile(disCacheFile2);
		}
		if (disCacheFile3.exists()) {
			Util.deleteCacheFile(disCacheFile3);
		}

		return null;
	}
	
	@Override
	protected void onSuccess(Void t) throws Exception {
		super.onSuccess(t);
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		CustomProgressDialog.stopProgressDialog();
		ToastUtil.showMessage(context, context.getString(R.string.clear_failure));
	}
	
	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		cleanCache.setEnabled(true);
	}

}
