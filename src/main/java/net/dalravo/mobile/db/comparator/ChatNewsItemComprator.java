/*
 * Orders chat news items newest first by long time, and places items that have no time last.
 */
package net.dalravo.mobile.db.comparator;

import android.text.TextUtils;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.ChatNewsItem;

//消息排序比较器
	public class ChatNewsItemComprator implements Comparator<ChatNewsItem> {
		
		@Override
		public int compare(ChatNewsItem arg0, ChatNewsItem arg1) {
			
			// Both empty gives 0; only arg1 empty gives -1; only arg0 empty gives 1; otherwise
			// arg1.compareTo(arg0) reverses the natural order.
			return (TextUtils.isEmpty(arg1.getLongTime()) && TextUtils.isEmpty(arg0.getLongTime())) ? 0 
						: (TextUtils.isEmpty(arg1.getLongTime()) && !TextUtils.isEmpty(arg0.getLongTime())) ? -1
						: (!TextUtils.isEmpty(arg1.getLongTime()) && TextUtils.isEmpty(arg0.getLongTime())) ? 1
						: arg1.getLongTime().compareTo(arg0.getLongTime());
		}

	}
