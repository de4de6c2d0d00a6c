/*
 * Lazily created singleton over the default SharedPreferences. Each getter reads straight from the
 * shared store with the caller's default. Each setter opens an editor, writes one key and calls
 * apply, so the in-memory value changes at once and the disk write happens in the background.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: one instance over the default SharedPreferences of the application.
 * getBoolean/putBoolean read and write a boolean, getInt/putInt an int, getString/putString a
 * String and getLong/putLong a long.
 */
public class PreferenceHelper {
    /**
     * volatile makes double-checked locking correct. Without it, another thread could see a
     * reference to a helper that is not fully built.
     */
    private static volatile PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context is used, so the helper never holds an Activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance and ignore
     * their argument.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply does not block or report failure. A get right after it already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * No default can be passed here. A missing key reads as 0.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
