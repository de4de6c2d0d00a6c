/*
 * A static one-shot flag. It starts true when the class loads, consumeRefresh turns it off, and
 * reset turns it back on.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;

/**
 * Once-per-visit flag of the recommend list: the first load after the app (its home screen)
 * starts fetches a fresh list; later loads take the kept one.
 */
public class RecommendRefreshFlag {
    private static boolean refresh = true;

    /** Called when the home screen closes: the next visit fetches again. */
    public static synchronized void reset(Activity activity) {
        // Any consumeRefresh after this returns true once more.
        refresh = true;
    }

    /** True once per visit. */
    public static synchronized boolean consumeRefresh(Context context) {
        // Read and clear happen under the class lock, so of two callers at the same moment only
        // one gets true. Calls in a row give true, false, false until reset.
        boolean result = refresh;
        refresh = false;
        return result;
    }
}
