/*
 * Holds one DAO for each of the twelve entity tables, together with this session's configuration
 * behind each one. For every DAO class, the constructor takes the shared DaoConfig from the map,
 * clones it and gives the clone an identity scope of the requested type. It then builds the DAO on
 * that clone and registers it under its entity class, so AbstractDaoSession's generic methods can
 * route an entity to the right DAO. The getters hand out these same DAO instances for the whole
 * life of the session, and clear() empties every identity scope at once.
 */
package com.zenvetix.cospa.dao;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.bean.Task;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session of the comic database: one DAO per table, made by ComicDaoMaster.newSession.
 * Each DAO keeps its own identity scope of the given type; clear() empties them all.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, so its identity scope caches only entities loaded
     * through this session.
     */
    private final DaoConfig chapterListBeanDaoConfig;
    private final DaoConfig comicContentBeanDaoConfig;
    private final DaoConfig comicContentImgBeanDaoConfig;
    private final DaoConfig comicInfoBeanDaoConfig;
    private final DaoConfig comicShelfBeanDaoConfig;
    private final DaoConfig comicShelfGroupBeanDaoConfig;
    private final DaoConfig comicSourceBeanDaoConfig;
    private final DaoConfig cookieBeanDaoConfig;
    private final DaoConfig historyComicBeanDaoConfig;
    private final DaoConfig ripeFileDaoConfig;
    private final DaoConfig searchComicBeanDaoConfig;
    private final DaoConfig taskDaoConfig;

    private final ChapterListBeanDao chapterListBeanDao;
    private final ComicContentBeanDao comicContentBeanDao;
    private final ComicContentImgBeanDao comicContentImgBeanDao;
    private final ComicInfoBeanDao comicInfoBeanDao;
    private final ComicShelfBeanDao comicShelfBeanDao;
    private final ComicShelfGroupBeanDao comicShelfGroupBeanDao;
    private final ComicSourceBeanDao comicSourceBeanDao;
    private final CookieBeanDao cookieBeanDao;
    private final HistoryComicBeanDao historyComicBeanDao;
    private final RipeFileDao ripeFileDao;
    private final SearchComicBeanDao searchComicBeanDao;
    private final TaskDao taskDao;

    /**
     * daoConfigMap must hold a config for every DAO class used below; a missing entry makes get
     * return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which uses it for calls not tied to one DAO,
        // such as transactions.
        super(db);

        // Cloning before initIdentityScope leaves the shared config in the map untouched, so
        // sessions built from the same map never share cached entities. For example, two sessions
        // that load the same chapter row get two separate objects.
        chapterListBeanDaoConfig = daoConfigMap.get(ChapterListBeanDao.class).clone();
        chapterListBeanDaoConfig.initIdentityScope(type);
        chapterListBeanDao = new ChapterListBeanDao(chapterListBeanDaoConfig, this);
        // Registers the DAO under ChapterListBean.class, so that session-level calls such as
        // insert(entity) can find it by the entity's class. Every table below repeats these same
        // four steps.
        registerDao(ChapterListBean.class, chapterListBeanDao);

        comicContentBeanDaoConfig = daoConfigMap.get(ComicContentBeanDao.class).clone();
        comicContentBeanDaoConfig.initIdentityScope(type);
        comicContentBeanDao = new ComicContentBeanDao(comicContentBeanDaoConfig, this);
        registerDao(ComicContentBean.class, comicContentBeanDao);

        comicContentImgBeanDaoConfig = daoConfigMap.get(ComicContentImgBeanDao.class).clone();
        comicContentImgBeanDaoConfig.initIdentityScope(type);
        comicContentImgBeanDao = new ComicContentImgBeanDao(comicContentImgBeanDaoConfig, this);
        registerDao(ComicContentImgBean.class, comicContentImgBeanDao);

        comicInfoBeanDaoConfig = daoConfigMap.get(ComicInfoBeanDao.class).clone();
        comicInfoBeanDaoConfig.initIdentityScope(type);
        comicInfoBeanDao = new ComicInfoBeanDao(comicInfoBeanDaoConfig, this);
        registerDao(ComicInfoBean.class, comicInfoBeanDao);

        comicShelfBeanDaoConfig = daoConfigMap.get(ComicShelfBeanDao.class).clone();
        comicShelfBeanDaoConfig.initIdentityScope(type);
        comicShelfBeanDao = new ComicShelfBeanDao(comicShelfBeanDaoConfig, this);
        registerDao(ComicShelfBean.class, comicShelfBeanDao);

        comicShelfGroupBeanDaoConfig = daoConfigMap.get(ComicShelfGroupBeanDao.class).clone();
        comicShelfGroupBeanDaoConfig.initIdentityScope(type);
        comicShelfGroupBeanDao = new ComicShelfGroupBeanDao(comicShelfGroupBeanDaoConfig, this);
        registerDao(ComicShelfGroupBean.class, comicShelfGroupBeanDao);

        comicSourceBeanDaoConfig = daoConfigMap.get(ComicSourceBeanDao.class).clone();
        comicSourceBeanDaoConfig.initIdentityScope(type);
        comicSourceBeanDao = new ComicSourceBeanDao(comicSourceBeanDaoConfig, this);
        registerDao(ComicSourceBean.class, comicSourceBeanDao);

        cookieBeanDaoConfig = daoConfigMap.get(CookieBeanDao.class).clone();
        cookieBeanDaoConfig.initIdentityScope(type);
        cookieBeanDao = new CookieBeanDao(cookieBeanDaoConfig, this);
        registerDao(CookieBean.class, cookieBeanDao);

        historyComicBeanDaoConfig = daoConfigMap.get(HistoryComicBeanDao.class).clone();
        historyComicBeanDaoConfig.initIdentityScope(type);
        historyComicBeanDao = new HistoryComicBeanDao(historyComicBeanDaoConfig, this);
        registerDao(HistoryComicBean.class, historyComicBeanDao);

        ripeFileDaoConfig = daoConfigMap.get(RipeFileDao.class).clone();
        ripeFileDaoConfig.initIdentityScope(type);
        ripeFileDao = new RipeFileDao(ripeFileDaoConfig, this);
        registerDao(RipeFile.class, ripeFileDao);

        searchComicBeanDaoConfig = daoConfigMap.get(SearchComicBeanDao.class).clone();
        searchComicBeanDaoConfig.initIdentityScope(type);
        searchComicBeanDao = new SearchComicBeanDao(searchComicBeanDaoConfig, this);
        registerDao(SearchComicBean.class, searchComicBeanDao);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);
        taskDao = new TaskDao(taskDaoConfig, this);
        // Each block depends only on its own config and on this session, so the order in which the
        // tables are set up does not matter.
        registerDao(Task.class, taskDao);
    }

    /**
     * Drops every cached entity of this session. Objects already handed out keep their values, but
     * later loads build fresh instances from the database rather than returning the cached ones.
     */
    public void clear() {
        chapterListBeanDaoConfig.clearIdentityScope();
        comicContentBeanDaoConfig.clearIdentityScope();
        comicContentImgBeanDaoConfig.clearIdentityScope();
        comicInfoBeanDaoConfig.clearIdentityScope();
        comicShelfBeanDaoConfig.clearIdentityScope();
        comicShelfGroupBeanDaoConfig.clearIdentityScope();
        comicSourceBeanDaoConfig.clearIdentityScope();
        cookieBeanDaoConfig.clearIdentityScope();
        historyComicBeanDaoConfig.clearIdentityScope();
        ripeFileDaoConfig.clearIdentityScope();
        searchComicBeanDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
    }

    /**
     * Every getter returns the instance built in the constructor, so all callers of one session
     * share the same DAO and identity scope.
     */
    public ChapterListBeanDao getChapterListBeanDao() {
        return chapterListBeanDao;
    }

    public ComicContentBeanDao getComicContentBeanDao() {
        return comicContentBeanDao;
    }

    public ComicContentImgBeanDao getComicContentImgBeanDao() {
        return comicContentImgBeanDao;
    }

    public ComicInfoBeanDao getComicInfoBeanDao() {
        return comicInfoBeanDao;
    }

    public ComicShelfBeanDao getComicShelfBeanDao() {
        return comicShelfBeanDao;
    }

    public ComicShelfGroupBeanDao getComicShelfGroupBeanDao() {
        return comicShelfGroupBeanDao;
    }

    public ComicSourceBeanDao getComicSourceBeanDao() {
        return comicSourceBeanDao;
    }

    public CookieBeanDao getCookieBeanDao() {
        return cookieBeanDao;
    }

    public HistoryComicBeanDao getHistoryComicBeanDao() {
        return historyComicBeanDao;
    }

    public RipeFileDao getRipeFileDao() {
        return ripeFileDao;
    }

    public SearchComicBeanDao getSearchComicBeanDao() {
        return searchComicBeanDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

}
