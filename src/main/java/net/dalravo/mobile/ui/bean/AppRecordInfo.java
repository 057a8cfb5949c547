/*
 * Plain record of one entry with user ids and names, client, region ids (ProvinceId, CityId,
 * DistrictId), a float value, goods, description, status, name and creation-time fields. Every
 * field is public and also has a getter and setter that read and write it directly, with no checks
 * or conversion.
 */
package net.dalravo.mobile.ui.bean;

/**
 * Unlike AddTopicTableInfoData and AlbumPhotoData, it does not implement Serializable, so it
 * cannot be put into a Bundle with putSerializable.
 */
public class AppRecordInfo {
	public int APUserId;
	public int APUserType;
	public String APNo;
	public int APType;
	public String APUserName;
	public String APClient;
	public int APGid;
	public String APGname;
	public int ProvinceId;
	public int CityId;
	public int DistrictId;
	/**
	 * Single-precision float, so values with more digits than a float holds are rounded when
	 * stored.
	 */
	public float APValue;
	public String APGoods;
	public String APDesc;
	/**
	 * Plain int with no range enforced here.
	 */
	public int APStatus;
	public String APName;
	/**
	 * Kept as a String; no parsing or date check happens in this class.
	 */
	public String APCreatetime;

	public int getAPUserId() {
		return APUserId;
	}

	public void setAPUserId(int aPUserId) {
		APUserId = aPUserId;
	}

	public int getAPUserType() {
		return APUserType;
	}

	public void setAPUserType(int aPUserType) {
		APUserType = aPUserType;
	}

	public String getAPNo() {
		return APNo;
	}

	public void setAPNo(String aPNo) {
		APNo = aPNo;
	}

	public int getAPType() {
		return APType;
	}

	public void setAPType(int aPType) {
		APType = aPType;
	}

	public String getAPUserName() {
		return APUserName;
	}

	public void setAPUserName(String aPUserName) {
		APUserName = aPUserName;
	}

	public String getAPClient() {
		return APClient;
	}

	public void setAPClient(String aPClient) {
		APClient = aPClient;
	}

	public int getAPGid() {
		return APGid;
	}

	public void setAPGid(int aPGid) {
		APGid = aPGid;
	}

	public String getAPGname() {
		return APGname;
	}

	public void setAPGname(String aPGname) {
		APGname = aPGname;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public int getDistrictId() {
		return DistrictId;
	}

	public void setDistrictId(int districtId) {
		DistrictId = districtId;
	}

	public float getAPValue() {
		return APValue;
	}

	public void setAPValue(float aPValue) {
		APValue = aPValue;
	}

	public String getAPGoods() {
		return APGoods;
	}

	public void setAPGoods(String aPGoods) {
		APGoods = aPGoods;
	}

	public String getAPDesc() {
		return APDesc;
	}

	public void setAPDesc(String aPDesc) {
		APDesc = aPDesc;
	}

	public int getAPStatus() {
		return APStatus;
	}

	public void setAPStatus(int aPStatus) {
		APStatus = aPStatus;
	}

	public String getAPName() {
		return APName;
	}

	public void setAPName(String aPName) {
		APName = aPName;
	}

	public String getAPCreatetime() {
		return APCreatetime;
	}

	public void setAPCreatetime(String aPCreatetime) {
		APCreatetime = aPCreatetime;
	}

}
