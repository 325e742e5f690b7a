/*
 * Attaches the analytics bridge and a CustomWebChromeClient wrapper to a WebView when the
 * configuration enables injection. inject first registers a JsNetworkListener under
 * JS_BRIDGE_NAME, once per view, using a view tag as the marker. It then reads the view's current
 * chrome client and wraps it. From API 26 the client is read through the public getter; below that
 * it is pulled out of the Chromium provider through WebViewReflector's cached reflective fields. A
 * view that already has the wrapper, or whose class is the Cordova SystemWebView, keeps its
 * client.
 */
package com.melvotra.android.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melvotra.android.Analytics;
import com.melvotra.android.util.AppLog;

import java.lang.reflect.Field;

/**
 * 注入 CustomWebChromeClient
 */

public class WebViewInjector {
    /**
     * 注入的 JavaScriptInterface 对象 名
     */
    public static final String JS_BRIDGE_NAME = "AppInsightJSBridge";
    /**
     * Tag key for the bridge marker; the same number is also stored as the value, and only its
     * presence is checked.
     */
    private static int BRIDGE_TAG_KEY = 202107090;

    /**
     * Analytics.getConfig() must be non-null when this is called, since it is dereferenced
     * directly. A repeated call on the same view adds neither a second bridge nor a second
     * wrapper.
     */
    public static void inject(WebView webView) {
        if (!Analytics.getConfig().isEnableWebViewInject()) {
            AppLog.debug("isEnableWebViewInject is false");
            return;
        }

        addJsBridge(webView);

        WebChromeClient originChromeClient;
        if (Build.VERSION.SDK_INT >= 26) {
            originChromeClient = webView.getWebChromeClient();
        } else {
            originChromeClient = getWebChromeClient(webView);
        }

        // With no existing client, the wrapper is given null in place of a client to wrap.
        if (originChromeClient == null) {
            AppLog.debug("webview", "set CustomWebChromeClient");
            webView.setWebChromeClient(new CustomWebChromeClient(null));
        } else if (
            originChromeClient instanceof CustomWebChromeClient ||
                webView.getClass().getName().equalsIgnoreCase("org.apache.cordova.engine.SystemWebView")
        ) {
            // 已经包含，或者是 CordovaWebview
        } else {
            AppLog.debug("webview", "set CustomWebChromeClient");
            webView.setWebChromeClient(new CustomWebChromeClient(originChromeClient));
        }
    }

    /**
     * Looks up mProvider on the runtime class of the view, so for a WebView subclass the lookup
     * fails, the stack trace is printed and null is returned.
     */
    public static Object getProvider(WebView webView){
        try {
            Field mProvider = webView.getClass().getDeclaredField("mProvider");
            mProvider.setAccessible(true);
            return mProvider.get(webView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void addJsBridge(WebView webView) {
        // The bridge can only be reached from page script while JavaScript is enabled; the app's
        // own setting for it is kept.

        webView.getSettings().setDomStorageEnabled(true);

        // The tag marks a view that already has the bridge, so repeated inject calls do not
        // register it again.
        if (webView.getTag(BRIDGE_TAG_KEY) == null) {
            webView.addJavascriptInterface(new JsNetworkListener(), JS_BRIDGE_NAME);
            webView.setTag(BRIDGE_TAG_KEY, BRIDGE_TAG_KEY);

            AppLog.debug("webview", "set javascriptInterface " + JS_BRIDGE_NAME);
        }
    }

    /**
     * Walks from WebView.mProvider to the provider's mContentsClientAdapter and then to its
     * mWebChromeClient. Only the two Chromium provider class names in WebViewReflector are
     * handled. Any other provider, a value that is not a WebChromeClient, or any reflection
     * failure yields null, which inject treats as no client.
     */
    private static WebChromeClient getWebChromeClient(WebView webView) {
        try {
            Object mProvider = WebViewReflector.getProviderField().get(webView);
            String mProviderClassName = mProvider.getClass().getName();
            boolean isChromiumWebView = WebViewReflector.isChromiumProvider(mProviderClassName);
            if (isChromiumWebView) {
                // The adapter and chrome-client fields are cached from the first classes seen, and
                // later calls reuse them.
                Object mContentsClientAdapter = WebViewReflector
                    .getContentsClientAdapterField(mProvider.getClass())
                    .get(mProvider);
                Object mWebChromeClient = WebViewReflector
                    .getWebChromeClientField(mContentsClientAdapter.getClass())
                    .get(mContentsClientAdapter);
                Object resultValue = mWebChromeClient;
                if (resultValue instanceof WebChromeClient) {
                    return (WebChromeClient)resultValue;
                } else if (resultValue != null) {
                    AppLog.warn(
                        "webview",
                        "resultValue has type: " + resultValue.getClass().getName()
                    );
                }
            } else {
                AppLog.warn("webview", "Unknown WebView provider type found: " + mProviderClassName);
            }
        } catch (Exception e) {
            AppLog.error("webview", "getWebViewClient() method failed.");
            AppLog.error(e.getMessage());
        }
        return null;
    }

    /**
     * Reads mWebViewClient declared on the object's runtime class; it returns null and prints the
     * stack trace when the field is absent or inaccessible.
     */
    private static Object
    getWebViewClient2(Object mProvider){
        try {
            Field mWebViewClient = mProvider.getClass().getDeclaredField("mWebViewClient");
            mWebViewClient.setAccessible(true);
            return mWebViewClient.get(mProvider);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern for mContentsClientAdapter: it returns null and prints the stack trace when the
     * field is missing or inaccessible.
     */
    private static Object
    getContentsClientAdapter(Object mProvider){
        try {
            Field mContentsClientAdapter = mProvider.getClass().getDeclaredField("mContentsClientAdapter");
            mContentsClientAdapter.setAccessible(true);
            return mContentsClientAdapter.get(mProvider);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
