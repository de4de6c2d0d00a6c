/*
 * Holds every setting of one comic source as plain text fields, most of them rules and addresses
 * that other code reads through the getters and setters. Three helpers turn raw text into usable
 * values. getSingleThreadType reads bookSingleThread as a flag, getDelayTime reads bookDelayTime
 * as a number of milliseconds, and addGroup appends to the comma-joined group list without adding
 * a name twice. The full constructor and the setters store values as given, with no checks, so any
 * reading or cleaning of these strings happens only in those helpers or in their callers.
 */
package com.zenvetix.cospa.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A comic source: its address (the key of table COMIC_SOURCE_BEAN), its name and groups and the
 * rules that find, search, list and read comics on it. The fields are also the JSON names of a
 * shared source.
 */
public class ComicSourceBean implements Serializable {

    /**
     * Fixed so that Java serialization of instances keeps working as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String bookSourceType;
    /**
     * Kept as text exactly as it arrives; only getSingleThreadType turns it into a flag.
     */
    private String bookSingleThread;
    /**
     * Kept as text, possibly with spaces around it; only getDelayTime turns it into a number.
     */
    private String bookDelayTime;
    private String bookSourceUrl;
    private String bookSourceName;
    /**
     * One string holding every group name; addGroup reads it as names split by commas or
     * semicolons and writes it back joined by plain commas.
     */
    private String bookSourceGroup;
    private String checkUrl;
    /**
     * A boxed Long, so it is null when never set, unlike serialNumber and weight, which default to
     * 0.
     */
    private Long lastUpdateTime;
    private int serialNumber;
    private int weight;
    /**
     * New sources start enabled; the no-argument constructor keeps this default, while the full
     * constructor sets it from its argument.
     */
    private boolean enable = true;
    private String ruleFindUrl;
    private String ruleSearchUrl;
    private String ruleSearchList;
    private String ruleSearchUrlNext;
    private String ruleSearchName;
    private String ruleSearchAuthor;
    private String ruleSearchKind;
    private String ruleSearchLastChapter;
    private String ruleSearchCoverUrl;
    private String ruleSearchCoverDecoder;
    private String ruleSearchNoteUrl;
    private String ruleBookName;
    private String ruleBookAuthor;
    private String ruleChapterId;
    private String ruleChapterUrl;
    private String ruleChapterUrlNext;
    private String ruleChapterParentId;
    private String ruleChapterParentName;
    private String ruleCoverUrl;
    private String ruleCoverDecoder;
    private String ruleIntroduce;
    private String ruleChapterList;
    private String ruleChapterName;
    private String ruleContentUrl;
    private String ruleContentUrlNext;
    private String ruleBookContent;
    private String ruleBookContentDecoder;
    private String httpUserAgent;
    private String ruleBookKind;
    private String ruleBookLastChapter;
    private String ruleBookUrlPattern;
    private String loginUrl;
    private String loginUrlResult;
    private String sourceRemark;

    /**
     * Leaves every field null or 0 except enable, which stays true; the setters fill the rest
     * afterwards.
     */
    public ComicSourceBean() {
    }

