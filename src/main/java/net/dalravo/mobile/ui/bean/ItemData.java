/*
 * Carries one item record, made of strings and two ints, across Android components as a
 * Parcelable. Constructors of increasing width fill subsets of the fields and leave the rest null
 * or 0. writeToParcel flattens all nine fields in a fixed order, and CREATOR rebuilds an instance
 * by reading them back in that same order, so the two must always change together.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemData implements Parcelable {

    public String id;

    public String title;

    public int TypeId;

    public String TypeValue;

    public String subtitle;

    public String url;

    public String TPos;

    public String className;

    public int gradenum;

    /**
     * CREATOR needs this no-argument form to build an empty instance before filling it from the
     * parcel.
     */
    public ItemData() {

    }

    /**
     * Leaves TypeId and gradenum at 0 and TypeValue, url, TPos and className null. For example,
     * new ItemData("7", "Home", "Main") writes two 0 ints and four null strings to a parcel.
     */
    public ItemData(String id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ItemData(String id, String title, String subtitle, String url, String pos, String className) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.TPos = pos;
        this.className = className;
    }

    public ItemData(String id, String title, String subtitle, String url, String pos, String className,
            int gradenum) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.TPos = pos;
        this.className = className;
        this.gradenum = gradenum;
    }

    /**
     * The only constructor that sets TypeId and TypeValue; the pos argument is stored in TPos.
     */
    public ItemData(String id, String title, int typeId, String typeValue, String subtitle, String url, String pos,
            String className, int gradenum) {
        this.id = id;
        this.title = title;
        TypeId = typeId;
        TypeValue = typeValue;
        this.subtitle = subtitle;
        this.url = url;
        this.TPos = pos;
        this.className = className;
        this.gradenum = gradenum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTPos() {
        return TPos;
    }

    public void setTPos(String pos) {
        this.TPos = pos;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String clsName) {
        this.className = clsName;
    }

    public int getGradenum() {
        return gradenum;
    }

    public void setGradenum(int gradenum) {
        this.gradenum = gradenum;
    }

    /**
     * Reads id, title, TypeId, TypeValue, subtitle, url, TPos, className and gradenum, matching
     * writeToParcel exactly. If two reads were swapped, say TypeId with title, an int would be
     * read where a string was written, and every later field would come back misaligned.
     */
    public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>() {
        public ItemData createFromParcel(Parcel source) {
            ItemData p = new ItemData();
            p.setId(source.readString());
            p.setTitle(source.readString());
            p.setTypeId(source.readInt());
            p.setTypeValue(source.readString());
            p.setSubtitle(source.readString());
            p.setUrl(source.readString());
            p.setTPos(source.readString());
            p.setClassName(source.readString());
            p.setGradenum(source.readInt());
            return p;
        }

        public ItemData[] newArray(int size) {
            return new ItemData[size];
        }
    };

    public static Parcelable.Creator<ItemData> getCreator() {
        return CREATOR;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public void setTypeValue(String typeValue) {
        TypeValue = typeValue;
    }

    /**
     * Returns 0 because the item holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field each time, nulls included. Parcel records a null string as null, so
     * readString returns null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(TypeId);
        dest.writeString(TypeValue);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(TPos);
        dest.writeString(className);
        dest.writeInt(gradenum);
    }

}
