/*
 * Carries one product line of an order: provider and product names, id, cash price, picture,
 * introduction, product number, user type, preview link, quantity, status and ifBBC. Three
 * constructors fill different subsets of these, and every field can be changed later through its
 * setter. The class implements Serializable, so it can pass through Java serialization.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class ProOrderData implements Serializable {

	private String provName;
	/**
	 * proId and cashPrice are boxed, so they can be null; unboxing them, as in int id =
	 * data.getProId(), then throws NullPointerException.
	 */
	private Integer proId;
	private String prodName;
	private Double cashPrice;
	private String origPicture;
	private String prodIntr;
	private String prodNum;
	private String userType;
	private int numberForBuy;
	private String previewUrl;
	private String status;
	private int ifBBC;

	/**
	 * Takes previewUrl before numberForBuy although the fields are declared the other way round.
	 * Those two differ in type, so swapping them fails to compile, but the String arguments such
	 * as status and prodNum can be swapped without any error.
	 */
	public ProOrderData(String provName, Integer proId, String prodName,
			Double cashPrice, String origPicture, String prodIntr,
			String prodNum, String userType, String previewUrl,
			int numberForBuy,String status,int ifBBC) {
		this.provName = provName;
		this.proId = proId;
		this.prodName = prodName;
		this.cashPrice = cashPrice;
		this.origPicture = origPicture;
		this.prodIntr = prodIntr;
		this.prodNum = prodNum;
		this.userType = userType;
		this.previewUrl = previewUrl;
		this.numberForBuy = numberForBuy;
		this.status = status;
		this.ifBBC = ifBBC;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public int getNumberForBuy() {
		return numberForBuy;
	}

	public void setNumberForBuy(int numberForBuy) {
		this.numberForBuy = numberForBuy;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getIfBBC() {
		return ifBBC;
	}

	public void setIfBBC(int ifBBC) {
		this.ifBBC = ifBBC;
	}

	public ProOrderData() {
		super();
	}

	/**
	 * Leaves previewUrl and status null and numberForBuy and ifBBC at 0, so code reading the
	 * quantity sees 0 until setNumberForBuy is called.
	 */
	public ProOrderData(String provName, Integer proId, String prodName,
			Double cashPrice, String origPicture, String prodIntr,
			String prodNum, String userType) {
		super();
		this.provName = provName;
		this.proId = proId;
		this.prodName = prodName;
		this.cashPrice = cashPrice;
		this.origPicture = origPicture;
		this.prodIntr = prodIntr;
		this.prodNum = prodNum;
		this.userType = userType;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public Double getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(Double cashPrice) {
		this.cashPrice = cashPrice;
	}

	public String getOrigPicture() {
		return origPicture;
	}

	public void setOrigPicture(String origPicture) {
		this.origPicture = origPicture;
	}

	public String getProdIntr() {
		return prodIntr;
	}

	public void setProdIntr(String prodIntr) {
		this.prodIntr = prodIntr;
	}

	public String getProdNum() {
		return prodNum;
	}

	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
