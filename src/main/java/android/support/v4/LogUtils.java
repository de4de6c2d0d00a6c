/*
 * Thin wrapper over android.util.Log.
 */
package android.support.v4;

import android.util.Log;

/**
 * Log helper: d writes a debug line, e an error line.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into "null", so Log always gets text.
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
