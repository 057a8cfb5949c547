/*
 * Holds one response carrying an error code, error text and a Ruledata record of a user's garden,
 * level and point figures. Its public fields can be read directly or through the matching
 * accessors. Both classes implement Serializable, so a bean can go through Java serialization with
 * its record attached.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 
 * 花菜数据
 *
 */
public class PointRuleBean implements Serializable{
	
	public int ErrorCode;

	public String ErrorInfo;

	/**
	 * Stays null until setData or a deserializer fills it, so code reading data.ValidPoint or any
	 * other record field must check it for null first.
	 */
	public Ruledata data;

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

	public Ruledata getData() {
		return data;
	}

	public void setData(Ruledata data) {
		this.data = data;
	}
	
	/**
	 * Declared as a non-static inner class, so every Ruledata holds a reference to an enclosing
	 * PointRuleBean and is built as bean.new Ruledata(). Serializing a Ruledata on its own also
	 * writes that enclosing bean.
	 */
	public class Ruledata implements Serializable {
		/**
		 * 用户Id
		 */
		public int ID;
		/**
		 * 用户类型
		 */
		public int UserType;

		/**
		 * 用户名
		 */
		public String Name;

		/**
		 * Kept beside Name as a separate string; the two are set independently and nothing here
		 * keeps them in step.
		 */
		public String UserName;

		/**
		 * 幼儿园名称
		 */
		public String GardenName;

		/**
		 * 园ID
		 */
		public int GardenID;

		/**
		 * 有效花菜
		 */
		public String Integral;

		/**
		 * 等级
		 */
		public int Level;

		/**
		 * 有效点数
		 */
		public int ValidPoint;

		/**
		 * 记录创建时间
		 */
		public String CreateTime;

		/**
		 * 来源
		 */
		public int from;

		/**
		 * 最后更新时间
		 */
		public String LastUpdateTime;
		
		/**
		 * 本次点数
		 */
		public int ThisPoint;
		
        /**
         *  个人表主键
         */
		public int PersonID;

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getPersonID() {
			return PersonID;
		}

		public void setPersonID(int personID) {
			PersonID = personID;
		}

		public int getUserType() {
			return UserType;
		}

		public void setUserType(int userType) {
			UserType = userType;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getGardenName() {
			return GardenName;
		}

		public void setGardenName(String gardenName) {
			GardenName = gardenName;
		}

		public int getGardenID() {
			return GardenID;
		}

		public void setGardenID(int gardenID) {
			GardenID = gardenID;
		}

		/**
		 * Integral is text while ValidPoint, ThisPoint and Level are ints, so comparing or summing
		 * it with them needs a parse first. Such a parse throws NumberFormatException on
		 * non-numeric text.
		 */
		public String getIntegral() {
			return Integral;
		}
		
		public void setIntegral(String integral) {
			Integral = integral;
		}

		public int getLevel() {
			return Level;
		}

		public void setLevel(int level) {
			Level = level;
		}

		public int getValidPoint() {
			return ValidPoint;
		}

		public void setValidPoint(int validPoint) {
			ValidPoint = validPoint;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getLastUpdateTime() {
			return LastUpdateTime;
		}

		public void setLastUpdateTime(String lastUpdateTime) {
			LastUpdateTime = lastUpdateTime;
		}

		public int getFrom() {
			return from;
		}

		public void setFrom(int from) {
			this.from = from;
		}

		public int getThisPoint() {
			return ThisPoint;
		}

		public void setThisPoint(int thisPoint) {
			ThisPoint = thisPoint;
		}
		
	}
}