    /**
     * Copies each argument into the field of the same name with no checks, so a call must keep its
     * arguments in exactly this order; a null Long for lastUpdateTime is accepted.
     */
    public ComicSourceBean(String bookSourceType, String bookSingleThread, String bookDelayTime, String bookSourceUrl, String bookSourceName, String bookSourceGroup, String checkUrl, Long lastUpdateTime, int serialNumber, int weight, boolean enable, String ruleFindUrl, String ruleSearchUrl, String ruleSearchList, String ruleSearchUrlNext, String ruleSearchName, String ruleSearchAuthor, String ruleSearchKind, String ruleSearchLastChapter, String ruleSearchCoverUrl, String ruleSearchCoverDecoder, String ruleSearchNoteUrl, String ruleBookName, String ruleBookAuthor, String ruleChapterId, String ruleChapterUrl, String ruleChapterUrlNext, String ruleChapterParentId, String ruleChapterParentName, String ruleCoverUrl, String ruleCoverDecoder, String ruleIntroduce, String ruleChapterList, String ruleChapterName, String ruleContentUrl, String ruleContentUrlNext, String ruleBookContent, String ruleBookContentDecoder, String httpUserAgent, String ruleBookKind, String ruleBookLastChapter, String ruleBookUrlPattern, String loginUrl, String loginUrlResult, String sourceRemark) {
        this.bookSourceType = bookSourceType;
        this.bookSingleThread = bookSingleThread;
        this.bookDelayTime = bookDelayTime;
        this.bookSourceUrl = bookSourceUrl;
        this.bookSourceName = bookSourceName;
        this.bookSourceGroup = bookSourceGroup;
        this.checkUrl = checkUrl;
        this.lastUpdateTime = lastUpdateTime;
        this.serialNumber = serialNumber;
        this.weight = weight;
        this.enable = enable;
        this.ruleFindUrl = ruleFindUrl;
        this.ruleSearchUrl = ruleSearchUrl;
        this.ruleSearchList = ruleSearchList;
        this.ruleSearchUrlNext = ruleSearchUrlNext;
        this.ruleSearchName = ruleSearchName;
        this.ruleSearchAuthor = ruleSearchAuthor;
        this.ruleSearchKind = ruleSearchKind;
        this.ruleSearchLastChapter = ruleSearchLastChapter;
        this.ruleSearchCoverUrl = ruleSearchCoverUrl;
        this.ruleSearchCoverDecoder = ruleSearchCoverDecoder;
        this.ruleSearchNoteUrl = ruleSearchNoteUrl;
        this.ruleBookName = ruleBookName;
        this.ruleBookAuthor = ruleBookAuthor;
        this.ruleChapterId = ruleChapterId;
        this.ruleChapterUrl = ruleChapterUrl;
        this.ruleChapterUrlNext = ruleChapterUrlNext;
        this.ruleChapterParentId = ruleChapterParentId;
        this.ruleChapterParentName = ruleChapterParentName;
        this.ruleCoverUrl = ruleCoverUrl;
        this.ruleCoverDecoder = ruleCoverDecoder;
        this.ruleIntroduce = ruleIntroduce;
        this.ruleChapterList = ruleChapterList;
        this.ruleChapterName = ruleChapterName;
        this.ruleContentUrl = ruleContentUrl;
        this.ruleContentUrlNext = ruleContentUrlNext;
        this.ruleBookContent = ruleBookContent;
        this.ruleBookContentDecoder = ruleBookContentDecoder;
        this.httpUserAgent = httpUserAgent;
        this.ruleBookKind = ruleBookKind;
        this.ruleBookLastChapter = ruleBookLastChapter;
        this.ruleBookUrlPattern = ruleBookUrlPattern;
        this.loginUrl = loginUrl;
        this.loginUrlResult = loginUrlResult;
        this.sourceRemark = sourceRemark;
    }

    /**
     * True when bookSingleThread says "true" or "1": such a source is refreshed one comic at a
     * time.
     */
    public boolean getSingleThreadType() {
        // Comparing from the literal side keeps a null field from throwing. For example "TRUE" and
        // "1" give true, while "yes", "0", " 1" and null give false.
        return "true".equalsIgnoreCase(bookSingleThread) || "1".equals(bookSingleThread);
    }

