package android.support.v4;

/**
 * Click guard of the list adapters.
 */
public class p90 {

    /** False while a click follows the last accepted one too fast (ClickUtils). */
    public static boolean do__4() {
        return !ClickUtils.isFastClick();
    }
}
