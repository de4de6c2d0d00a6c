/*
 * Trims the text, then matches digits with an optional fraction: "125" and " 3.5 " pass, while
 * "-1" and "1." do not.
 */
package android.support.v4;

/**
 * Last-chapter text check of the shelf and search lists.
 */
public class ChapterTextUtils {

    /** True when the text is a plain number (such as "125") rather than a chapter title. */
    public static boolean isNumber(String text) {
        return text != null && text.trim().matches("\\d+(\\.\\d+)?");
    }
}
