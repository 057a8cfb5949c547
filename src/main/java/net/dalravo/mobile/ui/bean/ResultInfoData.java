/*
 * Holds four private values about one response check, reached only through accessors. It
 * implements Serializable, so it can pass through Java serialization, and Success stays false
 * until it is set.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class ResultInfoData implements Serializable {
	//是否包含Result	
	private boolean Success;
	//要验证哪个接口
	private String Method;
	//验证返回的json类型
	private String ResultType;
	//验证结果
	private String Result;
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public String getMethod() {
		return Method;
	}
	public void setMethod(String method) {
		Method = method;
	}
	public String getResultType() {
		return ResultType;
	}
	public void setResultType(String resultType) {
		ResultType = resultType;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}

}
