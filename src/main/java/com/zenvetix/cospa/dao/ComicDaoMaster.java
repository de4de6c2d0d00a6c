/*
 * Sets up the greenDAO schema for twelve comic-related tables and hands out sessions over it. The
 * static createAllTables and dropAllTables run the same DAO list, the constructor registers that
 * list with SCHEMA_VERSION, and newSession builds a DaoSession from the registered configs. The
 * nested open helpers tie Android's open and upgrade callbacks to these static methods.
 * BaseOpenHelper creates every table on a fresh database, and UpgradeOpenHelper drops and
 * recreates them when the stored version differs.
 */
package com.zenvetix.cospa.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ComicDaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the master and to every open helper, so raising it makes an existing database
     * go through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 53;

    /**
     * With ifNotExists false, as onCreate passes it, SQLite fails if a table already exists, so
     * this must only run on an empty schema unless true is passed.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChapterListBeanDao.createTable(db, ifNotExists);
        ComicContentBeanDao.createTable(db, ifNotExists);
        ComicContentImgBeanDao.createTable(db, ifNotExists);
        ComicInfoBeanDao.createTable(db, ifNotExists);
        ComicShelfBeanDao.createTable(db, ifNotExists);
        ComicShelfGroupBeanDao.createTable(db, ifNotExists);
        ComicSourceBeanDao.createTable(db, ifNotExists);
        CookieBeanDao.createTable(db, ifNotExists);
        HistoryComicBeanDao.createTable(db, ifNotExists);
        RipeFileDao.createTable(db, ifNotExists);
        SearchComicBeanDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, as the upgrade path passes it, missing tables are skipped rather than
     * raising an error.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChapterListBeanDao.dropTable(db, ifExists);
        ComicContentBeanDao.dropTable(db, ifExists);
        ComicContentImgBeanDao.dropTable(db, ifExists);
        ComicInfoBeanDao.dropTable(db, ifExists);
        ComicShelfBeanDao.dropTable(db, ifExists);
        ComicShelfGroupBeanDao.dropTable(db, ifExists);
        ComicSourceBeanDao.dropTable(db, ifExists);
        CookieBeanDao.dropTable(db, ifExists);
        HistoryComicBeanDao.dropTable(db, ifExists);
        RipeFileDao.dropTable(db, ifExists);
        SearchComicBeanDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
    }

    /**
     * Opens through UpgradeOpenHelper, so a schema version change reached this way wipes all
     * stored rows rather than migrating them.
     */
    public static DaoSession openSession(Context context, String dbName) {
        Database database = new UpgradeOpenHelper(context, dbName).getWritableDb();
        ComicDaoMaster daoMaster = new ComicDaoMaster(database);
        return daoMaster.newSession();
    }

    public ComicDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO used through a session must be registered here, because newSession only passes on
     * the configs collected in daoConfigMap.
     */
    public ComicDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChapterListBeanDao.class);
        registerDaoClass(ComicContentBeanDao.class);
        registerDaoClass(ComicContentImgBeanDao.class);
        registerDaoClass(ComicInfoBeanDao.class);
        registerDaoClass(ComicShelfBeanDao.class);
        registerDaoClass(ComicShelfGroupBeanDao.class);
        registerDaoClass(ComicSourceBeanDao.class);
        registerDaoClass(CookieBeanDao.class);
        registerDaoClass(HistoryComicBeanDao.class);
        registerDaoClass(RipeFileDao.class);
        registerDaoClass(SearchComicBeanDao.class);
        registerDaoClass(TaskDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope keeps one cached entity object per key for the life of the
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Leaves onUpgrade to subclasses; the two subclasses shown either drop everything or migrate.
     */
    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {

        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops all tables and recreates them on upgrade. */
    public static class UpgradeOpenHelper extends BaseOpenHelper {

        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping before onCreate matters because onCreate creates tables with ifNotExists
            // false and would fail on tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
