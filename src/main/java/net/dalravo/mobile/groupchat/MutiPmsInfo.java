/*
 * Plain bean for one message. classId, gardenId, userType and status have only setters, so app
 * code can store them but cannot read them back through this class; the other fields have both
 * accessors.
 */
package net.dalravo.mobile.groupchat;

/**
 * 一条班级群聊消息
 */
public class MutiPmsInfo {

	private int id;
	private int classId;
	private int gardenId;
	private int userId;
	private int userType;
	private String userName;
	private String userLogo;
	private String content;
	/**
	 * createTime is kept as text and is not parsed into a date.
	 */
	private String createTime;
	private int status;

	/**
	 * Explicit no-argument constructor, so a bean mapper can create an empty instance and then
	 * fill it through the setters.
	 */
	public MutiPmsInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setGardenId(int gardenId) {
		this.gardenId = gardenId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
