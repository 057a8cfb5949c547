/*
 * Holds a result string, a total and a page of items.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 自助服务商品列表
 */
public class SelfServiceResult {

	private String result;
	/**
	 * total is stored separately from rows, and nothing here keeps it equal to rows.size().
	 */
	private int total;
	private ArrayList<SelfServiceResultItem> rows;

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

	public ArrayList<SelfServiceResultItem> getRows() {
		return rows;
	}

	public void setRows(ArrayList<SelfServiceResultItem> rows) {
		this.rows = rows;
	}

}
