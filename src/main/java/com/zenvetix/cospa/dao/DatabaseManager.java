/*
 * Keeps one process-wide database stack: initDatabase opens "comic-db" through
 * MigrationOpenHelper, wraps the writable database in a ComicDaoMaster and opens one session.
 * Callers reach it through getInstance. The getters return null until initDatabase has run, and
 * getDaoSession returns null again after release.
 */
package com.zenvetix.cospa.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    private MigrationOpenHelper openHelper;
    private ComicDaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * The holder class is loaded only on the first getInstance call, so the singleton is built
     * lazily and JVM class initialisation makes that thread-safe.
     */
    private static class InstanceHolder{
        private static final DatabaseManager INSTANCE = new DatabaseManager();

        private InstanceHolder() {
        }

        public static DatabaseManager getInstance() {
            return INSTANCE;
        }
    }

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Clears the helper and session but keeps daoMaster, so getDaoMaster still returns the old
     * master afterwards.
     */
    public void release(){
        closeHelper();
        closeSession();
    }

    public void initDatabase(Context context) {
        // The null cursor factory selects SQLite's default cursors.
        openHelper = new MigrationOpenHelper(context, "comic-db", null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        daoMaster = new ComicDaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public void closeHelper(){
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public void closeSession(){
        if (daoSession != null) {
            // Clearing drops the session's identity-scope caches before the reference is released.
            daoSession.clear();
            daoSession = null;
        }
    }

    public ComicDaoMaster getDaoMaster(){
        return daoMaster;
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }
}
