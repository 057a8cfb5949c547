/*
 * Single-method callback, setListContent, with no arguments or result.
 */
package net.dalravo.mobile.internal;

/**
 * 主页面JpushContent内容赋值判断
 */
public interface ListValueSetInterface {

	public void setListContent();

}
