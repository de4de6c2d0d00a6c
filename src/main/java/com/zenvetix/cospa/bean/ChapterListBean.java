/*
 * Describes one chapter of a comic: its owning comic URL, position, parent, id, URLs, name and
 * download state. It can be parcelled and cloned. Equality uses only the owning URL and the
 * chapter name. Two derived views come from the name: a chapter number matched through
 * ComicUtils.CHAPTER_PATTERN, and a normalized "pure" name stripped of chapter prefix, bracketed
 * suffix, whitespace and punctuation.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.StringHelper;

import com.zenvetix.cospa.utils.ComicUtils;

import java.util.Objects;
import java.util.regex.Matcher;

//章节
public class ChapterListBean implements Parcelable, Cloneable {

    private static final long serialVersionUID = 536871008L;

    private String noteUrl;//所属漫画的Url
    private int durChapterIndex;//章节顺序
    private String parentIdString;//父Id
    private String parentNameString;//父名字
    private String chapterId;//章节Id
    private String durChapterUrl;//章节Url
    private String durChapterName;//章节名
    private String nextChapterUrl = null;//下一章
    private String variable;//变量
    private String tag;
    /**
     * start and end are boxed Longs that begin at 0 but can be set to null. They are parcelled
     * with writeValue so that a null survives the round trip.
     */
    private Long start = 0L;//起始点?
    private Long end = 0L;//结尾点?
    private String comicInfoUrl;//漫画信息Url
    private boolean complete;
    private boolean download;
    private long tid;


    /**
     * super.clone already makes a shallow copy of every field, including primitives and start/end.
     * The String and Long fields are immutable, so the clone shares no mutable state with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ChapterListBean chapterListBean = (ChapterListBean) super.clone();
        chapterListBean.noteUrl = noteUrl;
        chapterListBean.parentIdString = parentIdString;
        chapterListBean.parentNameString = parentNameString;
        chapterListBean.chapterId = chapterId;
        chapterListBean.durChapterUrl = durChapterUrl;
        chapterListBean.durChapterName = durChapterName;
        chapterListBean.variable = variable;
        chapterListBean.tag = tag;
        chapterListBean.nextChapterUrl = nextChapterUrl;
        chapterListBean.comicInfoUrl = comicInfoUrl;
        return chapterListBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Two chapters are equal when their noteUrl and durChapterName match, with null equal to
        // null. Index, URLs, id and download state are ignored, so the same-named chapter at a
        // different index compares equal.
        if (obj instanceof ChapterListBean) {

            ChapterListBean other = (ChapterListBean) obj;
            return Objects.equals(other.getNoteUrl(), noteUrl) && Objects.equals(other.getDurChapterName(), durChapterName);
        }

        return false;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Runs CHAPTER_PATTERN over the name and parses its second group with
     * StringHelper.parseChapterNumber. The result is -1 when the name is null or the pattern finds
     * nothing.
     */
    public int getChapterNum() {
        if (durChapterName != null) {
            Matcher matcher = ComicUtils.CHAPTER_PATTERN.matcher(durChapterName);
            if (matcher.find()) {
                return StringHelper.parseChapterNumber(matcher.group(2));
            }
        }
        return -1;
    }

    public String getComicInfoUrl() {
        return comicInfoUrl;
    }

    public boolean getComplete() {
        return complete;
    }

    public boolean getDownload() {
        return download;
    }

    public int getDurChapterIndex() {
        return durChapterIndex;
    }

    public String getDurChapterName() {
        return durChapterName;
    }

    public String getDurChapterUrl() {
        return durChapterUrl;
    }

    public Long getEnd() {
        return end;
    }

    public String getNextChapterUrl() {
        return nextChapterUrl;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public String getParentIdString() {
        return parentIdString;
    }

    public String getParentNameString() {
        return parentNameString;
    }

    public String getPureChapterName() {
        if (durChapterName != null) {
            // NFKC folds compatibility forms such as full-width digits and letters into their
            // plain forms, and then every whitespace character is removed. For example, "第１２章 开始"
            // becomes "第12章开始".
            String raw = java.text.Normalizer.normalize(durChapterName, java.text.Normalizer.Form.NFKC).replaceAll("\\s", "");
            // Removes a leading "第…章" prefix, matched lazily up to the first 章, and a trailing
            // bracket pair ( or [ holding two or more non-bracket characters. For example,
            // "第12章开始(修订版)" becomes "开始".
            raw = raw.replaceAll("^第.*?章|[(\\[][^()\\[\\]]{2,}[)\\]]$", "");
            // Keeps only \w characters (ASCII letters, digits and underscore) and the listed CJK
            // ranges, so punctuation is dropped. For example, "Hello,World!" becomes "HelloWorld".
            raw = raw.replaceAll("[^\\w\\u4E00-\\u9FEF〇\\u3400-\\u4DBF\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2EBEF}]", "");
            return raw;
        } else {
            // A null name yields an empty string rather than null.
            return "";
        }
    }

    public Long getStart() {
        return start;
    }

    public String getTag() {
        return tag;
    }

    public long getTid() {
        return this.tid;
    }

    public String getVariable() {
        return variable;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isDownload() {
        return download;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setComicInfoUrl(String comicInfoUrl) {
        this.comicInfoUrl = comicInfoUrl;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setDurChapterIndex(int durChapterIndex) {
        this.durChapterIndex = durChapterIndex;
    }

    public void setDurChapterName(String durChapterName) {
        this.durChapterName = durChapterName;
    }

    public void setDurChapterUrl(String durChapterUrl) {
        this.durChapterUrl = durChapterUrl;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setNextChapterUrl(String nextChapterUrl) {
        this.nextChapterUrl = nextChapterUrl;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setParentIdString(String parentIdString) {
        this.parentIdString = parentIdString;
    }

    public void setParentNameString(String parentNameString) {
        this.parentNameString = parentNameString;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these sixteen writes must match the Parcel constructor exactly. Inserting
        // or moving one field shifts every later read.
        parcel.writeString(noteUrl);
        parcel.writeInt(durChapterIndex);
        parcel.writeString(parentIdString);
        parcel.writeString(parentNameString);
        parcel.writeString(chapterId);
        parcel.writeString(durChapterUrl);
        parcel.writeString(durChapterName);
        parcel.writeString(nextChapterUrl);
        parcel.writeString(variable);
        parcel.writeString(tag);
        // writeValue tags the value with its type, so a null Long is written as null, unlike
        // writeLong, which needs a primitive.
        parcel.writeValue(start);
        parcel.writeValue(end);
        parcel.writeString(comicInfoUrl);
        // The booleans travel as bytes, 1 for true and 0 for false.
        parcel.writeByte((byte) (complete ? 1 : 0));
        parcel.writeByte((byte) (download ? 1 : 0));
        parcel.writeLong(tid);
    }

    public static final Creator<ChapterListBean> CREATOR = new Creator<ChapterListBean>() {
        @Override
        public ChapterListBean createFromParcel(Parcel source) {
            return new ChapterListBean(source);
        }

        @Override
        public ChapterListBean[] newArray(int size) {
            return new ChapterListBean[size];
        }
    };

    /**
     * Reads back in the same order as writeToParcel. start and end use readValue, so a null
     * written there comes back as null.
     */
    public ChapterListBean(Parcel parcel) {
        noteUrl = parcel.readString();
        durChapterIndex = parcel.readInt();
        parentIdString = parcel.readString();
        parentNameString = parcel.readString();
        chapterId = parcel.readString();
        durChapterUrl = parcel.readString();
        durChapterName = parcel.readString();
        nextChapterUrl = parcel.readString();
        variable = parcel.readString();
        tag = parcel.readString();
        start = (Long) parcel.readValue(Long.class.getClassLoader());
        end = (Long) parcel.readValue(Long.class.getClassLoader());
        comicInfoUrl = parcel.readString();
        complete = parcel.readByte() != 0;
        download = parcel.readByte() != 0;
        tid = parcel.readLong();
    }

    /**
     * Sets all sixteen fields directly; start and end may be passed as null here.
     */
    public ChapterListBean(String noteUrl, int durChapterIndex, String parentIdString, String parentNameString, String chapterId, String durChapterUrl, String durChapterName, String nextChapterUrl, String variable, String tag, Long start, Long end, String comicInfoUrl, boolean complete, boolean download, long tid) {
        this.noteUrl = noteUrl;
        this.durChapterIndex = durChapterIndex;
        this.parentIdString = parentIdString;
        this.parentNameString = parentNameString;
        this.chapterId = chapterId;
        this.durChapterUrl = durChapterUrl;
        this.durChapterName = durChapterName;
        this.nextChapterUrl = nextChapterUrl;
        this.variable = variable;
        this.tag = tag;
        this.start = start;
        this.end = end;
        this.comicInfoUrl = comicInfoUrl;
        this.complete = complete;
        this.download = download;
        this.tid = tid;
    }

    public ChapterListBean() {
    }
}
