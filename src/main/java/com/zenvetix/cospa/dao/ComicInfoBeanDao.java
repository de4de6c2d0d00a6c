/*
 * Stores ComicInfoBean objects as rows of one SQLite table keyed by the noteUrl string, with
 * greenDAO's AbstractDao driving every method. bindValues writes the fields into statement
 * parameters in column order, and readKey and the readEntity methods read them back by cursor
 * offset. Unlike the other two tables here, the key is not the first column: noteUrl sits at
 * ordinal 2. Every place that locates the key must therefore use index 2, or 3 for one-based
 * binding. Column order, Property ordinals, bind indexes and cursor offsets must stay aligned when
 * columns change.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_INFO_BEAN".
 * A download value that is not null marks a downloaded comic.
 */
public class ComicInfoBeanDao extends AbstractDao<ComicInfoBean, String> {

    /**
     * The same name appears as a literal in createTable and dropTable, so all three must change
     * together.
     */
    public static final String TABLENAME = "COMIC_INFO_BEAN";

    /**
     * Properties of entity ComicInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Name is first in column order but is not the key. Its primary-key flag is false.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        /**
         * The one key property, at ordinal 2. Rows are unique per noteUrl, so a plain insert
         * repeating a stored noteUrl is refused.
         */
        public final static Property NoteUrl = new Property(2, String.class, "noteUrl", true, "NOTE_URL");
        public final static Property ChapterUrl = new Property(3, String.class, "chapterUrl", false, "CHAPTER_URL");
        /**
         * A primitive long mapped to a NOT NULL INTEGER column. It always has a value and is read
         * with getLong without a null check.
         */
        public final static Property FinalRefreshData = new Property(4, long.class, "finalRefreshData", false, "FINAL_REFRESH_DATA");
        public final static Property CoverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property Introduce = new Property(7, String.class, "introduce", false, "INTRODUCE");
        public final static Property Origin = new Property(8, String.class, "origin", false, "ORIGIN");
        public final static Property Kind = new Property(9, String.class, "kind", false, "KIND");
        /**
         * A wrapper Long mapped to a nullable INTEGER column. It is the only numeric field here
         * that can be null, and null survives a round trip.
         */
        public final static Property Download = new Property(10, Long.class, "download", false, "DOWNLOAD");
    }


    /**
     * Used when no DaoSession is supplied. The DaoConfig alone drives this class.
     */
    public ComicInfoBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed only to AbstractDao. This DAO keeps no reference to it and entities
     * are not given one.
     */
    public ComicInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes creation a no-op on an existing table. False makes it fail if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the ordinals used by Properties, bindValues and every
        // cursor read. NOTE_URL is third, which is why the key is read at offset+2.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_INFO_BEAN\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TAG\" TEXT," + // 1: tag
                "\"NOTE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 2: noteUrl
                "\"CHAPTER_URL\" TEXT," + // 3: chapterUrl
                "\"FINAL_REFRESH_DATA\" INTEGER NOT NULL ," + // 4: finalRefreshData
                "\"COVER_URL\" TEXT," + // 5: coverUrl
                "\"AUTHOR\" TEXT," + // 6: author
                "\"INTRODUCE\" TEXT," + // 7: introduce
                "\"ORIGIN\" TEXT," + // 8: origin
                "\"KIND\" TEXT," + // 9: kind
                "\"DOWNLOAD\" INTEGER);"); // 10: download
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table and all stored rows. With ifExists false it fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicInfoBean entity) {
        // The statement can be reused. Clearing ensures a skipped null field binds as NULL, not as
        // the prior entity's value.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        // The key is bound at index 3, not 1, because it is the third column. A null noteUrl
        // leaves it NULL, and the NOT NULL key column rejects that.
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(3, noteUrl);
        }
 
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(4, chapterUrl);
        }
        // The only field bound without a null branch, matching its NOT NULL column.
        stmt.bindLong(5, entity.getFinalRefreshData());
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(8, introduce);
        }
 
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(9, origin);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(10, kind);
        }
 
        // Null leaves parameter 11 NULL. A value is stored as-is, for example 0L stays 0 and is
        // not turned into NULL.
        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(11, download);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicInfoBean entity) {
        // Same binding for a plain Android SQLiteStatement. It must stay identical to the
        // DatabaseStatement overload.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(3, noteUrl);
        }
 
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(4, chapterUrl);
        }
        stmt.bindLong(5, entity.getFinalRefreshData());
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(8, introduce);
        }
 
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(9, origin);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(10, kind);
        }
 
        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(11, download);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads offset+2 because the key is the third column. With offset 0 that is column 2. NULL
        // gives a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public ComicInfoBean readEntity(Cursor cursor, int offset) {
        // Values follow the bean constructor's parameter order, which matches column order. The
        // final argument keeps NULL as null, while finalRefreshData has no null branch and a NULL
        // there would read as 0 via getLong.
        ComicInfoBean entity = new ComicInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterUrl
            cursor.getLong(offset + 4), // finalRefreshData
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // introduce
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // origin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // kind
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // download
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicInfoBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, so after a refresh the
        // object mirrors the row exactly, nulls included.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoteUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFinalRefreshData(cursor.getLong(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntroduce(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrigin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setKind(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The isNull check keeps null distinct from 0, so a stored 0 reads back as 0L.
        entity.setDownload(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }

    @Override
    protected final String updateKeyAfterInsert(ComicInfoBean entity, long rowId) {
        // The key is the noteUrl text already in the entity, so the SQLite rowId is ignored.
        return entity.getNoteUrl();
    }

    @Override
    public String getKey(ComicInfoBean entity) {
        // Safe for a null entity, which gives a null key.
        if(entity != null) {
            return entity.getNoteUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicInfoBean entity) {
        // Requires a non-null entity. Only a null noteUrl counts as missing. An empty string
        // counts as a key.
        return entity.getNoteUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the bean mutable, so AbstractDao may refill an instance through the
        // setter-based readEntity.
        return true;
    }

}
