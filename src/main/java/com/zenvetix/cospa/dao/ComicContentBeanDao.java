/*
 * Maps ComicContentBean objects to the four-column COMIC_CONTENT_BEAN table for greenDAO,
 * following the same pattern as the chapter list DAO. The columns are noteUrl, the chapter URL as
 * primary key, the chapter index and a tag. Property ordinals, the CREATE TABLE order, cursor
 * offset + ordinal and the 1-based bind indexes must all agree. Each chapter URL can have at most
 * one row.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicContentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_CONTENT_BEAN".
 * One row per chapter whose pages were read; its images are in COMIC_CONTENT_IMG_BEAN.
 */
public class ComicContentBeanDao extends AbstractDao<ComicContentBean, String> {

    /**
     * The SQL below repeats this name literally, so a rename has to touch both places.
     */
    public static final String TABLENAME = "COMIC_CONTENT_BEAN";

    /**
     * Properties of entity ComicContentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property NoteUrl = new Property(0, String.class, "noteUrl", false, "NOTE_URL");
        /**
         * Unlike the chapter list table, the key here is ordinal 1, so readKey reads offset + 1
         * and the key is bound at index 2.
         */
        public final static Property DurChapterUrl = new Property(1, String.class, "durChapterUrl", true, "DUR_CHAPTER_URL");
        public final static Property DurChapterIndex = new Property(2, int.class, "durChapterIndex", false, "DUR_CHAPTER_INDEX");
        public final static Property Tag = new Property(3, String.class, "tag", false, "TAG");
    }


    public ComicContentBeanDao(DaoConfig config) {
        super(config);
    }

    public ComicContentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists avoids a failure when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the ordinals; DUR_CHAPTER_INDEX is NOT NULL because its field is
        // a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_CONTENT_BEAN\" (" + //
                "\"NOTE_URL\" TEXT," + // 0: noteUrl
                "\"DUR_CHAPTER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 1: durChapterUrl
                "\"DUR_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 2: durChapterIndex
                "\"TAG\" TEXT);"); // 3: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is missing makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_CONTENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicContentBean entity) {
        // Clearing first makes skipped null fields go in as SQL NULL instead of a previous
        // entity's values.
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            // A null chapter URL leaves index 2 unbound, and the NOT NULL primary key then rejects
            // the row.
            stmt.bindString(2, durChapterUrl);
        }
        // Always bound; an index that was never set is stored as 0.
        stmt.bindLong(3, entity.getDurChapterIndex());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicContentBean entity) {
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            stmt.bindString(2, durChapterUrl);
        }
        stmt.bindLong(3, entity.getDurChapterIndex());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 1 holds the key: with offset 0 the URL comes from cursor column 1, and with
        // offset 4 from column 5.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public ComicContentBean readEntity(Cursor cursor, int offset) {
        // Every text column is null-checked; durChapterIndex is NOT NULL and is read directly.
        ComicContentBean entity = new ComicContentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noteUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // durChapterUrl
            cursor.getInt(offset + 2), // durChapterIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // tag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicContentBean entity, int offset) {
        // Refills an existing entity using the same offsets as the constructing readEntity.
        entity.setNoteUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDurChapterUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDurChapterIndex(cursor.getInt(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final String updateKeyAfterInsert(ComicContentBean entity, long rowId) {
        // rowId is ignored because the key is the entity's own chapter URL.
        return entity.getDurChapterUrl();
    }

    @Override
    public String getKey(ComicContentBean entity) {
        // Tolerates a null entity, while hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getDurChapterUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicContentBean entity) {
        // True once the URL is set, whether or not the row has been stored.
        return entity.getDurChapterUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
