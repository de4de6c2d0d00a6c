package android.support.v4;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

/**
 * Two color layers; with the single-color constructor the front is transparent.
 */
public class DualColorDrawable extends DualLayerDrawable {
    /**
     * Creates a new Drawable with single color.
     */
    public DualColorDrawable(@ColorInt int color) {
        this(Color.TRANSPARENT, color);
    }

    /**
     * Creates a new DualColorDrawable.
     */
    public DualColorDrawable(@ColorInt int frontColor, @ColorInt int backColor) {
        setDrawables(new ColorDrawable(frontColor), new ColorDrawable(backColor));
    }
}
