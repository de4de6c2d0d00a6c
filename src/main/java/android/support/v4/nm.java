package android.support.v4;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helper.
 */
public class nm {

    /** True for a light colour, on which dark text reads better. */
    public static boolean case__3(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
