/*
 * Loads, saves, moves and deletes shelf entries and their linked comic info, chapter list, chapter
 * content and chapter image rows through the greenDAO session from DatabaseManager, keyed by the
 * shelf entry's NoteUrl. The shelf readers look up the info row and the chapters (ordered by
 * DurChapterIndex) for each shelf row and attach them to the bean; shelf rows with no info row are
 * deleted from the database as they are found. Writes that touch several tables run inside one
 * session transaction, so a failure part way through rolls the whole change back. Shelf groups,
 * comic sources, in-memory sorting and chapter-number parsing from chapter titles are handled here
 * too.
 */
package com.zenvetix.cospa.dao;

import android.support.v4.ToastUtils;
import android.support.v4.ThreadUtils;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.StringHelper;
import android.text.TextUtils;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.utils.AppExecutors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class ComicShelfRepository {

    /**
     * Group 1 captures the title up to and including the chapter marker, and group 2 captures only
     * the number between 第 and one of 章节篇回集, which may use ASCII digits, full-width digits,
     * Chinese numerals or spaces. The lazy prefix lets text such as a volume label come before the
     * marker; any punctuation or spaces right after the marker are consumed but not captured.
     */
    public static Pattern chapterNumberPattern = Pattern.compile("^(.*?第([\\d零〇一二两三四五六七八九十百千万０-９\\s]+)[章节篇回集])[、，。　：:.\\s]*");


    // RxJava Observable methods
    public static Observable<List<ComicShelfBean>> observeShelfList() {
        // The Observable is cold: the query runs on the subscribing thread each time it is
        // subscribed, and any exception thrown by the loader reaches the subscriber as onError.
        return Observable.create(ComicShelfRepository::loadShelfWithChapters);
    }

    /**
     * Emits a single list of every shelf row, newest FinalDate first, each with its info and
     * chapters attached, and then completes.
     */
    private static void loadShelfWithChapters(ObservableEmitter<List<ComicShelfBean>> emitter) throws Exception {
        List<ComicShelfBean> shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                .list();

        // Removal is done by index, so after a remove the counter steps back. For example, with
        // [A, B, C] where B has no info row, B is removed at i = 1, i drops to 0, and the loop's
        // increment brings it back to 1, which now holds C, so nothing is skipped.
        for (int i = 0; i < shelfBooks.size(); i++) {
            ComicShelfBean shelfBook = shelfBooks.get(i);
            List<ComicInfoBean> comicList = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                    .limit(1).build().list();

            // limit(1) means that if several info rows share this NoteUrl, only the first one
            // returned is used.
            if (comicList != null && comicList.size() > 0) {
                ComicInfoBean comic = comicList.get(0);
                List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();

                // With no chapters stored, the info bean's chapter list is left as it was rather
                // than set to an empty list.
                if (chapters != null && chapters.size() > 0) {
                    comic.setChapterList(chapters);
                }

                shelfBook.setComicInfoBean(comic);

            } else {
                // A shelf row whose info row is missing cannot be shown, so it is deleted from the
                // database as well as dropped from the emitted list; reading the shelf therefore
                // also writes to it.
                DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().delete(shelfBooks.get(i));
                shelfBooks.remove(i);
                i--;
            }
        }
        // onNext runs only after the whole loop finishes, so subscribers get one complete list and
        // never partial results.
        emitter.onNext(shelfBooks);
        emitter.onComplete();
    }

    public static Observable<List<ComicShelfBean>> observeShelfByGroup(long groupId) {
        // groupId is captured by the lambda, so each subscription queries that same group.
        return Observable.create(emitter -> loadShelfByGroup(groupId, emitter));
    }

    private static void loadShelfByGroup(long groupId, ObservableEmitter<List<ComicShelfBean>> emitter) throws Exception {
        List<ComicShelfBean> shelfBooks ;
        // Any groupId of zero or below means no group filter, so every shelf row is returned. Note
        // that the sorted variant below treats the same value differently.
        if (groupId>0){
            shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                    .where(ComicShelfBeanDao.Properties.GroupId.eq(groupId))
                    .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                    .list();
        }else{
            shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                    .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                    .list();
        }


        for (int i = 0; i < shelfBooks.size(); i++) {
            ComicShelfBean shelfBook = shelfBooks.get(i);
            List<ComicInfoBean> comicList = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                    .limit(1).build().list();

            if (comicList != null && comicList.size() > 0) {
                ComicInfoBean comic = comicList.get(0);
                List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();

                if (chapters != null && chapters.size() > 0) {
                    comic.setChapterList(chapters);
                }

                shelfBook.setComicInfoBean(comic);

            } else {
                DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().delete(shelfBooks.get(i));
                shelfBooks.remove(i);
                i--;
            }
        }
        emitter.onNext(shelfBooks);
        emitter.onComplete();
    }

    public static Observable<List<ComicShelfBean>> observeShelfSorted(long groupId, int sortMode) {
        // sortMode only matters when groupId is positive.
        return Observable.create(emitter -> loadShelfSorted(groupId, sortMode, emitter));
    }

    private static void loadShelfSorted(long groupId, int sortMode, ObservableEmitter<List<ComicShelfBean>> emitter) throws Exception {
        List<ComicShelfBean> shelfBooks ;

        // Here a groupId of zero or below selects only the rows whose GroupId is exactly 0, not
        // every row, and always orders them newest FinalDate first.
        if (groupId > 0) {
            // Only sortMode 1 sorts by FinalDate descending; every other value, such as 0 or 2,
            // falls back to ascending SerialNumber.
            if (sortMode == 1) {
                shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                        .where(ComicShelfBeanDao.Properties.GroupId.eq(groupId))
                        .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                        .list();
            } else {
                shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                        .where(ComicShelfBeanDao.Properties.GroupId.eq(groupId))
                        .orderAsc(ComicShelfBeanDao.Properties.SerialNumber)
                        .list();
            }
        } else {
            shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                    .where(ComicShelfBeanDao.Properties.GroupId.eq(0))
                    .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                    .list();
        }


        for (int i = 0; i < shelfBooks.size(); i++) {
            ComicShelfBean shelfBook = shelfBooks.get(i);
            List<ComicInfoBean> comicList = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                    .limit(1).build().list();

            if (comicList != null && comicList.size() > 0) {
                ComicInfoBean comic = comicList.get(0);
                List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBooks.get(i).getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();

                if (chapters != null && chapters.size() > 0) {
                    comic.setChapterList(chapters);
                }

                shelfBook.setComicInfoBean(comic);

            } else {
                DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().delete(shelfBooks.get(i));
                shelfBooks.remove(i);
                i--;
            }
        }
        emitter.onNext(shelfBooks);
        emitter.onComplete();
    }

    public static Observable<ComicShelfBean> observeShelfItem(String noteUrl) {
        // Emits the one shelf entry for noteUrl with info and chapters attached, or errors when
        // either the shelf row or its info row is absent.
        return Observable.create(emitter -> loadShelfItem(noteUrl, emitter));
    }

    private static void loadShelfItem(String noteUrl, ObservableEmitter<ComicShelfBean> emitter) throws Exception {
        // Clearing the session's identity cache makes the queries below build fresh entities from
        // the database instead of returning cached instances that may hold stale in-memory
        // changes.
        DatabaseManager.getInstance().getDaoSession().clear();

        // unique() returns null when no row matches, and throws if more than one shelf row has
        // this NoteUrl.
        ComicShelfBean shelfBook = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .where(ComicShelfBeanDao.Properties.NoteUrl.eq(noteUrl))
                .build()
                .unique();
        if (shelfBook != null) {

            ComicInfoBean bookInfo = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                    .limit(1).build().unique();

            if (bookInfo != null) {

                List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();
                // The freshly loaded chapters are written back with insert-or-replace inside a
                // transaction before they are attached.
                if (chapters != null && !chapters.isEmpty()) {
                    DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().insertOrReplaceInTx(chapters);
                }
                // Unlike the list loaders, the chapter list is set even when it is empty.
                bookInfo.setChapterList(chapters);

                shelfBook.setComicInfoBean(bookInfo);
                emitter.onNext(shelfBook);
                emitter.onComplete();
            } else {
                // Both missing cases use the same message, so a subscriber cannot tell a missing
                // shelf row apart from a missing info row.
                emitter.onError(new Throwable("没有本地记录"));
            }

        } else {
            emitter.onError(new Throwable("没有本地记录"));
        }
    }

    public static void insertShelfGroup(ComicShelfGroupBean group) {
        // Insert-or-replace means a group whose key already exists is overwritten instead of
        // failing.
        DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().insertOrReplaceInTx(group);
    }

    public static ComicShelfGroupBean getShelfGroup(Long groupId) {
        // Loads by primary key and returns null when no group has that id.
        return DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().load(groupId);
    }

    public static void saveShelfGroup(ComicShelfGroupBean group, boolean isNew) {
        // isNew chooses between a plain insert, which fails on an existing key, and an update of
        // an existing row; a null group is ignored in both branches.
        if (isNew) {
            if (group != null) {
                DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().insertInTx(group);
            }
        } else {
            if (group != null) {
                DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().updateInTx(group);
            }
        }
    }

    public static void saveGroupAsync(ComicShelfGroupBean comicShelfGroupBean) {

        // The update runs on the disk I/O executor and this method returns at once, so the caller
        // gets no completion signal and no error.
        AppExecutors.getInstance()
                .diskIO()
                .submit(
                        new Runnable() {
                            @Override
                            public void run() {

                                DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().updateInTx(comicShelfGroupBean);
                            }
                        });

    }

    public static List<ComicShelfGroupBean> getAllShelfGroups() {
        // Groups come back ordered by their GroupNumber, ascending.
        return DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().queryBuilder()
                .orderAsc(ComicShelfGroupBeanDao.Properties.GroupNumber)
                .list();
    }

    public static List<ComicShelfBean> getShelfList() {
        // This is the synchronous form of the shelf-list loader, with the same cleanup of shelf
        // rows that have no info row.
        List<ComicShelfBean> bookshelfList = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                .list();
        Iterator<ComicShelfBean> i = bookshelfList.iterator();
        // Removing through the iterator avoids the index bookkeeping used by the Observable
        // loaders.
        while (i.hasNext()) {
            ComicShelfBean shelfBook = i.next();
            List<ComicInfoBean> comicInfoList = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                    .limit(1).build().list();

            if (comicInfoList != null && comicInfoList.size() > 0) {
                ComicInfoBean comicGroup = comicInfoList.get(0);
                List<ChapterListBean> chapterList = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();
                // The chapter list is assigned even when the query returns nothing, so callers see
                // an empty list rather than whatever the bean held before.
                comicGroup.setChapterList(chapterList);
                shelfBook.setComicInfoBean(comicGroup);
            } else {
                DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().delete(shelfBook);

                // Removes the entry from the returned list to match the database delete just
                // above.
                i.remove();
            }
        }
        return bookshelfList;
    }

    public static ComicShelfBean getShelfBook(String noteUrl) {
        // This is the synchronous form of the single-item loader, including the identity-cache
        // clear and the chapter write-back.
        DatabaseManager.getInstance().getDaoSession().clear();
        ComicShelfBean shelfBook = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .where(ComicShelfBeanDao.Properties.NoteUrl.eq(noteUrl))
                .build()
                .unique();
        if (shelfBook != null) {
            ComicInfoBean bookInfo = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                    .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                    .limit(1).build().unique();
            if (bookInfo != null) {
                List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                        .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                        .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                        .build().list();
                if (chapters != null && !chapters.isEmpty()) {
                    DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().insertOrReplaceInTx(chapters);
                }
                bookInfo.setChapterList(chapters);
                shelfBook.setComicInfoBean(bookInfo);
            }
        }
        // Returns null if no shelf row matches; if the info row is missing, the shelf bean is
        // returned without info or chapters attached.
        return shelfBook;
    }

    public static ComicSourceBean getComicSource(String sourceUrl) {
        // A null URL returns null without querying; otherwise unique() gives null for no match and
        // throws if several sources share the URL.
        if (sourceUrl == null) return null;
        return DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao().queryBuilder()
                .where(ComicSourceBeanDao.Properties.BookSourceUrl.eq(sourceUrl))
                .unique();
    }

    public static boolean existsShelfBook(String noteUrl) {
        // A null noteUrl counts as absent and is never queried.
        if (noteUrl == null) return false;
        long count = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .where(ComicShelfBeanDao.Properties.NoteUrl.eq(noteUrl))
                .count();
        return count > 0;
    }

    public static boolean existsComicInfo(String name) {
        // Matches on the exact name, not on NoteUrl, so two comics with the same name from
        // different sources both count.
        long count = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                .where(ComicInfoBeanDao.Properties.Name.eq(name))
                .buildCount()
                .count();
        return count > 0;
    }

    public static ComicInfoBean getComicInfo(String name) {
        return DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                .where(ComicInfoBeanDao.Properties.Name.eq(name))
                .unique();
    }

    public static List<ChapterListBean> getChapterList(String noteUrl) {
        // Chapters come back in reading order by DurChapterIndex; an unknown noteUrl gives an
        // empty list.
        return DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                .where(ChapterListBeanDao.Properties.NoteUrl.eq(noteUrl))
                .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                .build().list();
    }

    public static List<ChapterListBean> getAllChapters() {
        // Sorting on NoteUrl keeps each comic's chapters next to each other, but their order
        // within one comic is not set here.
        return DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                .orderDesc(ChapterListBeanDao.Properties.NoteUrl)
                .list();
    }

    public static List<ComicInfoBean> getAllComicInfos() {
        return DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                .orderDesc(ComicInfoBeanDao.Properties.NoteUrl)
                .list();
    }

    // Delete operations
    public static void deleteShelfBook(ComicShelfBean shelfBook) {
        // Any exception from the cascade rolls the transaction back, is shown as a toast on the UI
        // thread and is printed; nothing is rethrown, so the caller cannot tell whether the delete
        // happened.
        try {
            DatabaseManager.getInstance().getDaoSession().runInTx(() -> deleteShelfBookCascade(shelfBook));
        } catch (Exception e) {
            // The toast has to be posted to the main thread because this method may be called from
            // a background thread.
            ThreadUtils.runOnUiThread(() -> showDeleteError(e));
            e.printStackTrace();
        }
    }

    private static void deleteShelfBookCascade(ComicShelfBean shelfBook) {
        // The whole cascade is skipped when the shelf bean has no info bean attached, so a bare
        // shelf row passed in is not deleted.
        if (shelfBook != null && shelfBook.getComicInfoBean() != null) {
        // 1. 删除书架记录
            DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao()
                .deleteByKey(shelfBook.getNoteUrl());

            // 2. 移除下载任务
            ComicInfoBean bookInfo = shelfBook.getComicInfoBean();
            // A download task is removed only when the info bean has download data, and it is
            // looked up by the info's NoteUrl.
            if (bookInfo != null && bookInfo.getDownload() != null) {
                DownloadManager.getInstance().remove(bookInfo.getNoteUrl());
            }

            // 3. 删除漫画信息
            String bookName = shelfBook.getComicInfoBean().getNoteUrl();
            if (!TextUtils.isEmpty(bookName)) {
                DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao()
                    .deleteByKey(shelfBook.getComicInfoBean().getNoteUrl());
            }

        // 4. 删除图片内容
        QueryBuilder<ComicContentImgBean> imgBeanQueryBuilder = DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().queryBuilder();
        // Images are found by joining their ChapterContentUrl to the chapter's DurChapterUrl and
        // keeping only chapters whose NoteUrl is this comic's.
        Join<ComicContentImgBean, ChapterListBean> comicContentImgBeanBuilder = imgBeanQueryBuilder.join(ComicContentImgBeanDao.Properties.ChapterContentUrl, ChapterListBean.class, ChapterListBeanDao.Properties.DurChapterUrl);
        comicContentImgBeanBuilder.where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()));
        List<ComicContentImgBean> imgList = imgBeanQueryBuilder.build().list();
        DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().deleteInTx(imgList);


        QueryBuilder<ComicContentBean> contentBeanQueryBuilder = DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao().queryBuilder();
        // This join form matches the content row's primary key against the chapter's
        // DurChapterUrl, again limited to this comic's chapters.
        Join<ComicContentBean, ChapterListBean> contentBuilder = contentBeanQueryBuilder.join(ChapterListBean.class, ChapterListBeanDao.Properties.DurChapterUrl);
        contentBuilder.where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()));
        List<ComicContentBean> contentBeans = contentBeanQueryBuilder.build().list();
        DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao().deleteInTx(contentBeans);


        // Chapters are deleted last because both joins above need the chapter rows to find the
        // content and images to remove.
        List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
            .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl())).build().list();
        DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().deleteInTx(chapters);
        }
    }


    /**
     * Appends the exception message to a fixed prefix; a null message appears as the text "null".
     */
    private static void showDeleteError(Exception e) {
        ToastUtils.show("删除漫画失败！----" + e.getMessage());
    }

    public static void deleteShelfBookWithInfo(ComicShelfBean shelfBook, boolean deleteInfo) {
        // Each of the three deletes commits on its own, so a failure in a later step leaves the
        // earlier ones in place. shelfBook and its info bean must be non-null.
        DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao()
                .deleteByKeyInTx(shelfBook.getNoteUrl());

        DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao()
                .deleteByKeyInTx(shelfBook.getComicInfoBean().getNoteUrl());

        // Only chapter rows are removed here; their content and image rows are left as they are.
        deleteChaptersOf(shelfBook.getNoteUrl());
    }

    public static void deleteChaptersOf(String noteUrl) {
        // This runs as one SQL DELETE; cached chapter entities in the session's identity scope are
        // not detached, so they can still be returned from the cache.
        DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao()
                .queryBuilder()
                .where(ChapterListBeanDao.Properties.NoteUrl.eq(noteUrl))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static void deleteChapters(List<ChapterListBean> chapters) {
        // Wrapping the work in runInTx makes the content, image and chapter deletes commit
        // together or not at all.
        DatabaseManager.getInstance().getDaoSession().runInTx(() -> {
            deleteChapterContents(chapters);
        });
    }

    private static void deleteChapterContents(List<ChapterListBean> chapters) {
        // Content and images are removed per chapter, matched on DurChapterUrl, before the chapter
        // rows go; an empty list deletes nothing.
        for (ChapterListBean chapter : chapters) {
            DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao()
                    .queryBuilder()
                    .where(ComicContentBeanDao.Properties.DurChapterUrl.eq(chapter.getDurChapterUrl()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao()
                    .queryBuilder()
                    .where(ComicContentImgBeanDao.Properties.ChapterContentUrl.eq(chapter.getDurChapterUrl()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        // deleteInTx uses its own transaction, which here joins the one opened by deleteChapters.
        DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().deleteInTx(chapters);
    }

    // Group operations

    public static void moveShelfBookToGroup(ComicShelfBean shelfBook, ComicShelfGroupBean group) {
        // The update runs in a transaction; group must be non-null whenever shelfBook is non-null,
        // since its id is read without a check.
        DatabaseManager.getInstance().getDaoSession().runInTx(() -> {
            moveToGroup(shelfBook, group);
        });
    }

    private static void moveToGroup(ComicShelfBean shelfBook, ComicShelfGroupBean group) {
        AbstractDao<ComicShelfBean, String> dao = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao();
        // A null shelf entry is ignored and sends no change notification.
        if (shelfBook != null) {
            shelfBook.setGroupId(group.getId());
            shelfBook.setGroupBean(group);
            dao.updateInTx(shelfBook);
            // The refresh notification fires inside the transaction, before it commits.
            RefreshAllBookMessageSubject.getInstance().notifyChanged();

        }
    }

    public static void resetGroups() {
        DatabaseManager.getInstance().getDaoSession().runInTx(() -> {
            resetGroupIds();
        });
    }

    private static void resetGroupIds() {
        // Every shelf row gets GroupId 1, and all the per-row updates commit together in the
        // transaction opened by resetGroups.
        List<ComicShelfBean> shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                .list();
        for (int i = 0; i < shelfBooks.size(); i++) {
            ComicShelfBean shelfBook = shelfBooks.get(i);
            shelfBook.setGroupId(1L);//移动到默认分组
            DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().updateInTx(shelfBook);


        }
    }

    public static void deleteShelfGroup(Long groupId) {
        // Only the group row is removed; shelf rows that still hold this GroupId keep it.
        DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().deleteByKey(groupId);
    }

    public static void deleteAllShelfGroups() {
        // Shelf rows keep their GroupId values after all groups are deleted.
        DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().deleteAll();
    }

    public static List<ComicShelfBean> getShelfBooks() {
        // Returns bare shelf rows, newest FinalDate first, with no info or chapters attached and
        // no cleanup of rows that lack info.
        return DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                .list();
    }

    public static ComicShelfGroupBean getGroupOf(ComicShelfBean shelfBook) {
        if (shelfBook != null) {
            // getGroupId is read into a primitive long before the lookup; the result is null if no
            // group has that id.
            long groupId = shelfBook.getGroupId();
            return DatabaseManager.getInstance().getDaoSession().getComicShelfGroupBeanDao().load(groupId);
        }
        return null;
    }

    // Search operations
    public static boolean hasShelfNameMatch(String keyword) {
        // Returns true as soon as one shelf entry's info name contains keyword, comparing
        // case-sensitively; shelf rows without info that it meets first are deleted from the
        // database.
        List<ComicShelfBean> shelfBooks = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .orderDesc(ComicShelfBeanDao.Properties.FinalDate)
                .list();

        // Any exception, such as a null info name or a null keyword, is swallowed and the method
        // returns false.
        try {
            Iterator<ComicShelfBean> iterator = shelfBooks.iterator();

            while (iterator.hasNext()) {
                ComicShelfBean shelfBook = iterator.next();
                List<ComicInfoBean> comicInfoList = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().queryBuilder()
                        .where(ComicInfoBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                        .limit(1).build().list();
                if (comicInfoList != null && comicInfoList.size() > 0) {
                    ComicInfoBean temp;
                    temp = comicInfoList.get(0);
                    List<ChapterListBean> chapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().queryBuilder()
                            .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                            .orderAsc(ChapterListBeanDao.Properties.DurChapterIndex)
                            .build().list();
                    temp.setChapterList(chapters);

                    // Because the loop returns at the first match, shelf rows after it are neither
                    // checked nor cleaned up.
                    if (temp.getName().contains(keyword)) {
                        return true;
                    }
                } else {
                    DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().delete(shelfBook);
                    iterator.remove();
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static List<ComicInfoBean> searchComicInfo(String keyword) {
        // The keyword goes straight into a SQL LIKE pattern, so % or _ inside it act as wildcards;
        // SQLite's LIKE ignores case for ASCII letters.
        return DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao()
                .queryBuilder()
                .where(ComicInfoBeanDao.Properties.Name.like("%" + keyword + "%"))
                .orderAsc(ComicInfoBeanDao.Properties.Name)
                .list();
    }

    // Utility methods
    public static ComicShelfBean toShelfBean(SearchComicBean searchComicBean) {
        // Builds a new shelf bean and info bean from a search result without saving either one;
        // saveShelfBook persists them.
        ComicShelfBean shelfBook = new ComicShelfBean();
        shelfBook.setTag(searchComicBean.getTag());
        shelfBook.setNoteUrl(searchComicBean.getNoteUrl());
        // A new entry starts at chapter 0, page 0, with FinalDate set to now, so it sorts first by
        // FinalDate.
        shelfBook.setFinalDate(System.currentTimeMillis());
        shelfBook.setLastChapterName(searchComicBean.getLastChapter());
        shelfBook.setDurChapter(0);
        shelfBook.setDurChapterPage(0);
        shelfBook.setVariable(searchComicBean.getVariable());

        ComicInfoBean bookInfo = new ComicInfoBean();
        bookInfo.setNoteUrl(searchComicBean.getNoteUrl());
        bookInfo.setAuthor(searchComicBean.getAuthor());
        bookInfo.setCoverUrl(searchComicBean.getCoverUrl());
        bookInfo.setName(searchComicBean.getName());
        bookInfo.setTag(searchComicBean.getTag());
        bookInfo.setOrigin(searchComicBean.getOrigin());
        bookInfo.setIntroduce(searchComicBean.getIntroduce());
        shelfBook.setComicInfoBean(bookInfo);

        return shelfBook;
    }

    // Save operations
    public static void saveShelfBook(ComicShelfBean shelfBook) {
        // The chapter, info and shelf writes of the cascade commit together or are all rolled
        // back.
        DatabaseManager.getInstance().getDaoSession().runInTx(() -> {
            saveShelfBookCascade(shelfBook);
        });
    }

    public static void saveComicSource(ComicSourceBean comicSourceBean) {
        // A null source is ignored; an existing source with the same key is replaced.
        if (comicSourceBean != null) {
            DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao()
                    .insertOrReplace(comicSourceBean);
        }
    }

    private static void saveShelfBookCascade(ComicShelfBean shelfBook) {
        // An entry carrying an error message is not saved at all, so no table changes.
        if (shelfBook.getErrorMsg() == null) {
            List<ChapterListBean> chapters = shelfBook.getChapterList();
            // Stored chapters are read before the new list is written so their download flags can
            // be carried over.
            List<ChapterListBean> dbChapters = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao()
                    .queryBuilder()
                    .where(ChapterListBeanDao.Properties.NoteUrl.eq(shelfBook.getNoteUrl()))
                    .list();
            if (chapters != null && !chapters.isEmpty()) {
                // A chapter stored as downloaded stays downloaded in a refreshed list.
                for (ChapterListBean chapter : chapters) {
                    // The flag carries over by DurChapterUrl. For example, if the stored chapter
                    // at URL u is marked downloaded and the refreshed list also contains u, the
                    // new bean gets download = true before it replaces the row. The check is a
                    // nested scan over every pair of chapters.
                    for (ChapterListBean dbChapter : dbChapters) {
                        if (dbChapter.isDownload() && dbChapter.getDurChapterUrl().equals(chapter.getDurChapterUrl())) {
                            chapter.setDownload(true);
                        }
                    }
                }
                DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().insertOrReplaceInTx(chapters);
            }

            // The attached info bean is written when present; otherwise the one returned by
            // DatabaseHelper for this NoteUrl is written instead.
            ComicInfoBean bookInfo = shelfBook.getComicInfoBean();
            if (bookInfo != null) {
                DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().insertOrReplaceInTx(bookInfo);
            } else {
                ComicInfoBean comicInfoBean = DatabaseHelper.getInstance().findComicInfo(shelfBook.getNoteUrl());
                DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().insertOrReplaceInTx(comicInfoBean);
            }

            // The shelf row is written last, after its chapters and info.
            DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().insertOrReplaceInTx(shelfBook);
        }
    }

    // Sort operations
    public static void sortShelf(List<ComicShelfBean> shelfBooks, String sortMode) {
        // Sorts the list in place; a null or empty list is left alone, and sortMode must be
        // non-null because a switch on a null String throws.
        if (shelfBooks != null && shelfBooks.size() != 0) {
            // "0" sorts by FinalDate and "1" by FinalRefreshData, both newest first; "2" sorts by
            // ascending SerialNumber; any other value leaves the order unchanged.
            switch (sortMode) {
                case "0":
                    Collections.sort(shelfBooks, ComicShelfRepository::compareByFinalDate);
                    break;
                case "1":
                    Collections.sort(shelfBooks, ComicShelfRepository::compareByRefreshDate);
                    break;
                case "2":
                    Collections.sort(shelfBooks, ComicShelfRepository::compareBySerialNumber);
                    break;
                default:
                    break;
            }
        }
    }

    private static int compareByFinalDate(ComicShelfBean o1, ComicShelfBean o2) {
        // A larger FinalDate returns -1, which puts the newer entry first. For example, dates 200
        // and 100 compare as 200 − 100 > 0, so the result is -1; equal dates give 0.
        if (o1.getFinalDate() - o2.getFinalDate() > 0) {
            return -1;
        } else {
            return o1.getFinalDate() - o2.getFinalDate() < 0 ? 1 : 0;
        }
    }

    private static int compareByRefreshDate(ComicShelfBean o1, ComicShelfBean o2) {
        // This follows the same descending rule as FinalDate, applied to the refresh timestamp.
        if (o1.getFinalRefreshData() - o2.getFinalRefreshData() > 0) {
            return -1;
        } else {
            return o1.getFinalRefreshData() - o2.getFinalRefreshData() < 0 ? 1 : 0;
        }
    }

    private static int compareBySerialNumber(ComicShelfBean o1, ComicShelfBean o2) {
        // A negative difference puts the lower serial number first, so the order is ascending.
        return o1.getSerialNumber() - o2.getSerialNumber();
    }

    // Clear operations
    public static void clearAll() {
        // Empties the shelf, info, chapter, content and image tables, one after another with no
        // shared transaction; groups and comic sources are kept.
        DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().deleteAll();
        DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().deleteAll();
        DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().deleteAll();
        DatabaseManager.getInstance().getDaoSession().getComicContentBeanDao().deleteAll();
        DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().deleteAll();
    }

    /**
     * Returns -1 for empty text and for titles that are wholly a volume-then-chapter heading
     * ending in 章, 节 or 回. For example, "第一卷第三章" is rejected up front, but "第一卷第三章 标题" does not
     * end in a marker, so it goes on to the pattern, whose lazy prefix skips "第一卷" and captures
     * "三".
     */
    public static int parseChapterNumber(String text) {
        // 预处理：过滤分卷章节标题
        if (TextUtils.isEmpty(text) || text.matches("第.*?卷.*?第.*[章节回]")) return -1;

        // find() is used with the pattern's own ^ anchor, so the marker can come after other text,
        // but the match must start at the beginning of the title.
        Matcher matcher = chapterNumberPattern.matcher(text);
        if (!matcher.find()) return -1;

        // For "第12章 开始", group 2 is "12"; any spaces captured inside the number are passed along
        // unchanged.
        String chapterNumStr = matcher.group(2);  // 捕获的章节编号部分
        // The conversion of the captured number to an int is done by StringHelper.
        return StringHelper.parseChapterNumber(chapterNumStr);
    }
}
