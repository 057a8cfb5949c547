/*
 * ORMLite entity for the MessageData table, built the same way as ChatData: columns come from the
 * @DatabaseField fields, which ORMLite reads and writes by reflection. Implementing Serializable
 * lets a whole message go into an Intent extra or a Bundle; every field is a String, int or Date,
 * and all of these serialize.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 私信（表 messagedata，见 DatabaseHelper）
 */
@DatabaseTable
public class MessageData implements Serializable {

	/**
	 * Assigned by the database on insert and copied back into the object by ORMLite's create.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	int userId;

	@DatabaseField
	String content;

	/**
	 * Sender and receiver ids are Strings here, while ChatData keeps its sendId and receiverId as
	 * int, so moving ids between the two needs a conversion.
	 */
	@DatabaseField
	String sendID;

	@DatabaseField
	String sendName;

	@DatabaseField
	String receiverID;

	@DatabaseField
	String receiverName;

	@DatabaseField
	String parentId;

	@DatabaseField
	String pid;

	/**
	 * DATE column; stays null until set.
	 */
	@DatabaseField(dataType = DataType.DATE)
	Date sendTime;

	@DatabaseField
	String className;

	@DatabaseField
	String jobName;

	@DatabaseField
	String logo;

	/**
	 * Required by ORMLite to create instances when it maps query results.
	 */
	public MessageData() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendID() {
		return sendID;
	}

	public void setSendID(String sendID) {
		this.sendID = sendID;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
