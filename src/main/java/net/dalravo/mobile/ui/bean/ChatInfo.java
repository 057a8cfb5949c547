/*
 * Pairs a chat list row's View with its position index; the field and its accessors use the
 * spelling postion.
 */
package net.dalravo.mobile.ui.bean;

import android.view.View;

/**
 * 聊天列表中某一行的视图及其位置
 */
public class ChatInfo {

	private View view;
	private int postion;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

}
