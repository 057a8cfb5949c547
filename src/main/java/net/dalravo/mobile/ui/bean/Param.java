/*
 * Pairs a SelfServiceHead and a ParamBodyBusiness as the request's head and body; each is set
 * separately.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 自助服务接口的请求参数：HEAD + BODY
 */
public class Param {

	private SelfServiceHead head;
	private ParamBodyBusiness body;

	public void setHead(SelfServiceHead head) {
		this.head = head;
	}

	public void setBody(ParamBodyBusiness body) {
		this.body = body;
	}

}
