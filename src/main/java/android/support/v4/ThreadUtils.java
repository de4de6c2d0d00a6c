package android.support.v4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread handler and background executor: runOnUiThread runs on the main thread (at once when
 * already there), postDelayed posts to it after a delay, runInBackground runs on a background thread.
 */
public class ThreadUtils {
    private static Handler mainHandler;
    private static ExecutorService background;

    /** Sets up the handler and the executor; called once at application start. */
    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (background == null) {
            background = Executors.newCachedThreadPool();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        init();
        background.execute(runnable);
    }

    private static Handler handler() {
        init();
        return mainHandler;
    }
}
