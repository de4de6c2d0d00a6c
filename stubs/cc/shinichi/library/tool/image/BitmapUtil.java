// Stand-in for cc.shinichi.library.tool.image.BitmapUtil (BigImageViewer library, not served).
package cc.shinichi.library.tool.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The image file at path as a full-size ARGB_8888 bitmap, or null if it cannot be decoded. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
