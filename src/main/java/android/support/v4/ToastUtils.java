package android.support.v4;

import android.widget.Toast;

import com.zenvetix.cospa.CartoonApplication;

/**
 * Shows a short toast with the application context; callable from any thread.
 */
public class ToastUtils {

    public static void show(String message) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(CartoonApplication.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
