/*
 * Carries one contact's six values across Android Parcel boundaries. writeToParcel flattens the
 * fields, and CREATOR.createFromParcel builds a fresh instance and reads the same fields back
 * through the setters in the same order.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfoParcelable implements Parcelable {

	public int userId;
	public String contactName;
	public String TPos;
	public String avatarUrl;
	public String TMobile;
	public String memberId;
	
	/**
	 * Needed by CREATOR, which starts from a blank instance and fills it field by field.
	 */
	public ContactInfoParcelable(){}
	
	public ContactInfoParcelable(int userId, String contactName, String tPos, String avatarUrl, String tMobile,
			String memberId) {
		super();
		this.userId = userId;
		this.contactName = contactName;
		TPos = tPos;
		this.avatarUrl = avatarUrl;
		TMobile = tMobile;
		this.memberId = memberId;
	}


	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getTPos() {
		return TPos;
	}

	public void setTPos(String tPos) {
		TPos = tPos;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getTMobile() {
		return TMobile;
	}

	public void setTMobile(String tMobile) {
		TMobile = tMobile;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so no content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(userId);
		parcel.writeString(contactName);
		parcel.writeString(TPos);
		parcel.writeString(avatarUrl);
		parcel.writeString(TMobile);
		parcel.writeString(memberId);
	}

	public static Parcelable.Creator<ContactInfoParcelable> getCreator() {
		return CREATOR;
	}

	/**
	 * Android finds this static field by the name CREATOR when unmarshalling; newArray lets the
	 * framework allocate a typed array of the requested size.
	 */
	public static final Parcelable.Creator<ContactInfoParcelable> CREATOR = new Parcelable.Creator() {  
	  
        @Override  
        public ContactInfoParcelable[] newArray(int size) {  
            return new ContactInfoParcelable[size];  
        }  
  
        @Override  
        public ContactInfoParcelable createFromParcel(Parcel source) {  
        	ContactInfoParcelable p = new ContactInfoParcelable();
            p.setUserId(source.readInt());  
            p.setContactName(source.readString());  
            p.setTPos(source.readString());  
            p.setAvatarUrl(source.readString());  
            p.setTMobile(source.readString());  
            p.setMemberId(source.readString());  
            return p;  
        }  
    };
	
	
}
