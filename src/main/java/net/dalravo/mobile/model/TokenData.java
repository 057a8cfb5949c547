/*
 * Result envelope whose Data holds one Token; UpdateToken parses server replies into it.
 */
package net.dalravo.mobile.model;

/**
 * 包含Token的结果数据
 * 
 *
 */
public class TokenData extends ResultJsonData {

	private Token Data;

	public Token getData() {
		return Data;
	}

	public void setData(Token data) {
		Data = data;
	}
	
}
