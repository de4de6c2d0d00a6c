/*
 * Stores CookieBean objects in a two-column SQLite table keyed by the text URL, under greenDAO's
 * AbstractDao. Statement parameters 1 and 2 and cursor columns offset+0 and offset+1 follow the
 * Properties ordinals, so createTable, bindValues and readEntity must change together. Because the
 * key is a string, SQLite's rowid plays no part in identifying a bean.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.CookieBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COOKIE_BEAN".
 * url is the address of the source whose cookies and variables it keeps.
 */
public class CookieBeanDao extends AbstractDao<CookieBean, String> {

    public static final String TABLENAME = "COOKIE_BEAN";

    /**
     * Properties of entity CookieBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * url is the primary key, so the table holds at most one row per URL.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property VariableStr = new Property(1, String.class, "variableStr", false, "VARIABLE_STR");
    }


    public CookieBeanDao(DaoConfig config) {
        super(config);
    }

    public CookieBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is declared NOT NULL, so inserting a bean whose url is null fails even though
        // bindValues just leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_BEAN\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"VARIABLE_STR\" TEXT);"); // 1: variableStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookieBean entity) {
        // Clears earlier bindings so that a null variableStr stores NULL rather than the previous
        // bean's value.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String variableStr = entity.getVariableStr();
        if (variableStr != null) {
            stmt.bindString(2, variableStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookieBean entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so both must be
        // kept in step.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String variableStr = entity.getVariableStr();
        if (variableStr != null) {
            stmt.bindString(2, variableStr);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CookieBean readEntity(Cursor cursor, int offset) {
        CookieBean entity = new CookieBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // variableStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CookieBean entity, int offset) {
        // Refills an existing bean, key included, in the same column order as the
        // constructor-based readEntity.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVariableStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(CookieBean entity, long rowId) {
        // rowId is ignored because the key is the url already held by the bean. For example,
        // inserting url A returns A whatever rowid SQLite chose.
        return entity.getUrl();
    }

    @Override
    public String getKey(CookieBean entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CookieBean entity) {
        // Dereferences entity, so a null argument throws. A bean with a null url reports no key.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
