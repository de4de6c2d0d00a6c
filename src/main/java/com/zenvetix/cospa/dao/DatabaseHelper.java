/*
 * Wraps the app's greenDAO tables for comic sources, search results, shelf entries, comic info,
 * chapter lists, chapter content and page images, local files and reading history behind a single
 * shared object. The constructor takes every DAO from the DaoSession supplied by DatabaseManager,
 * and the instance is built on the first getInstance call. Most methods query or write on the
 * caller's thread. The save methods for single search results, content images, content and local
 * files instead hand the write to the AppExecutors disk-IO executor and return without waiting for
 * it. Source filters read the enable column as 0 or 1, which is also what the bulk toggle writes.
 */
package com.zenvetix.cospa.dao;

import android.support.v4.LogUtils;
import android.support.v4.ThreadUtils;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.utils.AppExecutors;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

public class DatabaseHelper {
    private ComicSourceBeanDao comicSourceDao;
    private SearchComicBeanDao searchComicDao;
    private ComicShelfBeanDao comicShelfDao;
    private ComicInfoBeanDao comicInfoDao;
    private ChapterListBeanDao chapterListDao;
    private ComicContentBeanDao comicContentDao;
    private ComicContentImgBeanDao comicContentImgDao;
    private RipeFileDao ripeFileDao;
    private HistoryComicBeanDao historyComicDao;

    /**
     * Private so the only instance is the one InstanceHolder creates; DatabaseManager must already
     * provide a DaoSession when that first happens.
     */
    private DatabaseHelper() {
        comicSourceDao = DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao();
        searchComicDao = DatabaseManager.getInstance().getDaoSession().getSearchComicBeanDao();
        comicShelfDao = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao();
        comicInfoDao = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao();
        chapterListDao = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao();
        comicContentDao = DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao();
        comicContentImgDao = DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao();
        ripeFileDao = DatabaseManager.getInstance().getDaoSession().getRipeFileDao();
        historyComicDao = DatabaseManager.getInstance().getDaoSession().getHistoryComicBeanDao();
    }

    /**
     * The nested holder class is initialized only when getInstance first touches it, and JVM class
     * initialization runs that once even with concurrent callers.
     */
    public static class InstanceHolder {
        private final static DatabaseHelper instance = new DatabaseHelper();

        private InstanceHolder() {}

        public static DatabaseHelper getInstance() {
            return instance;
        }
    }

    public static DatabaseHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * insertOrReplace overwrites any history row with the same key, so saving an entry a second
     * time refreshes it instead of duplicating it.
     */
    public void insertHistoryComic(HistoryComicBean historyComicBean) {
        historyComicDao.insertOrReplaceInTx(historyComicBean);
    }

    public void insertHistoryComics(List<HistoryComicBean> historyComicBean) {
        historyComicDao.insertOrReplaceInTx(historyComicBean);
    }

    public boolean isComicSourceEmpty(){
        // This matches rows whose enable column equals 0, so it returns true when no source is
        // disabled (the select-all toggle reads it as "all enabled"); the ordering has no effect.
        List<ComicSourceBean> comicSourceBeans=comicSourceDao.queryBuilder().where(ComicSourceBeanDao.Properties.Enable.eq(0)).orderDesc(ComicSourceBeanDao.Properties.Weight).list();
        return comicSourceBeans == null || comicSourceBeans.size() == 0;
    }

    public List<ComicSourceBean> getComicSources() {
        return comicSourceDao.queryBuilder().orderDesc(ComicSourceBeanDao.Properties.Weight).list();
    }

    /**
     * Runs the Runnable inside a transaction of the session that owns comicInfoDao, so writes made
     * in it commit or roll back together.
     */
    public void runInTransaction(Runnable r) {
        comicInfoDao.getSession().runInTx(r);
    }

    public List<ComicSourceBean> getEnabledComicSourcesByWeight() {
        // Raw clause appended to the generated SELECT; "enable > 0" matches the value 1 written by
        // setAllComicSourcesEnabled.
        return comicSourceDao.queryRaw(" where enable > ? order by weight desc ", "0");
    }

    public void saveComicSource(ComicSourceBean comicSourceBean) {
        comicSourceDao.insertOrReplaceInTx(comicSourceBean);
    }

    public void deleteComicSource(ComicSourceBean comicSourceBean) {
        comicSourceDao.deleteInTx(comicSourceBean);
    }

    public void deleteComicSources(List<ComicSourceBean> sources) {
        comicSourceDao.deleteInTx(sources);
    }

