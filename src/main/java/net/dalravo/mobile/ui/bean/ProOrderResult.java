/*
 * Holds a placed order with the details needed for payment: result and message strings, an order
 * id, the product name, the cash price, and the partner, seller, notify URL and tranSendNo values.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 下单结果（支付所需的订单信息）
 */
public class ProOrderResult implements Serializable {

	/**
	 * Implementing Serializable lets this object travel in an Intent or Bundle extra; every field
	 * is a String or an int, so it serializes without extra code.
	 */
	private String result;
	private String message;
	private int orderId;
	private String proName;
	/**
	 * cashPrice is a String, so it keeps exactly the formatting it was given and must be parsed
	 * before any arithmetic.
	 */
	private String cashPrice;
	private String partner;
	private String seller;
	private String notifyURL;
	private String tranSendNo;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public String getTranSendNo() {
		return tranSendNo;
	}

	public void setTranSendNo(String tranSendNo) {
		this.tranSendNo = tranSendNo;
	}

}
