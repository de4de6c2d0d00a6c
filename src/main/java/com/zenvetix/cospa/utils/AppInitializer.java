package com.zenvetix.cospa.utils;

import android.app.Application;

/**
 * Start-up step of CartoonApplication.onCreate after the database, the preferences and the crash
 * log. The app needs nothing further set up at start: its other parts set themselves up on first
 * use.
 */
public class AppInitializer {
    public static void init(Application application) {
    }
}
