package android.support.v4;

import okhttp3.HttpUrl;

public class UrlValidator {

    /**
     * True for one http(s) URL and nothing else (no spaces or line breaks).
     */
    public static boolean isUrl(String text) {
        return text != null && text.trim().matches("(?i)https?://\\S+") && HttpUrl.parse(text.trim()) != null;
    }
}
