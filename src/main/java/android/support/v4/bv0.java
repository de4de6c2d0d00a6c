package android.support.v4;

import android.util.Log;

/**
 * Log helper: if__4 writes a debug line, do__4 an error line.
 */
public class bv0 {

    public static void if__4(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void do__4(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
