/*
 * Holds an order list response: a result string, a total count and the list of OrderKListItem
 * entries. Each is read and written through getters and setters, and total is stored as given
 * rather than taken from the list's size.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 我的订单列表
 */
public class OrderKListData {

	private String result;
	private int total;
	private ArrayList<OrderKListItem> orderList;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<OrderKListItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<OrderKListItem> orderList) {
		this.orderList = orderList;
	}

}