    /**
     * Returns only images of that chapter already marked as downloaded; deleteChapterImages
     * removes the others.
     */
    public List<ComicContentImgBean> getCachedContentImgs(String comicContentUrl) {
        return comicContentImgDao
                .queryBuilder()
                .where(ComicContentImgBeanDao.Properties.ChapterContentUrl.eq(comicContentUrl))
                .where(ComicContentImgBeanDao.Properties.IsDownload.eq(true))
                .list();
    }

    public void saveComicShelf(ComicShelfBean comicShelf) {
        comicShelfDao.insertOrReplaceInTx(comicShelf);
    }

    /**
     * unique() returns null when no shelf row has this NoteUrl and throws when more than one does.
     */
    public ComicShelfBean findComicShelf(String comicUrl) {
        return comicShelfDao
                .queryBuilder()
                .where(ComicShelfBeanDao.Properties.NoteUrl.eq(comicUrl))
                .unique();
    }

    /**
     * preferLocalizedStringOrder makes greenDAO sort the name with locale-aware collation rather
     * than plain byte order.
     */
    public List<ComicSourceBean> getComicSourcesByName() {
        return comicSourceDao
                .queryBuilder()
                .preferLocalizedStringOrder()
                .orderAsc(ComicSourceBeanDao.Properties.BookSourceName)
                .list();
    }

