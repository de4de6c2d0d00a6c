package android.support.v4;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size as floats, for sizing reader images: width, height and height-to-width ratio.
 */
public class oc1 {

    public static float new__3(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float if__4(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float for__3(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
