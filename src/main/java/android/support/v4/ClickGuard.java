/*
 * Inverts ClickUtils.isFastClick so the adapters can ask whether a click is allowed.
 */
package android.support.v4;

/**
 * Click guard of the list adapters.
 */
public class ClickGuard {

    /** False while a click follows the last accepted one too fast (ClickUtils). */
    public static boolean canClick() {
        return !ClickUtils.isFastClick();
    }
}
