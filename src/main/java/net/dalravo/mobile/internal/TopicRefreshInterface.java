package net.dalravo.mobile.internal;

/**
 * application是否登录刷新界面
 */
public interface TopicRefreshInterface {

	/**
	 * listview局部刷新
	 */
	public void refreshUI();
	
}
