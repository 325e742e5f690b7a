/*
 * Turns raw request and response records into NetworkRecord2 events and hands each to the
 * UrlStreamHookFactory singleton. dispatch routes by the record's type string: requests become
 * Before events, and responses become Complete or Errors depending on whether an error text is
 * present. Bodies pass through buildBody before they are attached. Response handling shares a uuid
 * map under its own lock and uses it to drop the second response seen for a uuid.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.StringUtils2;
import com.melvotra.android.util.TimedValue;

import java.util.HashMap;

public class NetworkEventRecorder {
    private static final String TAG = "b";
    private static final String REQUEST_TYPE = "req";
    private static final String RESPONSE_TYPE = "resp";
    /**
     * Keyed by uuid; holds the time a response was first seen and its type, guarded by
     * synchronizing on the map itself.
     */
    private final HashMap<String, TimedValue<String>> pendingRequests = new HashMap<>();

    private void handleRequest(NetworkRecord networkRecord) {
        NetworkRecord2 networkRecord2 = new NetworkRecord2(networkRecord.uuid, EventType.Before.toString());
        networkRecord2.url = networkRecord.url;
        // Size counts the UTF-16 chars of the request text, and is 0 when the text is empty.
        networkRecord2.setRequestSize(StringUtils2.isEmpty2(networkRecord.requestData) ? 0L : networkRecord.requestData.length());
        networkRecord2.requestRecord = buildRequestHeaders(networkRecord);
        networkRecord2.method = networkRecord.method;
        UrlStreamHookFactory.getInstance().recordEvent(networkRecord2);
    }

    private void handleResponse(NetworkRecord networkRecord) {
        EventType eventType;
        synchronized (this.pendingRequests) {
            // A response already seen for this uuid is reported only once.
            if (this.pendingRequests.containsKey(networkRecord.uuid)) {
                this.pendingRequests.remove(networkRecord.uuid);
                return;
            } else {
                // First response for this uuid: remember it, then prune with a 21600000 ms limit,
                // which is six hours, so the map does not grow without end.
                this.pendingRequests.put(networkRecord.uuid, new TimedValue<>(System.currentTimeMillis(), networkRecord.type));
                TimedValue.removeExpired(this.pendingRequests, 21600000L);
            }
        }
        // Any non-empty error text marks the event as Errors, even when a status is also present.
        if (StringUtils2.isEmpty2(networkRecord.error)) {
            eventType = EventType.Complete;
        } else {
            eventType = EventType.Errors;
        }
        NetworkRecord2 networkRecord2 = new NetworkRecord2(networkRecord.uuid, eventType.toString());
        networkRecord2.setResponseSize(StringUtils2.isEmpty2(networkRecord.responseData) ? 0L : networkRecord.responseData.length());
        networkRecord2.url = networkRecord.url;
        networkRecord2.responseRecord = buildResponseHeaders(networkRecord);
        // status is an int, so a record that never had one reports 0 here.
        networkRecord2.statusCode = Integer.valueOf(networkRecord.status);
        networkRecord2.errorInfo = networkRecord.error;
        networkRecord2.method = networkRecord.method;
        UrlStreamHookFactory.getInstance().recordEvent(networkRecord2);
    }

    private HttpPayload buildRequestHeaders(NetworkRecord networkRecord) {
        HttpPayload httpPayload = new HttpPayload(networkRecord.requestHeaders);
        httpPayload.copyFrom(buildBody(networkRecord.requestData, networkRecord.isLargeRequest));
        return httpPayload;
    }

    private HttpPayload buildResponseHeaders(NetworkRecord networkRecord) {
        HttpPayload httpPayload = new HttpPayload(networkRecord.getParsedResponseHeaders());
        httpPayload.copyFrom(buildBody(networkRecord.responseData, networkRecord.isLargeResponse));
        return httpPayload;
    }

    public void dispatch(NetworkRecord networkRecord) {
        // Comparing from the constant side lets a null type fall through both branches, so that
        // record is ignored.
        if (REQUEST_TYPE.equals(networkRecord.type)) {
            handleRequest(networkRecord);
        } else if (RESPONSE_TYPE.equals(networkRecord.type)) {
            handleResponse(networkRecord);
        }
    }

    /**
     * Check order matters. The caller's large flag wins first, then empty text gives None, then
     * text longer than NetworkConstants.MAX_BODY_SIZE is treated as too large. Text is kept only
     * when it passes all three.
     */
    private static BodyInfo buildBody(String text, boolean isLarge) {
        if (isLarge) {
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }
        if (StringUtils2.isEmpty2(text)) {
            return BodyInfo.fromReason(BodyReadError.None);
        }
        if (text.length() > NetworkConstants.MAX_BODY_SIZE) {
            return BodyInfo.fromReason(BodyReadError.SizeTooLarge);
        }
        return BodyInfo.fromText(text);
    }
}
