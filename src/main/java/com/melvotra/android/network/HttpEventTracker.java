/*
 * Captures one HTTP exchange as a NetworkRecord2 in two calls that share an id. recordBeforeEvent
 * fills in the URL, method, request size, headers and body, then parks the record in pendingEvents
 * with a timestamp. postCompleteEvent takes the record back out, adds either an error built from
 * the exception or the response's status, headers and body, and passes it to
 * UrlStreamHookFactory.recordEvent. A completion whose id has no pending record only logs an
 * error. Bodies are copied only when media type, encoding and size checks pass, and they are read
 * from clones so the caller still receives the full body.
 */
package com.melvotra.android.network;

import android.net.Uri;
import android.util.Base64;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.IoUtils;
import com.melvotra.android.util.StringUtils2;
import com.melvotra.android.util.TimedValue;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Tracks HTTP request/response events for network capture.
 * Compatible with both okhttp 2.x (com.squareup.okhttp) and 3.x (okhttp3).
 */
class HttpEventTracker {
    private static final String TAG = "y";

    /**
     * Records awaiting completion, keyed by the caller's id, each stamped with the time it was
     * stored. Access is guarded by synchronizing on the map itself.
     */
    private final HashMap<String, TimedValue<NetworkRecord2>> pendingEvents =
            new HashMap<String, TimedValue<NetworkRecord2>>();
    /**
     * One BufferReflector per package name, static so every tracker instance shares the lookups.
     * Access is guarded by synchronizing on this map.
     */
    private static final HashMap<String, BufferReflector> readerCache =
            new HashMap<String, BufferReflector>();

    public HttpEventTracker() {
    }

    // ========== Static Helper Methods ==========

    private static boolean isSupportedLegacyMediaType(com.squareup.okhttp.MediaType mediaType) {
        // A null media type counts as unsupported. Otherwise the type and subtype, for example
        // "application" and "json", decide through NetworkConstants.isBodyRecordable.
        return mediaType != null
                && NetworkConstants.isBodyRecordable(new NameValuePair(mediaType.type(), mediaType.subtype()));
    }

    private static boolean isSupportedLegacyMediaType(MediaType mediaType) {
        return mediaType != null
                && NetworkConstants.isBodyRecordable(new NameValuePair(mediaType.type(), mediaType.subtype()));
    }

