/*
 * Wraps an optional WebViewClient and passes each callback it overrides on to that client, falling
 * back to the WebViewClient base behaviour when no client was given. Around that forwarding it
 * keeps a per-load id in pageId. onPageStarted assigns a fresh random UUID and records the URL,
 * and the network-error callbacks clear the id after a failed load. The API 23+ error callback
 * always does that reset, while the legacy one does it only below API 23. The boolean callbacks
 * return exactly what the delegate or the base class returns.
 */
package com.melvotra.android.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvotra.android.util.AppLog;

import java.util.UUID;

public class CustomWebViewClient extends WebViewClient {
    /**
     * URL of the load most recently reported to onPageStarted.
     */
    private String currentUrl;
    /**
     * Receives every forwarded callback; when null, the base WebViewClient implementation handles
     * each callback instead.
     */
    private WebViewClient delegate;

    /**
     * Random UUID string naming the current page load; null once a network error has ended that
     * load.
     */
    private String pageId;

    /**
     * Replaces pageId with a fresh random UUID in its 36-character hyphenated text form.
     */
    private void refreshPageId() {
        UUID uuid = UUID.randomUUID();
        pageId = uuid.toString();
    }

    /**
     * A null delegate is accepted, and each callback then falls through to super; the class name
     * is logged only for a non-null delegate.
     */
    public CustomWebViewClient(WebViewClient delegate) {
        AppLog.debug("CustomWebViewClient constructor");
        this.delegate = delegate;
        if (delegate != null) {
            AppLog.debug("WebViewClient class is :" + delegate.getClass().getName());
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Gives the load an id if onPageStarted never ran, then ends the load by clearing the id,
        // so the next onPageStarted starts a new one.
        if (pageId == null) {
            refreshPageId();
        }
        pageId = null;

        if (delegate == null) {
            super.onReceivedError(view, request, error);
            return;
        }
        delegate.onReceivedError(view, request, error);
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(
        WebView view,
        WebResourceRequest request,
        WebResourceResponse errorResponse
    ) {
        // Unlike onReceivedError, an HTTP error response leaves pageId in place, so after a 404
        // the load keeps its id.
        if (pageId == null) {
            refreshPageId();
        }

        int statusCode = errorResponse.getStatusCode();
        String reason = errorResponse.getReasonPhrase();

        if (delegate == null) {
            super.onReceivedHttpError(view, request, errorResponse);
            return;
        }
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    @TargetApi(21)
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (delegate == null) {
            super.onReceivedClientCertRequest(view, request);
            return;
        }
        delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate == null) {
            super.doUpdateVisitedHistory(view, url, isReload);
            return;
        }
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each navigation start gets a new id before the delegate sees the event, so an id never
        // carries over from the previous page.
        refreshPageId();

        AppLog.debug("onPageStarted url:" + url);
        currentUrl = url;
        if (delegate == null) {
            super.onPageStarted(view, url, favicon);
            return;
        }
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate == null) {
            super.onPageFinished(view, url);
            return;
        }
        delegate.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate == null) {
            // A true result stops the WebView from loading the URL itself; the value is passed
            // back unchanged.
            return super.shouldOverrideUrlLoading(view, url);
        }
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate == null) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(
        WebView view,
        HttpAuthHandler handler,
        String host,
        String realm
    ) {
        if (delegate == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate == null) {
            super.onReceivedLoginRequest(view, realm, account, args);
            return;
        }
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Below API 23 this is the only error hook, so it does the pageId reset there; on newer
        // levels the request-based onReceivedError does it instead.
        if (Build.VERSION.SDK_INT < 23) {
            if (pageId == null) {
                refreshPageId();
            }
            pageId = null;
        }
        if (delegate == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate == null) {
            // Without a delegate the base class handles the SSL error, and its default cancels the
            // load.
            super.onReceivedSslError(view, handler, error);
            return;
        }
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate == null) {
            super.onUnhandledKeyEvent(view, event);
            return;
        }
        delegate.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate == null) {
            // The result decides whether the WebView leaves the key to the app; it comes unchanged
            // from the delegate or the base class.
            return super.shouldOverrideKeyEvent(view, event);
        }
        return delegate.shouldOverrideKeyEvent(view, event);
    }
}
