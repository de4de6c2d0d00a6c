/*
 * Holds the image list of one chapter, identified by its comic URL, chapter URL, index and tag. It
 * can be parcelled between Android components. writeToParcel and the Parcel constructor handle the
 * five fields in the same order, with the image list written and read as a Parcel list.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ComicContentBean implements Parcelable {

    public static final Creator<ComicContentBean> CREATOR = new Creator<ComicContentBean>() {
        @Override
        public ComicContentBean createFromParcel(Parcel source) {
            return new ComicContentBean(source);
        }

        @Override
        public ComicContentBean[] newArray(int size) {
            return new ComicContentBean[size];
        }
    };

    private String noteUrl;

    private String durChapterUrl;
    private int durChapterIndex;

    /**
     * Starts as an empty list, so the getter returns non-null unless a caller passes null to the
     * setter.
     */
    private List<ComicContentImgBean> durContentUrl = new ArrayList<>();

    private String tag;

    public ComicContentBean() {
    }

    public int getDurChapterIndex() {
        return durChapterIndex;
    }

    public String getDurChapterUrl() {
        return durChapterUrl;
    }

    public List<ComicContentImgBean> getDurContentUrl() {
        return durContentUrl;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setDurChapterIndex(int durChapterIndex) {
        this.durChapterIndex = durChapterIndex;
    }

    public void setDurChapterUrl(String durChapterUrl) {
        this.durChapterUrl = durChapterUrl;
    }

    public void setDurContentUrl(List<ComicContentImgBean> durContentUrl) {
        this.durContentUrl = durContentUrl;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(noteUrl);
        parcel.writeString(durChapterUrl);
        parcel.writeInt(durChapterIndex);
        // writeList writes each element with writeValue, so every element must be of a type Parcel
        // can write.
        parcel.writeList(durContentUrl);
        parcel.writeString(tag);
    }

    public ComicContentBean(Parcel parcel) {
        noteUrl = parcel.readString();
        durChapterUrl = parcel.readString();
        durChapterIndex = parcel.readInt();
        // A fresh ArrayList is filled using ComicContentImgBean's class loader, so the list is
        // non-null after unparcelling.
        parcel.readList(durContentUrl = new ArrayList<>(), ComicContentImgBean.class.getClassLoader());
        tag = parcel.readString();
    }

    /**
     * Leaves durContentUrl as the empty list from its initializer.
     */
    public ComicContentBean(String noteUrl, String durChapterUrl, int durChapterIndex, String tag) {
        this.noteUrl = noteUrl;
        this.durChapterUrl = durChapterUrl;
        this.durChapterIndex = durChapterIndex;
        this.tag = tag;
    }

}
