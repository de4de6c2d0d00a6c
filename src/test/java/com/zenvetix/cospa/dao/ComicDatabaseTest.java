/*
 * Works directly on the app's greenDAO database, mixing repository calls with raw SQL and direct
 * DAO inserts. One test checks that the schema has every entity table. Another saves a shelf comic
 * with chapters, content and images, reads it back and deletes it. The last re-saves a group row
 * stored with a NULL group number. Clearing the DaoSession before reading makes the checks load
 * rows from the tables rather than objects the session has cached.
 */
package com.zenvetix.cospa.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.SearchComicBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The database is the one CartoonApplication makes at the app's start.
@RunWith(RobolectricTestRunner.class)
public class ComicDatabaseTest {

    /**
     * One comic URL ties every row together: shelf, chapters, content and images all carry it or
     * start with it.
     */
    private static final String NOTE_URL = "http://127.0.0.1/comic/1";


    /**
     * Counts go straight to SQL, with the DAO's table name quoted as an identifier, so they don't
     * depend on any cached entity.
     */
    private static long count(String table) {
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void freshInstallCreatesEveryTable() {
        Set<String> tables = new HashSet<>();
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        // Table names come from sqlite_master, so the check covers what SQLite actually holds, not
        // what the DAOs declare.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : new String[]{ChapterListBeanDao.TABLENAME, ComicContentBeanDao.TABLENAME,
                ComicContentImgBeanDao.TABLENAME, ComicInfoBeanDao.TABLENAME, ComicShelfBeanDao.TABLENAME,
                ComicShelfGroupBeanDao.TABLENAME, ComicSourceBeanDao.TABLENAME, CookieBeanDao.TABLENAME,
                HistoryComicBeanDao.TABLENAME, RipeFileDao.TABLENAME, SearchComicBeanDao.TABLENAME,
                TaskDao.TABLENAME}) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void savedComicReadsBackAndDeleteRemovesItsRows() {
        SearchComicBean found = new SearchComicBean();
        found.setNoteUrl(NOTE_URL);
        found.setName("Comic");
        found.setTag("http://127.0.0.1");
        ComicShelfBean shelfBean = ComicShelfRepository.toShelfBean(found);
        List<ChapterListBean> chapters = new ArrayList<>();
        // Chapters are added index 1 first. Getting 第1话 back for chapter 0 below therefore shows
        // that chapters are read by index, not in insertion order.
        for (int i = 1; i >= 0; i--) {
            ChapterListBean chapter = new ChapterListBean();
            chapter.setNoteUrl(NOTE_URL);
            chapter.setDurChapterIndex(i);
            chapter.setDurChapterUrl(NOTE_URL + "/" + i);
            chapter.setDurChapterName("第" + (i + 1) + "话");
            chapters.add(chapter);
        }
        shelfBean.setChapterList(chapters);
        shelfBean.setChapterListSize(chapters.size());
        ComicShelfRepository.saveShelfBook(shelfBean);

        DaoSession session = DatabaseManager.getInstance().getDaoSession();
        // Content and image rows go in through their DAOs, not the repository, so only the delete
        // below can account for their removal.
        session.getComicContentBeanDao().insert(new ComicContentBean(NOTE_URL, NOTE_URL + "/0", 0, "t"));
        session.getComicContentImgBeanDao().insert(new ComicContentImgBean(NOTE_URL + "/0/1.jpg", 0, 1, 0,
                NOTE_URL + "/0", "第1话", null, null, "t", false, null, 0));
        // Empties the session's identity cache so the reads below load from the tables.
        session.clear();

        List<ComicShelfBean> shelf = ComicShelfRepository.getShelfList();
        assertEquals(1, shelf.size());
        assertEquals("Comic", shelf.get(0).getComicInfoBean().getName());
        assertEquals("第1话", shelf.get(0).getChapter(0).getDurChapterName());
        assertEquals(2, shelf.get(0).getChapterList().size());
        // The sorted query is taken once through blockingFirst, and its comic must still carry the
        // URL of chapter index 1.
        List<ComicShelfBean> sorted = ComicShelfRepository.observeShelfSorted(0, 1).blockingFirst();
        assertEquals(NOTE_URL, sorted.get(0).getNoteUrl());
        assertEquals(NOTE_URL + "/1", sorted.get(0).getChapter(1).getDurChapterUrl());

        // Deleting the shelf comic must leave no row in any table tied to it, including the
        // content and image rows inserted by hand.
        ComicShelfRepository.deleteShelfBook(shelf.get(0));
        for (String table : new String[]{ComicShelfBeanDao.TABLENAME, ComicInfoBeanDao.TABLENAME,
                ChapterListBeanDao.TABLENAME, ComicContentBeanDao.TABLENAME, ComicContentImgBeanDao.TABLENAME}) {
            assertEquals(table, 0, count(table));
        }
        assertTrue(ComicShelfRepository.getShelfList().isEmpty());
    }

    @Test
    public void storedGroupWithoutNumberCanBeSavedAgain() {
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        // Raw SQL writes NULL into GROUP_NUMBER directly. Id 99 keeps this row apart from any
        // other group.
        db.execSQL("INSERT INTO \"" + ComicShelfGroupBeanDao.TABLENAME + "\" (_id, ENABLE, GROUP_NAME, VIEW_CHECKED_ID,"
                + " VIEW_ID, SORT_CHECKED_ID, SORT_ID, GROUP_NUMBER) VALUES (99, 1, 'Old', 0, 1, 0, 1, NULL)");
        ComicShelfGroupBean group = ComicShelfRepository.getShelfGroup(99L);
        group.setGroupName("Renamed");
        // Saving the renamed group must work even though its number is null; clearing the session
        // makes the next read come from the table.
        ComicShelfRepository.saveShelfGroup(group, false);
        DatabaseManager.getInstance().getDaoSession().clear();

        assertEquals("Renamed", ComicShelfRepository.getShelfGroup(99L).getGroupName());
    }
}
