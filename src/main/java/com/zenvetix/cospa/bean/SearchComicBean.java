/*
 * Carries one search or find result through a Parcel and through storage, with a JSON text field,
 * variable, for extra per-result values. Two pieces of state sit outside the stored fields:
 * checked, which still travels in the Parcel, and the set of origin addresses, which is built
 * lazily from tag and grows through addOriginUrl. Reading the variable map always parses the JSON
 * text afresh, and putVariable rewrites the whole text, so that string is the single store for
 * those values.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A comic found by a search or a find page (table SEARCH_COMIC_BEAN, keyed by noteUrl). tag is
 * the address of the source that found it; the same comic found on other sources adds their
 * addresses as origins.
 */
public class SearchComicBean implements Parcelable, BaseComicBean {

    private String noteUrl;
    private String coverUrl;
    private String name;
    private String author;
    private String tag;
    private String kind;
    private String origin;
    private String desc;
    private String lastChapter;
    private String introduce;
    private String chapterUrl;
    private long upTime;
    private String variable;
    private String searchPage;
    private String searchCoverHeaders;
    private String urlNext;

    /**
     * transient keeps both fields out of Java serialization and Gson output; checked is still
     * written to a Parcel, originUrls is not.
     */
    private transient boolean checked;
    /**
     * Null until first use; after a Parcel round trip it is rebuilt from tag alone, so origins
     * added earlier are absent from the copy.
     */
    private transient Set<String> originUrls;

    public SearchComicBean() {
    }

    public SearchComicBean(String noteUrl, String coverUrl, String name, String author, String tag, String kind, String origin, String desc, String lastChapter, String introduce, String chapterUrl, long upTime, String variable, String searchPage, String searchCoverHeaders, String urlNext) {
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
        this.urlNext = urlNext;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both methods alike, or every later value lands in the wrong field.
     */
    public SearchComicBean(Parcel in) {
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
        upTime = in.readLong();
        variable = in.readString();
        searchPage = in.readString();
        searchCoverHeaders = in.readString();
        urlNext = in.readString();
        // One byte holds the flag, and any non-zero value reads as checked.
        checked = in.readByte() != 0;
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
        dest.writeLong(upTime);
        dest.writeString(variable);
        dest.writeString(searchPage);
        dest.writeString(searchCoverHeaders);
        dest.writeString(urlNext);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when rebuilding an instance from a Parcel,
     * so it must stay public static final.
     */
    public static final Creator<SearchComicBean> CREATOR = new Creator<SearchComicBean>() {
        @Override
        public SearchComicBean createFromParcel(Parcel in) {
            return new SearchComicBean(in);
        }

        @Override
        public SearchComicBean[] newArray(int size) {
            return new SearchComicBean[size];
        }
    };

    /** The sources that found this comic, its own source first. */
    private Set<String> getOriginUrls() {
        // Built on the first call from the current tag, so a tag changed afterwards does not alter
        // the set; a null tag gives an empty start.
        if (originUrls == null) {
            // LinkedHashSet keeps insertion order and drops duplicates: with tag "a", adding "b"
            // and then "a" gives a count of 2, with "a" first.
            originUrls = new LinkedHashSet<>();
            if (tag != null) {
                originUrls.add(tag);
            }
        }
        return originUrls;
    }

    public void addOriginUrl(String originUrl) {
        getOriginUrls().add(originUrl);
    }

    public int getOriginNum() {
        return getOriginUrls().size();
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getNoteUrl() {
        return noteUrl;
    }

    @Override
    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public void setVariable(String variable) {
        this.variable = variable;
    }

    @Override
    public Map<String, String> getVariableMap() {
        // Parses the JSON text on every call and returns a new map, so edits to it never reach
        // variable; a null or empty variable gives null, and malformed JSON makes Gson throw.
        return new Gson().fromJson(variable, new TypeToken<Map<String, String>>() {}.getType());
    }

    @Override
    public void putVariable(String key, String value) {
        Map<String, String> map = getVariableMap();
        // A null map means variable held nothing yet, so the first put starts from an empty map.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        // The whole map is written back: variable null, then putVariable("k", "v") stores
        // {"k":"v"}, and a second put with the same key replaces the value.
        variable = new Gson().toJson(map);
    }

    @Override
    public String getUrlHeader() {
        Map<String, String> map = getVariableMap();
        // Each call costs one JSON parse; a missing key or an empty variable gives null.
        return map == null ? null : map.get("UrlHeader");
    }

    @Override
    public String getCoverHeader() {
        Map<String, String> map = getVariableMap();
        return map == null ? null : map.get("CoverHeader");
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public String getSearchPage() {
        return searchPage;
    }

    public void setSearchPage(String searchPage) {
        this.searchPage = searchPage;
    }

    public String getSearchCoverHeaders() {
        return searchCoverHeaders;
    }

    public void setSearchCoverHeaders(String searchCoverHeaders) {
        this.searchCoverHeaders = searchCoverHeaders;
    }

    public String getUrlNext() {
        return urlNext;
    }

    public void setUrlNext(String urlNext) {
        this.urlNext = urlNext;
    }
}
