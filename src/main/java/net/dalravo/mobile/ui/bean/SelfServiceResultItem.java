/*
 * Stores one result entry in private fields that are reachable only through the paired getters and
 * setters. It implements Serializable, so it can be handed on as a single object.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class SelfServiceResultItem implements Serializable{
	private int proId;
	private String prodName;
	private String origPicture;
	private String prodIntr;
	/**
	 * Kept as a float, so a price is held with binary rounding. An amount such as 0.1 is stored
	 * only approximately, which matters for display and for any exact equality test.
	 */
	private float cashPrice;
	private String prodNum;
	private String provName;
	private String warmPrompt;
	
	public float getCashPrice() {
		return cashPrice;
	}
	public void setCashPrice(float cashPrice) {
		this.cashPrice = cashPrice;
	}
	public String getOrigPicture() {
		return origPicture;
	}
	public void setOrigPicture(String origPicture) {
		this.origPicture = origPicture;
	}
	public int getProId() {
		return proId;
	}
	public void setProId(int proId) {
		this.proId = proId;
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
	public String getProdNum() {
		return prodNum;
	}
	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}
	public String getProvName() {
		return provName;
	}
	public void setProvName(String provName) {
		this.provName = provName;
	}
	public String getWarmPrompt() {
		return warmPrompt;
	}
	public void setWarmPrompt(String warmPrompt) {
		this.warmPrompt = warmPrompt;
	}
	
}
