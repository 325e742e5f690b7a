/*
 * In-app browser screen. open() packs the URL and the page kind into the intent, configToolbar
 * turns the kind into a title, and initView loads the URL. The back key walks back through the
 * page's history before it leaves the screen.
 */
package com.meltenex.basemodule.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;

/**
 * Shows the web page of the extra "webUrl"; the extra "Action" names the page, and so the title:
 * 0 user agreement, 4 privacy policy, 5 digital-certificate protocol, 7 points rules,
 * 8 certificate agreement.
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;

    public static void open(Context context, String url, int action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("Action", action);
        context.startActivity(intent);
    }

    /**
     * Any number not listed, such as 3, gets the user-agreement title, the same as 0.
     */
    static int titleOf(int action) {
        switch (action) {
            case 4:
                return R.string.core_web_privacy_policy;
            case 5:
                return R.string.core_web_ca_protocol;
            case 7:
                return R.string.core_web_points_rules;
            case 8:
                return R.string.core_web_ca_agreement;
            case 0:
            default:
                return R.string.core_web_user_agreement;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.bm_a_web_view;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // A missing extra reads as 0, so the title falls back to the user agreement.
        toolbar.setTitle(getString(titleOf(getIntent().getIntExtra("Action", 0))));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebView = findViewById(R.id.bm_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links on the page load in this view instead of an outside
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("webUrl");
        // Without a URL the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
