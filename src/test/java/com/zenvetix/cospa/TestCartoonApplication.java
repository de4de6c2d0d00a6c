/*
 * Before the app's own onCreate runs, resets static state that would otherwise carry over between
 * tests: the preference singleton, the collections held by the listed singletons and message
 * subjects, the external storage directory and AppCompat's set of activity delegates. After
 * super.onCreate, it copies each DAO of the current DaoSession into the DatabaseHelper singleton
 * field of matching type. Reflection failures are rethrown as IllegalStateException, so a failed
 * reset stops the test's start.
 */
package com.zenvetix.cospa;

import android.support.v4.MessageBus;
import android.support.v4.RefreshHistoryMessageSubject;
import android.support.v4.PreferenceHelper;
import android.support.v4.AppEventBus;
import android.support.v4.jq;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RefreshBookDetailMessageSubject;
import android.support.v4.ObtainRecommendListMessageSubject;
import android.support.v4.RefreshLocalFileMessageSubject;
import android.support.v4.RefreshRecommendChannelMessageSubject;
import android.support.v4.SwitchRecommendModeMessageSubject;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.utils.FileUtil;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric starts the app through this subclass (found by its "Test" name). All tests share one JVM,
 * where a device gives each start a new process: the app's singletons are emptied first, then
 * CartoonApplication starts as it does, and DatabaseHelper is pointed at this start's database.
 */
public class TestCartoonApplication extends CartoonApplication {

    @Override
    public void onCreate() {
        try {
            Field settings = PreferenceHelper.class.getDeclaredField("instance");
            settings.setAccessible(true);
            // Nulls the static instance field so the previous test's helper can no longer be
            // reached through it.
            settings.set(null, null);
            for (Class<?> single : new Class<?>[]{ObjectCache.class, AppEventBus.class, MessageBus.class,
                    RefreshHistoryMessageSubject.class, RefreshAllBookMessageSubject.class, RefreshBookDetailMessageSubject.class, ObtainRecommendListMessageSubject.class, RefreshLocalFileMessageSubject.class, RefreshRecommendChannelMessageSubject.class, SwitchRecommendModeMessageSubject.class}) {
                empty(single);
            }
            // jq's paths were fixed when the class first loaded: keep the external storage there, emptied
            FileUtil.deleteRecursively(jq.externalDir);
            // Recreated empty at the same path, because external storage is pointed at it below.
            new File(jq.externalDir).mkdirs();
            // AppCompat recreates every activity it knows of when the night mode changes: forget the last test's
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            // Points Robolectric's external storage at that same directory, so Environment's
            // answer and the directory in jq.externalDir agree.
            ShadowEnvironment.setExternalStorageDirectory(new File(jq.externalDir).toPath());
            // the shelf banner's config is asked of a closed local port, never of its placeholder host
            PreferenceHelper.getInstance(this).putString("shelf_config_url", "http://127.0.0.1:1/");
            super.onCreate();
            // Each DatabaseHelper field whose type a current DAO is an instance of receives that
            // DAO; fields with no matching DAO keep their value.
            for (Field field : DatabaseHelper.class.getDeclaredFields()) {
                for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
                    if (field.getType().isInstance(dao)) {
                        field.setAccessible(true);
                        field.set(DatabaseHelper.getInstance(), dao);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric ends each test's app here: Glide's threads end with it, before the main looper is reset. */
    @Override
    public void onTerminate() {
        Glide.tearDown();
        super.onTerminate();
    }

    /** Empties the collections of a singleton: its held values, observers or events. */
    private static void empty(Class<?> single) throws IllegalAccessException {
        for (Field field : single.getDeclaredFields()) {
            // Only static fields typed as the class itself are taken as the singleton's instance;
            // a class with no such field is left untouched.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != single) {
                continue;
            }
            field.setAccessible(true);
            Object instance = field.get(null);
            for (Field member : single.getDeclaredFields()) {
                member.setAccessible(true);
                // Static members yield null and are skipped, so only the instance's own Map and
                // Collection fields are cleared, in place; fields of other types are left as they
                // are.
                Object value = Modifier.isStatic(member.getModifiers()) ? null : member.get(instance);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                }
            }
        }
    }
}
