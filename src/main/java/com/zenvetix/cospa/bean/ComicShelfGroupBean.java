/*
 * Holds the settings of one shelf group, which ComicShelfBean loads by its groupId through the DAO
 * session, as plain fields with getters and setters. It can be passed between Android components
 * as a Parcelable, and the Parcel constructor must read the fields in the same order writeToParcel
 * writes them, so both methods have to change together.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ComicShelfGroupBean implements Parcelable  {
    /**
     * Boxed so a group that is not yet stored can have a null id; ComicShelfBean.setGroupBean
     * unboxes it into its groupId.
     */
    private Long id;

    private boolean enable;

    private String groupName;

    private int viewCheckedId;

    private int viewId;

    private String groupView;

    private int sortCheckedId;

    private int sortId;

    private String groupSort;

    /**
     * Starts at 0 from its initializer, but both the full constructor and the Parcel constructor
     * can set it to null.
     */
    private Integer groupNumber = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // enable is written as a byte right after id; id uses writeValue so that a null id
        // survives.
        dest.writeValue(id);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(groupName);
        dest.writeInt(viewCheckedId);
        dest.writeInt(viewId);
        dest.writeString(groupView);
        dest.writeInt(sortCheckedId);
        dest.writeInt(sortId);
        dest.writeString(groupSort);
        dest.writeValue(groupNumber);
    }

    public static final Creator<ComicShelfGroupBean> CREATOR = new Creator<ComicShelfGroupBean>() {
        @Override
        public ComicShelfGroupBean createFromParcel(Parcel in) {
            return new ComicShelfGroupBean(in);
        }

        @Override
        public ComicShelfGroupBean[] newArray(int size) {
            return new ComicShelfGroupBean[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field; any non-zero byte is read back as enable being true.
     */
    public ComicShelfGroupBean(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        enable = in.readByte() != 0;
        groupName = in.readString();
        viewCheckedId = in.readInt();
        viewId = in.readInt();
        groupView = in.readString();
        sortCheckedId = in.readInt();
        sortId = in.readInt();
        groupSort = in.readString();
        groupNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(String groupSort) {
        this.groupSort = groupSort;
    }

    public String getGroupView() {
        return groupView;
    }

    public void setGroupView(String groupView) {
        this.groupView = groupView;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getViewCheckedId() {
        return viewCheckedId;
    }

    public void setViewCheckedId(int viewCheckedId) {
        this.viewCheckedId = viewCheckedId;
    }

    public int getSortCheckedId() {
        return sortCheckedId;
    }

    public void setSortCheckedId(int sortCheckedId) {
        this.sortCheckedId = sortCheckedId;
    }

    public Long getId() {

        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Integer getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }
    /**
     * Sets every field from its arguments, including an id and groupNumber that may be null.
     */
    public ComicShelfGroupBean(Long id, boolean enable, String groupName,
            int viewCheckedId, int viewId, String groupView, int sortCheckedId,
            int sortId, String groupSort, Integer groupNumber) {
        this.id = id;
        this.enable = enable;
        this.groupName = groupName;
        this.viewCheckedId = viewCheckedId;
        this.viewId = viewId;
        this.groupView = groupView;
        this.sortCheckedId = sortCheckedId;
        this.sortId = sortId;
        this.groupSort = groupSort;
        this.groupNumber = groupNumber;
    }
    /**
     * Leaves id and the strings null, the ints and enable at their defaults, and groupNumber at 0.
     */
    public ComicShelfGroupBean() {
    }

}
