/*
 * One instance replaces the default uncaught-exception handler and keeps the earlier one, so the
 * crash is logged first and then passed on.
 */
package android.support.v4;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash log: once set up at start, an uncaught exception is written to a file in the crash folder
 * (jq.CRASH_PATH, shown in the app's file settings) and then handed to the handler that
 * was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The check stops a second init from storing this handler as previous, which would make it
        // call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File dir = new File(jq.CRASH_PATH);
            // The result of mkdirs is not checked. A folder that could not be made shows up as an
            // exception from FileWriter, which is caught below.
            dir.mkdirs();
            // Locale.US keeps the digits ASCII. The pattern has second resolution, and the names
            // sort by time.
            String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + name + ".txt")))) {
                throwable.printStackTrace(out);
            }
        } catch (Exception ignored) {
            // no log when the folder cannot be written
        }
        // Forwarding lets the earlier handler still act on the crash after the log has been
        // written.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