    private static boolean hasEncodedContent(com.squareup.okhttp.Headers headers) {
        // Any Content-Encoding other than identity, compared ignoring case (gzip, for example),
        // means the carried bytes are encoded, so the body readers stop with EncodedContent.
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static boolean hasEncodedContent(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static String getDecodedUrl(okhttp3.Request request) {
        // Percent-decodes the whole URL, so "%20" becomes a space. Returns null when there is no
        // request or no URL.
        return request != null && request.url() != null
                ? Uri.decode(request.url().toString())
                : null;
    }

    private static String getDecodedUrl(Request request) {
        return request != null && request.url() != null
                ? Uri.decode(request.url().toString())
                : null;
    }

    private static long getLegacyRequestContentLength(okhttp3.Request request) {
        // Returns 0 when there is no body or when contentLength throws. An unknown length is
        // passed on as okhttp reports it, -1.
        if (request.body() == null) {
            return 0;
        }
        try {
            return request.body().contentLength();
        } catch (IOException exception) {
            return 0;
        }
    }

    private static long getLegacyRequestContentLength(Request request) {
        if (request.body() == null) {
            return 0;
        }
        try {
            return request.body().contentLength();
        } catch (IOException exception) {
            return 0;
        }
    }

    private static long getResponseContentLength(Response response) {
        // okhttp 2's ResponseBody.contentLength can throw IOException, so a failure is reported as
        // length 0.
        if (response.body() == null) {
            return 0;
        }
        try {
            return response.body().contentLength();
        } catch (IOException exception) {
            return 0;
        }
    }

    // ========== BufferReflector Helper ==========

    private static BufferReflector getReflector(String packageName) {
        // Lookup and insert happen under one lock, so two threads asking for the same package end
        // up with the same reflector.
        synchronized (readerCache) {
            BufferReflector reflector = readerCache.get(packageName);
            if (reflector == null) {
                reflector = new BufferReflector(packageName);
                readerCache.put(packageName, reflector);
            }
            return reflector;
        }
    }

    // ========== Body Reading Methods ==========

    private static BodyInfo readBufferedBody(
            BufferedSource source,
            Charset charset,
            boolean isImage) throws IOException {
        // request buffers up to MAX_BODY_SIZE + 1 bytes without consuming them. A body of exactly
        // MAX_BODY_SIZE bytes fits, while one byte more leaves a buffer over the limit and yields
        // SizeTooLarge.
        source.request(NetworkConstants.MAX_BODY_SIZE + 1);
        Buffer buffer = source.buffer();
        if (buffer.size() > NetworkConstants.MAX_BODY_SIZE) {
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }
        // With no charset from the media type, text is decoded with the platform default.
        if (charset == null) {
            charset = Charset.defaultCharset();
        }
        if (isImage) {
            // Reading a clone leaves the source's buffer untouched, so the application still reads
            // the whole body. Image bytes are stored as Base64 without line breaks.
            return BodyInfo.fromText(Base64.encodeToString(buffer.clone().readByteArray(), Base64.NO_WRAP));
        }
        return BodyInfo.fromText(buffer.clone().readString(charset));
    }

    public static BodyInfo readBodyReflectively(
            Object realBufferedSource,
            Charset charset) throws Exception {
        // The package comes from the instance, so the reflector targets the classes loaded
        // alongside that object rather than the okio types imported here.
        String packageName = realBufferedSource.getClass().getPackage().getName();
        BufferReflector reflector = getReflector(packageName);

        // The argument is a RealBufferedSource$1. Its this$0 field yields the enclosing
        // RealBufferedSource, whose buffer holds the bytes already read ahead.
        Object thisOuterObj = reflector.getThisOuterField().get(realBufferedSource);
        Object bufferObj = reflector.getBufferMethod().invoke(thisOuterObj);

        Method requestMethod = reflector.getRequestMethod();
        // When request(long) exists, this follows readBufferedBody: buffer up to MAX_BODY_SIZE + 1
        // bytes, reject anything larger, and decode a clone so the source keeps its data.
        if (requestMethod != null) {
            requestMethod.invoke(thisOuterObj, NetworkConstants.MAX_BODY_SIZE + 1);
            // The size is read after request, so it exceeds MAX_BODY_SIZE whenever the body does.
            long bufferSize = (Long) reflector.getBufferSizeMethod().invoke(bufferObj);
            if (bufferSize > NetworkConstants.MAX_BODY_SIZE) {
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }
            Object cloneBufferObj = reflector.getBufferCloneMethod().invoke(bufferObj);
            String bodyString = (String) reflector.getReadStringMethod().invoke(cloneBufferObj, charset);
            return BodyInfo.fromText(bodyString);
        }

        Method requireMethod = reflector.getRequireMethod();
        try {
            // Without request(long), require(long) does the buffering. It throws EOFException when
            // the body ends sooner, and reflection wraps that in InvocationTargetException; a
            // short body is normal here, so only other causes are rethrown.
            requireMethod.invoke(thisOuterObj, NetworkConstants.MAX_BODY_SIZE + 1);
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof EOFException)) {
                throw e;
            }
        }

        // After require, the buffer holds either the whole short body or more than the limit.
        long bufferSize = (Long) reflector.getOkBufferSizeMethod().invoke(bufferObj);
        if (bufferSize > NetworkConstants.MAX_BODY_SIZE) {
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }

        Object cloneBufferObj = reflector.getOkBufferCloneMethod().invoke(bufferObj);
        // readBytes(bufferSize) drains the clone completely, so every buffered byte within the
        // limit is decoded with the given charset.
        byte[] data = (byte[]) reflector.getReadBytesMethod().invoke(cloneBufferObj, bufferSize);
        return BodyInfo.fromText(new String(data, charset));
    }

