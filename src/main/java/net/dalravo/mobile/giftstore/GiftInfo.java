/*
 * Bean for the order-creation JSON: a single data object that holds four payment strings. Their
 * names match the last four fields of GiftDate.Giftdata, so the same values can be taken from a
 * newly created order or from the order list.
 */
package net.dalravo.mobile.giftstore;

/**
 * 创建礼物订单的返回结果（支付所需信息）
 */
public class GiftInfo {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		private String tranSendNo;
		private String partner;
		private String seller;
		private String notifyUrl;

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
