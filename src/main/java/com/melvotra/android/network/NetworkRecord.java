/*
 * Carries one captured request or response as public fields and converts it to and from org.json
 * objects. toJson writes the fields under matching keys, and fromJson reads back whichever keys
 * exist. Response headers stay as one raw string, which getParsedResponseHeaders turns into a map
 * on first use when the recorder builds a response event.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.JsonProvider;
import com.melvotra.android.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRecord implements JsonProvider {
    private static final String TAG = "c";
    public String uuid;
    public String type;
    public String statusText;
    public int status;
    public String method;
    public String error;
    public String url;
    public Map<String, Object> requestHeaders;
    public boolean isLargeRequest;
    public String requestData;
    public boolean isLargeResponse;
    public String responseData;
    private String responseHeaders;
    /**
     * Cache for the parsed header map; transient keeps it out of Java serialization, and it is
     * rebuilt from responseHeaders on demand.
     */
    private transient Map<String, Object> parsedResponseHeaders;

    public Map<String, Object> getParsedResponseHeaders() {
        // Parses once: after the first call with raw headers present, later calls return the same
        // map, while a null raw string yields null on every call.
        if (this.parsedResponseHeaders == null && this.responseHeaders != null) {
            this.parsedResponseHeaders = new HashMap<>();
            for (String line : this.responseHeaders.split("\r\n")) {
                int indexOf = line.indexOf(':');
                // The colon must be neither first nor last, so a status line with no colon, ':x'
                // or 'Name:' is skipped; a later duplicate name overwrites an earlier one.
                if (indexOf > 0 && indexOf < line.length() - 1) {
                    // One space after the colon is dropped: 'Content-Type: text/html' maps
                    // Content-Type to 'text/html'.
                    this.parsedResponseHeaders.put(line.substring(0, indexOf), line.substring(line.charAt(indexOf + 1) == ' ' ? indexOf + 2 : indexOf + 1));
                }
            }
        }
        return this.parsedResponseHeaders;
    }

    @Override // com.melvotra.android.util.JsonProvider
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // putOpt skips null values, so an absent string produces no key rather than a JSON
            // null.
            jSONObject.putOpt("uuid", this.uuid);
            jSONObject.putOpt("type", this.type);
            jSONObject.putOpt("statusText", this.statusText);
            // status and the two flags use put, so they are always written, as 0 or false by
            // default.
            jSONObject.put("status", this.status);
            jSONObject.putOpt("method", this.method);
            jSONObject.putOpt("error", this.error);
            jSONObject.putOpt("url", this.url);
            Map<String, Object> map = this.requestHeaders;
            if (map != null) {
                jSONObject.put("requestHeaders", JsonUtils.toJson(map));
            }
            jSONObject.put("isLargeRequest", this.isLargeRequest);
            jSONObject.putOpt("requestData", this.requestData);
            jSONObject.put("isLargeResponse", this.isLargeResponse);
            jSONObject.putOpt("responseData", this.responseData);
            jSONObject.putOpt("responseHeaders", this.responseHeaders);
        } catch (Exception unused) {
        }
        // A failure while filling leaves the keys added so far, and the object is still returned.
        return jSONObject;
    }

    public static NetworkRecord fromJsonString(String json) {
        if (json == null) {
            return null;
        }
        // Text that is not a JSON object yields null rather than an exception.
        try {
            return fromJson(new JSONObject(json));
        } catch (Exception unused) {
            return null;
        }
    }

    public static NetworkRecord fromJson(JSONObject jSONObject) {
        try {
            NetworkRecord networkRecord = new NetworkRecord();
            // Each key is optional: a missing key leaves the field at its default, while a key
            // holding an unconvertible value throws and ends in the catch below.
            if (jSONObject.has("uuid")) {
                networkRecord.uuid = jSONObject.getString("uuid");
            }
            if (jSONObject.has("type")) {
                networkRecord.type = jSONObject.getString("type");
            }
            if (jSONObject.has("statusText")) {
                networkRecord.statusText = jSONObject.getString("statusText");
            }
            if (jSONObject.has("status")) {
                networkRecord.status = jSONObject.getInt("status");
            }
            if (jSONObject.has("method")) {
                networkRecord.method = jSONObject.getString("method");
            }
            if (jSONObject.has("error")) {
                networkRecord.error = jSONObject.getString("error");
            }
            if (jSONObject.has("url")) {
                networkRecord.url = jSONObject.getString("url");
            }
            if (jSONObject.has("requestHeaders")) {
                networkRecord.requestHeaders = JsonUtils.fromJson(jSONObject.get("requestHeaders"));
            }
            if (jSONObject.has("isLargeRequest")) {
                networkRecord.isLargeRequest = jSONObject.getBoolean("isLargeRequest");
            }
            if (jSONObject.has("requestData")) {
                networkRecord.requestData = jSONObject.getString("requestData");
            }
            if (jSONObject.has("isLargeResponse")) {
                networkRecord.isLargeResponse = jSONObject.getBoolean("isLargeResponse");
            }
            if (jSONObject.has("responseData")) {
                networkRecord.responseData = jSONObject.getString("responseData");
            }
            if (jSONObject.has("responseHeaders")) {
                networkRecord.responseHeaders = jSONObject.getString("responseHeaders");
            }
            return networkRecord;
        } catch (Exception e) {
            // The whole JSON text is logged and null is returned, so one bad field discards the
            // entire record.
            AppLog.error("Failed to parse json for: " + jSONObject.toString());
            return null;
        }
    }
}