    /** bookDelayTime in milliseconds; an empty or unreadable value gives 0. */
    public long getDelayTime() {
        try {
            // A null or empty value gives 0 without parsing; otherwise surrounding spaces are
            // trimmed first, so " 500 " gives 500.
            return TextUtils.isEmpty(bookDelayTime) ? 0 : Long.parseLong(bookDelayTime.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds a group name to bookSourceGroup (names split by , or ;) unless it is already there. */
    public void addGroup(String group) {
        // A null or empty list takes the new name as it stands, e.g. null plus "Manga" stores
        // "Manga" with no separator.
        if (TextUtils.isEmpty(bookSourceGroup)) {
            bookSourceGroup = group;
            return;
        }
        // Splits on ASCII or full-width commas and semicolons with any spaces around them, so "A ;
        // B，C" gives A, B and C, and a trailing separator adds no empty name because String.split
        // drops trailing empty strings. The copy into an ArrayList is needed because the list from
        // Arrays.asList cannot grow.
        List<String> groups = new ArrayList<>(Arrays.asList(bookSourceGroup.split("\\s*[,;，；]\\s*")));
        // The test is exact and case-sensitive, so "b" is added next to "B". When the name is
        // already present the field is left untouched, its original separators included.
        if (!groups.contains(group)) {
            groups.add(group);
            // The rewrite joins with plain commas, so adding "D" to "A ; B，C" stores "A,B,C,D".
            bookSourceGroup = TextUtils.join(",", groups);
        }
    }

    public String getBookSourceType() {
        return bookSourceType;
    }

    public void setBookSourceType(String bookSourceType) {
        this.bookSourceType = bookSourceType;
    }

    public String getBookSingleThread() {
        return bookSingleThread;
    }

    /**
     * The text that getSingleThreadType reads; any value other than "true" in any case or "1"
     * means off.
     */
    public void setBookSingleThread(String bookSingleThread) {
        this.bookSingleThread = bookSingleThread;
    }

    public String getBookDelayTime() {
        return bookDelayTime;
    }

    /**
     * The text that getDelayTime reads; it is stored untrimmed.
     */
    public void setBookDelayTime(String bookDelayTime) {
        this.bookDelayTime = bookDelayTime;
    }

    public String getBookSourceUrl() {
        return bookSourceUrl;
    }

    public void setBookSourceUrl(String bookSourceUrl) {
        this.bookSourceUrl = bookSourceUrl;
    }

    public String getBookSourceName() {
        return bookSourceName;
    }

    public void setBookSourceName(String bookSourceName) {
        this.bookSourceName = bookSourceName;
    }

    public String getBookSourceGroup() {
        return bookSourceGroup;
    }

    /**
     * Overwrites the whole group list; addGroup appends a single name instead.
     */
    public void setBookSourceGroup(String bookSourceGroup) {
        this.bookSourceGroup = bookSourceGroup;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    /**
     * Returns null when the time was never set, so unboxing the result into a long needs a check
     * first.
     */
    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Stored as given; nothing here limits its range.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * True for a new instance until setEnable(false) or the full constructor says otherwise.
     */
    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getRuleFindUrl() {
        return ruleFindUrl;
    }

    public void setRuleFindUrl(String ruleFindUrl) {
        this.ruleFindUrl = ruleFindUrl;
    }

    public String getRuleSearchUrl() {
        return ruleSearchUrl;
    }

    public void setRuleSearchUrl(String ruleSearchUrl) {
        this.ruleSearchUrl = ruleSearchUrl;
    }

    public String getRuleSearchList() {
        return ruleSearchList;
    }

    public void setRuleSearchList(String ruleSearchList) {
        this.ruleSearchList = ruleSearchList;
    }

    public String getRuleSearchUrlNext() {
        return ruleSearchUrlNext;
    }

    public void setRuleSearchUrlNext(String ruleSearchUrlNext) {
        this.ruleSearchUrlNext = ruleSearchUrlNext;
    }

    public String getRuleSearchName() {
        return ruleSearchName;
    }

    public void setRuleSearchName(String ruleSearchName) {
        this.ruleSearchName = ruleSearchName;
    }

    public String getRuleSearchAuthor() {
        return ruleSearchAuthor;
    }

    public void setRuleSearchAuthor(String ruleSearchAuthor) {
        this.ruleSearchAuthor = ruleSearchAuthor;
    }

    public String getRuleSearchKind() {
        return ruleSearchKind;
    }

    public void setRuleSearchKind(String ruleSearchKind) {
        this.ruleSearchKind = ruleSearchKind;
    }

    public String getRuleSearchLastChapter() {
        return ruleSearchLastChapter;
    }

    public void setRuleSearchLastChapter(String ruleSearchLastChapter) {
        this.ruleSearchLastChapter = ruleSearchLastChapter;
    }

    public String getRuleSearchCoverUrl() {
        return ruleSearchCoverUrl;
    }

    public void setRuleSearchCoverUrl(String ruleSearchCoverUrl) {
        this.ruleSearchCoverUrl = ruleSearchCoverUrl;
    }

    public String getRuleSearchCoverDecoder() {
        return ruleSearchCoverDecoder;
    }

    public void setRuleSearchCoverDecoder(String ruleSearchCoverDecoder) {
        this.ruleSearchCoverDecoder = ruleSearchCoverDecoder;
    }

    public String getRuleSearchNoteUrl() {
        return ruleSearchNoteUrl;
    }

    public void setRuleSearchNoteUrl(String ruleSearchNoteUrl) {
        this.ruleSearchNoteUrl = ruleSearchNoteUrl;
    }

    public String getRuleBookName() {
        return ruleBookName;
    }

    public void setRuleBookName(String ruleBookName) {
        this.ruleBookName = ruleBookName;
    }

    public String getRuleBookAuthor() {
        return ruleBookAuthor;
    }

    public void setRuleBookAuthor(String ruleBookAuthor) {
        this.ruleBookAuthor = ruleBookAuthor;
    }

    public String getRuleChapterId() {
        return ruleChapterId;
    }

    public void setRuleChapterId(String ruleChapterId) {
        this.ruleChapterId = ruleChapterId;
    }

    public String getRuleChapterUrl() {
        return ruleChapterUrl;
    }

    public void setRuleChapterUrl(String ruleChapterUrl) {
        this.ruleChapterUrl = ruleChapterUrl;
    }

    public String getRuleChapterUrlNext() {
        return ruleChapterUrlNext;
    }

    public void setRuleChapterUrlNext(String ruleChapterUrlNext) {
        this.ruleChapterUrlNext = ruleChapterUrlNext;
    }

    public String getRuleChapterParentId() {
        return ruleChapterParentId;
    }

    public void setRuleChapterParentId(String ruleChapterParentId) {
        this.ruleChapterParentId = ruleChapterParentId;
    }

    public String getRuleChapterParentName() {
        return ruleChapterParentName;
    }

    public void setRuleChapterParentName(String ruleChapterParentName) {
        this.ruleChapterParentName = ruleChapterParentName;
    }

    public String getRuleCoverUrl() {
        return ruleCoverUrl;
    }

    public void setRuleCoverUrl(String ruleCoverUrl) {
        this.ruleCoverUrl = ruleCoverUrl;
    }

    public String getRuleCoverDecoder() {
        return ruleCoverDecoder;
    }

    public void setRuleCoverDecoder(String ruleCoverDecoder) {
        this.ruleCoverDecoder = ruleCoverDecoder;
    }

    public String getRuleIntroduce() {
        return ruleIntroduce;
    }

    public void setRuleIntroduce(String ruleIntroduce) {
        this.ruleIntroduce = ruleIntroduce;
    }

    public String getRuleChapterList() {
        return ruleChapterList;
    }

    public void setRuleChapterList(String ruleChapterList) {
        this.ruleChapterList = ruleChapterList;
    }

    public String getRuleChapterName() {
        return ruleChapterName;
    }

    public void setRuleChapterName(String ruleChapterName) {
        this.ruleChapterName = ruleChapterName;
    }

    public String getRuleContentUrl() {
        return ruleContentUrl;
    }

    public void setRuleContentUrl(String ruleContentUrl) {
        this.ruleContentUrl = ruleContentUrl;
    }

    public String getRuleContentUrlNext() {
        return ruleContentUrlNext;
    }

    public void setRuleContentUrlNext(String ruleContentUrlNext) {
        this.ruleContentUrlNext = ruleContentUrlNext;
    }

    public String getRuleBookContent() {
        return ruleBookContent;
    }

    public void setRuleBookContent(String ruleBookContent) {
        this.ruleBookContent = ruleBookContent;
    }

    public String getRuleBookContentDecoder() {
        return ruleBookContentDecoder;
    }

    public void setRuleBookContentDecoder(String ruleBookContentDecoder) {
        this.ruleBookContentDecoder = ruleBookContentDecoder;
    }

    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    public void setHttpUserAgent(String httpUserAgent) {
        this.httpUserAgent = httpUserAgent;
    }

    public String getRuleBookKind() {
        return ruleBookKind;
    }

    public void setRuleBookKind(String ruleBookKind) {
        this.ruleBookKind = ruleBookKind;
    }

    public String getRuleBookLastChapter() {
        return ruleBookLastChapter;
    }

    public void setRuleBookLastChapter(String ruleBookLastChapter) {
        this.ruleBookLastChapter = ruleBookLastChapter;
    }

    public String getRuleBookUrlPattern() {
        return ruleBookUrlPattern;
    }

    public void setRuleBookUrlPattern(String ruleBookUrlPattern) {
        this.ruleBookUrlPattern = ruleBookUrlPattern;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLoginUrlResult() {
        return loginUrlResult;
    }

    public void setLoginUrlResult(String loginUrlResult) {
        this.loginUrlResult = loginUrlResult;
    }

    public String getSourceRemark() {
        return sourceRemark;
    }

    public void setSourceRemark(String sourceRemark) {
        this.sourceRemark = sourceRemark;
    }
}
