package com.melvotra.android.network;

import android.net.Uri;
import android.util.Base64;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.IoUtils;
import com.melvotra.android.util.StringUtils2;
import com.melvotra.android.util.TimedValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * A stateful object which handles the parsing of {@link HttpURLConnection} and its various parts,
 * and generates the complete set of network events for this request/response cycle.
 */
class NetworkEventRecorder2 {
    /**
     * Header names are looked up with this exact spelling in the stored request headers, which
     * keep the case the caller used.
     */
    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    // (hours) * (min/hour) * (ms/min) == ms in 6 hours
    private static final long HEADER_CACHE_TIMEOUT_MS = 6 * 60 * 60 * 1000;
    // (min) * (ms/min) == ms in 10 mins
    private static final long EVENT_CACHE_TIMEOUT_MS = 10 * 60 * 1000;

    // Full scratch buffer for the InputStreamReader.
    private final char[] readBuffer = new char[8192];

    // map <eventId, <Cache creation timestamp, before event headers>>
    private final HashMap<String, TimedValue<Map<String, Object>>> requestHeaderInfoMap =
            new HashMap<>();

    // map <eventId, <Cache creation timestamp, before event>>
    private final HashMap<String, TimedValue<NetworkRecord2>> networkEventMap =
            new HashMap<>();

    //
    // Public API
    //

    /**
     * Creates a "Before" NetworkEvent from the request headers and method name and stores it
     * until the request completes.
     */
    void postBeforeEvent(final HttpURLConnection connection, final String eventId) {

        // The record starts out tagged as a Before event; postCompleteEvent later retags it as
        // Complete or Errors.
        final NetworkRecord2 beforeEvent = new NetworkRecord2(
                eventId, EventType.Before.toString());
        beforeEvent.url = getUrlString(connection);
        beforeEvent.method = connection.getRequestMethod();
        HttpPayload payload = createBeforeInfo(connection);
        // Until the body is attached later, the request size is the length of the payload body
        // text, or 0 when there is no body.
        beforeEvent.setRequestSize(payload.body == null ? 0 : payload.body.length());
        beforeEvent.requestRecord = payload;
        // Headers are kept in their own table so that resolveOutputStreamInfo can later read the
        // Content-Type and Charset for this request.
        putRequestHeaders(eventId, payload);
        putEvent(this.networkEventMap, beforeEvent, eventId);
    }

    /**
     * Creates and immediately posts a "Complete" NetworkEvent based on the filled
     * {@link HttpURLConnection}.
     */
    void postCompleteEvent(
            final HttpURLConnection connection, final BinaryBody binaryBody,
            final Exception e, final String eventId) {
        final int responseCode = safeGetResponseCode(connection);
        AppLog.debug(AppLog.NETWORK_TAG, "response code:" + responseCode);
        // Only a success or redirect code with no exception counts as complete. Anything else,
        // including code 0 when the response code could not be read, goes to the error branch.
        if (NetworkConstants.isSuccessOrRedirect(responseCode) && e == null) {
            final TimedValue<NetworkRecord2> beforeEventEntry = getEvent(
                    this.networkEventMap, eventId
            );

            if (beforeEventEntry != null) {
                final NetworkRecord2 beforeEvent = beforeEventEntry.value;

                // A mismatch is only logged; the stored event is still completed under its
                // original url.
                if (!(beforeEvent.url.equals(getUrlString(connection)))) {
                    AppLog.error(AppLog.NETWORK_TAG,
                                    "ERROR!!! current url:" + getUrlString(connection)
                                            + ", store event url:" + beforeEvent.url
                    );
                }

                // The stored record is updated in place, so the map entry and the posted event are
                // the same object.
                beforeEvent.id = EventType.Complete.toString();
                beforeEvent.statusCode = responseCode;
                beforeEvent.endTime = System.currentTimeMillis();

                // set the response size before overwriting it with size of HttpPayload
                beforeEvent.setResponseSize(connection.getContentLength());
                // set the response record of the event to the HttpPayload with the headers
                final HttpPayload completeInfo = createCompleteInfo(connection);
                beforeEvent.responseRecord = completeInfo;
                // overwrite the response size with the body length if there is a body
                String body = completeInfo.body;
                if (body != null) {
                    beforeEvent.setResponseSize(body.length());
                }

                // This also consumes the stored request headers for this event, so it must run
                // after the response fields are set.
                postBeforeEventSupplement2(connection, binaryBody, beforeEvent);
                UrlStreamHookFactory.getInstance().recordEvent(beforeEvent);
            } else {
                AppLog.error(AppLog.NETWORK_TAG, "ERROR!!!! no networkevent found");
            }
        } else {
            final TimedValue<NetworkRecord2> eventEntry = getEvent(
                    this.networkEventMap, eventId
            );
            if (eventEntry != null) {
                final NetworkRecord2 errorEvent = eventEntry.value;
                if (!(errorEvent.url.equals(getUrlString(connection)))) {
                    AppLog.error(AppLog.NETWORK_TAG,
                                    "ERROR!!! current url:" + getUrlString(connection)
                                            + ", store event url:" + errorEvent.url
                    );
                }

                // Error events report the response message as errorInfo, and their size falls back
                // to 0 rather than to Content-Length.
                errorEvent.id = EventType.Errors.toString();
                errorEvent.statusCode = responseCode;
                errorEvent.endTime = System.currentTimeMillis();

                // set the response record of the event to the HttpPayload with the headers
                // and the error information
                final HttpPayload completeInfo = createCompleteInfoWithError(connection, e);
                errorEvent.responseRecord = completeInfo;
                // the response size is the body length, or 0 if there is no body
                String body = completeInfo.body;
                if (body != null) {
                    errorEvent.setResponseSize(body.length());
                } else {
                    errorEvent.setResponseSize(0);
                }
                errorEvent.errorInfo = safeGetResponseMessage(connection);

                postBeforeEventSupplement2(connection, binaryBody, errorEvent);
                UrlStreamHookFactory.getInstance().recordEvent(errorEvent);
            } else {
                AppLog.error(AppLog.NETWORK_TAG, "ERROR!!!! no networkevent found");
            }
        }
    }

