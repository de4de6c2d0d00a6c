/*
 * Loads a comic source's login page in a WebView. start passes only the source URL, and initViews
 * loads the source bean again from it. After every page load, saveCookie copies the WebView's
 * cookies for that URL into the CookieBean row keyed by the same URL. Back steps through the page
 * history before closing the screen.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Logs in to a comic source on its own login page (loginUrl, joined to bookSourceUrl when
 * relative). The cookies the page leaves for the source are kept in COOKIE_BEAN, where the
 * source's requests take them from.
 */
public class SourceLoginActivity extends BaseActivity {
    private WebView webView;
    private ComicSourceBean source;

    /**
     * Only the source URL travels in the intent; the bean is looked up again on arrival.
     */
    public static void start(Activity activity, ComicSourceBean source) {
        Intent intent = new Intent(activity, SourceLoginActivity.class);
        intent.putExtra("sourceUrl", source.getBookSourceUrl());
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        // When the lookup fails, source is null: the title is blank and initData loads nothing.
        source = ComicSourceModel.getComicSource(getIntent().getStringExtra("sourceUrl"));
        ToolbarHelper.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar), source == null ? "" : "登陆" + source.getBookSourceName());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent comes from AnalyzeHeaders for this source.
        webView.getSettings().setUserAgentString(AnalyzeHeaders.getDefaultUserAgent(source));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookies are saved after every finished page, so those set by redirects after the
                // login form are captured too.
                saveCookie();
            }
        });
    }

    @Override
    public void initData() {
        if (source != null && !TextUtils.isEmpty(source.getLoginUrl())) {
            // A relative login URL such as "/login" is resolved against the source URL's host; if
            // the source URL does not parse, the login URL is loaded as given.
            HttpUrl base = HttpUrl.parse(source.getBookSourceUrl());
            HttpUrl login = base == null ? null : base.resolve(source.getLoginUrl());
            webView.loadUrl(login == null ? source.getLoginUrl() : login.toString());
        }
    }

    private void saveCookie() {
        // source is non-null here, because a page can only load after initData saw a non-null
        // source; with no cookie, nothing is stored.
        String cookie = CookieManager.getInstance().getCookie(source.getBookSourceUrl());
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        // The existing row is reused or a new one is made, and its variable map is replaced by one
        // holding only "Cookie", so any other stored variables are dropped.
        CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(source.getBookSourceUrl());
        cookieBean = cookieBean == null ? new CookieBean(source.getBookSourceUrl(), null) : cookieBean;
        Map<String, String> variable = new HashMap<>();
        variable.put("Cookie", cookie);
        cookieBean.setVariable(variable);
        DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().insertOrReplace(cookieBean);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
