/*
 * Carries the result of placing a service-activation order: whether an order was created, plus the
 * notify URL, partner, seller email and APNo strings returned with it.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 业务开通下单结果
 */
public class AppRecordRestultInfo {

	public boolean is_create_order;
	public String notify_url;
	public String partner;
	public String seller_email;
	public String APNo;

	/**
	 * The getter is the bean prefix "is" followed by the field name is_create_order, so the prefix
	 * shows up twice as isIs_create_order.
	 */
	public boolean isIs_create_order() {
		return is_create_order;
	}

	public void setIs_create_order(boolean is_create_order) {
		this.is_create_order = is_create_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_email() {
		return seller_email;
	}

	public void setSeller_email(String seller_email) {
		this.seller_email = seller_email;
	}

	public String getAPNo() {
		return APNo;
	}

	public void setAPNo(String aPNo) {
		APNo = aPNo;
	}

}
