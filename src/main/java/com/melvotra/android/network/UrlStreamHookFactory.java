/*
 * Installs itself as the process-wide URL stream handler factory so http and https URLs are opened
 * through a wrapping handler built on the platform's standard handlers. It also acts as the hub
 * that forwards request lifecycle events to the recorder for each client kind and to the web view
 * reporter. Call order matters: init must capture both standard handlers before the factory is
 * installed, and the factory can only be installed once per process. Finished records are checked
 * against the API URL and a configured blacklist before being passed to the tracker as "network"
 * events.
 */
package com.melvotra.android.network;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.melvotra.android.Analytics;
import com.melvotra.android.net.ApiClient;
import com.melvotra.android.util.AppLog;
import com.squareup.okhttp.Interceptor;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import okhttp3.Response;

import org.json.JSONObject;

public class UrlStreamHookFactory implements URLStreamHandlerFactory{

    /**
     * Captured by reflection before this factory is installed, so later URL instances keep
     * reaching the real platform handlers.
     */
    private URLStreamHandler standardHttpHandler;

    private URLStreamHandler standardHttpsHandler;

    private boolean initialized;

    private final NetworkEventRecorder2 connectionHook = new NetworkEventRecorder2();
    private final HttpEventTracker responseHook = new HttpEventTracker();
    private final WebViewEventReporter errorHook = new WebViewEventReporter();
    private final NetworkEventRecorder eventHook = new NetworkEventRecorder();

    private static UrlStreamHookFactory instance = null;

    /**
     * Created lazily, with the null check repeated under the class lock so concurrent first calls
     * build one instance.
     */
    public static UrlStreamHookFactory getInstance() {
        if (null == instance) {
            synchronized (UrlStreamHookFactory.class) {
                if (instance == null) {
                    instance = new UrlStreamHookFactory();
                }
            }
        }

        return instance;
    }

    public void init() {

        // init runs once. initialized is set even when a handler could not be read, so a failed
        // attempt is not retried.
        if (initialized) {
            return;
        }

        // These URLs only create a URL object per scheme to read its handler from. Building a URL
        // does not open a connection.
        String httpClass = "http://www.baidu.com";
        String httpsClass = "https://www.baidu.com";

        standardHttpHandler = fetchStandardHandler(httpClass);
        standardHttpsHandler = fetchStandardHandler(httpsClass);

        // URL.setURLStreamHandlerFactory throws if a factory is already set in the process. The
        // factory is installed only when both handlers were found, and otherwise URL handling is
        // left to the platform.
        if (null != standardHttpHandler && null != standardHttpsHandler) {
            URL.setURLStreamHandlerFactory(this);
        }

        initialized = true;
    }


    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Returning null for other schemes makes URL fall back to its built-in handler for them.
        if (null == protocol || (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))) {
            return null;
        }

        // A fresh wrapper is made for each protocol request, given both captured handlers, https
        // first.
        return new WrappingStreamHandler(standardHttpsHandler, standardHttpHandler);
    }

    // Reads the platform's default handler from a URL instance; the field name changed in API 24
    private URLStreamHandler fetchStandardHandler(String url) {
        boolean isNewSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        String filedName = isNewSdk?"handler":"streamHandler";
        try {
            URL httpUrl = new URL(url);
            Field streamHandlerField = httpUrl.getClass().getDeclaredField(filedName);
            streamHandlerField.setAccessible(true);
            Object object = streamHandlerField.get(httpUrl);
            return (URLStreamHandler) object;
        } catch (Exception e) {
            AppLog.error("Failed to get standard URLStreamHandler for " + url);
        }

        return null;
    }


    /**
     * Plain substring matching means any URL containing a listed entry anywhere is dropped. With
     * no config loaded, nothing is blacklisted.
     */
    private boolean isBlacklisted(String url) {
        if (null != Analytics.getConfig()) {
            for (String item : Analytics.getConfig().getBlackList()) {
                if (url.contains(item)) {
                    AppLog.warn("black urls contains this url:" + url + ", blackurl is:" + item);
                    return true;
                }
            }
        }
        return false;
    }



    void recordInputStreamClosed(HttpURLConnection connection, BinaryBody body, String id){
        // These methods only route to the matching recorder: connection events, OkHttp events, web
        // view load and error reports, or dispatch of finished records.
        connectionHook.postInputStreamClosedEvent2(connection,body,id);
    }

    public void recordLoad(EventType eventType, String requestType, String url){

        errorHook.reportLoad(eventType,url,requestType);
    }
    public void recordError(int errorCode, String description, String url, String body){
        errorHook.reportError(errorCode,description,url,body);
    }

    public void recordWebError(WebResourceRequest request, WebResourceError error, String body){
        errorHook.reportWebError(request,error,body);
    }

    public void dispatch(NetworkRecord record){
        eventHook.dispatch(record);
    }



///////////////////////record 监控event start //////////////////////////////////////////////


    void recordEvent(NetworkRecord2 eventRecord) {

        // Requests whose URL contains the API client's URL are dropped, so reporting traffic is
        // not itself recorded as events.
        String url = eventRecord.url;
        if (url.contains(ApiClient.getApiUrl())) {
            AppLog.debug("filter event:" + eventRecord.toString());
            return;
        }

        //黑名单过滤
        if (isBlacklisted(url)) {
            return;
        }

        // The record is flattened with fillJson, and the JSON is tracked under the "network" event
        // type.
        JSONObject jsonEvent = new JSONObject();
        eventRecord.fillJson(jsonEvent);
        AppLog.debug("record network action:" + jsonEvent.toString());
        Analytics.getTracker().track(jsonEvent,"network");
    }


    ////////////////////////////监控before event开始
    void recordBeforeEvent(Interceptor.Chain chain,String id){
        // There are overloads for both the com.squareup.okhttp and the okhttp3 interceptor chains,
        // and both go to the same tracker. The HttpURLConnection overload goes to the connection
        // recorder.
        responseHook.recordBeforeEvent(chain,id);
    }
    void recordBeforeEvent(HttpURLConnection connection, String id){
        connectionHook.postBeforeEvent(connection,id);
    }

    void recordBeforeEvent(okhttp3.Interceptor.Chain chain,String id){
        responseHook.recordBeforeEvent(chain,id);
    }
    ///////////////////////////监控before event结束

    ////////////////////////监控complete event开始
    void recordCompleteEvent(HttpURLConnection connection, BinaryBody body, Exception clientException, String id){
        // Completion carries the captured body and any client-side exception along with the
        // request id used for the before event.
        connectionHook.postCompleteEvent(connection,body,clientException,id);
    }

    void recordCompleteEvent(okhttp3.Interceptor.Chain chain, Response response,String bodyString,Exception ex){
        // The response body text is passed in already read, together with any exception raised
        // while proceeding down the chain.
        responseHook.postCompleteEvent(chain,response,bodyString,ex);
    }

    void recordCompleteEvent(Interceptor.Chain chain, com.squareup.okhttp.Response response,String bodyString,Exception ex){
        responseHook.postCompleteEvent(chain,response,bodyString,ex);
    }
    ////////////////////////监控complete event结束

///////////////////////record 监控event end //////////////////////////////////////////////

}
