/*
 * Colours the status bar from the current theme when a screen starts.
 */
package android.support.v4;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up at the start of a screen.
 */
public class StatusBarUtils {

    /** Colours the status bar with the theme's primary colour, so it joins the toolbar. */
    public static void applyPrimaryColor(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        // A missing or transparent colorPrimary reads as 0, and then the window is left untouched.
        int color = a.getColor(0, 0);
        // A TypedArray must be recycled after use, so this happens before the colour is used.
        a.recycle();
        if (color != 0) {
            Window window = activity.getWindow();
            // The translucent-status flag would stop setStatusBarColor from having any effect, so
            // it is cleared. The window also has to draw the system bar backgrounds for the colour
            // to appear.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
