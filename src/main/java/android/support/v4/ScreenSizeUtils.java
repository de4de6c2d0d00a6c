/*
 * Reads DisplayMetrics from the context's resources, so the values follow the orientation those
 * resources are in.
 */
package android.support.v4;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size as floats, for sizing reader images: width, height and height-to-width ratio.
 */
public class ScreenSizeUtils {

    public static float getScreenWidth(Context context) {
        // widthPixels is an int and is widened to float for the caller's maths.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getHeightToWidthRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cast makes this float division. A height of 2400 and a width of 1080 give about 2.22
        // instead of 2. A width of 0 would give Infinity or NaN.
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
