/*
 * Pulls the extension out of a file name or path.
 */
package android.support.v4;

/**
 * File name helper.
 */
public class FileNameUtils {

    /** The extension after the last dot, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder. "a.b/c" gives "", "dir/x.cbz" gives
        // "cbz" and "name." gives "".
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }
}
