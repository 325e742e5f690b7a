/*
 * Wraps an HttpsURLConnection and forwards every call to it, while a ConnectionTracker observes
 * the calls that open the connection or read the response. Setup setters and most plain getters go
 * straight through. connect, the content and header getters, and the response-code and
 * response-message calls start tracking, call through, and end tracking on success. On failure
 * they record the exception and rethrow it. The input and output streams come from the tracker's
 * wrappers, so body bytes pass through it. The tracker is built once from the wrapped connection
 * and is shared by every call on this instance.
 */
package com.melvotra.android.network;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

class MonitoredHttpsConnection extends HttpsURLConnection {

    private static final boolean DEBUG = false;
    private static final String TAG = MonitoredHttpsConnection.class.getSimpleName();

    /**
     * Built in the constructor around the same connection this class delegates to, so tracking and
     * delegation always see one underlying request.
     */
    private final ConnectionTracker monitor;
    private HttpsURLConnection connection;

    MonitoredHttpsConnection(HttpsURLConnection conn) {
        // The superclass gets no URL of its own. URL queries are answered by delegating, as getURL
        // and toString do, rather than by inherited state.
        super(null);
        connection = conn;
        monitor = new ConnectionTracker(connection, false, TAG);
    }

    private void beginTracking() {
        monitor.beginTracking();
    }

    private void endTracking() {
        monitor.endTracking();
    }

    /**
     * Request setup calls like this one, and the setters further down, go straight to the wrapped
     * connection with no tracking.
     */
    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        // Tracking starts here but is not ended here. Later calls such as getResponseCode or
        // getContent each start and end it again.
        beginTracking();
        connection.connect();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    /**
     * This is the pattern most tracked methods follow. Tracking begins, and if the delegate
     * throws, the exception is recorded and rethrown unchanged, so the caller sees the original
     * failure and endTracking is skipped. endTracking runs only after a successful return.
     */
    @Override
    public Object getContent() throws IOException {
        beginTracking();
        Object obj;
        try {
            obj = connection.getContent();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return obj;
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        beginTracking();
        Object obj;
        try {
            obj = connection.getContent(types);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return obj;
    }

    /**
     * The header getters declare no checked exception, so only RuntimeExceptions can reach
     * recordError here. The same holds for the other header and length getters below.
     */
    @Override
    public String getContentEncoding() {
        beginTracking();
        String str;
        try {
            str = connection.getContentEncoding();
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return str;
    }

    @Override
    public int getContentLength() {
        beginTracking();
        int i;
        try {
            i = connection.getContentLength();
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return i;
    }

    @Override
    public String getContentType() {
        beginTracking();
        String str;
        try {
            str = connection.getContentType();
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return str;
    }

    /**
     * Date, expiration and last-modified values are read through without tracking or error
     * recording, unlike getHeaderField and getHeaderFieldDate.
     */
    @Override
    public long getDate() {
        return connection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    /**
     * The delegate's result is returned as is, including null. Tracking still ends normally in
     * that case.
     */
    @Override
    public InputStream getErrorStream() {
        beginTracking();
        InputStream is;
        try {
            is = connection.getErrorStream();
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();

        return is;
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public String getHeaderField(int position) {
        beginTracking();
        String str;
        try {
            str = connection.getHeaderField(position);
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return str;
    }

    @Override
    public String getHeaderField(String key) {
        beginTracking();
        String str;
        try {
            str = connection.getHeaderField(key);
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return str;
    }

    /**
     * The caller's defaultValue is passed on untouched, so a missing or unparsable header yields
     * that value as the delegate defines it.
     */
    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        beginTracking();
        long re;
        try {
            re = connection.getHeaderFieldDate(field, defaultValue);
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return re;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        beginTracking();
        int i;
        try {
            i = connection.getHeaderFieldInt(field, defaultValue);
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return i;
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        beginTracking();
        String str;
        try {
            str = connection.getHeaderFieldKey(posn);
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return str;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        beginTracking();
        Map<String, List<String>> map;
        try {
            map = connection.getHeaderFields();
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return map;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    /**
     * Callers receive the tracker's wrapper rather than the raw stream, so the response body is
     * read through the monitor. An IOException while opening it is recorded and rethrown.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        beginTracking();
        InputStream is;
        try {
            is = monitor.wrapInputStream(connection);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return is;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return connection.getLocalPrincipal();
    }

    /**
     * Starts tracking and returns the tracker's wrapped request stream. This path does not catch
     * or record an IOException and does not call endTracking.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        beginTracking();
        OutputStream outputStream = monitor.wrapOutputStream(connection);

        return outputStream;
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return connection.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    /**
     * On success tracking ends after the delegate returns its status. A thrown IOException is
     * recorded before reaching the caller, and endTracking is not called.
     */
    @Override
    public int getResponseCode() throws IOException {
        beginTracking();
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        beginTracking();

        String s;
        try {
            s = connection.getResponseMessage();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        endTracking();
        return s;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return connection.getServerCertificates();
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    /**
     * The annotation marks the long overload as an API 19 call for lint. Only the int overload
     * above avoids that level.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        connection.setHostnameVerifier(v);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        connection.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    /**
     * Every failure path funnels through here, so the tracker is the single place exceptions are
     * recorded.
     */
    private void recordError(Exception exception) {
        monitor.recordError(exception);
    }
}
