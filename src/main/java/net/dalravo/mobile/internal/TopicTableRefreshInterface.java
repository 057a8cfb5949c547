package net.dalravo.mobile.internal;

/**
 * 是否删除刷新界面
 */
public interface TopicTableRefreshInterface {

	/**
	 * listview局部刷新
	 */
	public void refreContentshList();

}
