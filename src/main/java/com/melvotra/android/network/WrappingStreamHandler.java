/*
 * Wraps two existing URL stream handlers so that the connections they open come back inside
 * monitoring wrappers. The constructor looks up each handler's openConnection(URL) by reflection,
 * because that method is protected on URLStreamHandler. openConnection then picks the https or
 * http handler by protocol and wraps the result according to its connection type.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HttpsURLConnection;

public class WrappingStreamHandler extends URLStreamHandler {

    public static final String HTTPS_PROTOCOL = "https";
    public static final String HTTP_PROTOCOL = "http";

    private static final String TAG = WrappingStreamHandler.class.getSimpleName();

    private URLStreamHandler httpsHandler;
    private URLStreamHandler httpHandler;

    private Method httpsOpenConnection;
    private Method httpOpenConnection;

    /**
     * base serves https URLs, and fallback serves every other protocol.
     */
    public WrappingStreamHandler(URLStreamHandler base, URLStreamHandler fallback) {
        this.httpsHandler = base;
        this.httpHandler = fallback;

        resolveOpenConnectionMethods();
    }

    private void resolveOpenConnectionMethods() {
        Class[] params = new Class[] { URL.class };

        try {
            httpsOpenConnection = 
                AppContext.findMethod(null, httpsHandler.getClass(), "openConnection", params, true);

            httpsOpenConnection.setAccessible(true);

            httpOpenConnection = 
                AppContext.findMethod(null, httpHandler.getClass(), "openConnection", params, true);

            httpOpenConnection.setAccessible(true);
        } catch (NoSuchMethodException e) {
            if (httpsHandler != null) {
                httpOpenConnection = httpsOpenConnection;
            }
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        boolean isHttps = HTTPS_PROTOCOL.equals(url.getProtocol());

        try {
            URLConnection conn = 
                (URLConnection) (
                    (isHttps) ? httpsOpenConnection.invoke(httpsHandler, url) : httpOpenConnection.invoke(httpHandler, url));

            // HttpsURLConnection extends HttpURLConnection, so it must be tested first or https
            // connections would get the plain wrapper.
            if (conn instanceof HttpsURLConnection) {
                return new MonitoredHttpsConnection((HttpsURLConnection) conn);
            } else if (conn instanceof HttpURLConnection) {
                return new InstrumentedHttpURLConnection((HttpURLConnection) conn);
            } else {
                return conn;
            }
        } catch (Exception e) {
            // Reflection errors, a null Method and failures inside the base handler all surface as
            // one IOException that keeps the cause.
            String errorMessage = "Failed to wrap base openConnection(). isHttps = " + isHttps;

            AppLog.error(AppLog.fallbackTag, errorMessage);

            throw new IOException(errorMessage, e);
        }
    }
}
