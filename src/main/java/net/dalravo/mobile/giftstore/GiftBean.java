/*
 * Plain beans that mirror the gift-store list JSON: a GiftBean holds a data list of Giftdata, and
 * each Giftdata holds a deliverPlans list of GiftPlans. Every field is private with a getter and
 * setter pair, and the nested classes are static, so a JSON mapper can create them without an
 * outer instance.
 */
package net.dalravo.mobile.giftstore;

import java.util.ArrayList;

/**
 * 礼物商城商品列表
 */
public class GiftBean {

	/**
	 * Null until set; nothing here tells an empty list from a missing one.
	 */
	private ArrayList<Giftdata> data;

	public ArrayList<Giftdata> getData() {
		return data;
	}

	public void setData(ArrayList<Giftdata> data) {
		this.data = data;
	}

	/**
	 * 一件商品及其按省的配送方案
	 */
	public static class Giftdata {

		private int id;
		private String name;
		private String picture;
		/**
		 * price and fakePrice are both plain doubles, and no relation between them is enforced.
		 */
		private double price;
		private double fakePrice;
		private String introUrl;
		private int saleCount;
		/**
		 * The plans keep the order in which they were set; nothing in this class picks the plan
		 * for a province.
		 */
		private ArrayList<GiftPlans> deliverPlans;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public double getFakePrice() {
			return fakePrice;
		}

		public void setFakePrice(double fakePrice) {
			this.fakePrice = fakePrice;
		}

		public String getIntroUrl() {
			return introUrl;
		}

		public void setIntroUrl(String introUrl) {
			this.introUrl = introUrl;
		}

		public int getSaleCount() {
			return saleCount;
		}

		public void setSaleCount(int saleCount) {
			this.saleCount = saleCount;
		}

		public ArrayList<GiftPlans> getDeliverPlans() {
			return deliverPlans;
		}

		public void setDeliverPlans(ArrayList<GiftPlans> deliverPlans) {
			this.deliverPlans = deliverPlans;
		}

		/**
		 * 配送方案：provinceId 为 -1 时适用于其他省份
		 */
		public static class GiftPlans {

			private int id;
			private double price;
			private int provinceId;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public double getPrice() {
				return price;
			}

			public void setPrice(double price) {
				this.price = price;
			}

			public int getProvinceId() {
				return provinceId;
			}

			public void setProvinceId(int provinceId) {
				this.provinceId = provinceId;
			}
		}
	}
}
