package net.dalravo.mobile.ui.bean;

public class NoticeReceiverInfo {

	/**
	 * Public fields plus getters, so callers may bypass the setters.
	 */
	public String cname;//班级名称
	public int personid;	//人员ID
	public String job; //职务
	/**
	 * connectName and connectListSize describe linked persons. A size of 0 means none.
	 */
	public String connectName; //连号人姓名
	/**
	 * A count, not a boolean. Values above 0 mean linked persons exist.
	 */
	public int connectListSize;	// 是否有连号人(个数)
	
	/**
	 * @return the cname
	 */
	public String getCname() {
		return cname;
	}
	/**
	 * @param cname the cname to set
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}
	/**
	 * @return the personid
	 */
	public int getPersonid() {
		return personid;
	}
	/**
	 * @param personid the personid to set
	 */
	public void setPersonid(int personid) {
		this.personid = personid;
	}
	/**
	 * @return the job
	 */
	public String getJob() {
		return job;
	}
	/**
	 * @param job the job to set
	 */
	public void setJob(String job) {
		this.job = job;
	}
	/**
	 * @return the connectName
	 */
	public String getConnectName() {
		return connectName;
	}
	/**
	 * @param connectName the connectName to set
	 */
	public void setConnectName(String connectName) {
		this.connectName = connectName;
	}
	/**
	 * @return the connectListSize
	 */
	public int getConnectListSize() {
		return connectListSize;
	}
	/**
	 * @param connectListSize the connectListSize to set
	 */
	public void setConnectListSize(int connectListSize) {
		this.connectListSize = connectListSize;
	}
}
