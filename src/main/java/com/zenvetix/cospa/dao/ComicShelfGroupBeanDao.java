/*
 * Maps ComicShelfGroupBean objects to rows of a ten-column SQLite table and back, under greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads copy a
 * bean into a prepared insert or update statement, and the two readEntity overloads copy a cursor
 * row back into a new or existing bean. All four rely on one column order, the Properties
 * ordinals: statement parameter n holds ordinal n-1 and cursor column offset+n holds ordinal n, so
 * they must change together. The numeric _id key is assigned by SQLite on insert and written back
 * to the bean by updateKeyAfterInsert.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicShelfGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_SHELF_GROUP_BEAN".
 * viewId 1 shows a group as a list, 2 as a grid; sortId 1 orders it by date, 2 by hand.
 */
public class ComicShelfGroupBeanDao extends AbstractDao<ComicShelfGroupBean, Long> {

    /**
     * greenDAO uses this name when it builds its own SQL, so it must match the name quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "COMIC_SHELF_GROUP_BEAN";

    /**
     * Properties of entity ComicShelfGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) and maps to the _id column rather
         * than to ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Enable = new Property(1, boolean.class, "enable", false, "ENABLE");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ViewCheckedId = new Property(3, int.class, "viewCheckedId", false, "VIEW_CHECKED_ID");
        public final static Property ViewId = new Property(4, int.class, "viewId", false, "VIEW_ID");
        public final static Property GroupView = new Property(5, String.class, "groupView", false, "GROUP_VIEW");
        public final static Property SortCheckedId = new Property(6, int.class, "sortCheckedId", false, "SORT_CHECKED_ID");
        public final static Property SortId = new Property(7, int.class, "sortId", false, "SORT_ID");
        public final static Property GroupSort = new Property(8, String.class, "groupSort", false, "GROUP_SORT");
        /**
         * Only the three String fields and this Integer may be null; the int and boolean fields
         * map to NOT NULL columns.
         */
        public final static Property GroupNumber = new Property(9, Integer.class, "groupNumber", false, "GROUP_NUMBER");
    }


    public ComicShelfGroupBeanDao(DaoConfig config) {
        super(config);
    }

    public ComicShelfGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite pick a new id, never reused, whenever _id
        // is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_SHELF_GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENABLE\" INTEGER NOT NULL ," + // 1: enable
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"VIEW_CHECKED_ID\" INTEGER NOT NULL ," + // 3: viewCheckedId
                "\"VIEW_ID\" INTEGER NOT NULL ," + // 4: viewId
                "\"GROUP_VIEW\" TEXT," + // 5: groupView
                "\"SORT_CHECKED_ID\" INTEGER NOT NULL ," + // 6: sortCheckedId
                "\"SORT_ID\" INTEGER NOT NULL ," + // 7: sortId
                "\"GROUP_SORT\" TEXT," + // 8: groupSort
                "\"GROUP_NUMBER\" INTEGER);"); // 9: groupNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_SHELF_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicShelfGroupBean entity) {
        // Statements are reused between beans, and an unbound parameter reads as NULL, so clearing
        // first makes a null field store NULL rather than the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert gets a generated key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite has no boolean type, so enable is stored as 1 or 0. For example, enable true with
        // groupName null binds 1 at position 2 and leaves position 3 NULL.
        stmt.bindLong(2, entity.getEnable() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
        stmt.bindLong(4, entity.getViewCheckedId());
        stmt.bindLong(5, entity.getViewId());
 
        String groupView = entity.getGroupView();
        if (groupView != null) {
            stmt.bindString(6, groupView);
        }
        stmt.bindLong(7, entity.getSortCheckedId());
        stmt.bindLong(8, entity.getSortId());
 
        String groupSort = entity.getGroupSort();
        if (groupSort != null) {
            stmt.bindString(9, groupSort);
        }
        Integer groupNumber = entity.getGroupNumber();
        // groupNumber is unboxed so it can be bound as a long; when it is null the parameter stays
        // unbound and NULL is stored.
        if (groupNumber != null) {
            stmt.bindLong(10, groupNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicShelfGroupBean entity) {
        // Android's SQLiteStatement gets the same mapping as the DatabaseStatement overload, so a
        // change to one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEnable() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
        stmt.bindLong(4, entity.getViewCheckedId());
        stmt.bindLong(5, entity.getViewId());
 
        String groupView = entity.getGroupView();
        if (groupView != null) {
            stmt.bindString(6, groupView);
        }
        stmt.bindLong(7, entity.getSortCheckedId());
        stmt.bindLong(8, entity.getSortId());
 
        String groupSort = entity.getGroupSort();
        if (groupSort != null) {
            stmt.bindString(9, groupSort);
        }
        Integer groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindLong(10, groupNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, so greenDAO can consult its identity scope before it builds
        // a whole bean.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ComicShelfGroupBean readEntity(Cursor cursor, int offset) {
        // offset is the index of this bean's first column, which is nonzero when its columns
        // follow others in a joined query. For example, with offset 3 the viewId is read from
        // column 7.
        ComicShelfGroupBean entity = new ComicShelfGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // enable
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.getInt(offset + 3), // viewCheckedId
            cursor.getInt(offset + 4), // viewId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupView
            cursor.getInt(offset + 6), // sortCheckedId
            cursor.getInt(offset + 7), // sortId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupSort
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // groupNumber
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicShelfGroupBean entity, int offset) {
        // Overwrites every field of an existing bean, key included, in the same column order as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnable(cursor.getShort(offset + 1) != 0);
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setViewCheckedId(cursor.getInt(offset + 3));
        entity.setViewId(cursor.getInt(offset + 4));
        entity.setGroupView(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortCheckedId(cursor.getInt(offset + 6));
        entity.setSortId(cursor.getInt(offset + 7));
        entity.setGroupSort(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupNumber(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(ComicShelfGroupBean entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert, which equals _id for an INTEGER
        // PRIMARY KEY. Storing it on the bean lets a later update or delete of that object find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ComicShelfGroupBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicShelfGroupBean entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws. A bean with no id
        // yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The bean has a setter for every column, and the three-argument readEntity uses these to
        // change an instance in place.
        return true;
    }

}
