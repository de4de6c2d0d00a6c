/*
 * Luminance runs from 0 to 1. Mid grey 0x808080 is about 0.22, so it counts as dark.
 */
package android.support.v4;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helper.
 */
public class ColorHelper {

    /** True for a light colour, on which dark text reads better. */
    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
