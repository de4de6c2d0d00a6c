/*
 * Holds one browsing-history entry for a comic and passes it between components as a Parcelable.
 * Most state is plain strings with getters and setters. variable is a JSON object of string keys
 * and string values: getVariableMap parses it afresh on every call, putVariable rewrites it one
 * key at a time, and getUrlHeader and getCoverHeader read its UrlHeader and CoverHeader keys. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. headersMap
 * is never parceled, so a copy rebuilt from a Parcel has it null.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 浏览记录
 */
public class HistoryComicBean implements Parcelable, BaseComicBean {

    private String noteUrl;//详情页Url
    private String coverUrl;//封面Url
    private String name;//书名
    private String author;//作者
    private String tag;
    private String kind;//分类
    private String origin;//书源名称
    private String desc;//简介
    private String lastChapter;//最新章节
    private String introduce;//简介
    private String chapterUrl;//目录页Url
    /**
     * Boxed and defaulting to 0, so an unset time reads as 0; it may still be set to null, which
     * writeValue and readValue carry across a parcel.
     */
    private Long upTime = 0L;//最后阅读时间
    private String variable;// 变量(JSON)
    private String searchPage;
    private String searchCoverHeaders;

    /**
     * Not written by writeToParcel and not set by the Parcel constructor or the full constructor;
     * only setHeadersMap fills it.
     */
    private Map<String, String> headersMap;
    private boolean isChecked;

    /**
     * Mirrors writeToParcel: eleven strings, then upTime, three more strings and isChecked;
     * reading one out of order shifts every later field.
     */
    public HistoryComicBean(Parcel in) {
        noteUrl = in.readString();
        coverUrl = in.readString();
        name = in.readString();
        author = in.readString();
        tag = in.readString();
        kind = in.readString();
        origin = in.readString();
        desc = in.readString();
        lastChapter = in.readString();
        introduce = in.readString();
        chapterUrl = in.readString();
        upTime = (Long) in.readValue(Long.class.getClassLoader());
        variable = in.readString();
        searchPage = in.readString();
        searchCoverHeaders = in.readString();
        // writeToParcel boxes the primitive isChecked, so a parcel it produced always holds a
        // non-null Boolean here to unbox.
        isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteUrl);
        dest.writeString(coverUrl);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(tag);
        dest.writeString(kind);
        dest.writeString(origin);
        dest.writeString(desc);
        dest.writeString(lastChapter);
        dest.writeString(introduce);
        dest.writeString(chapterUrl);
        // writeValue rather than writeLong, so that a null upTime survives the round trip.
        dest.writeValue(upTime);
        dest.writeString(variable);
        dest.writeString(searchPage);
        dest.writeString(searchCoverHeaders);
        dest.writeValue(isChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryComicBean> CREATOR = new Creator<HistoryComicBean>() {
        @Override
        public HistoryComicBean createFromParcel(Parcel in) {
            return new HistoryComicBean(in);
        }

        @Override
        public HistoryComicBean[] newArray(int size) {
            return new HistoryComicBean[size];
        }
    };

    @Override
    public String getNoteUrl() {
        return noteUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getTag() {
        return tag;
    }

    public String getKind() {
        return kind;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDesc() {
        return desc;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public Long getUpTime() {
        return upTime;
    }

    public String getSearchPage() {
        return searchPage;
    }

    public String getSearchCoverHeaders() {
        return searchCoverHeaders;
    }

    @Override
    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setUpTime(Long upTime) {
        this.upTime = upTime;
    }

    public void setSearchPage(String searchPage) {
        this.searchPage = searchPage;
    }

    public void setSearchCoverHeaders(String searchCoverHeaders) {
        this.searchCoverHeaders = searchCoverHeaders;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * A new Gson and a new map are made on each call, so editing the returned map leaves variable
     * unchanged; use putVariable to store a change. When variable is null, Gson returns null, so
     * callers must handle a null map.
     */
    @Override
    public Map<String, String> getVariableMap() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type that a plain
        // class literal would lose.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(variable, type);
    }

    /**
     * Parses, updates and re-serialises the whole JSON text. For example, with variable null the
     * map starts empty, and putVariable("UrlHeader", "x") leaves variable as {"UrlHeader":"x"}; a
     * later call with the same key replaces the value, and a different key is added beside it.
     */
    @Override
    public void putVariable(String key, String value) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = gson.fromJson(variable, type);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        variable = gson.toJson(map);
    }

    /**
     * Returns null both when variable holds no map and when the map has no UrlHeader key.
     */
    @Override
    public String getUrlHeader() {
        Map<String, String> map = getVariableMap();
        if (map == null) return null;
        else return map.get("UrlHeader");
    }

    /**
     * Same lookup as getUrlHeader, for the CoverHeader key.
     */
    @Override
    public String getCoverHeader() {
        Map<String, String> map = getVariableMap();
        if (map == null) return null;
        else return map.get("CoverHeader");
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }

    public void setHeadersMap(Map<String, String> headersMap) {
        this.headersMap = headersMap;
    }

    /**
     * isChecked/setChecked and getIsChecked/setIsChecked read and write the same flag.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public HistoryComicBean() {
    }

    /**
     * Sets every parceled field directly; headersMap stays null.
     */
    public HistoryComicBean(String noteUrl, String coverUrl, String name, String author, String tag, String kind,
            String origin, String desc, String lastChapter, String introduce, String chapterUrl, Long upTime,
            String variable, String searchPage, String searchCoverHeaders, boolean isChecked) {
        this.noteUrl = noteUrl;
        this.coverUrl = coverUrl;
        this.name = name;
        this.author = author;
        this.tag = tag;
        this.kind = kind;
        this.origin = origin;
        this.desc = desc;
        this.lastChapter = lastChapter;
        this.introduce = introduce;
        this.chapterUrl = chapterUrl;
        this.upTime = upTime;
        this.variable = variable;
        this.searchPage = searchPage;
        this.searchCoverHeaders = searchCoverHeaders;
        this.isChecked = isChecked;
    }
}
