/*
 * Pairs an Intent with a boolean jump flag so the two can be passed around as one value; both can
 * be replaced after construction.
 */
package net.dalravo.mobile.jpush;

import android.content.Intent;

/**
 * MsgData
 */
public class MsgData {

	// 跳转到指定Activity的Intent
	private Intent intent;

	// 是否中途实现跳转
	private boolean isJump;

	// 构造函数
	public MsgData(Intent intent, boolean isJump) {
		this.intent = intent;
		this.isJump = isJump;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isJump() {
		return isJump;
	}

	public void setJump(boolean isJump) {
		this.isJump = isJump;
	}
}
