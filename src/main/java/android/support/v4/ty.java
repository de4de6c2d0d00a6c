package android.support.v4;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Form of the JSON inside a backup file: if__4 writes the text as Base64 of its UTF-8 bytes,
 * do__4 reads it back.
 */
public class ty {

    public static String if__4(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String do__4(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
