/*
 * Plain data holder for one chapter download: its bookkeeping (key, path, title, progress, max,
 * source, state, errorMessage) plus a chapter's description. The fields durChapterIndex through
 * comicInfoUrl match the CHAPTER_LIST_BEAN columns by name and type. Completion is judged from
 * progress against max, not from state. checked is a selection flag that is never persisted.
 */
package com.zenvetix.cospa.bean;

/**
 * A chapter download (table TASK). state: 0 finished, 2 parsing, 3 downloading, 4 waiting,
 * 5 failed (errorMessage says why), any other value paused; progress of max pages are done.
 */
public class Task {

    /**
     * Boxed, so it can be null, unlike the int fields, which default to zero.
     */
    private Long id;
    private String key;
    private String path;
    private String title;
    /**
     * Count of pages done; isFinish compares it with max.
     */
    private int progress;
    private int max;
    private String source;
    private String noteUrl;
    /**
     * Any int is accepted: 0, 2, 3, 4 and 5 carry the meanings in the class comment, and every
     * other value, including 1 or a negative, counts as paused.
     */
    private int state;
    private String name;
    /**
     * durChapterIndex through comicInfoUrl have the same names and types as the CHAPTER_LIST_BEAN
     * columns, with start and end boxed so they may be null.
     */
    private int durChapterIndex;
    private String parentIdString;
    private String parentNameString;
    private String chapterId;
    private String durChapterUrl;
    private String durChapterName;
    private String nextChapterUrl;
    private String variable;
    private String tag;
    private Long start;
    private Long end;
    private String comicInfoUrl;
    /**
     * Only meaningful when state is 5; nothing here clears it when the state changes.
     */
    private String errorMessage;

    /**
     * transient keeps it out of Java serialization; neither constructor sets it, so every new Task
     * starts unchecked.
     */
    private transient boolean checked;

    /**
     * Leaves every field at its default: null references, zero ints and unchecked.
     */
    public Task() {
    }

    /**
     * Sets only the download bookkeeping; source, name, errorMessage and every chapter field stay
     * null or zero, and state stays 0, which the class comment's coding calls finished.
     */
    public Task(Long id, String key, String path, String title, int progress, int max) {
        this.id = id;
        this.key = key;
        this.path = path;
        this.title = title;
        this.progress = progress;
        this.max = max;
    }

    /**
     * Sets every persisted field in declaration order; checked is not a parameter and stays false.
     */
    public Task(Long id, String key, String path, String title, int progress, int max, String source, String noteUrl, int state, String name, int durChapterIndex, String parentIdString, String parentNameString, String chapterId, String durChapterUrl, String durChapterName, String nextChapterUrl, String variable, String tag, Long start, Long end, String comicInfoUrl, String errorMessage) {
        this.id = id;
        this.key = key;
        this.path = path;
        this.title = title;
        this.progress = progress;
        this.max = max;
        this.source = source;
        this.noteUrl = noteUrl;
        this.state = state;
        this.name = name;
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
        this.errorMessage = errorMessage;
    }

    /**
     * Needs max above zero, so a task whose page count is still 0 is never finished; e.g. progress
     * 12 and max 12 gives true, while progress 5 and max 0 gives false. state is not consulted.
     */
    public boolean isFinish() {
        return max > 0 && progress >= max;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No clamping: a value above max or below zero is stored as given, and isFinish treats
     * anything at or over a positive max as done.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public int getState() {
        return state;
    }

    /**
     * Whether 0 means finished here is independent of isFinish, so the two can disagree until
     * progress and max are updated as well.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDurChapterIndex() {
        return durChapterIndex;
    }

    public void setDurChapterIndex(int durChapterIndex) {
        this.durChapterIndex = durChapterIndex;
    }

    public String getParentIdString() {
        return parentIdString;
    }

    public void setParentIdString(String parentIdString) {
        this.parentIdString = parentIdString;
    }

    public String getParentNameString() {
        return parentNameString;
    }

    public void setParentNameString(String parentNameString) {
        this.parentNameString = parentNameString;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getDurChapterUrl() {
        return durChapterUrl;
    }

    public void setDurChapterUrl(String durChapterUrl) {
        this.durChapterUrl = durChapterUrl;
    }

    public String getDurChapterName() {
        return durChapterName;
    }

    public void setDurChapterName(String durChapterName) {
        this.durChapterName = durChapterName;
    }

    public String getNextChapterUrl() {
        return nextChapterUrl;
    }

    public void setNextChapterUrl(String nextChapterUrl) {
        this.nextChapterUrl = nextChapterUrl;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getComicInfoUrl() {
        return comicInfoUrl;
    }

    public void setComicInfoUrl(String comicInfoUrl) {
        this.comicInfoUrl = comicInfoUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