    public static boolean isBufferedSourceInstance(Object obj) {
        if (obj == null) {
            return false;
        }
        // The name is compared without its package, so RealBufferedSource$1 from any package
        // matches.
        String className = StringUtils2.getSimpleClassName(obj.getClass().getName());
        return "RealBufferedSource$1".equals(className);
    }

    // ========== Legacy Request/Response Info Builders ==========

    private static HttpPayload buildLegacyRequestInfo(
            com.squareup.okhttp.Interceptor.Chain chain) {
        // The headers gain Content-Type from the body when it is missing. The body charset falls
        // back to a request header literally named Charset.
        Map<String, Object> headers = collectRequestHeaders(chain.request());
        HttpPayload requestInfo = new HttpPayload(headers);

        com.squareup.okhttp.Headers requestHeaders = chain.request().headers();
        BodyInfo bodyInfo = readLegacyRequestBody(chain.request(), requestHeaders.get("Charset"));
        requestInfo.copyFrom(bodyInfo);
        return requestInfo;
    }

    private static HttpPayload buildLegacyRequestInfo(
            Interceptor.Chain chain) {
        Map<String, Object> headers = collectRequestHeaders(chain.request());
        HttpPayload requestInfo = new HttpPayload(headers);

        Headers requestHeaders = chain.request().headers();
        BodyInfo bodyInfo = readLegacyRequestBody(chain.request(), requestHeaders.get("Charset"));
        requestInfo.copyFrom(bodyInfo);
        return requestInfo;
    }

    private static HttpPayload buildLegacyResponseInfo(okhttp3.Response response) {
        // Response headers and body are captured together; body problems show up as a reason
        // rather than an exception.
        Map<String, Object> headers = toHeaderMap(response.headers());
        HttpPayload responseInfo = new HttpPayload(headers);
        BodyInfo bodyInfo = readLegacyResponseBody(response);
        responseInfo.copyFrom(bodyInfo);
        return responseInfo;
    }

    private static HttpPayload buildLegacyResponseInfo(Response response) {
        Map<String, Object> headers = toHeaderMap(response.headers());
        HttpPayload responseInfo = new HttpPayload(headers);
        BodyInfo bodyInfo = readLegacyResponseBody(response);
        responseInfo.copyFrom(bodyInfo);
        return responseInfo;
    }

    // ========== Legacy Body Readers ==========

    private static BodyInfo readLegacyRequestBody(
            okhttp3.Request request, String explicitCharset) {
        try {
            // An absent or zero-length body is recorded as None rather than as a read failure.
            if (request.body() == null || request.body().contentLength() == 0) {
                return BodyInfo.fromReason(BodyReadError.None);
            }
            if (!isSupportedLegacyMediaType(request.body().contentType())) {
                return BodyInfo.fromReason(BodyReadError.UnsupportedContentType);
            }

            // okhttp3's charset(default) returns the given default when the media type names no
            // charset.
            Charset charset = request.body().contentType().charset(Charset.defaultCharset());
            if (charset == null) {
                if (!StringUtils2.isEmpty2(explicitCharset) && !Charset.isSupported(explicitCharset)) {
                    return BodyInfo.fromReason(BodyReadError.UnsupportedCharset);
                }
                charset = StringUtils2.isEmpty2(explicitCharset)
                        ? Charset.defaultCharset()
                        : Charset.forName(explicitCharset);
            }

            if (hasEncodedContent(request.headers())) {
                return BodyInfo.fromReason(BodyReadError.EncodedContent);
            }

            if (request.body().contentLength() > NetworkConstants.MAX_BODY_SIZE) {
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }

            // The length check runs after the type, charset and encoding checks. An unknown length
            // of -1 passes it, and the negative capacity then makes ByteArrayOutputStream throw,
            // which the catch turns into CantReadData.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) request.body().contentLength());
            BufferedSink sink = Okio.buffer(Okio.sink(bos));
            try {
                // writeTo serialises the body into the in-memory stream. flush is needed because
                // the Okio sink buffers writes before they reach bos.
                request.body().writeTo(sink);
                sink.flush();
                String content = new String(bos.toByteArray(), charset);
                return BodyInfo.fromText(content);
            } finally {
                bos.close();
            }
        } catch (Exception exception) {
            // Any Exception raised while inspecting or copying the body is recorded as
            // CantReadData instead of reaching the caller.
            return BodyInfo.fromReason(BodyReadError.CantReadData);
        }
    }

