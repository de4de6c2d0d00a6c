// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (vendor analytics SDK, not served): it sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Event reporting that records and sends nothing. */
public final class MobclickAgent {

    public enum PageMode { AUTO }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
    }
}
