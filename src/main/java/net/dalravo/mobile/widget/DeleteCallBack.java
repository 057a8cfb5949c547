/*
 * A one-method callback; onDelete takes no arguments and returns nothing.
 */
package net.dalravo.mobile.widget;

/**
 * 删除图片后的回调
 */
public interface DeleteCallBack {

    void onDelete();
}
