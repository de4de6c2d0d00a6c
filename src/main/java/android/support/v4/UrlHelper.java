package android.support.v4;

import com.zenvetix.cospa.CartoonApplication;

/**
 * Remembers the last address that sources were imported from.
 */
public class UrlHelper {
    public static final String SOURCE_URL_KEY = "import_source_url";

    public static void recordUrl(String url) {
        PreferenceHelper.getInstance(CartoonApplication.getAppContext()).putString(SOURCE_URL_KEY, url);
    }
}
