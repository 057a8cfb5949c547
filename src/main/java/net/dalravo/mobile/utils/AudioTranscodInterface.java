package net.dalravo.mobile.utils;

/**
 * 
 * 音频转换进度接口
 *
 */
public interface AudioTranscodInterface {
	
	/**
	 * 转化进度 
	 */
	public void onProcess(int percent);
	
	/**
	 * 转化成功结束
	 */
	public void onSuccess();
	
	/**
	 * 转化失败
	 */
	public void onError(String errorString);
}
