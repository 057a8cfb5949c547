package net.dalravo.mobile.ui.bean;

import android.content.Intent;

/**
 * Holds the data for one chat or news entry: kind and icon codes, text fields, an unread count,
 * timestamps kept as text, an Android Intent, and the id, name and TPos of a chat contact. Every
 * field is public and also has a getter and setter, and no method transforms a value.
 */
public class ChatNewsItem {
	
	public int kind;
	public int icon;
	public int chatKind;
	public int count = 0;//获取最新未读数量

	/**
	 * Starts at 1 rather than 0. The class never interprets the number, so its meaning comes from
	 * whatever code displays the item.
	 */
	public int textColor = 1;
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * The int icon and the iconUrl string are stored separately. Nothing here prefers one over the
	 * other when both are set.
	 */
	public String iconUrl;
	public String title;
	public String content;
	/**
	 * createTime and longTime are both plain strings kept exactly as set, with no parsing or
	 * conversion between them.
	 */
	public String createTime;
	public String longTime;
	public boolean isShowWarmText = false;
	/**
	 * Stored by reference, so later changes made to the same Intent object through another
	 * reference are visible here too.
	 */
	public Intent intent;
	
	public String chatContactId;
	public String chatContactName;
	public String chatContactTPos;
	
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	public String getLongTime() {
		return longTime;
	}
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
	public boolean isShowWarmText() {
		return isShowWarmText;
	}
	public void setShowWarmText(boolean isShowWarmText) {
		this.isShowWarmText = isShowWarmText;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getChatKind() {
		return chatKind;
	}

	public void setChatKind(int chatKind) {
		this.chatKind = chatKind;
	}

	public String getChatContactId() {
		return chatContactId;
	}

	public void setChatContactId(String chatContactId) {
		this.chatContactId = chatContactId;
	}

	public String getChatContactName() {
		return chatContactName;
	}

	public void setChatContactName(String chatContactName) {
		this.chatContactName = chatContactName;
	}

	public String getChatContactTPos() {
		return chatContactTPos;
	}

	public void setChatContactTPos(String chatContactTPos) {
		this.chatContactTPos = chatContactTPos;
	}
}
