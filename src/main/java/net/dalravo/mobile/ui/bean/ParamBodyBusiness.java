package net.dalravo.mobile.ui.bean;

/**
 * 所有参数中的BODY对象中，初始化各个接口中"BusinessParam"参数对象（JSON格式的业务参数）
 * 
 * 
 */

public class ParamBodyBusiness {

	/**
	 * Typed as Object so any business parameter object can be placed here. Its shape is up to the
	 * serializer and the endpoint.
	 */
	private Object businessParam;

	/**
	 * @return the businessParam
	 */
	public Object getBusinessParam() {
		return businessParam;
	}

	/**
	 * @param businessParam
	 *            the businessParam to set
	 */
	public void setBusinessParam(Object businessParam) {
		this.businessParam = businessParam;
	}

}
