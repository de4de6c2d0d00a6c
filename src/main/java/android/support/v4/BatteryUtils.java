/*
 * Reads the level from the sticky ACTION_BATTERY_CHANGED broadcast and falls back to
 * BatteryManager's capacity property.
 */
package android.support.v4;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level in percent, for the reader's status line.
 */
public class BatteryUtils {

    public static int getBatteryLevel(Context context) {
        // With a null receiver nothing is registered. The call only returns the last sticky
        // battery Intent, or null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Integer division gives the percentage: level 45 of scale 50 gives 90.
                return level * 100 / scale;
            }
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The property can be negative when it is not supported, so it is clamped to 0.
        return manager != null ? Math.max(0, manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)) : 0;
    }
}
