/*
 * Maps SearchComicBean search results to the SEARCH_COMIC_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by the text column NOTE_URL. createTable and dropTable manage the schema. The
 * bindValues pair writes a bean into a statement, and readKey and the two readEntity methods read
 * it back from a cursor. All of them share the order set by the Properties ordinals 0 to 15:
 * ordinal n is read at offset+n and bound at index n+1. A column change must be made in every one
 * of these places at once.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.SearchComicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_COMIC_BEAN".
 */
public class SearchComicBeanDao extends AbstractDao<SearchComicBean, String> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out themselves.
     */
    public static final String TABLENAME = "SEARCH_COMIC_BEAN";

    /**
     * Properties of entity SearchComicBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key, so a result's note URL identifies its row and two results
         * with the same note URL cannot both be stored.
         */
        public final static Property NoteUrl = new Property(0, String.class, "noteUrl", true, "NOTE_URL");
        public final static Property CoverUrl = new Property(1, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property Kind = new Property(5, String.class, "kind", false, "KIND");
        public final static Property Origin = new Property(6, String.class, "origin", false, "ORIGIN");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property LastChapter = new Property(8, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property Introduce = new Property(9, String.class, "introduce", false, "INTRODUCE");
        public final static Property ChapterUrl = new Property(10, String.class, "chapterUrl", false, "CHAPTER_URL");
        /**
         * The only primitive field apart from the key's NOT NULL rule, so its column is NOT NULL
         * and is always bound and read without a null check.
         */
        public final static Property UpTime = new Property(11, long.class, "upTime", false, "UP_TIME");
        public final static Property Variable = new Property(12, String.class, "variable", false, "VARIABLE");
        public final static Property SearchPage = new Property(13, String.class, "searchPage", false, "SEARCH_PAGE");
        public final static Property SearchCoverHeaders = new Property(14, String.class, "searchCoverHeaders", false, "SEARCH_COVER_HEADERS");
        public final static Property UrlNext = new Property(15, String.class, "urlNext", false, "URL_NEXT");
    }


    /**
     * Base-class setup only; this form leaves the DAO without an owning DaoSession.
     */
    public SearchComicBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning DaoSession to the base class along with the config.
     */
    public SearchComicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so creating over an existing
        // table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the Properties ordinal order and the cursor order in readEntity;
        // only NOTE_URL and UP_TIME are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_COMIC_BEAN\" (" + //
                "\"NOTE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: noteUrl
                "\"COVER_URL\" TEXT," + // 1: coverUrl
                "\"NAME\" TEXT," + // 2: name
                "\"AUTHOR\" TEXT," + // 3: author
                "\"TAG\" TEXT," + // 4: tag
                "\"KIND\" TEXT," + // 5: kind
                "\"ORIGIN\" TEXT," + // 6: origin
                "\"DESC\" TEXT," + // 7: desc
                "\"LAST_CHAPTER\" TEXT," + // 8: lastChapter
                "\"INTRODUCE\" TEXT," + // 9: introduce
                "\"CHAPTER_URL\" TEXT," + // 10: chapterUrl
                "\"UP_TIME\" INTEGER NOT NULL ," + // 11: upTime
                "\"VARIABLE\" TEXT," + // 12: variable
                "\"SEARCH_PAGE\" TEXT," + // 13: searchPage
                "\"SEARCH_COVER_HEADERS\" TEXT," + // 14: searchCoverHeaders
                "\"URL_NEXT\" TEXT);"); // 15: urlNext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS a missing table makes the DROP fail; with it nothing happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_COMIC_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement; parameters are 1-based, so ordinal 0 (noteUrl) binds at
     * 1 and ordinal 15 (urlNext) at 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchComicBean entity) {
        // Clearing first turns every skipped null field into NULL, so a reused statement never
        // keeps the previous bean's value in that slot.
        stmt.clearBindings();
 
        // A null note URL leaves index 1 as NULL, and the NOT NULL key constraint then rejects the
        // row.
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(2, coverUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(6, kind);
        }
 
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(7, origin);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(9, lastChapter);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(10, introduce);
        }
 
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(11, chapterUrl);
        }
        // Bound unconditionally because upTime is a primitive long; a bean never given a time
        // stores 0, not NULL.
        stmt.bindLong(12, entity.getUpTime());
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(13, variable);
        }
 
        // Null-checked strings like this one become SQL NULL through the earlier clearBindings,
        // not an empty string.
        String searchPage = entity.getSearchPage();
        if (searchPage != null) {
            stmt.bindString(14, searchPage);
        }
 
        String searchCoverHeaders = entity.getSearchCoverHeaders();
        if (searchCoverHeaders != null) {
            stmt.bindString(15, searchCoverHeaders);
        }
 
        String urlNext = entity.getUrlNext();
        if (urlNext != null) {
            stmt.bindString(16, urlNext);
        }
    }

    /**
     * Same index order as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
     * two must change together or columns would be written into the wrong slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchComicBean entity) {
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(2, coverUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(6, kind);
        }
 
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(7, origin);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(9, lastChapter);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(10, introduce);
        }
 
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(11, chapterUrl);
        }
        stmt.bindLong(12, entity.getUpTime());
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(13, variable);
        }
 
        String searchPage = entity.getSearchPage();
        if (searchPage != null) {
            stmt.bindString(14, searchPage);
        }
 
        String searchCoverHeaders = entity.getSearchCoverHeaders();
        if (searchCoverHeaders != null) {
            stmt.bindString(15, searchCoverHeaders);
        }
 
        String urlNext = entity.getUrlNext();
        if (urlNext != null) {
            stmt.bindString(16, urlNext);
        }
    }

    /**
     * The key is column 0 (NOTE_URL); a NULL there yields a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates a bean from the 16 columns starting at offset, in ordinal order. Text columns map
     * SQL NULL to Java null through isNull; upTime is read directly as a long.
     */
    @Override
    public SearchComicBean readEntity(Cursor cursor, int offset) {
        SearchComicBean entity = new SearchComicBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noteUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coverUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kind
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // origin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastChapter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // introduce
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterUrl
            cursor.getLong(offset + 11), // upTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // variable
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // searchPage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // searchCoverHeaders
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // urlNext
        );
        return entity;
    }

    /**
     * Writes the row into an existing bean field by field, in the same order as the constructor
     * form, replacing whatever it held.
     */
    @Override
    public void readEntity(Cursor cursor, SearchComicBean entity, int offset) {
        entity.setNoteUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoverUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKind(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrigin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastChapter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIntroduce(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // No isNull check is needed because UP_TIME is NOT NULL.
        entity.setUpTime(cursor.getLong(offset + 11));
        entity.setVariable(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSearchPage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSearchCoverHeaders(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUrlNext(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    /**
     * The key is the note URL the bean already carries, so the rowId returned by the insert is not
     * used.
     */
    @Override
    protected final String updateKeyAfterInsert(SearchComicBean entity, long rowId) {
        return entity.getNoteUrl();
    }

    /**
     * Returns the note URL, or null when no bean is given.
     */
    @Override
    public String getKey(SearchComicBean entity) {
        if(entity != null) {
            return entity.getNoteUrl();
        } else {
            return null;
        }
    }

    /**
     * A bean has a key once its note URL is non-null.
     */
    @Override
    public boolean hasKey(SearchComicBean entity) {
        return entity.getNoteUrl() != null;
    }

    /**
     * Returning true tells AbstractDao that loaded beans may be changed and written back by key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
