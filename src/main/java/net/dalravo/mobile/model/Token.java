/*
 * Carries the token the server returns, plus a string and a boolean value; UpdateToken reads only
 * the Token field, through TokenData.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * token,认证信息
 * 
 *
 */
public class Token implements Serializable{

	private String StringValue;
	private boolean BoolValue;
	private String Token;
	public String getStringValue() {
		return StringValue;
	}
	public void setStringValue(String stringValue) {
		StringValue = stringValue;
	}
	public boolean isBoolValue() {
		return BoolValue;
	}
	public void setBoolValue(boolean boolValue) {
		BoolValue = boolValue;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	
	
}
