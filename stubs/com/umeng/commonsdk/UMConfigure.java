// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (vendor analytics SDK, not served): it sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Analytics set-up that collects and sends nothing. There is no OAID provider here, so getOaid never
 * calls its listener.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enable) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
    }
}
