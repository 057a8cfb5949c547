/*
 * Base result type; Gson fills errorCode from the JSON key ErrorCode through @SerializedName.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 带错误码的返回对象的基类
 */
public class DataResultInfo {

	@SerializedName("ErrorCode")
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