    /**
     * In SQL, a NULL RuleFindUrl fails notEq(""), so both branches drop sources with no find URL
     * as well as those with an empty one; isAll only removes the enable filter.
     */
    public List<ComicSourceBean> getComicSourcesByEnabled(boolean isAll) {
        if (isAll) {
            return comicSourceDao
                    .queryBuilder()
                    .where(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""))
                    .orderDesc(ComicSourceBeanDao.Properties.Weight)
                    .list();
        } else {
            return comicSourceDao
                    .queryBuilder()
                    .where(ComicSourceBeanDao.Properties.Enable.eq(true)
                            , ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""))
                    .orderDesc(ComicSourceBeanDao.Properties.Weight)
                    .list();
        }
    }

    /**
     * Rewrites every row in one statement; temp is only ever 0 or 1, matching the flag the enable
     * filters read.
     */
    public void setAllComicSourcesEnabled(boolean enable) {
        int temp = 0;
        if (enable) {
            temp = 1;
        }
        String query = "update comic_source_bean set enable =" + temp;
        comicSourceDao.getSession().getDatabase().execSQL(query);
    }

    /**
     * The RxJava 1 observable from greenDAO runs the query when subscribed and emits the whole
     * history, most recent UpTime first.
     */
    public Observable<List<HistoryComicBean>> observeHistoryComics() {
        return historyComicDao.queryBuilder()
                .orderDesc(HistoryComicBeanDao.Properties.UpTime).rx().list();
    }


    /**
     * @param enabled true 时包含全部书源，false 时只包含已启用的书源
     * @return 返回按名称顺序排列的书源
     */
    public List<ComicSourceBean> getSortedComicSources(boolean enabled) {
        // Same filters as getComicSourcesByEnabled, but sorted by name instead of weight.
        if (enabled) {
            return comicSourceDao.queryBuilder()
                    .where(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""))
                    .preferLocalizedStringOrder()
                    .orderAsc(ComicSourceBeanDao.Properties.BookSourceName).list();
        } else {
            return comicSourceDao.queryBuilder()
                    .where(ComicSourceBeanDao.Properties.Enable.eq(true),
                            ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""))
                    .preferLocalizedStringOrder()
                    .orderAsc(ComicSourceBeanDao.Properties.BookSourceName).list();
        }
    }


    /**
     * Replaces a chapter's stored images: the old ones are found by chapter URL and removed by
     * passing each image URL as the key, then the content row and its new image list are written.
     * These are separate transactions, and the listener is notified after the last one.
     */
    public void saveComicContentWithImgs(ComicContentBean contentBean, OnUpgradeChangeListener listener) {
        if (contentBean == null) {
            return;
        }

        //先删除原有的img
        List<ComicContentImgBean> contentImgBeans = getContentImgs(contentBean);
        List<String> durContentUrl = new ArrayList<>();
        for (ComicContentImgBean contentImgBean : contentImgBeans) {
            durContentUrl.add(contentImgBean.getImgurl());
        }
        // Deleting first means pages missing from the new list do not survive alongside it.
        comicContentImgDao.deleteByKeyInTx(durContentUrl);

        comicContentDao.insertOrReplaceInTx(contentBean);

        List<ComicContentImgBean> img = contentBean.getDurContentUrl();
        // A null or empty image list leaves the chapter with no stored images after the deletion
        // above.
        if (img != null && img.size() > 0) {
            comicContentImgDao.insertOrReplaceInTx(img);
        }

        if (listener != null) {
            listener.onUpgradeChange();
        }
    }

    /**
     * The catch logs the failure and returns normally, so callers get no signal that the deletion
     * failed.
     */
    public void deleteComicShelf(final ComicShelfBean comicShelfBean) {
        try {
            DatabaseManager.getInstance().getDaoSession().runInTx(() -> deleteShelfImages(comicShelfBean));
        } catch (Exception e) {
            LogUtils.e("DatabaseHelper", "删除漫画失败！----" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 更新漫画信息
     */
    public void updateComicInfo(ComicInfoBean comicInfoBean) {
        // Unlike saveComicInfo this never inserts; the entity must carry the key of an existing
        // row.
        comicInfoDao.updateInTx(comicInfoBean);
    }

    public void saveComicInfo(ComicInfoBean comicInfoBean) {
        comicInfoDao.insertOrReplaceInTx(comicInfoBean);
    }

    public ComicInfoBean findComicInfo(String comicInfoUrl) {
        // load() looks up by primary key, so the comic URL is the key of ComicInfoBean rows.
        return comicInfoDao.load(comicInfoUrl);
    }

    public List<ChapterListBean> getChapterLists(String comicInfoUrl) {
        return chapterListDao.queryBuilder().where(ChapterListBeanDao.Properties.NoteUrl.eq(comicInfoUrl)).list();
    }

    /**
     * Unlike getComicSourcesByEnabled(false), this keeps sources whose RuleFindUrl is empty or
     * NULL.
     */
    public List<ComicSourceBean> getEnabledComicSources() {
        return comicSourceDao.queryBuilder().where(ComicSourceBeanDao.Properties.Enable.eq(true)).orderDesc(ComicSourceBeanDao.Properties.Weight).list();
    }

    public void saveSearchComic(SearchComicBean searchComicBean) {
        // The bean is captured by the task, so changes made to it before the task runs may be
        // written too.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                searchComicDao.insertOrReplaceInTx(searchComicBean);
            }
        });
    }

    public void saveSearchComics(List<SearchComicBean> searchComicBeans){
        searchComicDao.insertOrReplaceInTx(searchComicBeans);
    }

    /**
     * Same query as findSearchComicByNoteUrl; both return null when nothing matches and throw when
     * several rows share the URL.
     */
    public SearchComicBean findSearchComic(String noteUrl){
        return searchComicDao.queryBuilder().where(SearchComicBeanDao.Properties.NoteUrl.eq(noteUrl)).unique();
    }

    public SearchComicBean findSearchComicByNoteUrl(String noteUrl) {
        return searchComicDao.queryBuilder()
                .where(SearchComicBeanDao.Properties.NoteUrl.eq(noteUrl))
                .unique();
    }

    public List<ComicContentImgBean> getContentImgs(ComicContentBean contentBean) {
        // Pages come back in IndexPape order, and distinct() collapses repeated rows, so callers
        // can treat the list as the chapter's page sequence.
        return DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().queryBuilder().where(ComicContentImgBeanDao.Properties.ChapterContentUrl.eq(contentBean.getDurChapterUrl()))
                .orderAsc(ComicContentImgBeanDao.Properties.IndexPape).distinct().list();
    }

    public void saveContentImg(ComicContentImgBean comicContentImgBean){
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                comicContentImgDao.insertOrReplaceInTx(comicContentImgBean);
            }
        });
    }

    /**
     * Update-only counterpart of saveContentImg; it does not insert a row that is not yet stored.
     */
    public void updateContentImgAsync(ComicContentImgBean comicContentImgBean){
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                comicContentImgDao.updateInTx(comicContentImgBean);
            }
        });
    }

    public List<ComicContentImgBean> getComicContentImgsByUrl(String comicUrl){
        return comicContentImgDao.queryBuilder().where(ComicContentImgBeanDao.Properties.ChapterContentUrl.eq(comicUrl)).list();
    }

    public ChapterListBean findChapter(ChapterListBean chapterListBean) {
        return DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder().where(ChapterListBeanDao.Properties.DurChapterUrl.eq(chapterListBean.getDurChapterUrl())).unique();
    }

    public void saveComicContent(ComicContentBean comicContentBean) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                comicContentDao.insertOrReplaceInTx(comicContentBean);
            }
        });
    }

    public List<ComicContentBean> getComicContents(String comicContentUrl){
        return DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao().queryBuilder().where(ComicContentBeanDao.Properties.DurChapterUrl.eq(comicContentUrl)).list();
    }

    /**
     * Both conditions must hold, so this returns the image rows for one page of one chapter.
     */
    public List<ComicContentImgBean> getComicContentImgs(int pageIndex,String chapterUrl){
        return comicContentImgDao.queryBuilder().where(ComicContentImgBeanDao.Properties.IndexPape.eq(pageIndex),
                ComicContentImgBeanDao.Properties.ChapterContentUrl.eq(chapterUrl)).list();
    }

    /**
     * Only comic info rows with a non-null Download value are returned, highest value first.
     */
    public List<ComicInfoBean> getComicInfos(){
        return comicInfoDao.queryBuilder().where(ComicInfoBeanDao.Properties.Download.isNotNull()).orderDesc(ComicInfoBeanDao.Properties.Download).list();
    }

    public void deleteHistoryComics(List<HistoryComicBean> comicSourceBeans) {
        historyComicDao.deleteInTx(comicSourceBeans);
    }

    public void deleteHistoryComic(String url){
        // unique() throws if the URL appears on more than one history row; when none match,
        // nothing is deleted.
        HistoryComicBean historyComicBean = historyComicDao.queryBuilder().where(HistoryComicBeanDao.Properties.NoteUrl.eq(url)).unique();
        if (historyComicBean == null) return;
        historyComicDao.deleteInTx(historyComicBean);
    }

    /**
     * Returns entries that share the given entry's name but have a different NoteUrl, so the given
     * entry itself is never in the result.
     */
    public List<SearchComicBean> findSearchComicsByOtherName(SearchComicBean searchComicBean){
        return searchComicDao.queryBuilder().where(SearchComicBeanDao.Properties.Name.eq(searchComicBean.getName())
        ,SearchComicBeanDao.Properties.NoteUrl.notEq(searchComicBean.getNoteUrl())).list();
    }

    /**
     * Passed to saveComicContentWithImgs and called only after the content and its images have
     * been written.
     */
    public interface OnUpgradeChangeListener {
        void onUpgradeChange();
    }

    public void saveRipeFile(RipeFile ripeFile) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                ripeFileDao
                        .insertOrReplaceInTx(ripeFile);
            }
        });
    }

    /**
     * Emits the files whose Path is set as a single list; the emitter gets only this onNext call.
     */
    private void loadRipeFiles(ObservableEmitter<List<RipeFile>> e) throws Exception {
        e.onNext(ripeFileDao
                .queryBuilder()
                .where(RipeFileDao.Properties.Path.isNotNull())
                .list());
    }

    public io.reactivex.Observable<List<RipeFile>> observeRipeFiles() {
        // Observable.create defers the query until subscription, so each subscriber gets a fresh
        // read on the thread it subscribes on.
        return io.reactivex.Observable.create(this::loadRipeFiles);
    }

    public void saveRipeFiles(ArrayList<RipeFile> ripeFiles) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                ripeFileDao
                        .insertOrReplaceInTx(ripeFiles);
            }
        });

    }

    //删除该漫画缓存的章节缓存
    private static void deleteChapterImages(ComicShelfBean shelfBean) {
        // Only images not marked as downloaded are selected, so pages the reader saved on purpose
        // are kept.
        QueryBuilder<ComicContentImgBean> queryBuilder =
                DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao()
                        .queryBuilder()
                        .where(ComicContentImgBeanDao.Properties.IsDownload.eq(false));
        // The join links each image's chapter URL to a chapter row and keeps those whose
        // ComicInfoUrl equals the shelf entry's NoteUrl, i.e. images of that comic's chapters.
        queryBuilder.join(ComicContentImgBeanDao.Properties.ChapterContentUrl,
                ChapterListBean.class, ChapterListBeanDao.Properties.DurChapterUrl)
                .where(ChapterListBeanDao.Properties.ComicInfoUrl.eq(shelfBean.getNoteUrl()));
        List<ComicContentImgBean> chapters = queryBuilder.build().list();
        DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().deleteInTx(chapters);
    }

    private static void deleteShelfImages(ComicShelfBean shelfBean){
        // Returns quietly when the shelf entry or its attached comic info is missing, so
        // deleteComicShelf then removes nothing.
        if (shelfBean == null || shelfBean.getComicInfoBean() ==  null) return;
        // The deletion is given to ThreadUtils.runInBackground rather than called directly here.
        ThreadUtils.runInBackground(() -> deleteChapterImages(shelfBean));
    }

}
