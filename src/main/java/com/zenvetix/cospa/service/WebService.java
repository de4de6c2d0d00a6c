package com.zenvetix.cospa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;

import com.zenvetix.cospa.web.HttpServer;

import java.io.IOException;

/**
 * Serves the bookshelf over HTTP (see HttpServer) on the port of setting "web_port" while it runs.
 */
public class WebService extends Service {
    public static final int DEFAULT_PORT = 1122;
    /** True while the HTTP server is listening. */
    public static boolean isRunning;
    private static boolean startRequested;

    private HttpServer httpServer;

    /** Starts the service; false when it is already started. */
    public static boolean start(Context context) {
        if (isRunning || startRequested) {
            return false;
        }
        startRequested = true;
        context.startService(new Intent(context, WebService.class));
        return true;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpServer = new HttpServer(PreferenceHelper.getInstance(this).getInt("web_port", DEFAULT_PORT));
        try {
            httpServer.start();
            isRunning = true;
        } catch (IOException e) {
            ToastUtils.show(e.getMessage());
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        httpServer.stop();
        isRunning = false;
        startRequested = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
