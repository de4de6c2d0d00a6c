// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper, not served).
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Carries rows over a schema upgrade: each DAO's table is copied to a temporary table, all tables
 * are dropped and created anew through the listener, and the columns that old and new table share
 * are copied back. A new NOT NULL column gets 0 (numbers) or '' (text) in the old rows.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        Map<String, Map<String, String[]>> oldColumns = new LinkedHashMap<>();
        for (String table : tables) {
            Map<String, String[]> columns = columns(db, table);
            if (!columns.isEmpty()) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(table + "_TEMP"));
                db.execSQL("CREATE TABLE " + quote(table + "_TEMP") + " AS SELECT * FROM " + quote(table));
                oldColumns.put(table, columns);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (Map.Entry<String, Map<String, String[]>> entry : oldColumns.entrySet()) {
            String table = entry.getKey();
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (Map.Entry<String, String[]> column : columns(db, table).entrySet()) {
                String name = column.getKey();
                String value;
                if (entry.getValue().containsKey(name)) {
                    value = quote(name);
                } else if ("1".equals(column.getValue()[1]) && column.getValue()[2] == null) {
                    value = column.getValue()[0].toUpperCase().contains("TEXT") ? "''" : "0";
                } else {
                    continue;
                }
                into.append(into.length() == 0 ? "" : ",").append(quote(name));
                select.append(select.length() == 0 ? "" : ",").append(value);
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM "
                        + quote(table + "_TEMP"));
            }
            db.execSQL("DROP TABLE " + quote(table + "_TEMP"));
        }
    }

    /** Column name to {type, notnull, default value} of a table; empty when it does not exist. */
    private static Map<String, String[]> columns(Database db, String table) {
        Map<String, String[]> columns = new LinkedHashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(1),
                        new String[]{cursor.getString(2), cursor.getString(3), cursor.getString(4)});
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
