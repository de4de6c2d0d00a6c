package android.support.v4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread handler and background executor: try__3 runs on the main thread (at once when
 * already there), case__3 posts to it after a delay, else__3 runs on a background thread.
 */
public class ii0 {
    private static Handler mainHandler;
    private static ExecutorService background;

    /** Sets up the handler and the executor; called once at application start. */
    public static synchronized void do__4() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (background == null) {
            background = Executors.newCachedThreadPool();
        }
    }

    public static void try__3(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    public static void case__3(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void else__3(Runnable runnable) {
        do__4();
        background.execute(runnable);
    }

    private static Handler handler() {
        do__4();
        return mainHandler;
    }
}
