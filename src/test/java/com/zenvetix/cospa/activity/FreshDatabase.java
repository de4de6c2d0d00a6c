package com.zenvetix.cospa.activity;

import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;

import org.greenrobot.greendao.AbstractDao;

import java.lang.reflect.Field;

/**
 * The tests share one JVM, where DatabaseHelper keeps the DAOs of the first test's database:
 * points them at this test's database.
 */
class FreshDatabase {
    static void use() throws IllegalAccessException {
        for (Field field : DatabaseHelper.class.getDeclaredFields()) {
            for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
                if (field.getType().isInstance(dao)) {
                    field.setAccessible(true);
                    field.set(DatabaseHelper.getInstance(), dao);
                }
            }
        }
    }
}
