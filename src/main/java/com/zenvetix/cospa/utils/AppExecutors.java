/*
 * One lazily built instance holds three executors that callers fetch through getters; diskIO runs
 * its tasks one at a time in submission order, and mainThread posts each command to the main
 * looper's queue.
 */
package com.zenvetix.cospa.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's shared executors: one background thread for disk and database work, the main
 * thread, and a scheduler for delayed retries.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Commands run later on the main thread, even when execute is called from it.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                // The second null check inside the lock, together with the volatile field, makes
                // concurrent first callers share one fully built instance.
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduled;
    }
}