    /**
     * Marks the stored event as flagged and posts it once its input stream is closed.
     */
    void postInputStreamClosedEvent2(
            final HttpURLConnection connection, final BinaryBody binaryBody, String eventId) {
        // When the stream closes, the body is recorded as not readable; the event is flagged and
        // posted again.
        BodyInfo bodyInfo = BodyInfo.fromReason(BodyReadError.CantReadData);

        TimedValue<NetworkRecord2> entry = getEvent(networkEventMap, eventId);
        if (entry == null) {
            AppLog.warn(AppLog.NETWORK_TAG,
                    "mEventIdToCompleteEventMap does not contain eventId in postInputStreamClosed"
                            + "Event() method");
            // This happens when the event was never stored or was already removed as expired after
            // ten minutes.
            return;
        }
        NetworkRecord2 networkEvent = entry.value;
        networkEvent.flagged = true;
        networkEvent.endTime = System.currentTimeMillis();

        if (networkEvent.responseRecord == null) {
            networkEvent.responseRecord = new HttpPayload();
        }
        networkEvent.responseRecord.copyFrom(bodyInfo);

        UrlStreamHookFactory.getInstance().recordEvent(networkEvent);
    }

    private static String getUrlString(final HttpURLConnection connection) {
        // The url is percent-decoded, so stored and current urls are compared in the same decoded
        // form.
        return connection.getURL() == null ? null : Uri.decode(connection.getURL().toString());
    }

