/*
 * Describes one comic: name, noteUrl, cover, author, introduction, origin, kind, refresh value,
 * download value and a list of ChapterListBean entries. Name and noteUrl together decide equals
 * and hashCode. The bean can be written to and rebuilt from an Android Parcel, with the chapter
 * list carried through ChapterListBean.CREATOR. clone gives a copy whose chapter list holds cloned
 * entries rather than shared ones. getChapterList never returns null, though the field can be null
 * after setChapterList(null) or a parcel that carried a null list.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ComicInfoBean implements Parcelable, Cloneable {
    private static final long serialVersionUID = 536871008L;
    private String name;


    private String tag;
    private String noteUrl;
    private String chapterUrl;
    private long finalRefreshData;
    private String coverUrl;
    private String author;
    private String introduce;
    private String origin;
    private String kind;
    /**
     * Boxed so it can hold null. writeValue and readValue carry a null through the parcel as well.
     */
    private Long download;
    /**
     * Starts empty, so beans from the no-argument and eleven-argument constructors always begin
     * with a list. setChapterList and the Parcel constructor can still leave it null.
     */
    private List<ChapterListBean> chapterList = new ArrayList<>();
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, including finalRefreshData, kind and download,
        // which are not reassigned below. The assignments that follow store the same references
        // again.
        ComicInfoBean comicInfoBean = (ComicInfoBean) super.clone();
        comicInfoBean.name = name;
        comicInfoBean.tag = tag;
        comicInfoBean.noteUrl = noteUrl;
        comicInfoBean.chapterUrl = chapterUrl;
        comicInfoBean.coverUrl = coverUrl;
        comicInfoBean.author = author;
        comicInfoBean.introduce = introduce;
        comicInfoBean.origin = origin;
        // Only the list is copied deeply: each entry's clone() fills a new list, so adding to or
        // removing from the copy's list leaves this bean's list as it was. A null list stays null
        // in the copy, as copied by super.clone.
        if (chapterList != null) {
            List<ChapterListBean> newList = new ArrayList<>();
            for (int i = 0; i < chapterList.size(); i++) {
                newList.add((ChapterListBean) chapterList.get(i).clone());
            }
            comicInfoBean.setChapterList(newList);
        }
        return comicInfoBean;
    }

    public ComicInfoBean() {
    }


    @Override
    public boolean equals(final Object obj) {
        // Identity is name plus noteUrl. A non-ComicInfoBean argument is never equal, and null
        // fields compare equal only to null. hashCode uses the same fields.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComicInfoBean)) {
            return false;
        }
        final ComicInfoBean older = (ComicInfoBean) obj;
        final boolean conv = (this.name == null ? older.getName() == null : this.name.equals(older.getName()))
                && (this.noteUrl == null ? older.getNoteUrl() == null : this.noteUrl.equals(
                older.getNoteUrl()));

        return conv;
    }

    @Override
    public int hashCode() {
        // Equal beans therefore get equal hashes. For example, name "a" (hash 97) with a null
        // noteUrl gives 31 * 97 + 0 = 3007.
        int result = this.name == null ? 0 : this.name.hashCode();
        result = 31 * result + (this.noteUrl == null ? 0 : this.noteUrl.hashCode());
        return result;
    }


    public String getAuthor() {
        return this.author;
    }

    public List<ChapterListBean> getChapterList() {
        final List<ChapterListBean> chapterList = this.chapterList;
        // A null field gives a new empty list that is not stored, so items added to it are lost.
        // Otherwise the live list is returned, and changes to it change this bean.
        if (chapterList == null) {
            return new ArrayList<>();
        }
        return chapterList;
    }


    public String getChapterUrl() {
        return this.chapterUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public Long getDownload() {
        return this.download;
    }

    public long getFinalRefreshData() {
        return this.finalRefreshData;
    }


    public String getIntroduce() {
        return this.introduce;
    }

    public String getKind() {
        return this.kind;
    }

    public String getName() {
        return this.name;
    }

    public String getNoteUrl() {
        return this.noteUrl;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getTag() {
        return this.tag;
    }


    public void setAuthor(final String author) {
        this.author = author;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show here. Null is accepted,
     * and getChapterList hides it.
     */
    public void setChapterList(final List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }


    public void setChapterUrl(final String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDownload(final Long download) {
        this.download = download;
    }

    public void setFinalRefreshData(final long finalRefreshData) {
        this.finalRefreshData = finalRefreshData;
    }


    public void setIntroduce(final String introduce) {
        this.introduce = introduce;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNoteUrl(final String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setOrigin(final String origin) {
        this.origin = origin;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }


    /**
     * Reads in the same order writeToParcel writes; a change on either side must be mirrored on
     * the other.
     */
    public ComicInfoBean(Parcel in) {
        this.name = in.readString();
        this.tag = in.readString();
        this.noteUrl = in.readString();
        this.chapterUrl = in.readString();
        this.finalRefreshData = in.readLong();
        this.coverUrl = in.readString();
        this.author = in.readString();
        this.introduce = in.readString();
        this.origin = in.readString();
        this.kind = in.readString();
        // Returns either null or the boxed Long that writeValue stored.
        this.download = (Long) in.readValue(Long.class.getClassLoader());

        // Each entry is built with ChapterListBean.CREATOR, so ChapterListBean's own parcel format
        // must match what writeTypedList wrote.
        this.chapterList = in.createTypedArrayList(ChapterListBean.CREATOR);
    }

    /**
     * Leaves chapterList at its initial empty list.
     */
    public ComicInfoBean(String name, String tag, String noteUrl, String chapterUrl, long finalRefreshData, String coverUrl, String author, String introduce, String origin, String kind, Long download) {
        this.name = name;
        this.tag = tag;
        this.noteUrl = noteUrl;
        this.chapterUrl = chapterUrl;
        this.finalRefreshData = finalRefreshData;
        this.coverUrl = coverUrl;
        this.author = author;
        this.introduce = introduce;
        this.origin = origin;
        this.kind = kind;
        this.download = download;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeString(this.noteUrl);
        dest.writeString(this.chapterUrl);
        dest.writeLong(this.finalRefreshData);
        dest.writeString(this.coverUrl);
        dest.writeString(this.author);
        dest.writeString(this.introduce);
        dest.writeString(this.origin);
        dest.writeString(this.kind);
        // writeValue records the value's type with it, so a null download survives the round trip,
        // which writeLong could not carry.
        dest.writeValue(this.download);
        // Each ChapterListBean is written through its own writeToParcel.
        dest.writeTypedList(this.chapterList);
    }

    public static final Parcelable.Creator<ComicInfoBean> CREATOR = new Parcelable.Creator<ComicInfoBean>() {
        @Override
        public ComicInfoBean createFromParcel(Parcel source) {
            return new ComicInfoBean(source);
        }

        @Override
        public ComicInfoBean[] newArray(int size) {
            return new ComicInfoBean[size];
        }
    };
}
