package android.support.v4;

import android.text.TextUtils;

import com.zenvetix.cospa.CartoonApplication;

/**
 * The WebDAV settings of the backup screen: server URL, account and password.
 */
public class WebDavConfig {
    static final String DEFAULT_URL = "https://dav.jianguoyun.com/dav/";

    /** True when an account and a password are set. */
    public static boolean isAccountSet() {
        return !TextUtils.isEmpty(account()) && !TextUtils.isEmpty(password());
    }

    /** The server URL, ending with "/". */
    public static String getServerUrl() {
        String url = PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getString("web_dav_url", DEFAULT_URL);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    static String account() {
        return PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getString("web_dav_account", "");
    }

    static String password() {
        return PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getString("web_dav_password", "");
    }
}