    /**
     * Reading the code can trigger network I/O; an I/O failure is reported as 0 rather than
     * thrown.
     */
    private static int safeGetResponseCode(final HttpURLConnection connection) {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            // ignore
            return 0;
        }
    }

    private static String safeGetResponseMessage(final HttpURLConnection connection) {
        try {
            return connection.getResponseMessage();
        } catch (IOException e) {
            // ignore
            return null;
        }
    }

    /**
     * Pack out the request information from the request headers.
     */
    private static HttpPayload createBeforeInfo(final HttpURLConnection connection) {
        return new HttpPayload(extractHeaders(connection, EventType.Before));
    }

    /**
     * Pack out the complete response information; the response body itself is not read here.
     */
    private HttpPayload createCompleteInfo(final HttpURLConnection connection) {
        final HttpPayload payload = new HttpPayload(extractHeaders(connection, EventType.Complete));
        // The response body is always marked as not readable here; only the headers are captured.
        payload.copyFrom(BodyInfo.fromReason(BodyReadError.CantReadData));
        return payload;
    }

    /**
     * In the error scenario we would still like to extract response headers
     * and body just in case its useful for debugging.
     */
    private HttpPayload createCompleteInfoWithError(
            final HttpURLConnection connection, final Exception e) {
        final HttpPayload payload = new HttpPayload(extractHeaders(connection, EventType.Complete));

        if (e != null) {
            // use the exception as the "body" info
            payload.setError(IoUtils.stackTraceToString(e));
        } else {
            // try to read the body
            final BodyInfo bodyInfo = this.readErrorStream(connection);
            if (bodyInfo != null && bodyInfo.text != null) {
                payload.setError(bodyInfo.text);
            }
        }

        // This reason is always CantReadData, so the NoContentType test always passes and the
        // payload is always overwritten.
        final BodyInfo responseBodyInfo = BodyInfo.fromReason(BodyReadError.CantReadData);
        if (responseBodyInfo.reason != BodyReadError.NoContentType) {
            // Don't overwrite the content if we know the content type is "not-text".
            payload.copyFrom(responseBodyInfo);
        }

        return payload;
    }

    private BodyInfo readErrorStream(final HttpURLConnection connection) {
        InputStream errorStream = connection.getErrorStream();
        // Buffered sources are read by reflection with the charset from the Charset header; a
        // failure there yields null instead of an error.
        if (HttpEventTracker.isBufferedSourceInstance(errorStream)) {
            String charSet = connection.getHeaderField("Charset");
            // Terminate body recording if charset is not supported
            if (
                !(StringUtils2.isEmpty2(charSet)
                    || Charset.isSupported(charSet))
            ) {
                return BodyInfo.fromReason(BodyReadError.UnsupportedCharset);
            }
            // A missing or empty charset name falls back to the default charset.
            Charset encoding = StringUtils2.isEmpty2(charSet)
                ? Charset.defaultCharset()
                : Charset.forName(charSet);
            try {
                return HttpEventTracker.readBodyReflectively(errorStream, encoding);
            } catch (Exception e) {
                return null;
            }
        } else {
            return readStreamBody(errorStream);
        }
    }

    /**
     * Collects the request headers (before event) or the response headers (complete event),
     * unwrapping single-valued header lists.
     */
    private static Map<String, Object> extractHeaders(final HttpURLConnection connection, final EventType eventType) {
        final Map<String, Object> headers = new HashMap<>();

        final Map<String, List<String>> requestProperties = eventType == EventType.Before
                ? connection.getRequestProperties() : connection.getHeaderFields();
        if (requestProperties != null) {
            for (Map.Entry<String, List<String>> entry : requestProperties.entrySet()) {
                String key = entry.getKey();
                // A null key in the response map holds the HTTP status line; it gets a readable
                // name. In request headers a null key stays null.
                if (key == null && eventType == EventType.Complete) {
                    key = "Http-Status-Line(null)";
                }
                final List<String> value = entry.getValue();

                // A one-element list is stored as its single string, so readers cast Content-Type
                // to String; an empty or longer list stays a List.
                headers.put(key, value != null && value.size() == 1 ? value.get(0) : value);
            }
        }

        return headers;
    }

    private BodyInfo readStreamBody(final InputStream stream) {
        // Without mark support the stream could not be rewound for the caller, so nothing is read.
        if (stream == null || !stream.markSupported()) {
            return null;
        }

        // This mark should be reset back before the stream can be returned to user.
        stream.mark(NetworkConstants.MAX_BODY_SIZE);
        final InputStreamReader reader = new InputStreamReader(stream);

        int totalRead = 0;
        final StringBuilder inputBuilder = new StringBuilder();

        // The read is capped at half the mark limit minus one char, as a char can use more than
        // one byte. Example: if MAX_BODY_SIZE were 1000, up to 499 chars are read.
        final int maxRead = NetworkConstants.MAX_BODY_SIZE / 2 - 1;
        try {
            // Reads are clamped so that no more than maxRead characters are consumed.
            do {
                // Perform the read.
                final int readInBlock = reader.read(
                        readBuffer, 0, Math.min(readBuffer.length, maxRead - totalRead));
                // End of stream or something died.
                if (readInBlock <= 0) {
                    break;
                }

                inputBuilder.append(readBuffer, 0, readInBlock);
                totalRead += readInBlock;
            } while (totalRead < maxRead);
        } catch (IOException e) {
            AppLog.warn(AppLog.NETWORK_TAG, "Failed to read error stream for connection", e);
            if (inputBuilder.length() > 0) {
                inputBuilder.append(StringUtils2.getLineSeparator());
            }
            // The partial text is kept, and this note is appended to it on its own line.
            inputBuilder.append("Sampleco: Failed to read last part of the error stream.");
        }

        try {
            // The reset rewinds to the mark, so the caller can still read the whole stream.
            stream.reset();
        } catch (IOException e) {
            AppLog.warn(AppLog.NETWORK_TAG, "Failed to reset connection error stream", e);
        }

        // The text is re-encoded as UTF-8 and sent as Base64 without line breaks.
        return BodyInfo.fromText(Base64.encodeToString(
                encodeUtf8(inputBuilder.toString().toCharArray()), Base64.NO_WRAP));
    }

    byte[] encodeUtf8(char[] buffer) {
        CharBuffer charBuffer = CharBuffer.wrap(buffer);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer); // the name guarantees that there wouldn't be an exception
        // encode may return a backing array larger than its content, so only position to limit is
        // copied.
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(byteBuffer.array(), (byte) 0); // zero the intermediate buffer
        return bytes;
    }

    /**
     * Attaches the request body information to the stored before event and to the
     * given complete event, and sets the request size.
     */
    private void postBeforeEventSupplement2(
            final HttpURLConnection connection, final BinaryBody binaryBody, NetworkRecord2 completeEvent) {
        final BodyInfo outputBuffer = resolveOutputStreamInfo(completeEvent, connection, binaryBody);

        // This is looked up by completeEvent.name, not by the eventId the event was stored under.
        TimedValue<NetworkRecord2> entry
                = getEvent(this.networkEventMap, completeEvent.name);

        if (entry == null) {
            AppLog.warn(AppLog.NETWORK_TAG,
                            "mEventIdToBeforeEventMap does not contain eventId in postBeforeEvent"
                            + "Supplement() method"
            );
            return;
        }
        final NetworkRecord2 beforeEvent = entry.value;

        // add that to the request record of the network event
        beforeEvent.requestRecord.copyFrom(outputBuffer);
        // The complete event shares the before event's request payload object, so both copies
        // below write into the same payload.
        completeEvent.requestRecord = beforeEvent.requestRecord;
        if (completeEvent.requestRecord == null) {
            completeEvent.requestRecord = new HttpPayload();
        }
        completeEvent.requestRecord.copyFrom(outputBuffer);

        // set the requestsize field of the network event
        String text = outputBuffer.text;
        // The size counts decoded text characters, not raw bytes.
        completeEvent.setRequestSize(text != null ? text.length() : 0);
    }

    private TimedValue<NetworkRecord2> getEvent(
            Map<String, TimedValue<NetworkRecord2>> eventMap,
            String eventId) {
        // Both maps are accessed only while locked on the map object, since HashMap is not
        // thread-safe.
        synchronized (eventMap) {
            return eventMap.get(eventId);
        }
    }

    private void putEvent(
            Map<String, TimedValue<NetworkRecord2>> eventMap,
            NetworkRecord2 event,
            String eventId) {
        synchronized (eventMap) {
            // put the event in the table so that it can be obtained later
            eventMap.put(eventId, new TimedValue<>(System.currentTimeMillis(), event));
            // Clean up outdated cached records.
            TimedValue.removeExpired(eventMap, EVENT_CACHE_TIMEOUT_MS);
        }
    }

    private void putRequestHeaders(String eventId, HttpPayload payload) {
        synchronized (requestHeaderInfoMap) {
            // keep the request headers so that the request body can be decoded later
            final TimedValue<Map<String, Object>> headers =
                new TimedValue<Map<String, Object>>(System.currentTimeMillis(), payload.headers);
            this.requestHeaderInfoMap.put(eventId, headers);
            // Clean up outdated cached records.
            TimedValue.removeExpired(requestHeaderInfoMap, HEADER_CACHE_TIMEOUT_MS);
        }
    }

    /**
     * Every path, including early returns, removes the stored headers for this event in the
     * finally block, so a second call for the same event finds none and reports CantReadData.
     */
    private BodyInfo resolveOutputStreamInfo(
            final NetworkRecord2 beforeEvent, final HttpURLConnection connection, final BinaryBody binaryBody) {
        try {
            // if the output stream info is null
            if (binaryBody == null) {
                return BodyInfo.fromReason(BodyReadError.None);
            }

            // if the output stream info is too large
            if (binaryBody.isLarge) {
                AppLog.debug("outputStreamInfo size is to large");
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }

            if (binaryBody.data == null || binaryBody.data.length == 0) {
                AppLog.debug("outputStreamInfo.Buffer == null || outputStreamInfo.Buffer.length");
                return BodyInfo.fromReason(BodyReadError.None);
            }

            Map<String, Object> headerMap;
            // obtain the request headers stored for this event
            synchronized (requestHeaderInfoMap) {
                if (!requestHeaderInfoMap.containsKey(beforeEvent.name)) {
                    AppLog.debug(
                                    "this.mEventIdToRequestHeaderInfoMap not contains key:"
                                    + beforeEvent.name);
                    return BodyInfo.fromReason(BodyReadError.CantReadData);
                }

                // Content-Type is used only when it is a single String; a List value is treated
                // as absent.
                headerMap = requestHeaderInfoMap.get(beforeEvent.name).value;
            }
            // get content-type
            Object contentTypeValue = headerMap.get(CONTENT_TYPE_HEADER);
            String contentType = contentTypeValue instanceof String ? (String) contentTypeValue : null;
            if (contentType == null) {
                // If we don't have a content type then try to guess it from the stream.
                contentType = guessContentType(connection);
            }
            if (contentType == null) {
                contentType = "";
            }
            // Parse it.
            MediaType mediaType = NetworkConstants.parseMediaType(contentType);
            NameValuePair mediaTypePair = null;
            if (mediaType != null) {
                mediaTypePair = new NameValuePair(
                        mediaType.type(),
                        mediaType.subtype()
                );
                // The result of this check is not used, so a body is decoded whatever its media
                // type.
                NetworkConstants.isBodyRecordable(mediaTypePair);
            }

            // Decode the body with the charset of the request headers.
            String charset = (String) headerMap.get("Charset");
            // The body is decoded with the charset from the request's Charset header, which is
            // null when that header is absent.
            return BodyInfo.fromText(StringUtils2.decode(binaryBody.data, charset));

        } finally {
            // wipe the request header table upon exit of any of the above control flows
            synchronized (requestHeaderInfoMap) {
                requestHeaderInfoMap.remove(beforeEvent.name);
            }
        }
    }

    // The output buffer is returned as Base64 text.
    private BodyInfo encodeOutputBuffer(
            final BinaryBody outputStreamInfo, final Charset charset) {
        if (outputStreamInfo.isLarge) {
            // The data is too large. Just drop it.
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }

        if (outputStreamInfo.data == null || outputStreamInfo.data.length == 0) {
            // Well, the data is empty. That's ok.
            return BodyInfo.fromReason(BodyReadError.None);
        }

        final String encodedBody = Base64.encodeToString(outputStreamInfo.data, Base64.NO_WRAP);
        return BodyInfo.fromText(encodedBody);
    }

    private static String guessContentType(final HttpURLConnection connection) {
        try {
            // Opening the input stream can send the request and read the response.
            return URLConnection.guessContentTypeFromStream(connection.getInputStream());
        } catch (IOException e) {
            AppLog.warn(AppLog.NETWORK_TAG, "Failed to get connection input stream", e);
            return null;
        }
    }

    private BodyInfo getBodyInfo(final HttpURLConnection connection, final BinaryBody outputInfo) {
        // A zero Content-Length means no body to read; -1 (unknown) carries on.
        if (!connection.getDoInput() || connection.getContentLength() == 0) {
            return BodyInfo.fromReason(BodyReadError.None);
        }

        final String connectionContentType = connection.getContentType();

        if (connectionContentType == null) {
            return BodyInfo.fromReason(BodyReadError.NoContentType);
        }

        MediaType mediaType = NetworkConstants.parseMediaType(connectionContentType);
        final NameValuePair contentType = mediaType == null
            ? null
            : new NameValuePair(mediaType.type(), mediaType.subtype());
        if (!NetworkConstants.isBodyRecordable(contentType)) {
            return BodyInfo.fromReason(BodyReadError.UnsupportedContentType);
        }

        // Only a declared length is checked; an unknown length of -1 passes and is limited by the
        // read cap instead.
        if (connection.getContentLength() > NetworkConstants.MAX_BODY_SIZE) {
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }

        try {
            // The charset in the Content-Type parameter takes priority over a separate Charset
            // header.
            Charset charset = mediaType.charset();

            if (charset == null) {
                String charsetName = connection.getHeaderField("Charset");
                // Terminate content if charset is not supported
                if (!(StringUtils2.isEmpty2(charsetName) || Charset.isSupported(charsetName))) {
                    return BodyInfo.fromReason(BodyReadError.UnsupportedCharset);
                }

                charset = charsetName == null
                        ? Charset.defaultCharset() : Charset.forName(charsetName);
            }

            if (outputInfo != null) {
                // A captured request body, when given, is returned as Base64 instead of reading
                // the response content.
                return encodeOutputBuffer(outputInfo, charset);
            }

            final Object content = connection.getContent();
            if (HttpEventTracker.isBufferedSourceInstance(content)) {
                return HttpEventTracker.readBodyReflectively(content, charset);

            } else if (content instanceof InputStream) {
                final BodyInfo bodyInfo = readStreamBody((InputStream) content);

                if (bodyInfo != null) {
                    return bodyInfo;
                }
            }
        } catch (Exception e) {
            AppLog.info(AppLog.NETWORK_TAG, "Failed to get json representation of HttpURLConnection content.", e);
        }

        return BodyInfo.fromReason(BodyReadError.CantReadData);
    }
}
