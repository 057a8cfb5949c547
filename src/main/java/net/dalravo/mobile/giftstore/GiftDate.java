/*
 * Beans for the order-list JSON: GiftDate wraps a data list of Giftdata orders. The order fields
 * are public, so a mapper or app code may use them directly; only the delivery-company and payment
 * fields, from deliCoId on, also have getters and setters.
 */
package net.dalravo.mobile.giftstore;

import java.util.ArrayList;

/**
 * 我的礼物订单列表
 */
public class GiftDate {

	private ArrayList<Giftdata> data;

	public ArrayList<Giftdata> getData() {
		return data;
	}

	public void setData(ArrayList<Giftdata> data) {
		this.data = data;
	}

	/**
	 * 一个订单。status：0 待支付，1 待发货，3、5 交易关闭，4 已发货
	 */
	public static class Giftdata {

		public int id;
		public int commodityId;
		public String commodityName;
		public String commodityPicture;
		/**
		 * Prices are plain doubles and no sum is checked, so totalPrice is whatever was received.
		 */
		public double commodityPrice;
		public int quantity;
		public double tradePrice;
		public double deliPrice;
		public double totalPrice;
		public String rcvName;
		public String rcvPhone;
		public String rcvAddr;
		public int status;
		/**
		 * Kept as received text and not parsed into a date.
		 */
		public String finishTime;
		public String deliNo;
		public int deliCoId;
		public String deliCoName;
		/**
		 * These four payment fields share their names with GiftInfo.Data.
		 */
		public String tranSendNo;
		public String partner;
		public String seller;
		public String notifyUrl;

		public int getDeliCoId() {
			return deliCoId;
		}

		public void setDeliCoId(int deliCoId) {
			this.deliCoId = deliCoId;
		}

		public String getDeliCoName() {
			return deliCoName;
		}

		public void setDeliCoName(String deliCoName) {
			this.deliCoName = deliCoName;
		}

		public String getTranSendNo() {
			return tranSendNo;
		}

		public void setTranSendNo(String tranSendNo) {
			this.tranSendNo = tranSendNo;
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

		public String getNotifyUrl() {
			return notifyUrl;
		}

		public void setNotifyUrl(String notifyUrl) {
			this.notifyUrl = notifyUrl;
		}
	}
}
