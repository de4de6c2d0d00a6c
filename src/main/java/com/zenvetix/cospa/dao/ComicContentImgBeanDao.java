/*
 * Stores ComicContentImgBean objects as rows of one SQLite table and reads them back, as the
 * table-specific half of greenDAO's AbstractDao, which calls every method here. Rows are keyed by
 * the image URL string. On writes, bindValues fills the insert or update statement's parameters in
 * column order. On reads, readKey and the two readEntity methods pull the same columns from a
 * cursor. Four things must agree: the column order in createTable, the Property ordinals, the bind
 * indexes (ordinal plus one) and the cursor offsets (ordinal plus offset). A new column has to go
 * in at the same position in all four.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicContentImgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_CONTENT_IMG_BEAN".
 * One row per page image; chapterContentUrl is the chapter's durChapterUrl.
 */
public class ComicContentImgBeanDao extends AbstractDao<ComicContentImgBean, String> {

    /**
     * The same name appears as a literal in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "COMIC_CONTENT_IMG_BEAN";

    /**
     * Properties of entity ComicContentImgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, the Java type, the field name, the primary-key flag and
         * the column name. Only imgurl has the flag set, so a plain insert of a second row with an
         * already stored image URL is refused by the key constraint.
         */
        public final static Property Imgurl = new Property(0, String.class, "imgurl", true, "IMGURL");
        /**
         * The int properties map to NOT NULL INTEGER columns. They are always bound without a null
         * branch and read with getInt.
         */
        public final static Property IndexPape = new Property(1, int.class, "indexPape", false, "INDEX_PAPE");
        public final static Property MaxPage = new Property(2, int.class, "maxPage", false, "MAX_PAGE");
        public final static Property ChapterIndex = new Property(3, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ChapterContentUrl = new Property(4, String.class, "chapterContentUrl", false, "CHAPTER_CONTENT_URL");
        public final static Property ChapterText = new Property(5, String.class, "chapterText", false, "CHAPTER_TEXT");
        public final static Property Variable = new Property(6, String.class, "variable", false, "VARIABLE");
        public final static Property CustomVariable = new Property(7, String.class, "customVariable", false, "CUSTOM_VARIABLE");
        public final static Property Tag = new Property(8, String.class, "tag", false, "TAG");
        /**
         * The boolean is stored in an INTEGER column as 1 or 0, because SQLite has no separate
         * boolean type.
         */
        public final static Property IsDownload = new Property(9, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property LocalPath = new Property(10, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
    }


    /**
     * Used when no DaoSession is supplied. Everything this class needs comes from the DaoConfig.
     */
    public ComicContentImgBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to AbstractDao. Entities here are not handed a session, unlike in
     * ComicShelfBeanDao.
     */
    public ComicContentImgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every database open. With false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_CONTENT_IMG_BEAN\" (" + //
                "\"IMGURL\" TEXT PRIMARY KEY NOT NULL ," + // 0: imgurl
                "\"INDEX_PAPE\" INTEGER NOT NULL ," + // 1: indexPape
                "\"MAX_PAGE\" INTEGER NOT NULL ," + // 2: maxPage
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 3: chapterIndex
                "\"CHAPTER_CONTENT_URL\" TEXT," + // 4: chapterContentUrl
                "\"CHAPTER_TEXT\" TEXT," + // 5: chapterText
                "\"VARIABLE\" TEXT," + // 6: variable
                "\"CUSTOM_VARIABLE\" TEXT," + // 7: customVariable
                "\"TAG\" TEXT," + // 8: tag
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 9: isDownload
                "\"LOCAL_PATH\" TEXT," + // 10: localPath
                "\"STATE\" INTEGER NOT NULL);"); // 11: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every stored page row. With ifExists false it fails when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_CONTENT_IMG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicContentImgBean entity) {
        // The statement can be reused for many entities. Clearing first makes each parameter
        // skipped for a null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String imgurl = entity.getImgurl();
        // A null imgurl leaves parameter 1 NULL, which the NOT NULL primary key column rejects, so
        // the write fails.
        if (imgurl != null) {
            stmt.bindString(1, imgurl);
        }
        // SQLite binding only takes 64-bit integers, so the int fields are widened. For example, a
        // maxPage of 20 is stored as 20L.
        stmt.bindLong(2, entity.getIndexPape());
        stmt.bindLong(3, entity.getMaxPage());
        stmt.bindLong(4, entity.getChapterIndex());
 
        // The nullable text columns follow one pattern: bind only when non-null and otherwise rely
        // on clearBindings for NULL.
        String chapterContentUrl = entity.getChapterContentUrl();
        if (chapterContentUrl != null) {
            stmt.bindString(5, chapterContentUrl);
        }
 
        String chapterText = entity.getChapterText();
        if (chapterText != null) {
            stmt.bindString(6, chapterText);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(7, variable);
        }
 
        String customVariable = entity.getCustomVariable();
        if (customVariable != null) {
            stmt.bindString(8, customVariable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(9, tag);
        }
        // True becomes 1 and false becomes 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getIsDownload() ? 1L: 0L);
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }
        // Parameter 12 is the last column, ordinal 11. A bind index is always the Property ordinal
        // plus one.
        stmt.bindLong(12, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicContentImgBean entity) {
        // Does the same binding as the DatabaseStatement overload, but for a plain Android
        // SQLiteStatement. Both overloads must be changed together, or rows written through one
        // path will differ from the other.
        stmt.clearBindings();
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(1, imgurl);
        }
        stmt.bindLong(2, entity.getIndexPape());
        stmt.bindLong(3, entity.getMaxPage());
        stmt.bindLong(4, entity.getChapterIndex());
 
        String chapterContentUrl = entity.getChapterContentUrl();
        if (chapterContentUrl != null) {
            stmt.bindString(5, chapterContentUrl);
        }
 
        String chapterText = entity.getChapterText();
        if (chapterText != null) {
            stmt.bindString(6, chapterText);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(7, variable);
        }
 
        String customVariable = entity.getCustomVariable();
        if (customVariable != null) {
            stmt.bindString(8, customVariable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(9, tag);
        }
        stmt.bindLong(10, entity.getIsDownload() ? 1L: 0L);
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }
        stmt.bindLong(12, entity.getState());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, so only offset+0 is read. A NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ComicContentImgBean readEntity(Cursor cursor, int offset) {
        // Arguments go to the bean constructor in column order. The offset shifts every index when
        // this entity's columns do not start the cursor row. For example, with offset 5, state is
        // read from column 16.
        ComicContentImgBean entity = new ComicContentImgBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imgurl
            cursor.getInt(offset + 1), // indexPape
            cursor.getInt(offset + 2), // maxPage
            cursor.getInt(offset + 3), // chapterIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterContentUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // variable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // customVariable
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tag
            cursor.getShort(offset + 9) != 0, // isDownload
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localPath
            cursor.getInt(offset + 11) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicContentImgBean entity, int offset) {
        // Refills an existing instance instead of creating one. Every field is overwritten, so no
        // value from before the read survives, including nulls in the text columns.
        entity.setImgurl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIndexPape(cursor.getInt(offset + 1));
        entity.setMaxPage(cursor.getInt(offset + 2));
        entity.setChapterIndex(cursor.getInt(offset + 3));
        entity.setChapterContentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVariable(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustomVariable(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getShort suffices for a column that only ever holds 1 or 0. Any non-zero value reads as
        // true.
        entity.setIsDownload(cursor.getShort(offset + 9) != 0);
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
     }

    @Override
    protected final String updateKeyAfterInsert(ComicContentImgBean entity, long rowId) {
        // The key is the image URL the entity already holds, so the SQLite rowId is ignored. A
        // TEXT primary key is not the rowid.
        return entity.getImgurl();
    }

    @Override
    public String getKey(ComicContentImgBean entity) {
        // Accepts null and returns null, unlike hasKey.
        if(entity != null) {
            return entity.getImgurl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicContentImgBean entity) {
        // Dereferences the entity, so the caller must pass a non-null one. An empty-string URL
        // counts as having a key.
        return entity.getImgurl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat the bean as mutable through its setters, for
        // example when refilling an instance in place through the three-argument readEntity.
        return true;
    }

}
