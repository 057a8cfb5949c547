package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * Wraps a call result made of a CheckLoginToken payload plus a success flag, method name, result
 * type and result text, each with a getter and setter.
 */
public class CheckLoginTokenData implements Serializable{

	/**
	 * Non-static inner class, so each instance carries a hidden reference to an enclosing
	 * CheckLoginTokenData and is created as outer.new CheckLoginToken(). Java serialization of it
	 * also writes that enclosing object.
	 */
	public class CheckLoginToken implements Serializable{
		private String StringValue;

		public String getStringValue() {
			return StringValue;
		}

		public void setStringValue(String stringValue) {
			StringValue = stringValue;
		}

		private boolean BoolValue;

		public boolean isBoolValue() {
			return BoolValue;
		}

		public void setBoolValue(boolean boolValue) {
			BoolValue = boolValue;
		}

		private String Token;

		public String getToken() {
			return Token;
		}

		public void setToken(String token) {
			Token = token;
		}

	}

    /**
     * Null until setData is called. The other fields default to false or null.
     */
    private CheckLoginToken Data;
    private boolean Success;
    private String Method;
    private String ResultType;
    private String Result;

    public CheckLoginToken getData() {
		return Data;
	}

	public void setData(CheckLoginToken data) {
		Data = data;
	}

	public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String ResultType) {
        this.ResultType = ResultType;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

}
