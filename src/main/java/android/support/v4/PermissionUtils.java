/*
 * Storage permission check using ContextCompat.
 */
package android.support.v4;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Storage permission check.
 */
public class PermissionUtils {

    /** True when reading and writing shared storage are both granted. */
    public static boolean hasStoragePermission(Activity activity) {
        // Both permissions must be granted. If write is denied, read is not checked at all, and
        // the result is false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
