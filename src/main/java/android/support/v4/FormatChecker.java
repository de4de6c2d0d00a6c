/*
 * Gson and OkHttp helpers used when importing or sharing sources: a JSON shape check, URL
 * normalizing and time formatting.
 */
package android.support.v4;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * Checks and formats for importing and sharing comic sources.
 */
public class FormatChecker {

    /**
     * True for a JSON object, or an array holding an object, with a bookSourceUrl.
     */
    public static boolean isSourceJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Parse errors are RuntimeExceptions in Gson, so the catch below turns bad text into
            // false.
            JsonElement json = JsonParser.parseString(text.trim());
            if (json.isJsonArray()) {
                // One object with the key is enough. An empty array, or one with no such object,
                // gives false.
                for (JsonElement item : json.getAsJsonArray()) {
                    if (item.isJsonObject() && item.getAsJsonObject().has("bookSourceUrl")) {
                        return true;
                    }
                }
                return false;
            }
            return json.isJsonObject() && json.getAsJsonObject().has("bookSourceUrl");
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The URL in OkHttp's normal form (lower-case host, non-ASCII percent-encoded).
     */
    public static String normalizeUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url.trim());
        return httpUrl == null ? url.trim() : httpUrl.toString();
    }

    public static String formatTime(long millis, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // threads. The default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
