/*
 * Single-method callback whose implementer reacts to cancelLogin being invoked.
 */
package net.dalravo.mobile.internal;

/**
 * 登录加载对话框接口.
 */
public interface DismissListener {

	void cancelLogin();

}
