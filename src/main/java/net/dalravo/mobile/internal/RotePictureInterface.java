/*
 * Callback reporting success for a position, or failure with a message.
 */
package net.dalravo.mobile.internal;

/**
 * 图片旋转成功失败
 */
public interface RotePictureInterface {

	public void roteSuccess(int position);

	public void roteFail(int position, String message);

}
