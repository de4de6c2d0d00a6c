/*
 * Debounces clicks through one shared static timestamp: a call within 800 ms of the last accepted
 * click returns true and leaves that timestamp unchanged.
 */
package android.support.v4;

/**
 * 快速点击工具类
 */
public class ClickUtils {
    private static long lastClickTime;
    /**
     * 两次点击按钮之间的点击间隔不能少于800毫秒
     */
    private static final long FAST_CLICK_DELAY_MS=800;
    public static   boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < FAST_CLICK_DELAY_MS) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
