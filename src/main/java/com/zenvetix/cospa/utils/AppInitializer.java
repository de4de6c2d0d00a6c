package com.zenvetix.cospa.utils;

import android.app.Application;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Start-up step of CartoonApplication.onCreate after the database, the preferences and the crash
 * log. The pull-to-refresh layouts get their header here (the refresh layout has none of its own,
 * and without one a pull never refreshes); the app's other parts set themselves up on first use.
 */
public class AppInitializer {
    public static void init(Application application) {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
    }
}
