/*
 * Static screen and window helpers for unit conversion, display size queries, navigation-bar
 * detection, popup placement, soft keyboard control, manifest meta-data lookup and activity state
 * checks. Height queries route through isLongScreen: on displays whose long side is at least 1.97
 * times the short side, getScreenHeight returns the physical height from getRealSize, otherwise
 * the display-metrics height. Real sizes are cached per orientation in cachedRealSizes, and the
 * long-screen verdict in two volatile flags; each is computed once and never cleared here. Where
 * no Context is passed, several methods use CartoonApplication.getAppContext() instead.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import com.zenvetix.cospa.CartoonApplication;

public class ScreenUtils {
    public static final String GOOGLE_BRAND = "google";
    /**
     * Slot 0 holds the portrait real size and slot 1 the landscape one; a slot stays null until
     * getRealScreenHeight first fills it.
     */
    private static volatile Point[] cachedRealSizes = new Point[2];
    /**
     * Once set, isLongScreen returns isLongScreenCached without querying the display again.
     */
    private static volatile boolean isLongScreenChecked = false;
    private static volatile boolean isLongScreenCached = false;
    /**
     * These are slot indices into cachedRealSizes, not the Configuration orientation constants.
     */
    private static final int ORIENTATION_PORTRAIT = 0;
    private static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * Get the display height in pixels.
     */
    public static int getDisplayHeight(Context context) {
        // A null context yields 0 instead of a height.
        if (null != context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }

        return 0;
    }


    public static float px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The float result keeps the +0.5 offset, which rounds to nearest only once the caller
        // truncates it to int; for example, 300 px at density 2.0 gives 150.5.
        return (pxValue / scale + 0.5f);
    }

    public static float dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 3.0 gives 30.5.
        return (dipValue * scale + 0.5f);
    }

    public static int getStatusBarHeight() {
        int result = 0;
        if (Build.BOARD.equals("windows")) {
            return 0;
        }
        Resources resources = Resources.getSystem();
        // Looks up the framework status_bar_height dimension from system resources; an identifier
        // of 0 means it is absent, and the result stays 0.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }


    public static int getRealScreenHeight(Context context) {
        // Display.getRealSize only exists from API 17, so older releases fall back to the
        // display-metrics height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getDisplayHeight(context);
        }
        // A null context falls back to the application context here, and again for the window
        // manager below.
        int orientation = context == null ? CartoonApplication.getAppContext().getResources().getConfiguration().orientation : context.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, uses the landscape slot.
        int compat = orientation == Configuration.ORIENTATION_PORTRAIT ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
        Point display = new Point();
        // Only the first call per orientation queries the display; later calls return the cached
        // Point even if the display size has changed since.
        if (null == cachedRealSizes[compat]) {

            WindowManager windowManager = context != null ? ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) : ((WindowManager) CartoonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE));
            if (windowManager == null) {
                // With a null context, this fallback returns 0.
                return getDisplayHeight(context);
            }
            Display d = windowManager.getDefaultDisplay();
            d.getRealSize(display);
            cachedRealSizes[compat] = display;
        }
        // Example: a 1080x2340 panel held in portrait returns 2340.
        return cachedRealSizes[compat].y;
    }

    public static int getScreenHeight(Context context) {
        // Long screens get the full physical height from getRealSize; all others get the
        // display-metrics height.
        if (!isLongScreen()) {
            return getDisplayHeight(context);
        } else {
            return getRealScreenHeight(context);
        }
    }

    /**
     * Reads Display.getSize, the size available to the app, rather than getRealSize; compare
     * getRealScreenWidth.
     */
    public static int getRealScreenHeightFromDisplay() {
        int heightPixels;
        WindowManager wm = (WindowManager) CartoonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        heightPixels = size.y;
        return heightPixels;
    }

    /**
     * Full physical width from getRealSize, taken through the application context.
     */
    public static int getRealScreenWidth() {
        Display display = ((WindowManager) CartoonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }

    /**
     * Width from getSize, which can be smaller than getRealScreenWidth when system bars take up
     * space.
     */
    public static int getScreenWidth() {
        Display display = ((WindowManager) CartoonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * The argument is a value in sp, scaled by scaledDensity, which includes the user's font
     * scale; for example, 14 sp at scaledDensity 2.0 gives 28.5.
     */
    public static float sp2px(Context context, float scaledDensity) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (scaledDensity * scale + 0.5f);
    }

    /**
     * Inverse of sp2px with the same +0.5 offset; for example, 42 px at scaledDensity 3.0 gives
     * 14.5.
     */
    public static float px2sp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (px / scale + 0.5f);
    }

    /**
     * The size bits are compared as ordered values, so both large and xlarge layouts count as
     * tablets.
     */
    public static boolean isTabletScreen(Context context) {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLongScreen() {
        if (isLongScreenChecked) {
            return isLongScreenCached;
        }
        // Both flags are set before any check, so the early returns below also cache false for
        // good.
        isLongScreenChecked = true;
        isLongScreenCached = false;
        // Before Lollipop, a screen is never treated as long.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return isLongScreenCached;
        }

        WindowManager manager = ((WindowManager) CartoonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE));
        if (manager == null) {
            return isLongScreenCached;
        }
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        float currentWHRatio = 0;
        // The ratio is always the long side over the short side, so orientation does not matter;
        // for example, 1080x2340 gives about 2.17 (long), while 1080x1920 gives about 1.78 (not
        // long).
        if (width < height) {
            currentWHRatio = (float) height / width;
        } else {
            currentWHRatio = (float) width / height;
        }
        if (currentWHRatio >= 1.970f) {
            isLongScreenCached = true;
        }
        return isLongScreenCached;
    }

    /**
     * Starts from the framework config_showNavigationBar boolean when that resource exists, then
     * lets the emulator property override it.
     */
    @SuppressWarnings("JavaDoc")
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // Reads the qemu.hw.mainkeys system property by reflection: "1" clears the result and
            // "0" sets it. Any other value, or any exception, keeps the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    @SuppressWarnings("JavaDoc")
    public static void showPopupAsDropDown(PopupWindow popupWindow, View anchor) {
        // Before Nougat, the standard drop-down placement is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(anchor);
        } else {
            int[] anchorLocation = new int[2];
            // From Nougat on, the popup is placed at explicit screen coordinates just below the
            // anchor.
            anchor.getLocationOnScreen(anchorLocation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // limit the popup height to the space below the anchor
                Context context = popupWindow.getContentView().getContext();
                int realScreenHeight = getScreenHeight(context);
                // Example: a screen height of 2340, an anchor top at 200 and an anchor height of
                // 100 give a popup height of 2040.
                popupWindow.setHeight(realScreenHeight - anchorLocation[1] - anchor.getHeight());
            }
            // The y offset is the anchor bottom plus the status bar height; x stays 0, so the
            // popup starts at the left edge.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLocation[1] + anchor.getHeight() + getStatusBarHeight());
        }

    }

    @SuppressWarnings("JavaDocReference")
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        // From API 17, a bar is assumed whenever the real height differs from the usable height,
        // for example 2340 against 2214.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            hasNavigationBar = !(realSize.y == size.y);
        } else {
            // Older devices are assumed to have an on-screen bar only when they have neither a
            // permanent menu key nor a back key.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                hasNavigationBar = true;
            }
        }
        return hasNavigationBar;

    }

    /**
     * Show the soft keyboard.
     */
    public static void showSoftInput(View inputText, boolean needHideImmediately) {
        InputMethodManager imm = (InputMethodManager) inputText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, while SHOW_IMPLICIT is
        // a weaker request.
        if (needHideImmediately) {
            imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard.
     */
    public static void hideSoftInput(View inputText) {
        InputMethodManager imm = (InputMethodManager) inputText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED, so
        // showSoftInput(view, true) is not undone by this call.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 得到app中定义的某个Meta-Data值
     */
    public static String getMetaDataValue(Context context, String key) {
        // The result is null for a null context, an empty key, a missing package, an absent
        // meta-data bundle, or a key that is missing or not a string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed; without it, applicationInfo.metaData is not filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        resultData = metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    public static void applyKeepScreenOn(Activity activity) {
        // The read_keep_screen_on preference defaults to off, so the flag is cleared unless it was
        // turned on.
        boolean keepScreenOn = PreferenceHelper.getInstance(activity).getBoolean("read_keep_screen_on", false);
        Window window = activity.getWindow();
        // The flag is always either added or cleared, so each call brings the window in line with
        // the current preference.
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * @param activity activity
     * @return true the activity has been destroyed
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // Null, finishing and, from API 17, destroyed activities all count as destroyed;
        // isDestroyed is only checked where it exists.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
