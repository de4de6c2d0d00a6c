/*
 * Listens to activity lifecycles across the whole app. When the home activity is destroyed, it can
 * wipe the image and file caches, and it resets the recommend refresh flag. Clearing starts with
 * Glide's memory cache on the calling thread, then deletes disk files inside an Observable
 * composed with RxSchedulers.ioToMain and reports the outcome with a toast. The started and
 * stopped callbacks keep a count of visible activities.
 */
package com.zenvetix.cospa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.RecommendRefreshFlag;
import android.support.v4.RxSchedulers;

import com.bumptech.glide.Glide;
import com.zenvetix.cospa.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CacheCleanActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; inBackground becomes
     * true when it reaches zero.
     */
    private int activeCount = 0;
    private boolean inBackground = true;

    /**
     * Glide's clearDiskCache must not run on the main thread, so this is called from the
     * Observable. The external cache is cleared only when external storage is mounted. The single
     * empty-string onNext signals success, and any exception thrown here reaches onError, which
     * shows its message.
     */
    private static void clearCacheFiles(Activity context,  ObservableEmitter emitter) throws Exception {
        Glide.get(context).clearDiskCache();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils.clearDirectory(context.getExternalCacheDir());
        }
        FileUtils.clearDirectory(context.getFilesDir());
        emitter.onNext("");
    }

    public void clearGlideCache(Activity context) {
        // Glide's clearMemory must run on the main thread, so it is done here before the
        // background work starts.
        Glide.get(context).clearMemory();
        Observable.<String>create((emitter -> {
            clearCacheFiles(context, emitter);
        }))
                .compose(RxSchedulers::ioToMain)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtils.show("清除缓存成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        boolean needClearCache = PreferenceHelper.getInstance(activity)
                .getBoolean("EXIT_APP_CLEAN_CACHE_KEY", false);

        // getLocalClassName is relative to the app package, so this matches the HomeActivity in
        // the activity subpackage.
        if(activity.getLocalClassName().equals("activity.HomeActivity")) {
            if (needClearCache) {
                clearGlideCache(activity);
            }

            RecommendRefreshFlag.reset(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount ++;
        if(inBackground){
            inBackground = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount --;
        if(activeCount == 0){
            inBackground = true;
        }
    }
}
