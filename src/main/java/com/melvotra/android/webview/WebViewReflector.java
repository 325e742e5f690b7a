/*
 * Looks up private WebView framework fields and methods by name, makes them accessible, and caches
 * each in a static field so later calls skip the lookup. Each getter throws its reflection
 * exception to the caller when the name does not exist, and caches nothing in that case. The
 * getters that take a Class cache whatever class was passed on their first successful call and
 * ignore the argument afterwards, so they rely on one class per member for the whole process.
 */
package com.melvotra.android.webview;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class WebViewReflector {
    private static Field providerField;
    private static Field webViewClientField;
    private static Field webChromeClientField;
    private static Field contentsClientAdapterField;
    private static Field hierarchyListenerField;

    private static Method setWebViewClientMethod;
    private static Method checkThreadMethod;

    private static Class systemWebViewClass; // cordova的ｗｅｂｖｉｅｗ

    /**
     * Always looks on android.webkit.WebView itself, so the returned field also reads the provider
     * of any WebView subclass.
     */
    static Field getProviderField() throws NoSuchFieldException {
        if (providerField == null) {
            Class webViewClass = android.webkit.WebView.class;
            providerField = webViewClass.getDeclaredField("mProvider");
            providerField.setAccessible(true);
        }
        return providerField;
    }

    static Field getWebViewClientField(Class clazz) throws NoSuchFieldException {
        if (webViewClientField == null) {
            webViewClientField = clazz.getDeclaredField("mWebViewClient");
            webViewClientField.setAccessible(true);
        }
        return webViewClientField;
    }

    static Field getWebChromeClientField(Class clazz) throws NoSuchFieldException {
        if (webChromeClientField == null) {
            webChromeClientField = clazz.getDeclaredField("mWebChromeClient");
            webChromeClientField.setAccessible(true);
        }
        return webChromeClientField;
    }

    /**
     * getMethod also finds inherited public methods, so any WebView subclass can be passed; the
     * result is public and is not made accessible.
     */
    static Method getSetWebViewClientMethod(Class clazz) throws NoSuchMethodException {
        if (setWebViewClientMethod == null) {
            setWebViewClientMethod = clazz.getMethod(
                    "setWebViewClient",
                    android.webkit.WebViewClient.class
            );
        }
        return setWebViewClientMethod;
    }

    /**
     * Exact class-name match, so a provider class with any other name, including a subclass,
     * returns false.
     */
    static boolean isChromiumProvider(String mProviderClassName) {
        final String WEBVIEW_CHROMIUM_CLASS_NAME = "com.android.webview.chromium.WebViewChromium";
        final String WEBVIEW_CHROMIUM_CLASS_NAME_O = "com.android.webview.chromium.WebViewChromiumForO";
        return WEBVIEW_CHROMIUM_CLASS_NAME.equals(mProviderClassName) ||
                WEBVIEW_CHROMIUM_CLASS_NAME_O.equals(mProviderClassName);
    }

    /**
     * checkThread is declared on WebView itself and is made accessible before it is cached.
     */
    static Method getCheckThreadMethod() throws NoSuchMethodException {
        if (checkThreadMethod == null) {
            checkThreadMethod = android.webkit.WebView.class.getDeclaredMethod("checkThread");
            checkThreadMethod.setAccessible(true);
        }
        return checkThreadMethod;
    }

    static Field getContentsClientAdapterField(Class clazz) throws NoSuchFieldException {
        if (contentsClientAdapterField == null) {
            contentsClientAdapterField = clazz.getDeclaredField("mContentsClientAdapter");
            contentsClientAdapterField.setAccessible(true);
        }
        return contentsClientAdapterField;
    }

    /**
     * Reads the field from ViewGroup, where it is declared, so it works for any ViewGroup
     * subclass.
     */
    static Field getHierarchyListenerField() throws NoSuchFieldException {
        if (hierarchyListenerField == null) {
            Class clazz = android.view.ViewGroup.class;
            hierarchyListenerField = clazz.getDeclaredField("mOnHierarchyChangeListener");
            hierarchyListenerField.setAccessible(true);
        }
        return hierarchyListenerField;
    }

    /**
     * Throws ClassNotFoundException when Cordova is not on the classpath; because nothing is
     * cached then, the next call tries again.
     */
    static Class getSystemWebViewClass() throws ClassNotFoundException {
        if (systemWebViewClass == null) {
            systemWebViewClass = Class.forName("org.apache.cordova.engine.SystemWebView");
        }
        return systemWebViewClass;
    }
}
