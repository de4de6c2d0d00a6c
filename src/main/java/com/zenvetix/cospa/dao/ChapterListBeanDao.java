/*
 * Maps ChapterListBean objects to the CHAPTER_LIST_BEAN SQLite table for greenDAO. Properties
 * names each column with its ordinal, and createTable and dropTable manage the schema. bindValues
 * writes an entity into a prepared statement, and readEntity rebuilds one from a cursor row.
 * Column order is shared by all of them: the Property ordinal, the CREATE TABLE order, cursor
 * offset + ordinal and bind index ordinal + 1 must stay in step, so adding or moving a column
 * means changing every one. Rows are identified by the string durChapterUrl, not by SQLite's
 * rowid.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ChapterListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAPTER_LIST_BEAN".
 * A comic's chapters carry its noteUrl; durChapterIndex orders them.
 */
public class ChapterListBeanDao extends AbstractDao<ChapterListBean, String> {

    /**
     * The SQL strings below spell the table name out literally instead of using this constant, so
     * renaming the table means changing both.
     */
    public static final String TABLENAME = "CHAPTER_LIST_BEAN";

    /**
     * Properties of entity ChapterListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in every cursor read; the fourth marks the
         * primary key, which only DurChapterUrl sets.
         */
        public final static Property NoteUrl = new Property(0, String.class, "noteUrl", false, "NOTE_URL");
        public final static Property DurChapterIndex = new Property(1, int.class, "durChapterIndex", false, "DUR_CHAPTER_INDEX");
        public final static Property ParentIdString = new Property(2, String.class, "parentIdString", false, "PARENT_ID_STRING");
        public final static Property ParentNameString = new Property(3, String.class, "parentNameString", false, "PARENT_NAME_STRING");
        public final static Property ChapterId = new Property(4, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * Primary key: two chapters cannot share a URL, and a second insert with the same URL hits
         * the key constraint.
         */
        public final static Property DurChapterUrl = new Property(5, String.class, "durChapterUrl", true, "DUR_CHAPTER_URL");
        public final static Property DurChapterName = new Property(6, String.class, "durChapterName", false, "DUR_CHAPTER_NAME");
        public final static Property NextChapterUrl = new Property(7, String.class, "nextChapterUrl", false, "NEXT_CHAPTER_URL");
        public final static Property Variable = new Property(8, String.class, "variable", false, "VARIABLE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property Start = new Property(10, Long.class, "start", false, "START");
        public final static Property End = new Property(11, Long.class, "end", false, "END");
        public final static Property ComicInfoUrl = new Property(12, String.class, "comicInfoUrl", false, "COMIC_INFO_URL");
        /**
         * Booleans and tid are primitives, so their columns are NOT NULL and they are always
         * bound, with false stored as 0.
         */
        public final static Property Complete = new Property(13, boolean.class, "complete", false, "COMPLETE");
        public final static Property Download = new Property(14, boolean.class, "download", false, "DOWNLOAD");
        public final static Property Tid = new Property(15, long.class, "tid", false, "TID");
    }


    public ChapterListBeanDao(DaoConfig config) {
        super(config);
    }

    public ChapterListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists lets this run on a database that may already have the table without execSQL
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, since readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_LIST_BEAN\" (" + //
                "\"NOTE_URL\" TEXT," + // 0: noteUrl
                "\"DUR_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 1: durChapterIndex
                "\"PARENT_ID_STRING\" TEXT," + // 2: parentIdString
                "\"PARENT_NAME_STRING\" TEXT," + // 3: parentNameString
                "\"CHAPTER_ID\" TEXT," + // 4: chapterId
                "\"DUR_CHAPTER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 5: durChapterUrl
                "\"DUR_CHAPTER_NAME\" TEXT," + // 6: durChapterName
                "\"NEXT_CHAPTER_URL\" TEXT," + // 7: nextChapterUrl
                "\"VARIABLE\" TEXT," + // 8: variable
                "\"TAG\" TEXT," + // 9: tag
                "\"START\" INTEGER," + // 10: start
                "\"END\" INTEGER," + // 11: end
                "\"COMIC_INFO_URL\" TEXT," + // 12: comicInfoUrl
                "\"COMPLETE\" INTEGER NOT NULL ," + // 13: complete
                "\"DOWNLOAD\" INTEGER NOT NULL ," + // 14: download
                "\"TID\" INTEGER NOT NULL);"); // 15: tid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterListBean entity) {
        // Null fields are skipped rather than bound, so clearing first is what writes them as SQL
        // NULL; without it a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            // Bind indexes are 1-based and one above the Property ordinal: noteUrl has ordinal 0
            // and is bound at 1.
            stmt.bindString(1, noteUrl);
        }
        // durChapterIndex is a primitive int, so it is always bound; a chapter whose index was
        // never set is written as 0.
        stmt.bindLong(2, entity.getDurChapterIndex());
 
        String parentIdString = entity.getParentIdString();
        if (parentIdString != null) {
            stmt.bindString(3, parentIdString);
        }
 
        String parentNameString = entity.getParentNameString();
        if (parentNameString != null) {
            stmt.bindString(4, parentNameString);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(5, chapterId);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            // A null durChapterUrl leaves slot 6 unbound, and the NOT NULL primary key column then
            // rejects the row.
            stmt.bindString(6, durChapterUrl);
        }
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(7, durChapterName);
        }
 
        String nextChapterUrl = entity.getNextChapterUrl();
        if (nextChapterUrl != null) {
            stmt.bindString(8, nextChapterUrl);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(9, variable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(11, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(12, end);
        }
 
        String comicInfoUrl = entity.getComicInfoUrl();
        if (comicInfoUrl != null) {
            stmt.bindString(13, comicInfoUrl);
        }
        // Booleans are written as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(14, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(15, entity.getDownload() ? 1L: 0L);
        // tid is a primitive long and is always bound, as 0 when unset.
        stmt.bindLong(16, entity.getTid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterListBean entity) {
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
        stmt.bindLong(2, entity.getDurChapterIndex());
 
        String parentIdString = entity.getParentIdString();
        if (parentIdString != null) {
            stmt.bindString(3, parentIdString);
        }
 
        String parentNameString = entity.getParentNameString();
        if (parentNameString != null) {
            stmt.bindString(4, parentNameString);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(5, chapterId);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            stmt.bindString(6, durChapterUrl);
        }
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(7, durChapterName);
        }
 
        String nextChapterUrl = entity.getNextChapterUrl();
        if (nextChapterUrl != null) {
            stmt.bindString(8, nextChapterUrl);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(9, variable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(11, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(12, end);
        }
 
        String comicInfoUrl = entity.getComicInfoUrl();
        if (comicInfoUrl != null) {
            stmt.bindString(13, comicInfoUrl);
        }
        stmt.bindLong(14, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(15, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(16, entity.getTid());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Key is column 5, durChapterUrl, counted from offset, where this entity's columns begin
        // in the cursor row; e.g. offset 0 reads cursor column 5.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    public ChapterListBean readEntity(Cursor cursor, int offset) {
        // Reads each column at offset + ordinal in constructor argument order; text and Long
        // columns map SQL NULL to null, while the int, boolean and long columns are NOT NULL in
        // the schema and are read without a check.
        ChapterListBean entity = new ChapterListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noteUrl
            cursor.getInt(offset + 1), // durChapterIndex
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentIdString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentNameString
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // durChapterUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // durChapterName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nextChapterUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // variable
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // start
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // end
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // comicInfoUrl
            cursor.getShort(offset + 13) != 0, // complete
            cursor.getShort(offset + 14) != 0, // download
            cursor.getLong(offset + 15) // tid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterListBean entity, int offset) {
        // Refills an existing entity in place; it must read the same offsets as the constructing
        // readEntity above, or the two paths would disagree.
        entity.setNoteUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDurChapterIndex(cursor.getInt(offset + 1));
        entity.setParentIdString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentNameString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDurChapterUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDurChapterName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNextChapterUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVariable(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStart(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEnd(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setComicInfoUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // getShort plus a non-zero test turns the stored 0 or 1 back into a boolean.
        entity.setComplete(cursor.getShort(offset + 13) != 0);
        entity.setDownload(cursor.getShort(offset + 14) != 0);
        entity.setTid(cursor.getLong(offset + 15));
     }

    @Override
    protected final String updateKeyAfterInsert(ChapterListBean entity, long rowId) {
        // rowId is ignored because the key is the string URL already held by the entity.
        return entity.getDurChapterUrl();
    }

    @Override
    public String getKey(ChapterListBean entity) {
        // A null entity gives a null key rather than an exception, unlike hasKey, which
        // dereferences its argument.
        if(entity != null) {
            return entity.getDurChapterUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChapterListBean entity) {
        // True whenever durChapterUrl is set, even if no row with that URL has been stored yet.
        return entity.getDurChapterUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
