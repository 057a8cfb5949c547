package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 内新班接口(or_query_class_order_c) 节点(Data-->Orders)对象
 *
 */
public class OrderKListItem implements Serializable{
	/**
	 * Prices are strings in yuan, so parse them before doing arithmetic. Formatting comes from the
	 * server.
	 */
	private String cashPrice;// None String 支付价格(元)
	private String notifyURL; // None String 支付结果回调地址
	/**
	 * Only orderId and prodQuantity are ints. Absent ints read as 0.
	 */
	private int orderId; // None int 订单Id
	private String origPicture; // None String 商品图片
	private String partner; // None String 合作方 (对于支付来说是支付 宝)
	private String prodIntr; // None String 商品介绍
	private String prodName; // None String 商品名称
	private String prodPrice; // None String 商品价格(元)
	private int prodQuantity; // None int 商品数量
	/**
	 * Values are 1 for not shipped, 2 for shipped and 3 for received. 0 means the field was
	 * absent.
	 */
	private int receStatus; // None int 收货状态 (1:未发货 2:已发货 3:已 经收货)
	private String seller; // None String 卖方 (对于支付来说是支付宝 )
	/**
	 * Values are -1 for unpaid and 1 for paid. 0 means absent and is neither state.
	 */
	private int status;//  None int 支付状态 (-1:未支付 1:已支付)
	/**
	 * Courier tracking number. It may be null before shipping.
	 */
	private String tranSendNo; // None String 快递单号
	
	public String getCashPrice() {
		return cashPrice;
	}
	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrigPicture() {
		return origPicture;
	}
	public void setOrigPicture(String origPicture) {
		this.origPicture = origPicture;
	}
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getProdIntr() {
		return prodIntr;
	}
	public void setProdIntr(String prodIntr) {
		this.prodIntr = prodIntr;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getProdPrice() {
		return prodPrice;
	}
	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}
	public int getProdQuantity() {
		return prodQuantity;
	}
	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}
	public int getReceStatus() {
		return receStatus;
	}
	public void setReceStatus(int receStatus) {
		this.receStatus = receStatus;
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTranSendNo() {
		return tranSendNo;
	}
	public void setTranSendNo(String tranSendNo) {
		this.tranSendNo = tranSendNo;
	}
}
