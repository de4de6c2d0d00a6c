/*
 * Turns source JSON into shareable text and back. encode puts the marker line before single-line
 * Base64 of the UTF-8 bytes. decode reverses this only when the trimmed text starts with the
 * marker.
 */
package android.support.v4;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text of a shared source file: a marker line, then the sources' JSON as Base64 of UTF-8.
 * decode gives back what encode took; text without the marker is returned unchanged.
 */
public class SourceCodec {
    private static final String MARKER = "#comic-sources-v1\n";

    public static String encode(String json) {
        // A null json throws here. NO_WRAP keeps the Base64 on one line with no newlines.
        return MARKER + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Both sides are trimmed, so leading spaces or a trailing newline around the marker still
        // match.
        if (text == null || !text.trim().startsWith(MARKER.trim())) {
            return text;
        }
        try {
            // DEFAULT decoding skips line breaks inside the Base64, so text whose lines were
            // wrapped by a chat app still decodes.
            String data = text.trim().substring(MARKER.trim().length()).trim();
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Bad Base64 throws IllegalArgumentException, and then the original text is returned
            // as it was.
            return text;
        }
    }
}
