/*
 * Tracks one HttpURLConnection, sending its events through UrlStreamHookFactory under one random
 * event id. beginTracking sends the Before event once, and only if tracking is on at that moment.
 * endTracking or recordError then sends a single Complete event with any request body that was
 * captured. The output stream is wrapped once so the body is copied as it is written; closing the
 * wrapped input stream sends its own event. All methods lock on the tracker, and every failure
 * inside is caught and logged.
 */
package com.melvotra.android.network;

import com.melvotra.android.Analytics;
import com.melvotra.android.RemoteConfig;
import com.melvotra.android.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * Tracks one wrapped HttpURLConnection (or HttpsURLConnection) for UrlStreamHookFactory: a Before
 * event when tracking first begins, one Complete or Errors event when it first ends or fails, the
 * request body copied from the output stream, and the response stream's close. As with the OkHttp
 * interceptors, a connection is tracked only while the engine tracks the network; tracking failures
 * never change the connection's result.
 */
class ConnectionTracker {
    private final HttpURLConnection connection;
    private final boolean logEnabled;
    private final String tag;
    /**
     * The same id is on the Before, closed and Complete events, so they can be matched up.
     */
    private final String eventId = UUID.randomUUID().toString();

    /**
     * Set only when tracking is on at begin time; while false, complete and the close listener do
     * nothing.
     */
    private boolean begun;
    /**
     * Makes Complete or Errors happen at most once, whichever of endTracking and recordError comes
     * first.
     */
    private boolean ended;
    private TeeOutputStream requestStream;
    private ByteArrayOutputStream requestCopy;

    ConnectionTracker(HttpURLConnection connection, boolean logEnabled, String tag) {
        this.connection = connection;
        this.logEnabled = logEnabled;
        this.tag = tag;
    }

    private boolean shouldTrack() {
        return Analytics.getInstance() != null && Analytics.getInstance().isTrackNetwork() && !RemoteConfig.getInstance().isSdkDisabled();
    }

    synchronized void beginTracking() {
        // A second call returns here. A call made while tracking was off leaves begun false, so a
        // later call may still begin.
        if (begun) {
            return;
        }
        try {
            if (!shouldTrack()) {
                return;
            }
            // Set before the event is posted, so even if posting throws, the later Complete is
            // still sent.
            begun = true;
            UrlStreamHookFactory.getInstance().recordBeforeEvent(connection, eventId);
        } catch (Throwable th) {
            AppLog.warn(tag, "postBeforeEvent error", th);
        }
    }

    synchronized void endTracking() {
        complete(null);
    }

    synchronized void recordError(Exception error) {
        complete(error);
    }

    /**
     * Callers hold the lock, since endTracking and recordError are synchronized.
     */
    private void complete(Exception error) {
        if (!begun || ended) {
            return;
        }
        ended = true;
        if (logEnabled) {
            AppLog.debug(tag, "complete " + eventId + (error == null ? "" : ", error: " + error));
        }
        try {
            UrlStreamHookFactory.getInstance().recordCompleteEvent(connection, requestBody(), error, eventId);
        } catch (Throwable th) {
            AppLog.warn(tag, "postCompleteEvent error", th);
        }
    }

    // The request body written so far, capped at NetworkConstants.MAX_BODY_SIZE; null without a body.
    private BinaryBody requestBody() {
        if (requestCopy == null) {
            return null;
        }
        // Built from the bytes copied so far plus whether the limit cut them short.
        return new BinaryBody(requestCopy.toByteArray(), requestStream.isLimitReached());
    }

    InputStream wrapInputStream(HttpURLConnection conn) throws IOException {
        // A fresh wrapper each call, each of which reports its own close.
        return new TeeInputStream(conn.getInputStream()).setCloseListener(new TeeInputStream.CloseListener() {
            @Override
            public void onClose() {
                onInputStreamClosed();
            }
        });
    }

    // A stream closed while the request is still open is reported with its body unread.
    private synchronized void onInputStreamClosed() {
        // Leaves ended alone, so a Complete can still follow the close event.
        if (!begun || ended) {
            return;
        }
        try {
            UrlStreamHookFactory.getInstance().recordInputStreamClosed(connection, requestBody(), eventId);
        } catch (Throwable th) {
            AppLog.warn(tag, "postInputStreamClosedEvent error", th);
        }
    }

    synchronized OutputStream wrapOutputStream(HttpURLConnection conn) throws IOException {
        // Created only once, so repeated calls return the same stream and all request bytes go
        // into one copy.
        if (requestStream == null) {
            requestCopy = new ByteArrayOutputStream();
            // The copy stops at the limit, but the bytes still go on to the connection.
            requestStream = new TeeOutputStream(conn.getOutputStream()).setLimit(NetworkConstants.MAX_BODY_SIZE);
            requestStream.addOutput(requestCopy);
        }
        return requestStream;
    }
}
