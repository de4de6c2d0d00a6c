package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: one instance over the default SharedPreferences of the application.
 * do__4/case__3 read and write a boolean, for__3/else__3 an int, try__3/this__3 a String and
 * new__3/goto__3 a long.
 */
public class c02 {
    private static volatile c02 instance;
    private final SharedPreferences preferences;

    private c02(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static c02 if__4(Context context) {
        if (instance == null) {
            synchronized (c02.class) {
                if (instance == null) {
                    instance = new c02(context);
                }
            }
        }
        return instance;
    }

    public boolean do__4(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void case__3(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int for__3(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void else__3(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String try__3(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void this__3(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long new__3(String key) {
        return preferences.getLong(key, 0L);
    }

    public void goto__3(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
