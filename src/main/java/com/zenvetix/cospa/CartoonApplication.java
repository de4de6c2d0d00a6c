/*
 * Application class that sets up process-wide services in onCreate and exposes them statically:
 * the instance, the application context, two SharedPreferences files and a download folder built
 * on first use. onCreate pre-initialises Umeng analytics, opens the database, installs crash and
 * RxJava error handlers, then applies the night-mode default from stored preferences. Memory
 * pressure callbacks are forwarded to Glide.
 */
package com.zenvetix.cospa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ThreadUtils;
import android.support.v4.jq;
import io.reactivex.plugins.RxJavaPlugins;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.CrashHandler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.sadfxg.fasg.App;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.DownloadFolders;
import com.zenvetix.cospa.utils.AppInitializer;
import com.zenvetix.cospa.utils.DocumentFile;

public class CartoonApplication extends App {

    /**
     * LIST and LINEAR share the value 1, and GRID and STAGGERED share 2.
     */
    public static final int SHELF_MODE_GRID = 2;
    public static final int SHELF_MODE_LIST = 1;
    public static final String SHELF_MODE_KEY = "shelf_mode_key";
    public static final int SHELF_MODE_LINEAR = 1;
    public static final int SHELF_MODE_STAGGERED = 2;
    public static final int SHELF_MODE_COMPACT = 3;

    private static final String TAG = "CartoonApplication";
    private SharedPreferences configPrefs;
    private SharedPreferences cookiePrefs;
    private DocumentFile downloadFolder;
    /**
     * Assigned at the start of onCreate, so getInstance returns null, and getCookiePreferences
     * throws NullPointerException, if called earlier.
     */
    private static CartoonApplication instance;

    public CartoonApplication() {
        super(0);
    }

    public static CartoonApplication getInstance() {
        return instance;
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getCookiePreferences() {
        return getInstance().cookiePrefs;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it comes after the super call.
        MultiDex.install(this);
    }


    /**
     * An empty or absent CUSTOM_DOWNLOAD_PATH_KEY falls back to the built-in default path.
     */
    public void initDownloadFolder() {
        PreferenceHelper preferenceStore = PreferenceHelper.getInstance(this);
        String path = preferenceStore.getString("CUSTOM_DOWNLOAD_PATH_KEY", "");
        if (TextUtils.isEmpty(path)) {
            path = jq.native__2;
        }

        downloadFolder = DownloadFolders.create(this, path);
    }

    public boolean isNightTheme() {
        PreferenceHelper preferenceStore = PreferenceHelper.getInstance(this);
        return preferenceStore.getBoolean("nightTheme", false);
    }

    /**
     * Reads the night bits of the current configuration, so it needs appContext to be set and
     * reflects the system setting at call time.
     */
    public static boolean isSystemNightMode() {
        // Configuration.UI_MODE_NIGHT_YES为深色模式
        return (getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public SharedPreferences getConfigPreferences() {
        return this.configPrefs;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set first because isSystemNightMode, used below, reads
        // appContext.
        instance = this;

        appContext = getApplicationContext();
        this.registerActivityLifecycleCallbacks(new CacheCleanActivityCallbacks());

        // Only pre-initialises Umeng here; the full UMConfigure.init happens in SplashActivity
        // once the privacy dialog has been accepted.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY","Umeng");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);//支持多进程打点
        UMConfigure.getOaid(appContext, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                LogUtils.d("mob", "oaid: " + oaid);
            }
        });

        DatabaseManager.getInstance().initDatabase(this);

        configPrefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
        cookiePrefs = getSharedPreferences("COOKIE", MODE_PRIVATE);

        CrashHandler.getInstance().init(this);
        // Swallows errors that RxJava cannot deliver, for example after disposal, which RxJava 2
        // otherwise rethrows, crashing the app.
        RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());
        ThreadUtils.init();
        AppInitializer.init(this);

        PreferenceHelper preferenceStore =  PreferenceHelper.getInstance(this);

        // With systemMode on, the system's night setting decides; otherwise the nightTheme
        // preference does. Both default to false, which gives MODE_NIGHT_NO.
        if (preferenceStore.getBoolean("systemMode", false)) {
            if (isSystemNightMode()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } else {
            if (isNightTheme()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets Glide shrink its memory cache and bitmap pool according to the trim level.
        GlideApp.get(this).onTrimMemory(level);
    }

    public DocumentFile getDownloadFolder() {
        // Builds the folder on first use; later calls return the same DocumentFile until
        // initDownloadFolder is called again.
        if (downloadFolder == null) {
            initDownloadFolder();
        }
        return downloadFolder;
    }

}
