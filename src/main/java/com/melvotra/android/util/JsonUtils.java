package com.melvotra.android.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts header maps to and from JSON objects for network records.
 */
public class JsonUtils {

    /**
     * Null keys are skipped; collection and array values become JSON arrays.
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            } catch (JSONException e) {
                AppLog.warn("mapToJson error", e);
            }
        }
        return json;
    }

    /**
     * Accepts a JSONObject or its text; anything else gives an empty map.
     */
    public static Map<String, Object> fromJson(Object value) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = value instanceof JSONObject ? (JSONObject) value
                    : value instanceof String ? new JSONObject((String) value) : null;
            if (json != null) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            AppLog.warn("fromJson error", e);
        }
        return map;
    }
}
