/*
 * Opens the database with the shared base helper, which creates all tables on a fresh install. On
 * a version change it upgrades through MigrationHelper instead of dropping everything, so existing
 * rows can carry over to the new schema.
 */
package com.zenvetix.cospa.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MigrationOpenHelper extends ComicDaoMaster.BaseOpenHelper {

    public MigrationOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The callbacks let the helper drop and recreate the whole schema; the twelve DAO classes
        // listed after them cover every table in ComicDaoMaster.createAllTables.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                ComicDaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                ComicDaoMaster.dropAllTables(db, ifExists);
            }
        }, ChapterListBeanDao.class,ComicInfoBeanDao.class, ComicShelfBeanDao.class,
                ComicSourceBeanDao.class,SearchComicBeanDao.class, ComicContentBeanDao.class,
                ComicContentImgBeanDao.class, TaskDao.class,CookieBeanDao.class,
                RipeFileDao.class,ComicShelfGroupBeanDao.class,HistoryComicBeanDao.class);
    }
}
