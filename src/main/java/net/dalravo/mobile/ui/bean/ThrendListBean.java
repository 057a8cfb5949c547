/*
 * Holds a list response with an error code and message, a totalcount, and a list of
 * ThrendListDetail entries, each of which nests its own list of Imagedetail entries. Unlike
 * SNSSubjects and the other response classes shown here, the error fields carry no SerializedName;
 * their Java names are already capitalised, so Gson binds ErrorCode and ErrorInfo directly. None
 * of the three classes implements Serializable.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class ThrendListBean {
	public int ErrorCode;

	public String ErrorInfo;

	/**
	 * totalcount is stored as sent and is not checked against datas.size(). The two can differ, so
	 * a list of 10 entries can sit beside a totalcount of 57.
	 */
	public int totalcount;

	/**
	 * Stays null when the datas key is absent.
	 */
	public ArrayList<ThrendListDetail> datas;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public ArrayList<ThrendListDetail> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ThrendListDetail> datas) {
		this.datas = datas;
	}

	public static class ThrendListDetail {

		public int TrendId;

		public int GardenId;

		public int ClassId;

		public String TrendTitle;

		public String TrendDesc;

		/**
		 * CreateTime and UpdateTime are raw strings, not parsed dates. Sorting them by time needs
		 * parsing, unless the format makes string order match time order.
		 */
		public String CreateTime;

		public String UpdateTime;

		public int OperId;

		public int OperType;

		public String OperLogo;

		public String OperName;

		public int Status;

		/**
		 * ImgCount is a separate field from ImgList, and nothing keeps it equal to ImgList.size().
		 * ImgList may even be null while ImgCount is above 0.
		 */
		public int ImgCount;

		public ArrayList<Imagedetail> ImgList;

		public int getImgCount() {
			return ImgCount;
		}

		public void setImgCount(int imgCount) {
			ImgCount = imgCount;
		}

		public ArrayList<Imagedetail> getImgList() {
			return ImgList;
		}

		public void setImgList(ArrayList<Imagedetail> imgList) {
			ImgList = imgList;
		}

		public int getTrendId() {
			return TrendId;
		}

		public void setTrendId(int trendId) {
			TrendId = trendId;
		}

		public int getGardenId() {
			return GardenId;
		}

		public void setGardenId(int gardenId) {
			GardenId = gardenId;
		}

		public int getClassId() {
			return ClassId;
		}

		public void setClassId(int classId) {
			ClassId = classId;
		}

		public String getTrendTitle() {
			return TrendTitle;
		}

		public void setTrendTitle(String trendTitle) {
			TrendTitle = trendTitle;
		}

		public String getTrendDesc() {
			return TrendDesc;
		}

		public void setTrendDesc(String trendDesc) {
			TrendDesc = trendDesc;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}

		public int getOperId() {
			return OperId;
		}

		public void setOperId(int operId) {
			OperId = operId;
		}

		public int getOperType() {
			return OperType;
		}

		public void setOperType(int operType) {
			OperType = operType;
		}

		public String getOperLogo() {
			return OperLogo;
		}

		public void setOperLogo(String operLogo) {
			OperLogo = operLogo;
		}

		public String getOperName() {
			return OperName;
		}

		public void setOperName(String operName) {
			OperName = operName;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		/**
		 * Each image repeats its parent's TrendId and carries its own CreateTime, OperId and
		 * OperType. An image can therefore be matched to its entry by id as well as by nesting.
		 */
		public static class Imagedetail {
			public int TrendImgId;

			public int TrendId;

			/**
			 * ImgUrl is stored exactly as given, with no joining or checking done here.
			 */
			public String ImgUrl;

			public String CreateTime;

			public int OperId;

			public int OperType;

			public int getTrendImgId() {
				return TrendImgId;
			}

			public void setTrendImgId(int trendImgId) {
				TrendImgId = trendImgId;
			}

			public int getTrendId() {
				return TrendId;
			}

			public void setTrendId(int trendId) {
				TrendId = trendId;
			}

			public String getImgUrl() {
				return ImgUrl;
			}

			public void setImgUrl(String imgUrl) {
				ImgUrl = imgUrl;
			}

			public String getCreateTime() {
				return CreateTime;
			}

			public void setCreateTime(String createTime) {
				CreateTime = createTime;
			}

			public int getOperId() {
				return OperId;
			}

			public void setOperId(int operId) {
				OperId = operId;
			}

			public int getOperType() {
				return OperType;
			}

			public void setOperType(int operType) {
				OperType = operType;
			}

		}

	}

}
