/*
 * Walks a Context's chain of base contexts and returns the first one that is an Activity. The walk
 * returns null at the first context that is not a ContextWrapper, and a null context also gives
 * null.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity helper.
 */
public class ActivityUtils {

    /** The Activity behind a Context (unwrapping ContextWrappers), or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