    private static BodyInfo readLegacyRequestBody(
            Request request, String explicitCharset) {
        try {
            if (request.body() == null || request.body().contentLength() == 0) {
                return BodyInfo.fromReason(BodyReadError.None);
            }
            if (!isSupportedLegacyMediaType(request.body().contentType())) {
                return BodyInfo.fromReason(BodyReadError.UnsupportedContentType);
            }

            Charset charset = request.body().contentType().charset();
            // okhttp 2's charset() is null when the media type names none. Then a supported
            // Charset header value is used; an unsupported name gives UnsupportedCharset, and an
            // empty one leaves the platform default.
            if (charset == null) {
                if (!StringUtils2.isEmpty2(explicitCharset) && !Charset.isSupported(explicitCharset)) {
                    return BodyInfo.fromReason(BodyReadError.UnsupportedCharset);
                }
                charset = StringUtils2.isEmpty2(explicitCharset)
                        ? Charset.defaultCharset()
                        : Charset.forName(explicitCharset);
            }

            if (hasEncodedContent(request.headers())) {
                return BodyInfo.fromReason(BodyReadError.EncodedContent);
            }

            if (request.body().contentLength() > NetworkConstants.MAX_BODY_SIZE) {
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) request.body().contentLength());
            BufferedSink sink = Okio.buffer(Okio.sink(bos));
            try {
                request.body().writeTo(sink);
                sink.flush();
                String content = new String(bos.toByteArray(), charset);
                return BodyInfo.fromText(content);
            } finally {
                bos.close();
            }
        } catch (Exception exception) {
            return BodyInfo.fromReason(BodyReadError.CantReadData);
        }
    }

    private static BodyInfo readLegacyResponseBody(okhttp3.Response response) {
        // okhttp3's ResponseBody.contentLength declares no IOException, so these checks sit
        // outside the try. The log says null for a zero length as well.
        if (response.body() == null || response.body().contentLength() == 0) {
            AppLog.debug(AppLog.fallbackTag, "response body is null");
            return BodyInfo.fromReason(BodyReadError.None);
        }

        if (!isSupportedLegacyMediaType(response.body().contentType())) {
            AppLog.debug(AppLog.fallbackTag, "response body is unsupported content type");
            return BodyInfo.fromReason(BodyReadError.UnsupportedContentType);
        }

        if (hasEncodedContent(response.headers())) {
            AppLog.debug(AppLog.fallbackTag, "response body is encoded");
            return BodyInfo.fromReason(BodyReadError.EncodedContent);
        }

        try {
            // A declared length over the limit is rejected without touching the stream. An unknown
            // length of -1 passes here and is then caught by the buffered check in
            // readBufferedBody.
            if (response.body().contentLength() > NetworkConstants.MAX_BODY_SIZE) {
                AppLog.debug(AppLog.fallbackTag,
                        "response body is too large, content length:" + response.body().contentLength());
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }

            BufferedSource source = response.body().source();
            MediaType mediaType = response.body().contentType();
            Charset charset = mediaType == null ? null : mediaType.charset(Charset.defaultCharset());
            // Any type containing "image", such as image/png, makes the body be stored as Base64
            // instead of decoded text.
            boolean isImage = mediaType != null
                    && mediaType.type() != null
                    && mediaType.type().contains("image");

            return readBufferedBody(source, charset, isImage);
        } catch (IOException exception) {
            return BodyInfo.fromReason(BodyReadError.CantReadData);
        }
    }

    private static BodyInfo readLegacyResponseBody(Response response) {
        // All checks sit inside the try because okhttp 2's contentLength can throw IOException.
        try {
            if (response.body() == null || response.body().contentLength() == 0) {
                return BodyInfo.fromReason(BodyReadError.None);
            }

            if (!isSupportedLegacyMediaType(response.body().contentType())) {
                return BodyInfo.fromReason(BodyReadError.UnsupportedContentType);
            }

            if (hasEncodedContent(response.headers())) {
                return BodyInfo.fromReason(BodyReadError.EncodedContent);
            }

            if (response.body().contentLength() > NetworkConstants.MAX_BODY_SIZE) {
                return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
            }

            BufferedSource source = response.body().source();
            com.squareup.okhttp.MediaType mediaType = response.body().contentType();
            Charset charset = mediaType == null ? null : mediaType.charset();
            boolean isImage = mediaType != null
                    && mediaType.type() != null
                    && mediaType.type().contains("image");

            return readBufferedBody(source, charset, isImage);
        } catch (IOException exception) {
            return BodyInfo.fromReason(BodyReadError.CantReadData);
        }
    }

    // ========== Legacy Redirect Recording ==========

    private static void recordLegacyRedirect(String id, Response response) {
        if (response == null) {
            return;
        }
        // A prior response means the final request came from following a redirect. One Redirect
        // event records the final URL and method with the prior response's status, for example
        // 302. Only the immediately prior response is examined.
        if (response.priorResponse() != null && response.priorResponse().request() != null) {
            NetworkRecord2 evt = new NetworkRecord2(id, EventType.Redirect.toString());
            evt.url = getDecodedUrl(response.request());
            evt.statusCode = response.priorResponse().code();
            if (response.request() != null) {
                evt.method = response.request().method();
            }
            UrlStreamHookFactory.getInstance().recordEvent(evt);
        }
    }

    private static void recordLegacyRedirect(String id, okhttp3.Response response) {
        if (response == null) {
            return;
        }
        if (response.priorResponse() != null && response.priorResponse().request() != null) {
            NetworkRecord2 evt = new NetworkRecord2(id, EventType.Redirect.toString());
            evt.url = getDecodedUrl(response.request());
            evt.statusCode = response.priorResponse().code();
            if (response.request() != null) {
                evt.method = response.request().method();
            }
            UrlStreamHookFactory.getInstance().recordEvent(evt);
        }
    }

    // ========== Legacy Post Complete Events ==========

    void postCompleteEvent(
            Interceptor.Chain chain,
            okhttp3.Response response,
            String id,
            Exception exception) {
        AppLog.debug(AppLog.fallbackTag, "postCompleteEvent");
        // Removing the pending record means a second completion with the same id finds nothing and
        // only logs an error.
        TimedValue<NetworkRecord2> event = removeEvent(pendingEvents, id);
        if (event != null) {
            NetworkRecord2 networkRecord = event.value;
            networkRecord.endTime = System.currentTimeMillis();
            // With no response, the call failed. Only the error record's response record, holding
            // the stack trace, and its id are copied; the URL, method and size captured earlier
            // stay.
            if (response == null) {
                NetworkRecord2 errorEvent = createErrorEvent(chain, id, exception);
                networkRecord.responseRecord = errorEvent.responseRecord;
                networkRecord.id = errorEvent.id;
            } else {
                // The Redirect event is passed on before this record, so it is recorded first.
                recordLegacyRedirect(id, response);
                // The id field takes the event type name: Complete for a 2xx status, Errors
                // otherwise.
                networkRecord.id = (response.isSuccessful() ? EventType.Complete : EventType.Errors).toString();
                networkRecord.setResponseSize(response.body() == null ? 0 : response.body().contentLength());
                String url = getDecodedUrl(response.request());
                // A URL that changed, such as after a redirect, only logs an error. The record
                // keeps the URL captured before the call.
                if (!networkRecord.url.equals(url)) {
                    AppLog.error(AppLog.fallbackTag, "Error!!! url not equal");
                }
                networkRecord.responseRecord = buildLegacyResponseInfo(response);
                networkRecord.statusCode = response.code();
                // A response served from cache alone, with no network response, marks the record
                // successful; otherwise success keeps its earlier value.
                boolean viaCache = response.networkResponse() == null && response.cacheResponse() != null;
                if (viaCache) {
                    networkRecord.success = viaCache;
                }
                if (!response.isSuccessful()) {
                    // For non-2xx codes, the status message, such as "Not Found", becomes the
                    // error info.
                    networkRecord.errorInfo = response.message();
                }
                if (response.request() != null) {
                    networkRecord.method = response.request().method();
                }
            }
            UrlStreamHookFactory.getInstance().recordEvent(networkRecord);
        } else {
            AppLog.error(AppLog.fallbackTag, "Error!! event not found");
        }
    }

    void postCompleteEvent(
            com.squareup.okhttp.Interceptor.Chain chain,
            Response response,
            String id,
            Exception exception) {
        TimedValue<NetworkRecord2> event = removeEvent(pendingEvents, id);
        if (event != null) {
            NetworkRecord2 networkRecord = event.value;
            networkRecord.endTime = System.currentTimeMillis();
            if (response == null) {
                NetworkRecord2 errorEvent = createErrorEvent(chain, id, exception);
                networkRecord.responseRecord = errorEvent.responseRecord;
                networkRecord.id = errorEvent.id;
            } else {
                recordLegacyRedirect(id, response);
                networkRecord.id = (response.isSuccessful() ? EventType.Complete : EventType.Errors).toString();
                // okhttp 2's contentLength can throw, so the helper turns a failure into 0.
                networkRecord.setResponseSize(getResponseContentLength(response));
                String url = getDecodedUrl(response.request());
                if (!networkRecord.url.equals(url)) {
                    AppLog.error(AppLog.fallbackTag, "Error:!!! url not equal");
                }
                networkRecord.responseRecord = buildLegacyResponseInfo(response);
                networkRecord.statusCode = response.code();
                boolean viaCache = response.networkResponse() == null && response.cacheResponse() != null;
                if (viaCache) {
                    networkRecord.success = viaCache;
                }
                if (!response.isSuccessful()) {
                    networkRecord.errorInfo = response.message();
                }
                if (response.request() != null) {
                    networkRecord.method = response.request().method();
                }
            }
            UrlStreamHookFactory.getInstance().recordEvent(networkRecord);
        } else {
            AppLog.error(AppLog.fallbackTag, "Error!! event not found");
        }
    }

    // ========== Legacy Record Methods ==========

    void recordBeforeEvent(
            Interceptor.Chain chain,
            String id) {
        NetworkRecord2 networkRecord = new NetworkRecord2(id, EventType.Before.toString());
        networkRecord.url = getDecodedUrl(chain.request());
        // The request size is 0 without a body; an unknown length stays -1.
        networkRecord.setRequestSize(
                chain.request().body() == null ? 0 : getLegacyRequestContentLength(chain.request()));
        networkRecord.requestRecord = buildLegacyRequestInfo(chain);
        networkRecord.method = chain.request().method();
        AppLog.debug(AppLog.fallbackTag, "post before event, method:" + networkRecord.method + ", url:" + networkRecord.url);
        // Storing under an id that is already pending replaces the earlier record.
        storeEvent(pendingEvents, networkRecord, id);
    }

    void recordBeforeEvent(
            com.squareup.okhttp.Interceptor.Chain chain,
            String id) {
        NetworkRecord2 networkRecord = new NetworkRecord2(id, EventType.Before.toString());
        networkRecord.url = getDecodedUrl(chain.request());
        networkRecord.setRequestSize(
                chain.request().body() == null ? 0 : getLegacyRequestContentLength(chain.request()));
        networkRecord.requestRecord = buildLegacyRequestInfo(chain);
        networkRecord.method = chain.request().method();
        storeEvent(pendingEvents, networkRecord, id);
    }

    private static NetworkRecord2 createErrorEvent(
            com.squareup.okhttp.Interceptor.Chain chain,
            String id,
            Exception exception) {
        // url and method come from the chain's request, because a failed call has no response to
        // take them from.
        NetworkRecord2 errorEvent = buildErrorEvent(id, exception);
        errorEvent.url = getDecodedUrl(chain.request());
        errorEvent.method = chain.request().method();
        return errorEvent;
    }

    private static NetworkRecord2 createErrorEvent(
            Interceptor.Chain chain,
            String id,
            Exception exception) {
        NetworkRecord2 errorEvent = buildErrorEvent(id, exception);
        errorEvent.url = getDecodedUrl(chain.request());
        errorEvent.method = chain.request().method();
        return errorEvent;
    }

    private static NetworkRecord2 buildErrorEvent(String id, Exception exception) {
        NetworkRecord2 errorEvent = new NetworkRecord2(id, EventType.Errors.toString());
        HttpPayload responseInfo = new HttpPayload();
        // The full stack trace is kept as text in the response record's error.
        responseInfo.setError(IoUtils.stackTraceToString(exception));
        errorEvent.responseRecord = responseInfo;
        return errorEvent;
    }

    // ========== Common Utility Methods ==========

    private static Map<String, Object> collectRequestHeaders(okhttp3.Request request) {
        Map<String, Object> headers = toHeaderMap(request.headers());
        // The body's media type is added as Content-Type only when no header has that exact name.
        // The HashMap lookup is case-sensitive.
        if (!headers.containsKey("Content-Type") && request.body() != null) {
            okhttp3.RequestBody requestBody = request.body();
            if (requestBody.contentType() != null) {
                headers.put("Content-Type", requestBody.contentType().toString());
            }
        }
        return headers;
    }

    private static Map<String, Object> collectRequestHeaders(Request request) {
        Map<String, Object> headers = toHeaderMap(request.headers());
        if (!headers.containsKey("Content-Type") && request.body() != null) {
            RequestBody requestBody = request.body();
            if (requestBody.contentType() != null) {
                headers.put("Content-Type", requestBody.contentType().toString());
            }
        }
        return headers;
    }

    private static Map<String, Object> toHeaderMap(com.squareup.okhttp.Headers headers) {
        Map<String, Object> headerMap = new HashMap<String, Object>();
        // Null headers or names give an empty mutable map rather than null, so callers can add to
        // it.
        if (headers == null || headers.names() == null) {
            return headerMap;
        }
        for (String name : headers.names()) {
            List<String> values = headers.values(name);
            // One value is stored as a plain string and several as the list. A single Accept
            // header gives "text/html", while two Set-Cookie lines give a two-item list.
            headerMap.put(name, values != null && values.size() == 1 ? values.get(0) : (Object) values);
        }
        return headerMap;
    }

    private static Map<String, Object> toHeaderMap(Headers headers) {
        Map<String, Object> headerMap = new HashMap<String, Object>();
        if (headers == null || headers.names() == null) {
            return headerMap;
        }
        for (String name : headers.names()) {
            List<String> values = headers.values(name);
            headerMap.put(name, values != null && values.size() == 1 ? values.get(0) : (Object) values);
        }
        return headerMap;
    }

    private void storeEvent(
            HashMap<String, TimedValue<NetworkRecord2>> events,
            NetworkRecord2 event,
            String id) {
        synchronized (events) {
            // Each insert also passes the map and the age limit 21600000 to
            // TimedValue.removeExpired while still under the lock, so pruning cannot interleave
            // with other access.
            events.put(id, new TimedValue<NetworkRecord2>(System.currentTimeMillis(), event));
            TimedValue.removeExpired(events, 21600000L);
        }
    }

    private TimedValue<NetworkRecord2> removeEvent(
            HashMap<String, TimedValue<NetworkRecord2>> events,
            String id) {
        synchronized (events) {
            // Get and remove happen under one lock, so only one caller can obtain a given record.
            TimedValue<NetworkRecord2> value = events.get(id);
            events.remove(id);
            return value;
        }
    }
}
