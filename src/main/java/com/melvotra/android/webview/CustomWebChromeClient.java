/*
 * Wraps the app's WebChromeClient so each callback still reaches it, or reaches the default
 * behavior when the app set none. When a page finishes loading, it also runs a script that reports
 * the page's XMLHttpRequest and fetch calls to the JavaScript bridge. Each request sends a "req"
 * event and later a "resp" event with the same uuid, as JSON text passed to onAjaxNetworkEvent.
 */
package com.melvotra.android.webview;

import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melvotra.android.util.AppLog;

/**
 * Wraps the app's chrome client (or none) and forwards each callback to it; when a page has loaded
 * it injects the script that reports the page's ajax requests to the AppInsightJSBridge
 * interface (JsNetworkListener.onAjaxNetworkEvent).
 */
public class CustomWebChromeClient extends WebChromeClient {
    /** injectType bits: hook XMLHttpRequest, hook fetch. */
    public static final int INJECT_XHR = 1;
    public static final int INJECT_FETCH = 2;
    /**
     * Used on page load, so both kinds of request are hooked.
     */
    private static final int INJECT_ALL = INJECT_XHR | INJECT_FETCH;

    /**
     * The %d becomes the injectType bits t. The script returns at once if the bridge object is
     * missing or the page is already hooked; without the bridge it sets no flag, so a later
     * injection can still hook. XHR open saves the method and url. send reports a "req" event with
     * the body only when it is a string, then on loadend a "resp" event; a status of 0 is reported
     * as "network error", and response text only for text responses. The fetch hook reports a
     * "resp" event when the request resolves, and one with status 0 when it fails, then rethrows
     * so the page sees the same result.
     */
    private static final String SCRIPT = "(function(t){"
            + "var b=window." + WebViewInjector.JS_BRIDGE_NAME + ";if(!b||window.__appInsightHooked)return;"
            + "window.__appInsightHooked=1;"
            + "function id(){return Date.now()+'-'+Math.random().toString(16).slice(2);}"
            + "function send(e){try{b.onAjaxNetworkEvent(JSON.stringify(e));}catch(x){}}"
            + "if(t&1&&window.XMLHttpRequest){var p=XMLHttpRequest.prototype,o=p.open,s=p.send;"
            + "p.open=function(m,u){this.__ai={uuid:id(),method:m,url:String(u)};return o.apply(this,arguments);};"
            + "p.send=function(d){var x=this,e=x.__ai;if(e){e.requestData=typeof d=='string'?d:'';e.type='req';send(e);"
            + "x.addEventListener('loadend',function(){send({uuid:e.uuid,type:'resp',method:e.method,"
            + "url:e.url,status:x.status,statusText:x.statusText,error:x.status?'':'network error',"
            + "responseHeaders:x.getAllResponseHeaders(),responseData:(x.responseType==''||x.responseType=='text')?x.responseText:''});});}"
            + "return s.apply(this,arguments);};}"
            + "if(t&2&&window.fetch){var f=window.fetch;window.fetch=function(r,i){"
            + "var e={uuid:id(),method:(i&&i.method)||'GET',url:String(r&&r.url||r),type:'req',"
            + "requestData:i&&typeof i.body=='string'?i.body:''};send(e);"
            + "return f.apply(this,arguments).then(function(res){send({uuid:e.uuid,type:'resp',"
            + "method:e.method,url:e.url,status:res.status,statusText:res.statusText});return res;},"
            + "function(err){send({uuid:e.uuid,type:'resp',method:e.method,url:e.url,status:0,error:String(err)});throw err;});};}"
            + "})(%d);";

    /**
     * May be null; each callback then falls back to the base class.
     */
    private final WebChromeClient delegate;

    public CustomWebChromeClient(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Runs the reporting script in the page; it installs the hooks that injectType names, once
     * per page.
     */
    public static void injectJs(WebView webView, int injectType) {
        if (webView == null) {
            return;
        }
        // Locale.US keeps the injected number in ASCII digits whatever the device locale.
        String script = String.format(java.util.Locale.US, SCRIPT, injectType);
        AppLog.debug("webview", "inject js, type:" + injectType);
        if (Build.VERSION.SDK_INT >= 19) {
            // evaluateJavascript exists from API 19; older devices run the script through a
            // javascript: URL.
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress can reach 100 more than once per page; the window.__appInsightHooked flag in
        // the script stops the hooks being installed twice.
        if (newProgress == 100) {
            // Injects before forwarding, so the delegate's own handling of the finished page runs
            // after the hooks are in place.
            injectJs(view, INJECT_ALL);
        }
        if (delegate == null) {
            super.onProgressChanged(view, newProgress);
            return;
        }
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate == null) {
            super.onReceivedTitle(view, title);
            return;
        }
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The delegate's return value is passed back, so whether the app handles the dialog itself
        // stays its choice.
        return delegate == null ? super.onJsAlert(view, url, message, result)
                : delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate == null ? super.onJsConfirm(view, url, message, result)
                : delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate == null ? super.onJsPrompt(view, url, message, defaultValue, result)
                : delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The page's console messages go to the app's client unchanged.
        return delegate == null ? super.onConsoleMessage(consoleMessage) : delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Permission requests go only to the app's client, or to the default behavior without one.
        if (delegate == null) {
            super.onPermissionRequest(request);
            return;
        }
        delegate.onPermissionRequest(request);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning the delegate's answer keeps the app's file chooser, including its use of
        // filePathCallback.
        return delegate == null ? super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
