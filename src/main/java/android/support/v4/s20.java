package android.support.v4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds plain backgrounds: rounded rectangles, with a darker look while pressed.
 */
public class s20 {
    private static final int LIGHT_GRAY = 0xFFE0E0E0;
    private static final int PRESSED_GRAY = 0xFFBDBDBD;

    /** Grey rounded background (also the image placeholder), darker while pressed. */
    public static StateListDrawable case__3(int radius) {
        return pressable(goto__3(radius, PRESSED_GRAY), goto__3(radius, LIGHT_GRAY));
    }

    /** Same as case__3, with the given size in px. */
    public static StateListDrawable createSizedStateDrawable(int radius, int width, int height) {
        GradientDrawable pressed = goto__3(radius, PRESSED_GRAY);
        GradientDrawable normal = goto__3(radius, LIGHT_GRAY);
        pressed.setSize(width, height);
        normal.setSize(width, height);
        return pressable(pressed, normal);
    }

    /** Button background in the given colour, darker while pressed. */
    public static Drawable for__3(float radius, int color) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(color);
        return pressable(pressed, normal);
    }

    public static GradientDrawable goto__3(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    private static StateListDrawable pressable(Drawable pressed, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
