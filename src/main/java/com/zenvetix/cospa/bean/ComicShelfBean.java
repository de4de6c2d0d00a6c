/*
 * Models one shelf entry as a greenDAO entity that can also be sent between Android components as
 * a Parcelable and copied with clone. The reading position is stored in durChapter and
 * durChapterPage, while the chapters themselves live in the nested comicInfoBean, so helpers such
 * as getChapter, upDurChapterName and getUnreadChapterNum combine the two. Extra string settings,
 * including the cover and URL headers, are kept as one JSON object in variable and parsed with
 * Gson on each access. delete, refresh and update need a session attached through __setDaoSession
 * and throw DaoException without one; getGroupBean throws only when it has to load.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.zenvetix.cospa.dao.DaoSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.cospa.dao.ComicShelfBeanDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

public class ComicShelfBean  implements Parcelable, Cloneable, BaseComicBean {

    public final static String LOCAL_TAG = "loc_book";
    private String noteUrl;

    /**
     * Index of the current chapter in the chapter list; getDurChapter reports negatives as 0, and
     * getChapter can move it back to the last valid index.
     */
    private Integer durChapter = 0;
    private Integer durChapterPage = 0;
    private Long finalDate = System.currentTimeMillis();
    private Boolean hasUpdate = false;
    private Integer newChapters = 0;
    private String tag;

    /**
     * Not written to the Parcel and not a constructor parameter, so a copy rebuilt from a Parcel
     * always starts with isChecked false.
     */
    private boolean isChecked;

    private Integer serialNumber = 0;

    private Long finalRefreshData = System.currentTimeMillis();

    private Integer group = 0;

    private String durChapterName;
    private String lastChapterName;
    private Integer chapterListSize = 0;

    private String customCoverPath;

    private Boolean allowUpdate = true;
    /**
     * JSON object text mapping string keys to string values; getVariableMap reads it and
     * putVariable rewrites it whole.
     */
    private String variable;

    /**
     * Key that getGroupBean uses to load the group; as a primitive it is 0 until set and is never
     * null.
     */
    private long groupId;

    private Integer readMode = 0;

    /**
     * Owner of the chapter list that getChapterList and the chapter helpers delegate to; the
     * initializer means even the full constructor leaves a non-null instance.
     */
    private ComicInfoBean comicInfoBean = new ComicInfoBean();

    /**
     * errorMsg and isLoading are carried through the Parcel but are not constructor parameters.
     */
    private String errorMsg;

    private boolean isLoading;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ComicShelfBeanDao myDao;
    private ComicShelfGroupBean groupBean;

    /**
     * The groupId value whose group is currently held in groupBean; null means nothing is loaded
     * yet, so the next getGroupBean call queries the DAO.
     */
    private transient Long groupBean__resolvedKey;

    /**
     * Reads every field in exactly the order writeToParcel writes it; adding, removing or moving a
     * field in only one of the two methods shifts all later reads. Boxed fields go through
     * readValue so a null written by writeValue comes back as null.
     */
    public ComicShelfBean(Parcel in) {
        errorMsg = in.readString();
        isLoading = in.readByte() != 0;
        noteUrl = in.readString();
        durChapter = (Integer) in.readValue(Integer.class.getClassLoader());
        durChapterPage = (Integer) in.readValue(Integer.class.getClassLoader());
        finalDate = (Long) in.readValue(Long.class.getClassLoader());
        hasUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        newChapters = (Integer) in.readValue(Integer.class.getClassLoader());
        tag = in.readString();
        serialNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        finalRefreshData = (Long) in.readValue(Long.class.getClassLoader());
        group = (Integer) in.readValue(Integer.class.getClassLoader());
        durChapterName = in.readString();
        lastChapterName = in.readString();
        chapterListSize = (Integer) in.readValue(Integer.class.getClassLoader());
        customCoverPath = in.readString();
        allowUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        variable = in.readString();
        comicInfoBean = in.readParcelable(ComicInfoBean.class.getClassLoader());
        groupId = in.readLong();
        readMode = (Integer) in.readValue(Integer.class.getClassLoader());
        groupBean = in.readParcelable(ComicShelfGroupBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isLoading is packed into one byte, 1 for true and 0 for false; daoSession, myDao and
        // isChecked are not written, so a rebuilt copy starts detached.
        dest.writeString(errorMsg);
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeString(noteUrl);
        dest.writeValue(durChapter);
        dest.writeValue(durChapterPage);
        dest.writeValue(finalDate);
        dest.writeValue(hasUpdate);
        dest.writeValue(newChapters);
        dest.writeString(tag);
        dest.writeValue(serialNumber);
        dest.writeValue(finalRefreshData);
        dest.writeValue(group);
        dest.writeString(durChapterName);
        dest.writeString(lastChapterName);
        dest.writeValue(chapterListSize);
        dest.writeString(customCoverPath);
        dest.writeValue(allowUpdate);
        dest.writeString(variable);
        dest.writeParcelable(comicInfoBean, flags);
        dest.writeLong(groupId);
        dest.writeValue(readMode);
        dest.writeParcelable(groupBean, flags);
    }

    public static final Creator<ComicShelfBean> CREATOR = new Creator<ComicShelfBean>() {
        @Override
        public ComicShelfBean createFromParcel(Parcel in) {
            return new ComicShelfBean(in);
        }

        @Override
        public ComicShelfBean[] newArray(int size) {
            return new ComicShelfBean[size];
        }
    };

    public List<ChapterListBean> getChapterList() {
        // Goes through comicInfoBean, so replacing it with setComicInfoBean changes which list
        // every chapter helper sees.
        return getComicInfoBean().getChapterList();
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        ComicShelfBean comicShelfBean = (ComicShelfBean) super.clone();
        comicShelfBean.noteUrl = this.noteUrl;
        comicShelfBean.tag = this.tag;
        // super.clone copies field references, so comicInfoBean is replaced by the result of its
        // own clone instead of staying shared with this object.
        comicShelfBean.comicInfoBean = (ComicInfoBean) this.comicInfoBean.clone();
        return comicShelfBean;
    }
    /**
     * Repeats the field initializer defaults; both timestamps take the current time at
     * construction.
     */
    public ComicShelfBean() {
        durChapter = 0;
        durChapterPage = 0;
        finalDate = System.currentTimeMillis();
        hasUpdate = false;
        newChapters = 0;
        serialNumber = 0;
        finalRefreshData = System.currentTimeMillis();
        this.group = 0;
        chapterListSize = 0;
        allowUpdate = true;
        comicInfoBean = new ComicInfoBean();
        readMode = 0;
    }
    /**
     * Sets the persisted columns only; comicInfoBean keeps the instance from its initializer, and
     * errorMsg, isLoading, isChecked and groupBean keep their defaults.
     */
    public ComicShelfBean(String noteUrl, Integer durChapter,
            Integer durChapterPage, Long finalDate, Boolean hasUpdate,
            Integer newChapters, String tag, Integer serialNumber,
            Long finalRefreshData, Integer group, String durChapterName,
            String lastChapterName, Integer chapterListSize, String customCoverPath,
            Boolean allowUpdate, String variable, long groupId, Integer readMode) {
        this.noteUrl = noteUrl;
        this.durChapter = durChapter;
        this.durChapterPage = durChapterPage;
        this.finalDate = finalDate;
        this.hasUpdate = hasUpdate;
        this.newChapters = newChapters;
        this.tag = tag;
        this.serialNumber = serialNumber;
        this.finalRefreshData = finalRefreshData;
        this.group = group;
        this.durChapterName = durChapterName;
        this.lastChapterName = lastChapterName;
        this.chapterListSize = chapterListSize;
        this.customCoverPath = customCoverPath;
        this.allowUpdate = allowUpdate;
        this.variable = variable;
        this.groupId = groupId;
        this.readMode = readMode;
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity created with new or read from a
        // Parcel must be attached before delete, refresh or update.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries compare equal when their noteUrl strings match; every other field is
        // ignored.
        ComicShelfBean comicShelfBean = (ComicShelfBean)obj;
        return this.noteUrl.equals(comicShelfBean.getNoteUrl());
    }

    public Boolean getAllowUpdate() {
        // A null allowUpdate is reported as true.
        return allowUpdate == null ? true : allowUpdate;
    }

    public boolean realChapterListEmpty() {
        return getChapterList().isEmpty();
    }

    public ChapterListBean getChapter(int index) {
        // Three cases: an empty list or a negative index yields a new placeholder chapter that
        // uses the same fixed text as its name and URL; an in-range index returns that chapter; an
        // index past the end returns the last chapter.
        if (realChapterListEmpty() || index < 0) {
            ChapterListBean chapter = new ChapterListBean();
            String placeholder = "暂无";
            chapter.setDurChapterName(placeholder);
            chapter.setDurChapterUrl(placeholder);
            return chapter;
        } else if (index < getChapterList().size()) {
            return getChapterList().get(index);
        } else {
            // Side effect: durChapter is pulled back to the last index, e.g. with 10 chapters a
            // request for index 15 sets durChapter to 9 and returns chapter 9.
            this.durChapter = getChapterList().size() - 1;
            return getChapterList().get(durChapter);
        }
    }

    public ChapterListBean getChapterList(int index) {
        // Unlike getChapter, this returns null for an empty list or any out-of-range index and
        // never changes durChapter.
        if (getChapterList() == null || getChapterList().size() == 0 || index < 0 || index >= getChapterList().size()) {
            return null;
        }
        return getChapterList().get(index);
    }

    public void setChapterList(List<ChapterListBean> chapters) {
        getComicInfoBean().setChapterList(chapters);
    }

    public Integer getChapterListSize() {
        // A null count is reported as 0, so the arithmetic in getUnreadChapterNum and
        // upDurChapterName never unboxes null.
        return chapterListSize == null ? 0 : chapterListSize;
    }

    public ComicInfoBean getComicInfoBean() {
        return comicInfoBean;
    }

    @Override
    public String getCoverHeader() {
        // Both header getters parse the whole variable JSON on each call; a null variable or a
        // missing key gives null.
        Map<String, String> cookMap = getVariableMap();
        if (cookMap == null) {
            return null;
        }
        return cookMap.get("CoverHeader");
    }

    public String getCustomCoverPath() {
        return customCoverPath;
    }

    public int getDurChapter() {
        // Negative stored values are reported as 0.
        return durChapter < 0? 0 : durChapter;
    }

    public String getDurChapterName() {
        return durChapterName;
    }

    public int getDurChapterPage() {

        return durChapterPage < 0 ? 0 : durChapterPage;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFinalDate() {
        return finalDate;
    }

    public long getFinalRefreshData() {
        return finalRefreshData;
    }

    public int getGroup() {
        return group == null? 0 :group;
    }

    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public int getNewChapters() {
        return newChapters;
    }

    @Override
    public String getNoteUrl() {
        return noteUrl;
    }

    public Integer getReadMode() {
        return readMode;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getTag() {
        return tag;
    }

    public int getUnreadChapterNum() {
        // Counts the chapters after the current one using the stored chapterListSize, not the real
        // list size; e.g. 20 chapters with durChapter 5 gives 20 - 5 - 1 = 14, and being on or
        // past the last chapter gives 0.
        int num = getChapterListSize() - getDurChapter() - 1;
        return num < 0 ? 0 : num;
    }

    @Override
    public String getUrlHeader() {
        Map<String, String> cookMap = getVariableMap();
        if (cookMap == null) {
            return null;
        }
        return cookMap.get("UrlHeader");
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public Map<String, String> getVariableMap() {
        // A new map is built on every call, so changes to the returned map are not stored back;
        // putVariable is the way to persist a key.
        return new Gson().fromJson(variable, new TypeToken<Map<String, String>>() {}.getType());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void putVariable(String key, String value) {
        // Read-modify-write of the JSON: a null variable starts a new HashMap, the key is added or
        // overwritten, and the whole map is serialized back; e.g. variable holding a=1 plus
        // putVariable("b", "2") ends as a JSON object with both a=1 and b=2.
        Map<String, String> cookMap = new Gson().fromJson(variable, new TypeToken<Map<String, String>>() {}.getType());
        if (cookMap == null) {
            cookMap = new HashMap<>();
        }
        cookMap.put(key, value);
        variable = new Gson().toJson(cookMap);
    }

    public void setAllowUpdate(Boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public void setChapterListSize(Integer chapterListSize) {
        this.chapterListSize = chapterListSize;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setComicInfoBean(ComicInfoBean comicInfoBean) {
        this.comicInfoBean = comicInfoBean;
    }

    public void setCustomCoverPath(String customCoverPath) {
        this.customCoverPath = customCoverPath;
    }

    public void setDurChapter(Integer durChapter) {
        this.durChapter = durChapter;
    }

    public void setDurChapterName(String durChapterName) {
        this.durChapterName = durChapterName;
    }

    public void setDurChapterPage(Integer durChapterPage) {
        this.durChapterPage = durChapterPage;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinalDate(Long finalDate) {
        this.finalDate = finalDate;
    }

    public void setFinalRefreshData(Long finalRefreshData) {
        this.finalRefreshData = finalRefreshData;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setHasUpdate(Boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNewChapters(Integer newChapters) {
        this.newChapters = newChapters;
    }

    @Override
    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setReadMode(Integer readMode) {
        this.readMode = readMode;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setVariable(String variable) {
        this.variable = variable;
    }

    public void upDurChapterName() {
        // Bounds are checked against chapterListSize rather than the real list length, so that
        // count has to match the list. A durChapter past the end uses the last name, e.g. size 8
        // and durChapter 12 takes the name at index 7; a size of 0 changes nothing.
        if (getChapterListSize() > 0) {
            if (durChapter < getChapterListSize()) {
                durChapterName = getChapterList().get(durChapter).getDurChapterName();
            } else {
                durChapterName = getChapterList().get(getChapterListSize() - 1).getDurChapterName();
            }
        }
    }

    public void upLastChapterName() {
        if (getChapterListSize() > 0) {
            // Takes the name at index chapterListSize - 1 and does nothing when that size is 0.
            lastChapterName = getChapterList().get(getChapterListSize() - 1).getDurChapterName();
        }
    }
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the DAO helpers and any group load throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getComicShelfBeanDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public ComicShelfGroupBean getGroupBean() {
        long __key = this.groupId;
        // Loads only when nothing is cached or groupId has changed since the last load, so calling
        // setGroupId alone forces a fresh query on the next call.
        if (groupBean__resolvedKey == null
                || !groupBean__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; only the two assignments are synchronized, so
            // groupBean and its key change together.
            ComicShelfGroupBean groupBeanNew = daoSession.getComicShelfGroupBeanDao().load(__key);
            synchronized (this) {
                groupBean = groupBeanNew;
            	groupBean__resolvedKey = __key;
            }
        }
        return groupBean;
    }

    public void setGroupBean(ComicShelfGroupBean groupBean) {
        // groupId is a non-null column, so null is rejected instead of clearing the relation.
        if (groupBean == null) {
            throw new DaoException(
                    "To-one property 'groupId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.groupBean = groupBean;
            // Setting the resolved key to the new groupId marks this group as already loaded, so
            // getGroupBean returns it without a DAO query.
            groupId = groupBean.getId();
            groupBean__resolvedKey = groupId;
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
