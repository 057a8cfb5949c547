/*
 * Describes one product in an order request: a cash price kept as a String, an int product id, a
 * name and an int quantity, each with only a setter.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 下单业务参数中的一件商品
 */
public class ProOrderBusinessrParamList {

	private String cashPrice;
	private int prodId;
	private String prodName;
	private int prodQuantity;

	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}

	public void setProdId(int prodId) {
		this.prodId = prodId;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}

}
