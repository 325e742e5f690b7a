/*
 * Collects a request body in one String-to-String HashMap: the private constructor seeds the
 * token, the chained puts add or overwrite entries, and end() hands the map over. Every value is
 * stored as text.
 */
package com.meltenex.basemodule.http;

import com.meltenex.basemodule.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the String-valued JSON body of a request. The body starts with the signed-in user's
 * token under "token" (none when nobody is signed in); a caller's own "token" replaces it.
 */
public class HttpParam {

    public static final String KEY_TOKEN = "token";

    private final HashMap<String, String> params = new HashMap<>();

    private HttpParam(boolean withToken) {
        if (withToken) {
            BaseApplication app = BaseApplication.getInstance();
            String token = app == null ? null : app.getToken();
            // The token is left out when there is no application instance, when it gives no token,
            // or when its token equals the NO_TOKEN marker.
            if (token != null && !BaseApplication.NO_TOKEN.equals(token)) {
                params.put(KEY_TOKEN, token);
            }
        }
    }

    public static HttpParam createParams() {
        return new HttpParam(true);
    }

    /**
     * @param withToken whether the body carries the signed-in user's token
     */
    public static HttpParam createParams(boolean withToken) {
        return new HttpParam(withToken);
    }

    /**
     * A value is sent as its text; null is sent as null.
     */
    public HttpParam putParam(String key, Object value) {
        // putParam("page", 2) stores "2" and true stores "true"; any other object stores its
        // toString() text, and a key put twice keeps the last value.
        params.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public HttpParam putAll(Map<String, String> map) {
        if (map != null) {
            // Entries here overwrite the same keys already present, the seeded token included; a
            // null map adds nothing.
            params.putAll(map);
        }
        return this;
    }

    /**
     * Returns the map itself, not a copy, so later puts on this builder still change it.
     */
    public HashMap<String, String> end() {
        return params;
    }

    public HashMap<String, String> endWithoutSign() {
        return params;
    }
}
