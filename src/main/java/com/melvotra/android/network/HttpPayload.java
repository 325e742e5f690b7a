/*
 * Holds one side of a recorded HTTP exchange: its headers, its body text or the reason it has
 * none, and an error. It serializes to JSON for reporting. Headers passed to the constructor are
 * copied into a new HashMap, so later changes to the caller's map are not seen here.
 */
package com.melvotra.android.network;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.JsonProvider;
import com.melvotra.android.util.JsonUtils;

public class HttpPayload implements JsonProvider, Serializable {

    private static final String TAG = HttpPayload.class.getSimpleName();
    public Map<String, Object> headers;
    public String body;
    public String noBodyReason;
    private Object error;

    public HttpPayload() {
    }

    public HttpPayload(Map<String, ?> headers) {
        if (null != headers) {
            this.headers = new HashMap<>(headers);
        }
    }

    public Object getError() {
        return error;
    }

    /**
     * Only a String is checked against the current error's toString text. An equal String keeps
     * the old value, any other object replaces it, and null clears it.
     */
    public void setError(Object error) {

        // Skip repeating the same error message
        if (null != error && null != this.error) {
            if (error instanceof String) {
                if (this.error.toString().equals(error)) {
                    return;
                }
            }
        }

        this.error = error;
    }

    /**
     * Replaces both body fields from the given BodyInfo; noBodyReason stays null when the info
     * carries no reason.
     */
    public void copyFrom(BodyInfo bodyInfo) {
        this.body = bodyInfo.text;
        this.noBodyReason = null == bodyInfo.reason ? null : bodyInfo.reason.getValue();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (null != headers) {
                json.put("headers", JsonUtils.mapToJson(headers));
            }

            // A null or empty body is written as "", so "body" is always present. putOpt leaves
            // out a null noBodyReason or error.
            if (TextUtils.isEmpty(body)) {
                json.putOpt("body", "");
            } else {
                json.putOpt("body", body);
            }


            json.putOpt("no_body_reason", noBodyReason);
            json.putOpt("error", error);
        }catch (Exception ex){
            AppLog.error(AppLog.fallbackTag, "Failed to convert to json.", ex);
        }
        return json;
    }
}
