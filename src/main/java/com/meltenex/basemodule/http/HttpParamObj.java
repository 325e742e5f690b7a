/*
 * Follows the same flow as HttpParam, but over a String-to-Object map, so values keep their Java
 * types instead of being turned into text. It reuses HttpParam.KEY_TOKEN, so both builders seed
 * the same key.
 */
package com.meltenex.basemodule.http;

import com.meltenex.basemodule.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a JSON body whose values keep their own types (numbers, lists, objects), starting, like
 * HttpParam, with the signed-in user's token under "token".
 */
public class HttpParamObj {

    private final HashMap<String, Object> params = new HashMap<>();

    private HttpParamObj(boolean withToken) {
        if (withToken) {
            BaseApplication app = BaseApplication.getInstance();
            String token = app == null ? null : app.getToken();
            if (token != null && !BaseApplication.NO_TOKEN.equals(token)) {
                params.put(HttpParam.KEY_TOKEN, token);
            }
        }
    }

    public static HttpParamObj createParams() {
        return new HttpParamObj(true);
    }

    public static HttpParamObj createParams(boolean withToken) {
        return new HttpParamObj(withToken);
    }

    public HttpParamObj putParam(String key, Object value) {
        // Stored as given, null included; a repeated key keeps the last value.
        params.put(key, value);
        return this;
    }

    public HttpParamObj putAll(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Object> end() {
        return params;
    }
}
