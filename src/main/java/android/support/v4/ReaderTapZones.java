/*
 * Fixed tables of tap actions for the reader, indexed by zone as the class comment lists.
 */
package android.support.v4;

import android.app.Activity;

/**
 * Tap actions of the reader, by zone: [0] first third (top or left), [1] middle, [2] last third,
 * [3] volume up, [4] volume down. Actions: 1 previous page, 2 next page, 11 menu.
 */
public class ReaderTapZones {

    /** Scroll (webtoon) mode: top third back, middle menu, bottom third on. */
    public static int[] forScrollMode(Activity activity) {
        // A new array on each call, so a caller can change its copy without affecting others. For
        // example, index 1 (middle) gives 11, the menu.
        return new int[]{1, 11, 2, 1, 2};
    }

    /** Paging modes: left third back, middle menu, right third on. */
    public static int[] forPagingMode(Activity activity) {
        // Same layout as forScrollMode. Index 0 gives 1, previous page, and index 4 gives 2, next
        // page.
        return new int[]{1, 11, 2, 1, 2};
    }
}
