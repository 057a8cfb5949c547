/*
 * Holds a list of DataBean records, each a flat set of numeric and text fields reached through
 * plain getters and setters. No method here computes, validates or converts anything: each setter
 * stores its argument as given and each getter returns the stored value. The outer object holds
 * only a reference to the list, which stays null until setData is called.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class AppRecordListInfo {
	/**
	 * Null until setData runs. getData returns this same list reference, so a caller that adds to
	 * or clears the returned list changes what this object holds.
	 */
	private ArrayList<DataBean> data;

	public ArrayList<DataBean> getData() {
		return data;
	}

	public void setData(ArrayList<DataBean> data) {
		this.data = data;
	}

	/**
	 * Declared static, so a DataBean can be created on its own without an enclosing
	 * AppRecordListInfo. Each element of the outer list is one of these.
	 */
	public static class DataBean {

		/**
		 * Numeric fields default to 0 and text fields to null when never set, so a 0 here cannot
		 * be told apart from an unset field.
		 */
		private int PayObjectId;
		private String PayObjectName;
		private String PayUserLogo;
		private String PayUserHost;
		private int APUserId;
		private int APUserType;
		private String APNo;
		private int APType;
		private String APUserName;
		private String APClient;
		private int APGid;
		private String APGname;
		private int ProvinceId;
		private int CityId;
		private int DistrictId;
		/**
		 * Kept as a double and returned unchanged. No rounding or formatting happens in this
		 * class.
		 */
		private double APValue;
		private String APGoods;
		private String APDesc;
		private String APStatus;
		private String APName;
		/**
		 * Time values are kept as text exactly as set. Nothing here parses them or checks their
		 * format.
		 */
		private String APCreatetime;
		private String APPayTime;
		private int APStudentId;

		/**
		 * StartDate and EndDate are independent strings. No code checks that one comes before the
		 * other or that either is present.
		 */
		private String StartDate;
		private String EndDate;

		public String getStartDate() {
			return StartDate;
		}

		public void setStartDate(String startDate) {
			// The parameter differs from the field only in case, so the plain assignment reaches
			// the field without this.
			StartDate = startDate;
		}

		public String getEndDate() {
			return EndDate;
		}

		public void setEndDate(String endDate) {
			EndDate = endDate;
		}

		public int getPayObjectId() {
			return PayObjectId;
		}

		public void setPayObjectId(int payObjectId) {
			PayObjectId = payObjectId;
		}

		public String getPayObjectName() {
			return PayObjectName;
		}

		public void setPayObjectName(String payObjectName) {
			PayObjectName = payObjectName;
		}

		public String getPayUserLogo() {
			return PayUserLogo;
		}

		public void setPayUserLogo(String payUserLogo) {
			PayUserLogo = payUserLogo;
		}

		public String getPayUserHost() {
			return PayUserHost;
		}

		public void setPayUserHost(String payUserHost) {
			PayUserHost = payUserHost;
		}

		public int getAPUserId() {
			return APUserId;
		}

		public void setAPUserId(int APUserId) {
			// Here the parameter has exactly the field's name, so this. is required. Without it
			// the parameter would be assigned to itself and the field would stay unchanged.
			this.APUserId = APUserId;
		}

		public int getAPUserType() {
			return APUserType;
		}

		public void setAPUserType(int APUserType) {
			this.APUserType = APUserType;
		}

		public String getAPNo() {
			return APNo;
		}

		public void setAPNo(String APNo) {
			this.APNo = APNo;
		}

		public int getAPType() {
			return APType;
		}

		public void setAPType(int APType) {
			this.APType = APType;
		}

		public String getAPUserName() {
			return APUserName;
		}

		public void setAPUserName(String APUserName) {
			this.APUserName = APUserName;
		}

		public String getAPClient() {
			return APClient;
		}

		public void setAPClient(String APClient) {
			this.APClient = APClient;
		}

		public int getAPGid() {
			return APGid;
		}

		public void setAPGid(int APGid) {
			this.APGid = APGid;
		}

		public String getAPGname() {
			return APGname;
		}

		public void setAPGname(String APGname) {
			this.APGname = APGname;
		}

		public int getProvinceId() {
			return ProvinceId;
		}

		public void setProvinceId(int ProvinceId) {
			this.ProvinceId = ProvinceId;
		}

		public int getCityId() {
			return CityId;
		}

		public void setCityId(int CityId) {
			this.CityId = CityId;
		}

		public int getDistrictId() {
			return DistrictId;
		}

		public void setDistrictId(int DistrictId) {
			this.DistrictId = DistrictId;
		}

		public double getAPValue() {
			return APValue;
		}

		public void setAPValue(double APValue) {
			this.APValue = APValue;
		}

		public String getAPGoods() {
			return APGoods;
		}

		public void setAPGoods(String APGoods) {
			this.APGoods = APGoods;
		}

		public String getAPDesc() {
			return APDesc;
		}

		public void setAPDesc(String APDesc) {
			this.APDesc = APDesc;
		}

		public String getAPStatus() {
			return APStatus;
		}

		public void setAPStatus(String APStatus) {
			this.APStatus = APStatus;
		}

		public String getAPName() {
			return APName;
		}

		public void setAPName(String APName) {
			this.APName = APName;
		}

		public String getAPCreatetime() {
			return APCreatetime;
		}

		public void setAPCreatetime(String APCreatetime) {
			this.APCreatetime = APCreatetime;
		}

		public String getAPPayTime() {
			return APPayTime;
		}

		public void setAPPayTime(String APPayTime) {
			this.APPayTime = APPayTime;
		}

		public int getAPStudentId() {
			return APStudentId;
		}

		public void setAPStudentId(int APStudentId) {
			this.APStudentId = APStudentId;
		}
	}
}
