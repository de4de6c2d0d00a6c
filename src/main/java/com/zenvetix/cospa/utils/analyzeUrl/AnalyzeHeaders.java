/*
 * Builds the header map sent with a comic source's requests. The User-Agent is set first, then the
 * source's stored header variables are loaded from the database by the source's book URL and
 * merged in.
 */
package com.zenvetix.cospa.utils.analyzeUrl;

import android.text.TextUtils;

import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.dao.DatabaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The request headers of a comic source: its User-Agent (httpUserAgent, else the app's default)
 * and the header variables stored for it in COOKIE_BEAN (such as the Cookie a login left).
 */
public class AnalyzeHeaders {
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.181 Mobile Safari/537.36";

    public static String getDefaultUserAgent() {
        return DEFAULT_USER_AGENT;
    }

    public static String getDefaultUserAgent(ComicSourceBean source) {
        if (source != null && !TextUtils.isEmpty(source.getHttpUserAgent())) {
            return source.getHttpUserAgent();
        }
        return DEFAULT_USER_AGENT;
    }

    /**
     * Because putAll runs after the User-Agent is set, a stored variable named User-Agent replaces
     * it. A null source gives only the default User-Agent and never touches the database.
     */
    public static Map<String, String> getMap(ComicSourceBean source) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getDefaultUserAgent(source));
        if (source != null) {
            CookieBean cookie = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(source.getBookSourceUrl());
            if (cookie != null) {
                headers.putAll(cookie.getVariable());
            }
        }
        return headers;
    }
}
