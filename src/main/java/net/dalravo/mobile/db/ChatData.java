/*
 * ORMLite entity: every @DatabaseField field maps to one column of the ChatData table, and ORMLite
 * fills and reads these fields directly by reflection, so the getters and setters serve app code
 * only. isRead, title, icon and iconKind have setters but no getters, and textColor has no
 * accessor at all, so their values are reached only through ORMLite.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 聊天列表条目（表 chatdata，见 ChatDatabaseHlper）
 */
@DatabaseTable
public class ChatData {

	/**
	 * Generated by the database on insert; a new object holds 0 until ORMLite's create writes the
	 * assigned key back into it.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	int userId;

	/**
	 * Stored with ORMLite's DATE type; it stays null when never set, unlike the primitive fields,
	 * which default to 0 or false.
	 */
	@DatabaseField(dataType = DataType.DATE)
	Date createTime;

	/**
	 * Kept as free text beside createTime; nothing here converts between the two.
	 */
	@DatabaseField
	String longTime;

	@DatabaseField
	boolean isRead;

	@DatabaseField
	String title;

	@DatabaseField
	String content;

	@DatabaseField
	int kind;

	@DatabaseField
	int icon;

	@DatabaseField
	int iconKind;

	@DatabaseField
	String url;

	// 升级时 ChatDatabaseHlper.INSERT_DATA 迁移此列
	@DatabaseField
	int textColor;

	@DatabaseField
	boolean isWarm;

	@DatabaseField
	int count;

	@DatabaseField
	int sendId;

	@DatabaseField
	String sendName;

	@DatabaseField
	int receiverId;

	@DatabaseField
	String receiverName;

	@DatabaseField
	String parentId;

	@DatabaseField
	String tPos;

	@DatabaseField
	String className;

	/**
	 * ORMLite builds each queried row through this no-argument constructor, so it has to stay even
	 * if other constructors are added.
	 */
	public ChatData() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	/**
	 * Named setRead rather than setIsRead; ORMLite does not call it, because it writes the isRead
	 * field directly.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIconKind(int iconKind) {
		this.iconKind = iconKind;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isWarm() {
		return isWarm;
	}

	public void setWarm(boolean isWarm) {
		this.isWarm = isWarm;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getTPos() {
		return tPos;
	}

	public void setTPos(String tPos) {
		this.tPos = tPos;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
