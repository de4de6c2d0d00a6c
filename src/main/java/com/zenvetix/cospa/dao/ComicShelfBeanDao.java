/*
 * Stores ComicShelfBean objects as rows of one SQLite table keyed by the noteUrl string, with
 * greenDAO's AbstractDao calling each method. bindValues writes fields into statement parameters
 * in column order, and readKey and the readEntity methods read them back by cursor offset. Almost
 * every column is nullable and maps to a wrapper type. This DAO also keeps the DaoSession it is
 * built with and hands it to each entity that AbstractDao attaches. Column order, Property
 * ordinals, bind indexes and cursor offsets must stay aligned when columns change.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicShelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_SHELF_BEAN".
 * groupId refers to COMIC_SHELF_GROUP_BEAN; 0 is the ungrouped shelf.
 */
public class ComicShelfBeanDao extends AbstractDao<ComicShelfBean, String> {

    /**
     * The same name is repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "COMIC_SHELF_BEAN";

    /**
     * Properties of entity ComicShelfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property. Rows are unique per noteUrl, so a plain insert repeating a stored
         * noteUrl is refused by the key constraint.
         */
        public final static Property NoteUrl = new Property(0, String.class, "noteUrl", true, "NOTE_URL");
        /**
         * Wrapper types such as Integer, Long and Boolean map to INTEGER columns without NOT NULL.
         * On read, a NULL column yields null rather than 0 or false.
         */
        public final static Property DurChapter = new Property(1, Integer.class, "durChapter", false, "DUR_CHAPTER");
        public final static Property DurChapterPage = new Property(2, Integer.class, "durChapterPage", false, "DUR_CHAPTER_PAGE");
        public final static Property FinalDate = new Property(3, Long.class, "finalDate", false, "FINAL_DATE");
        /**
         * Booleans are stored as 1 or 0 in an INTEGER column.
         */
        public final static Property HasUpdate = new Property(4, Boolean.class, "hasUpdate", false, "HAS_UPDATE");
        public final static Property NewChapters = new Property(5, Integer.class, "newChapters", false, "NEW_CHAPTERS");
        public final static Property Tag = new Property(6, String.class, "tag", false, "TAG");
        public final static Property SerialNumber = new Property(7, Integer.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property FinalRefreshData = new Property(8, Long.class, "finalRefreshData", false, "FINAL_REFRESH_DATA");
        /**
         * The column name is quoted everywhere in SQL because GROUP is a reserved word. An
         * unquoted reference in hand-written SQL would fail to parse.
         */
        public final static Property Group = new Property(9, Integer.class, "group", false, "GROUP");
        public final static Property DurChapterName = new Property(10, String.class, "durChapterName", false, "DUR_CHAPTER_NAME");
        public final static Property LastChapterName = new Property(11, String.class, "lastChapterName", false, "LAST_CHAPTER_NAME");
        public final static Property ChapterListSize = new Property(12, Integer.class, "chapterListSize", false, "CHAPTER_LIST_SIZE");
        public final static Property CustomCoverPath = new Property(13, String.class, "customCoverPath", false, "CUSTOM_COVER_PATH");
        public final static Property AllowUpdate = new Property(14, Boolean.class, "allowUpdate", false, "ALLOW_UPDATE");
        public final static Property Variable = new Property(15, String.class, "variable", false, "VARIABLE");
        /**
         * The only non-key primitive here. Its column is NOT NULL and it is read with getLong
         * without a null check.
         */
        public final static Property GroupId = new Property(16, long.class, "groupId", false, "GROUP_ID");
        public final static Property ReadMode = new Property(17, Integer.class, "readMode", false, "READ_MODE");
    }

