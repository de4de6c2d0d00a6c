/*
 * Builds rounded-rectangle GradientDrawables and wraps them in pressed/normal StateListDrawables.
 * Every public method makes two separate drawables, one for each state, so changing one state
 * never changes the other. Each then hands the pair to pressable, which sets the order in which
 * states are matched.
 */
package android.support.v4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds plain backgrounds: rounded rectangles, with a darker look while pressed.
 */
public class DrawableUtils {
    /**
     * ARGB colour ints as setColor takes them; the normal state uses this one.
     */
    private static final int LIGHT_GRAY = 0xFFE0E0E0;
    private static final int PRESSED_GRAY = 0xFFBDBDBD;

    /** Grey rounded background (also the image placeholder), darker while pressed. */
    public static StateListDrawable createStateDrawable(int radius) {
        // Two separate drawables are made because each state needs its own instance.
        return pressable(createRoundedDrawable(radius, PRESSED_GRAY), createRoundedDrawable(radius, LIGHT_GRAY));
    }

    /** Same as createStateDrawable, with the given size in px. */
    public static StateListDrawable createSizedStateDrawable(int radius, int width, int height) {
        GradientDrawable pressed = createRoundedDrawable(radius, PRESSED_GRAY);
        GradientDrawable normal = createRoundedDrawable(radius, LIGHT_GRAY);
        // setSize gives the drawable an intrinsic size, so a view sizing itself from its
        // background gets width by height px instead of none.
        pressed.setSize(width, height);
        normal.setSize(width, height);
        return pressable(pressed, normal);
    }

    /** Button background in the given colour, darker while pressed. */
    public static Drawable createButtonDrawable(float radius, int color) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        // Alpha is kept and each colour channel is scaled by three quarters with integer division.
        // Red 200 becomes 150, and 255 becomes 765 / 4 = 191, so a pressed button is always a bit
        // darker and never brighter.
        pressed.setColor(Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(color);
        return pressable(pressed, normal);
    }

    /**
     * The int radius is widened to float for setCornerRadius, and the colour is an ARGB int.
     */
    public static GradientDrawable createRoundedDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * StateListDrawable uses the first entry that matches, and an empty state set matches every
     * state. The pressed entry must therefore be added first, or the normal one would hide it.
     */
    private static StateListDrawable pressable(Drawable pressed, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
