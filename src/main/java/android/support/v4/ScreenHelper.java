/*
 * Static forwarders. Each method passes its arguments unchanged to the ScreenUtils method of the
 * same name and returns its result, so any change in behaviour belongs in ScreenUtils.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Screen helpers as the reader and list screens call them; the work is done by ScreenUtils.
 */
public class ScreenHelper {

    /** dp to px. */
    public static float dp2px(Context context, float dp) {
        // The result is a float, so callers that need whole pixels must round or cast it.
        return ScreenUtils.dp2px(context, dp);
    }

    /** Usable screen width. */
    public static int getScreenWidth() {
        // Unlike getScreenHeight, this takes no Context.
        return ScreenUtils.getScreenWidth();
    }

    /** Screen height (the real height on long screens). */
    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /** Real screen width, system bars included. */
    public static int getRealScreenWidth() {
        return ScreenUtils.getRealScreenWidth();
    }

    /** Height of the display area. */
    public static int getRealScreenHeightFromDisplay() {
        return ScreenUtils.getRealScreenHeightFromDisplay();
    }

    /** Keeps the screen on or not, as the reader setting says. */
    public static void applyKeepScreenOn(Activity activity) {
        ScreenUtils.applyKeepScreenOn(activity);
    }

    /**
     * Takes the view whose window holds the soft keyboard.
     */
    public static void hideSoftInput(View view) {
        ScreenUtils.hideSoftInput(view);
    }

    /**
     * The popup and its anchor go through unchanged, and nothing is returned.
     */
    public static void showPopupAsDropDown(PopupWindow popupWindow, View anchor) {
        ScreenUtils.showPopupAsDropDown(popupWindow, anchor);
    }

    /** Large screens (tablets) get more grid columns. */
    public static boolean isTabletScreen(Activity activity) {
        return ScreenUtils.isTabletScreen(activity);
    }
}
