/*
 * Carries the error code, error text and a small value holder that a response returns, for use
 * with Gson.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 通用返回对象
 */
public class ResultData {

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * This field has no annotation, so with Gson's default naming its key is the field name
	 * "commonreturn" exactly.
	 */
	public CommonResult commonreturn;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public CommonResult getCommonreturn() {
		return commonreturn;
	}

	public void setCommonreturn(CommonResult commonreturn) {
		this.commonreturn = commonreturn;
	}

	/**
	 * Offers one slot each for an int, a string and a boolean result. Unset slots keep 0, null and
	 * false.
	 */
	public static class CommonResult {

		public int intvalue;
		public String stringvalue;
		public boolean boolvalue;

		public int getIntvalue() {
			return intvalue;
		}

		public void setIntvalue(int intvalue) {
			this.intvalue = intvalue;
		}

		public String getStringvalue() {
			return stringvalue;
		}

		public void setStringvalue(String stringvalue) {
			this.stringvalue = stringvalue;
		}

		public boolean isBoolvalue() {
			return boolvalue;
		}

		public void setBoolvalue(boolean boolvalue) {
			this.boolvalue = boolvalue;
		}
	}
}
