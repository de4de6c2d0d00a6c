/*
 * Shows the URL from the intent under a toolbar titled with the "title" extra. JavaScript is on. A
 * plain WebViewClient keeps link navigation inside the view. Back steps through the page history
 * before leaving, and the WebView is destroyed with the activity.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;

/**
 * Shows a web page (the bundled privacy policy, a comic's page on its source site, a banner's
 * link) under a toolbar with its title; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;

    /**
     * Both extras are read again in initViews and initData.
     */
    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /** fromShelf is true from a comic's detail page and false from a shelf banner; both show the same way. */
    public static void startWebViewWithShelf(Activity activity, String title, String url, boolean fromShelf) {
        startWebView(activity, title, url);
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
        ToolbarHelper.setupToolbar(this, findViewById(R.id.toolbar), getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, clicked links load in this WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        // The URL is loaded only after the toolbar and settings are in place.
        webView.loadUrl(getIntent().getStringExtra("url"));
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
            // Goes back one page while there is history, and closes the screen only when there is
            // none.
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
