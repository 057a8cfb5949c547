/*
 * Gathers the header values of a self-service request through setters alone.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 自助服务接口请求参数中的 HEAD 对象
 */
public class SelfServiceHead {

	/**
	 * The class has no getters. Its private fields leave the object only through reflection, such
	 * as a JSON serializer reading the fields directly.
	 */
	private String seqNo;
	private String userName;
	private String password;
	private String apiName;
	/**
	 * sendLogo is an int while receiveLogo is a String. A serializer writes them as a number and a
	 * string respectively.
	 */
	private int sendLogo;
	private String sendIp;
	private String receiveLogo;
	private String sendTime;

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public void setSendLogo(int sendLogo) {
		this.sendLogo = sendLogo;
	}

	public void setSendIp(String sendIp) {
		this.sendIp = sendIp;
	}

	public void setReceiveLogo(String receiveLogo) {
		this.receiveLogo = receiveLogo;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

}
