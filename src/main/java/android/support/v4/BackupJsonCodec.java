/*
 * NO_WRAP keeps the output on one line. For example "{}" encodes to "e30=". Decoding text that is
 * not Base64 throws IllegalArgumentException.
 */
package android.support.v4;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Form of the JSON inside a backup file: encode writes the text as Base64 of its UTF-8 bytes,
 * decode reads it back.
 */
public class BackupJsonCodec {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
