/*
 * Holds the result of cancelling an order as a single result string.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 取消订单结果
 */
public class OrderResult {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
