/*
 * Opens HttpURLConnections for sending JSON bodies. openConnection checks its arguments, opens the
 * connection, enables output with a 5-second connect timeout, and sets the Content-Type header.
 * The gzip Content-Encoding header sits behind a constant false flag, so it is not added.
 */
package com.melvotra.android.net;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Http Connection Factory
 *
 */
public class HttpConnectionFactory {
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String JSON_CONTENT_TYPE = "application/json";

    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String GZIP_ENCODING = "gzip";

    /**
     * GZIP_ENABLED controls whether the gzip encoding header is sent.
     */
    private static final boolean GZIP_ENABLED = false;

    private void setHeaders(HttpURLConnection conn) {
        conn.setRequestProperty(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
        // Under the HTTP rules this header declares the body gzip-compressed, so turning the flag
        // on also requires compressing what is written.
        if (GZIP_ENABLED) {
            conn.setRequestProperty(CONTENT_ENCODING_HEADER, GZIP_ENCODING);
        }
    }

    public HttpURLConnection openConnection(String requestUrl, int contentLength) throws Exception {
        // contentLength is only validated here. A null URL or a negative length throws a
        // RuntimeException with the message "error".
        if (requestUrl == null || contentLength < 0) {
            throw new RuntimeException("error");
        }
        HttpURLConnection connection = createConnection(requestUrl);
        configure(connection);
        setHeaders(connection);
        return connection;
    }


    private void configure(final HttpURLConnection connection) {
        // 5 seconds converts to 5000 ms. Only the connect timeout is set; reads use the
        // connection's default.
        final int connectionTimeOut = (int) TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);
        // Needed before getOutputStream can be used; HttpURLConnection then sends the request as
        // POST unless another method is set.
        connection.setDoOutput(true);
        connection.setConnectTimeout(connectionTimeOut);
    }

    private HttpURLConnection createConnection(String requestUrl) throws Exception {
        return (HttpURLConnection) new URL(requestUrl).openConnection();
    }

    private static void prepare() {}

}
