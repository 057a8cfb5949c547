/*
 * Holds a push message's extra fields, as filled in from JSON by JsonUtils.parseMsgExtras. gid and
 * classid treat the string "0" as empty, while the other fields pass values through unchanged.
 */
package net.dalravo.mobile.jpush;

/**
 * MsgExtras
 */
public class MsgExtras {

	// 发送方的类型1.学校通知2.教师消息3.新的音视频(抢到优先抢代课)
	// 4.新的活动5.群聊日志6.专属消息7.注册审核提醒(管理员),审核通过(老师)
	// 是否有新食谱消息
	private int type;

	// 每条消息的标识,不影响：对应type == 6
	private String gid;

	// 消息接收方职位
	private String job;

	// 班级ID
	private String classid;

	// 用户ID
	private String personids;

	// 发送消息用户ID
	private int sendid;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	// "0" 视为空
	public String getGid() {
		// Checked again on read because Gson assigns fields directly and bypasses the setter. For
		// example, "0" becomes "", "12" stays "12", and null stays null.
		return gid != null && "0".equals(gid) ? "" : gid;
	}

	public void setGid(String gid) {
		this.gid = gid != null && "0".equals(gid) ? "" : gid;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	// "0" 视为空
	public String getClassid() {
		// Same rule as getGid, for the same reason: a Gson-filled "0" never went through
		// setClassid.
		return classid != null && "0".equals(classid) ? "" : classid;
	}

	public void setClassid(String classid) {
		this.classid = classid != null && "0".equals(classid) ? "" : classid;
	}

	public String getPersonids() {
		return personids;
	}

	public void setPersonids(String personids) {
		this.personids = personids;
	}

	public int getSendid() {
		return sendid;
	}

	public void setSendid(int sendid) {
		this.sendid = sendid;
	}

}
