/*
 * Holds one comic page image with its chapter position, download state and two string-to-string
 * maps that are stored as JSON text. The variable and customVariable strings are the stored form.
 * getVariableMap and getCustomVariableMap parse them with Gson, and putVariable and
 * putCustomVariable write a changed map back as JSON. The bean can be written to and rebuilt from
 * an Android Parcel. The parcel carries the page fields, the variable JSON and imageUrls, but not
 * the bitmaps, customVariable, the cached maps or id. A bean built by the no-argument or
 * eleven-argument constructor takes the next number from a shared counter as its id.
 */
package com.zenvetix.cospa.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ComicContentImgBean implements Parcelable, BaseComicBean {
    private static final long serialVersionUID = 536871008L;
    /**
     * Cache of the parsed customVariable JSON, filled only by putCustomVariable. While it is null,
     * getCustomVariableMap parses the string again on each call.
     */
    private java.util.Map<String, String> customVariableMap;
    private String customVariable;

    @Override
    public boolean equals(Object obj) {
        // Null or any other type is never equal. A null imgurl, chapterContentUrl or chapterText
        // matches only a null on the other side. hashCode is not overridden, so hash-based
        // collections will not honour this equality.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComicContentImgBean)) {
            return false;
        }
        ComicContentImgBean comicContentImgBean = (ComicContentImgBean) obj;
        // This side reads chapterContentUrl and chapterText through getters and the other side
        // reads the fields directly. Both give the stored value, so the test is symmetric.
        return java.util.Objects.equals(imgurl, comicContentImgBean.imgurl)
                && java.util.Objects.equals(getChapterContentUrl(), comicContentImgBean.chapterContentUrl)
                && java.util.Objects.equals(getChapterText(), comicContentImgBean.chapterText);

    }


    /**
     * Shared by every instance in the process. getAndAdd hands out 0, 1, 2… atomically, so beans
     * that draw from it on different threads still get distinct ids.
     */
    private static java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger(0);
    //打开页面的状态
    public final static int STATE_NULL = 0;
    /**
     * Possible values of state, alongside STATE_NULL. Nothing in this class checks that state is
     * one of them.
     */
    public final static int STATE_PAGE_1 = 1;
    public final static int STATE_PAGE_2 = 2;
    private int id;

    private String imgurl;
    /**
     * Plain values set by callers and carried through the parcel. No check ties indexPape to the
     * range given by maxPage.
     */
    private int indexPape;
    private int maxPage;
    private int chapterIndex;

    private String chapterContentUrl;

    private String chapterText;

    private java.lang.String variable;


    /**
     * Stays null until putVariable fills it. While it is null, getVariableMap parses variable anew
     * on every call.
     */
    private java.util.Map<String, String> variableMap;


    /**
     * Held only in memory. writeToParcel skips both bitmaps, so a bean rebuilt from a Parcel has
     * them null.
     */
    private Bitmap leftBitmap;

    /**
     * Starts empty and has no setter here. Only the Parcel constructor replaces it, with the list
     * read back.
     */
    private java.util.List<String> imageUrls = new java.util.ArrayList<>();

    private Bitmap rightBitmap;
    private String tag;
    private boolean isDownload;
    private String localPath;


    private int state;

    public ComicContentImgBean() {
        this.id = count.getAndAdd(1);
    }


    @Override
    public String getCoverHeader() {
        // The header comes from the "CoverHeader" key of the variable map. Null is returned both
        // when there is no map and when the key is absent.
        java.util.Map<String, String> map = getVariableMap();
        if (map == null) {
            return null;
        }
        return map.get("CoverHeader");
    }

    @Override
    public String getUrlHeader() {
        // Same lookup as getCoverHeader, for the "UrlHeader" key.
        java.util.Map<String, String> map = getVariableMap();
        if (map == null) {
            return null;
        }
        return map.get("UrlHeader");
    }

    public String getChapterContentUrl() {
        return chapterContentUrl;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterText() {
        return chapterText;
    }

    @Override
    public String getNoteUrl() {
        // Always null, and setNoteUrl ignores its argument, so this bean carries no note URL.
        return null;
    }

    @Override
    public void setNoteUrl(String noteUrl) {

    }

    public String getCustomVariable() {
        return this.customVariable;
    }

    public java.util.Map<String, String> getCustomVariableMap() {
        if (customVariableMap == null) {
            // The parsed map is not stored, so changes to it are lost unless they go through
            // putCustomVariable. Gson returns null for a null customVariable.
            return new com.google.gson.Gson().fromJson(this.customVariable, new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() {
            }.getType());
        }
        return customVariableMap;

    }

    @Override
    public String getVariable() {
        return this.variable;
    }

    @Override
    public void setVariable(String variable) {
        this.variable = variable;
    }

    public int getId() {
        return this.id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getIndexPape() {
        return indexPape;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public Bitmap getLeftBitmap() {
        return leftBitmap;
    }

    public Bitmap getRightBitmap() {
        return rightBitmap;
    }

    public String getTag() {
        return tag;
    }

    /**
     * getIsDownload and isDownload read the same field, as do setDownload and setIsDownload, so
     * either pair can be used.
     */
    public boolean getIsDownload() {
        return this.isDownload;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getState() {
        return state;
    }

    @Override
    public void putVariable(java.lang.String key, java.lang.String value) {
        variableMap = getVariableMap();
        if (variableMap == null) {
            // Keys already in the variable JSON are kept; an empty map is used only when there
            // are none.
            variableMap = new java.util.HashMap<>();
        }
        variableMap.put(key, value);
        // Writing the whole map back keeps variable in step with the cache. For example, variable
        // {"a":"1"} followed by putVariable("b","2") leaves variable holding both a and b.
        variable = new com.google.gson.Gson().toJson(variableMap);
    }

    @Override
    public java.util.Map<String, String> getVariableMap() {
        // Once putVariable has cached a map, this returns that map and no longer reads variable,
        // so a later setVariable does not change what is returned here. Before that, a fresh parse
        // is returned each time, and changes to it are not kept.
        if (variableMap == null) {
            return new com.google.gson.Gson().fromJson(variable, new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() {
            }.getType());
        }
        return variableMap;

    }

    public void putCustomVariable(java.lang.String key, java.lang.String value) {
        // As in putVariable, keys already in the customVariable JSON are kept.
        customVariableMap = getCustomVariableMap();
        if (customVariableMap == null) {
            customVariableMap = new java.util.HashMap<>();
        }
        customVariableMap.put(key, value);
        // Like putVariable, this rewrites customVariable from the whole map so the string and the
        // cache agree.
        customVariable = new com.google.gson.Gson().toJson(customVariableMap);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setChapterContentUrl(String chapterContentUrl) {
        this.chapterContentUrl = chapterContentUrl;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterText(String chapterText) {
        this.chapterText = chapterText;
    }

    public void setCustomVariable(String customVariable) {
        this.customVariable = customVariable;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIndexPape(int indexPape) {
        this.indexPape = indexPape;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setLeftBitmap(Bitmap leftBitmap) {
        this.leftBitmap = leftBitmap;
    }

    public void setRightBitmap(Bitmap rightBitmap) {
        this.rightBitmap = rightBitmap;

    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one by one.
        // Adding or moving a field here needs the same change there, or every later value lands in
        // the wrong field.
        dest.writeString(this.imgurl);
        dest.writeInt(this.indexPape);
        dest.writeInt(this.maxPage);
        dest.writeInt(this.chapterIndex);
        dest.writeString(this.chapterContentUrl);
        dest.writeString(this.chapterText);
        dest.writeString(this.variable);

        dest.writeString(this.tag);
        // Stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPath);
        dest.writeInt(this.state);
        dest.writeStringList(this.imageUrls);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Fields the parcel does not carry keep their
     * defaults: id is 0, customVariable, both maps and both bitmaps are null. getVariableMap then
     * parses the variable JSON again.
     */
    public ComicContentImgBean(Parcel in) {
        this.imgurl = in.readString();
        this.indexPape = in.readInt();
        this.maxPage = in.readInt();
        this.chapterIndex = in.readInt();
        this.chapterContentUrl = in.readString();
        this.chapterText = in.readString();
        this.variable = in.readString();

        this.tag = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.isDownload = in.readByte() != 0;
        this.localPath = in.readString();
        this.state = in.readInt();
        this.imageUrls = in.createStringArrayList();
    }

    public ComicContentImgBean(String imgurl, int indexPape, int maxPage, int chapterIndex, String chapterContentUrl, String chapterText, String variable, String tag, boolean isDownload, String localPath, int state) {
        // The only constructor with arguments that draws an id from the shared counter.
        this.id = count.getAndAdd(1);
        this.imgurl = imgurl;
        this.indexPape = indexPape;
        this.maxPage = maxPage;
        this.chapterIndex = chapterIndex;
        this.chapterContentUrl = chapterContentUrl;
        this.chapterText = chapterText;
        this.variable = variable;

        this.tag = tag;
        this.isDownload = isDownload;
        this.localPath = localPath;
        this.state = state;
    }

    /**
     * Also sets customVariable, but takes no id from the counter, so id keeps its default of 0.
     */
    public ComicContentImgBean(String imgurl, int indexPape, int maxPage, int chapterIndex, String chapterContentUrl, String chapterText, String variable, String customVariable, String tag, boolean isDownload, String localPath, int state) {
        this.imgurl = imgurl;
        this.indexPape = indexPape;
        this.maxPage = maxPage;
        this.chapterIndex = chapterIndex;
        this.chapterContentUrl = chapterContentUrl;
        this.chapterText = chapterText;
        this.variable = variable;
        this.customVariable = customVariable;

        this.tag = tag;
        this.isDownload = isDownload;
        this.localPath = localPath;
        this.state = state;
    }

    public static final Parcelable.Creator<ComicContentImgBean> CREATOR = new Parcelable.Creator<ComicContentImgBean>() {
        @Override
        public ComicContentImgBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new ComicContentImgBean(source);
        }

        @Override
        public ComicContentImgBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new ComicContentImgBean[size];
        }
    };
}
