/*
 * Wraps an HttpURLConnection and hands almost every call to the wrapped delegate, so callers use
 * it like the real connection. Calls that reach the response (content, content headers, header
 * fields, response code and message, error and input streams) are bracketed by beginTracking and
 * endTracking on a ConnectionTracker built over the same delegate. When such a call throws, the
 * error goes to recordError and is rethrown. Configuration getters and setters pass straight
 * through with no tracking. connect and getOutputStream only begin tracking, and the body streams
 * come from the tracker's wrap methods rather than directly from the delegate.
 */
package com.melvotra.android.network;

import android.annotation.TargetApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Proxy wrapper around an HttpURLConnection to track the network request.
 */
class InstrumentedHttpURLConnection extends HttpURLConnection {
    private static final boolean DEBUG = false;
    /**
     * Simple class name, handed to the tracker as its label.
     */
    private static final String TAG = InstrumentedHttpURLConnection.class.getSimpleName();

    /**
     * The wrapped connection that does the real network work; this object's inherited
     * HttpURLConnection state is left unused.
     */
    private HttpURLConnection delegate;
    private final ConnectionTracker tracker;

    // -- Constructor, setup, initialization, etc.

    InstrumentedHttpURLConnection(HttpURLConnection connection) {
        // The base class gets a null URL, which is why getURL and the other accessors must be
        // overridden to read from the delegate.
        super(null);
        delegate = connection;
        // The tracker gets the raw delegate, not this wrapper, so anything it reads goes to the
        // underlying connection rather than back through these tracked overrides.
        tracker = new ConnectionTracker(connection, false, TAG);
    }

    // -- Convenience methods

    private void beginTracking() {
        tracker.beginTracking();
    }

    private void endTracking() {
        tracker.endTracking();
    }

    // -- Tracked HttpURLConnection methods

    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        // Opens a tracking span but never closes it here, and a failing connect propagates without
        // reaching recordError.
        beginTracking();
        delegate.connect();
    }

    @Override
    public void disconnect() {
        // Disconnect forwards without calling endTracking.
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        // Same pattern as the other tracked getters: begin, call the delegate, and on failure
        // record the error and rethrow, so endTracking runs only when the delegate call succeeds.
        beginTracking();

        Object result;

        try {
            result = delegate.getContent();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        beginTracking();

        Object result;

        try {
            result = delegate.getContent(types);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public String getContentEncoding() {
        beginTracking();

        String result;

        // Catching Exception and rethrowing compiles without a throws clause because the try body
        // throws no checked exceptions, so the rethrow can only carry unchecked ones.
        try {
            result = delegate.getContentEncoding();
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public int getContentLength() {
        beginTracking();

        int result;

        try {
            result = delegate.getContentLength();
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public String getContentType() {
        beginTracking();

        String result;

        try {
            result = delegate.getContentType();
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // Returns the delegate's error stream as is, unlike getInputStream, which hands back a
        // tracker-wrapped stream.
        beginTracking();

        InputStream result;

        try {
            result = delegate.getErrorStream();
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        beginTracking();

        String result;

        try {
            // Indexed and keyed header lookups are tracked as response reads, because reading
            // headers forces the delegate to fetch the response.
            result = delegate.getHeaderField(pos);
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public String getHeaderField(String key) {
        beginTracking();

        String result;

        try {
            result = delegate.getHeaderField(key);
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        beginTracking();

        long result;

        try {
            result = delegate.getHeaderFieldDate(field, defaultValue);
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        beginTracking();

        int result;

        try {
            result = delegate.getHeaderFieldInt(field, defaultValue);
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        beginTracking();

        String result;

        try {
            result = delegate.getHeaderFieldKey(posn);
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        beginTracking();

        Map<String, List<String>> result;

        try {
            result = delegate.getHeaderFields();
        } catch (Exception e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        beginTracking();

        InputStream result;

        try {
            // The body stream is obtained by the tracker from the delegate, so later reads of the
            // response go through the tracker's wrapper.
            result = tracker.wrapInputStream(delegate);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        // Tracking ends as soon as the wrapped stream is obtained, before any of the body is read
        // by the caller.
        endTracking();

        return result;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Begins tracking with no matching endTracking, and an IOException from wrapOutputStream
        // propagates without recordError.
        beginTracking();
        return tracker.wrapOutputStream(delegate);
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Request-side accessors like this one are not tracked; they only read what was configured
        // before the request is sent.
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        beginTracking();

        int result;

        try {
            // Response code retrieval is tracked, and an IOException here, for example a failed
            // connection, is recorded before it is rethrown.
            result = delegate.getResponseCode();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public String getResponseMessage() throws IOException {
        beginTracking();

        String result;

        try {
            result = delegate.getResponseMessage();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        endTracking();

        return result;
    }

    @Override
    public URL getURL() {
        // Must come from the delegate, since the URL passed to the base constructor was null.
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    @TargetApi(19)
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // ProtocolException from the delegate, such as for a method it rejects, propagates without
        // being recorded.
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        // Log output therefore shows the underlying connection rather than this wrapper.
        return delegate.toString();
    }

    @Override
    public boolean usingProxy() {
        // Proxy state is read from the delegate, which is the connection that actually opened the
        // socket.
        return delegate.usingProxy();
    }

    // -- Events

    private void recordError(Exception error) {
        // Records the error on the shared tracker; the caller still rethrows, and endTracking is
        // not called on that path.
        tracker.recordError(error);
    }
}
