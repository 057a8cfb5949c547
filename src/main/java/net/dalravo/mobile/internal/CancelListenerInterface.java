/*
 * Single-method callback whose implementer handles a cancelUpload request.
 */
package net.dalravo.mobile.internal;

/**
 * 日志上传取消按钮
 */
public interface CancelListenerInterface {

	public void cancelUpload();

}
