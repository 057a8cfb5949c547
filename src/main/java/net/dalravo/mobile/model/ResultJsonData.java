/*
 * Outer envelope of a JSON result: a success flag, a method string, a result type and a result
 * string. Subclasses such as TokenData and TopicInfoData add a typed Data field beside these four.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * Json字符串,对应这个,这就是最外层的结果
 * 
 * 所有数据结果对象的基类
 * 
 *
 */
public class ResultJsonData implements Serializable{

	private boolean Success;
	private String Method;
	private String ResultType;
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
