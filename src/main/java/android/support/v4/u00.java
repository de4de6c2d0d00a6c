package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Screen helpers as the reader and list screens call them; the work is done by ScreenUtils.
 */
public class u00 {

    /** dp to px. */
    public static float new__3(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    /** Usable screen width. */
    public static int catch__3() {
        return ScreenUtils.getScreenWidth();
    }

    /** Screen height (the real height on long screens). */
    public static int case__3(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /** Real screen width, system bars included. */
    public static int else__3() {
        return ScreenUtils.getRealScreenWidth();
    }

    /** Height of the display area. */
    public static int goto__3() {
        return ScreenUtils.getRealScreenHeightFromDisplay();
    }

    /** Keeps the screen on or not, as the reader setting says. */
    public static void while__3(Activity activity) {
        ScreenUtils.applyKeepScreenOn(activity);
    }

    public static void do__4(View view) {
        ScreenUtils.hideSoftInput(view);
    }

    public static void public__2(PopupWindow popupWindow, View anchor) {
        ScreenUtils.showPopupAsDropDown(popupWindow, anchor);
    }

    /** Large screens (tablets) get more grid columns. */
    public static boolean throw__2(Activity activity) {
        return ScreenUtils.isTabletScreen(activity);
    }
}
