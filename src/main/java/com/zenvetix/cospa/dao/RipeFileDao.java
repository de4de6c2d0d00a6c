/*
 * Maps RipeFile objects to the RIPE_FILE SQLite table through greenDAO's AbstractDao, keyed by the
 * text column PATH. createTable and dropTable manage the schema. The two bindValues overloads
 * write an entity into an insert or update statement, and readKey and the two readEntity methods
 * turn a cursor row back into an entity. Every method shares one column order, fixed by the
 * Properties ordinals 0 to 13: a property's ordinal is its cursor offset and its bind index minus
 * one. Adding, removing or moving a column therefore means changing all of them together.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.RipeFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RIPE_FILE".
 * Local comic files and folders with the page last read.
 */
public class RipeFileDao extends AbstractDao<RipeFile, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant.
     */
    public static final String TABLENAME = "RIPE_FILE";

    /**
     * Properties of entity RipeFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal must equal the column's position in createTable, so IsSelected is column 0,
         * read at offset+0 and bound at index 1.
         */
        public final static Property IsSelected = new Property(0, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Size = new Property(2, String.class, "size", false, "SIZE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Suffix = new Property(4, String.class, "suffix", false, "SUFFIX");
        /**
         * The only property flagged as primary key, so a file's path identifies its row and a
         * second entity with the same path collides with the first on insert.
         */
        public final static Property Path = new Property(5, String.class, "path", true, "PATH");
        /**
         * Boxed types (Boolean, Integer) mark columns that may hold NULL, while the primitive
         * boolean and int properties match the NOT NULL columns.
         */
        public final static Property IsDirectory = new Property(6, Boolean.class, "isDirectory", false, "IS_DIRECTORY");
        public final static Property ChildCount = new Property(7, Integer.class, "childCount", false, "CHILD_COUNT");
        public final static Property IndexPape = new Property(8, int.class, "indexPape", false, "INDEX_PAPE");
        public final static Property MaxPage = new Property(9, int.class, "maxPage", false, "MAX_PAGE");
        public final static Property ParentName = new Property(10, String.class, "parentName", false, "PARENT_NAME");
        public final static Property ParentPath = new Property(11, String.class, "parentPath", false, "PARENT_PATH");
        public final static Property CurrPagePath = new Property(12, String.class, "currPagePath", false, "CURR_PAGE_PATH");
        public final static Property RootPath = new Property(13, String.class, "rootPath", false, "ROOT_PATH");
    }


    public RipeFileDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form hands the base class the DaoSession that owns this DAO; the single-argument
     * form has none.
     */
    public RipeFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL sits on the primitive fields isSelected, indexPape and maxPage and on the key
        // PATH; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RIPE_FILE\" (" + //
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 0: isSelected
                "\"NAME\" TEXT," + // 1: name
                "\"SIZE\" TEXT," + // 2: size
                "\"DATE\" TEXT," + // 3: date
                "\"SUFFIX\" TEXT," + // 4: suffix
                "\"PATH\" TEXT PRIMARY KEY NOT NULL ," + // 5: path
                "\"IS_DIRECTORY\" INTEGER," + // 6: isDirectory
                "\"CHILD_COUNT\" INTEGER," + // 7: childCount
                "\"INDEX_PAPE\" INTEGER NOT NULL ," + // 8: indexPape
                "\"MAX_PAGE\" INTEGER NOT NULL ," + // 9: maxPage
                "\"PARENT_NAME\" TEXT," + // 10: parentName
                "\"PARENT_PATH\" TEXT," + // 11: parentPath
                "\"CURR_PAGE_PATH\" TEXT," + // 12: currPagePath
                "\"ROOT_PATH\" TEXT);"); // 13: rootPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIPE_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for insert or update, where the bind index is the ordinal
     * plus one, so PATH (ordinal 5) goes to index 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RipeFile entity) {
        // Resetting every parameter to NULL first means a field skipped below because it is null
        // is stored as NULL, not as the value left bound by the previous entity on a reused
        // statement.
        stmt.clearBindings();
        // Stored as 1 or 0 in an INTEGER column; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(1, entity.getIsSelected() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(3, size);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(5, suffix);
        }
 
        // PATH is NOT NULL, so an entity without a path leaves index 6 as NULL and the insert
        // fails on that constraint.
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        // Three states survive the round trip: true as 1, false as 0 and null as SQL NULL.
        Boolean isDirectory = entity.getIsDirectory();
        if (isDirectory != null) {
            stmt.bindLong(7, isDirectory ? 1L: 0L);
        }
        stmt.bindLong(8, entity.getChildCount());
        // Bound without a null check because both are primitive ints whose columns are NOT NULL.
        stmt.bindLong(9, entity.getIndexPape());
        stmt.bindLong(10, entity.getMaxPage());
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(11, parentName);
        }
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
 
        String currPagePath = entity.getCurrPagePath();
        if (currPagePath != null) {
            stmt.bindString(13, currPagePath);
        }
 
        String rootPath = entity.getRootPath();
        if (rootPath != null) {
            stmt.bindString(14, rootPath);
        }
    }

    /**
     * Same binding for a raw Android SQLiteStatement; both overloads must keep the same index
     * order, or rows written through one would be read back with fields swapped.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RipeFile entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIsSelected() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(3, size);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(5, suffix);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        Boolean isDirectory = entity.getIsDirectory();
        if (isDirectory != null) {
            stmt.bindLong(7, isDirectory ? 1L: 0L);
        }
        stmt.bindLong(8, entity.getChildCount());
        stmt.bindLong(9, entity.getIndexPape());
        stmt.bindLong(10, entity.getMaxPage());
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(11, parentName);
        }
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
 
        String currPagePath = entity.getCurrPagePath();
        if (currPagePath != null) {
            stmt.bindString(13, currPagePath);
        }
 
        String rootPath = entity.getRootPath();
        if (rootPath != null) {
            stmt.bindString(14, rootPath);
        }
    }

    /**
     * The key is the PATH column at offset+5; a NULL there gives a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    /**
     * Builds a new RipeFile from the row's 14 columns, starting at offset, passed to the
     * constructor in ordinal order. Nullable columns go through isNull so SQL NULL becomes Java
     * null, while the NOT NULL columns are read directly.
     */
    @Override
    public RipeFile readEntity(Cursor cursor, int offset) {
        RipeFile entity = new RipeFile( //
            cursor.getShort(offset + 0) != 0, // isSelected
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // size
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // suffix
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDirectory
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // childCount
            cursor.getInt(offset + 8), // indexPape
            cursor.getInt(offset + 9), // maxPage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // parentName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // currPagePath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // rootPath
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object from the row, in the same order as the
     * constructor form, so a held instance can be refreshed without creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, RipeFile entity, int offset) {
        entity.setIsSelected(cursor.getShort(offset + 0) != 0);
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSuffix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsDirectory(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setChildCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIndexPape(cursor.getInt(offset + 8));
        entity.setMaxPage(cursor.getInt(offset + 9));
        entity.setParentName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParentPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCurrPagePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRootPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /**
     * The key is the path the entity already carries, so the SQLite rowId produced by the insert
     * is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(RipeFile entity, long rowId) {
        return entity.getPath();
    }

    /**
     * Returns the entity's path, or null when the entity itself is null.
     */
    @Override
    public String getKey(RipeFile entity) {
        if(entity != null) {
            return entity.getPath();
        } else {
            return null;
        }
    }

    /**
     * True once a path is set; without one the entity has no identity in this table.
     */
    @Override
    public boolean hasKey(RipeFile entity) {
        return entity.getPath() != null;
    }

    /**
     * Returning true tells AbstractDao that loaded RipeFile objects may be changed and written
     * back by key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