    /**
     * Set only by the two-argument constructor. Through the one-argument constructor it stays
     * null, and attachEntity then hands entities a null session.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, leaving daoSession null.
     */
    public ComicShelfBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session locally as well as in AbstractDao, because attachEntity needs it for each
     * entity.
     */
    public ComicShelfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes creation a no-op on an existing table. False makes it fail if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order defines every ordinal below. For example, GROUP_ID is the 17th column,
        // so it is ordinal 16, bind index 17 and cursor offset+16.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_SHELF_BEAN\" (" + //
                "\"NOTE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: noteUrl
                "\"DUR_CHAPTER\" INTEGER," + // 1: durChapter
                "\"DUR_CHAPTER_PAGE\" INTEGER," + // 2: durChapterPage
                "\"FINAL_DATE\" INTEGER," + // 3: finalDate
                "\"HAS_UPDATE\" INTEGER," + // 4: hasUpdate
                "\"NEW_CHAPTERS\" INTEGER," + // 5: newChapters
                "\"TAG\" TEXT," + // 6: tag
                "\"SERIAL_NUMBER\" INTEGER," + // 7: serialNumber
                "\"FINAL_REFRESH_DATA\" INTEGER," + // 8: finalRefreshData
                "\"GROUP\" INTEGER," + // 9: group
                "\"DUR_CHAPTER_NAME\" TEXT," + // 10: durChapterName
                "\"LAST_CHAPTER_NAME\" TEXT," + // 11: lastChapterName
                "\"CHAPTER_LIST_SIZE\" INTEGER," + // 12: chapterListSize
                "\"CUSTOM_COVER_PATH\" TEXT," + // 13: customCoverPath
                "\"ALLOW_UPDATE\" INTEGER," + // 14: allowUpdate
                "\"VARIABLE\" TEXT," + // 15: variable
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 16: groupId
                "\"READ_MODE\" INTEGER);"); // 17: readMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table and every shelf row. With ifExists false it fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_SHELF_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicShelfBean entity) {
        // Clearing first ensures each parameter skipped for a null field binds as NULL, not as the
        // previous entity's value on the reused statement.
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        // A null noteUrl leaves the key parameter NULL, which the NOT NULL primary key column
        // rejects.
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
        // These fields are bound directly as 64-bit integers, with hasUpdate written as 1 or 0.
        stmt.bindLong(2, entity.getDurChapter());
        stmt.bindLong(3, entity.getDurChapterPage());
        stmt.bindLong(4, entity.getFinalDate());
        stmt.bindLong(5, entity.getHasUpdate() ? 1L: 0L);
        stmt.bindLong(6, entity.getNewChapters());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
        stmt.bindLong(8, entity.getSerialNumber());
        stmt.bindLong(9, entity.getFinalRefreshData());
        stmt.bindLong(10, entity.getGroup());
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(11, durChapterName);
        }
 
        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(12, lastChapterName);
        }
 
        // Null leaves the column NULL. Any value, including 0, is stored as that number.
        Integer chapterListSize = entity.getChapterListSize();
        if (chapterListSize != null) {
            stmt.bindLong(13, chapterListSize);
        }
 
        String customCoverPath = entity.getCustomCoverPath();
        if (customCoverPath != null) {
            stmt.bindString(14, customCoverPath);
        }
 
        // Three states are kept: null becomes NULL, true becomes 1 and false becomes 0. readEntity
        // restores all three.
        Boolean allowUpdate = entity.getAllowUpdate();
        if (allowUpdate != null) {
            stmt.bindLong(15, allowUpdate ? 1L: 0L);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(16, variable);
        }
        // groupId is always written, matching its NOT NULL column.
        stmt.bindLong(17, entity.getGroupId());
 
        Integer readMode = entity.getReadMode();
        // readMode is the last parameter, index 18 for ordinal 17.
        if (readMode != null) {
            stmt.bindLong(18, readMode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicShelfBean entity) {
        // Same binding for a plain Android SQLiteStatement. It must stay identical to the
        // DatabaseStatement overload.
        stmt.clearBindings();
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(1, noteUrl);
        }
        stmt.bindLong(2, entity.getDurChapter());
        stmt.bindLong(3, entity.getDurChapterPage());
        stmt.bindLong(4, entity.getFinalDate());
        stmt.bindLong(5, entity.getHasUpdate() ? 1L: 0L);
        stmt.bindLong(6, entity.getNewChapters());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
        stmt.bindLong(8, entity.getSerialNumber());
        stmt.bindLong(9, entity.getFinalRefreshData());
        stmt.bindLong(10, entity.getGroup());
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(11, durChapterName);
        }
 
        String lastChapterName = entity.getLastChapterName();
        if (lastChapterName != null) {
            stmt.bindString(12, lastChapterName);
        }
 
        Integer chapterListSize = entity.getChapterListSize();
        if (chapterListSize != null) {
            stmt.bindLong(13, chapterListSize);
        }
 
        String customCoverPath = entity.getCustomCoverPath();
        if (customCoverPath != null) {
            stmt.bindString(14, customCoverPath);
        }
 
        Boolean allowUpdate = entity.getAllowUpdate();
        if (allowUpdate != null) {
            stmt.bindLong(15, allowUpdate ? 1L: 0L);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(16, variable);
        }
        stmt.bindLong(17, entity.getGroupId());
 
        Integer readMode = entity.getReadMode();
        if (readMode != null) {
            stmt.bindLong(18, readMode);
        }
    }

    @Override
    protected final void attachEntity(ComicShelfBean entity) {
        // The base class does its own attaching first. Then every entity this DAO attaches is
        // given the session stored in daoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ComicShelfBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the bean constructor's parameter order, which matches column order.
        // Each nullable column becomes null when NULL, and only groupId is read without that
        // check. For example, with offset 0, readMode comes from column 17.
        ComicShelfBean entity = new ComicShelfBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noteUrl
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // durChapter
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // durChapterPage
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // finalDate
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // hasUpdate
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // newChapters
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tag
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // serialNumber
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // finalRefreshData
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // group
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // durChapterName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastChapterName
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // chapterListSize
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // customCoverPath
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // allowUpdate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // variable
            cursor.getLong(offset + 16), // groupId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // readMode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicShelfBean entity, int offset) {
        // Overwrites every field of an existing instance, so a column that is NULL in the row sets
        // its field to null.
        entity.setNoteUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDurChapter(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDurChapterPage(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFinalDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Keeps the three states: NULL gives null, 0 gives false and any other value gives true.
        entity.setHasUpdate(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNewChapters(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSerialNumber(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFinalRefreshData(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setGroup(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDurChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastChapterName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChapterListSize(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCustomCoverPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAllowUpdate(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setVariable(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A primitive read, so a NULL here would become 0. The NOT NULL column keeps that from
        // arising.
        entity.setGroupId(cursor.getLong(offset + 16));
        entity.setReadMode(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }

    @Override
    protected final String updateKeyAfterInsert(ComicShelfBean entity, long rowId) {
        // Returns the noteUrl already held by the entity. The rowId is ignored because the TEXT
        // key is not the rowid.
        return entity.getNoteUrl();
    }

    @Override
    public String getKey(ComicShelfBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getNoteUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicShelfBean entity) {
        // The entity must be non-null. Only a null noteUrl counts as no key.
        return entity.getNoteUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the bean mutable, so AbstractDao may refill an existing instance through the
        // setter-based readEntity.
        return true;
    }

}
