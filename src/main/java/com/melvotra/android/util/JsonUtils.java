/*
 * Converts maps such as headers to JSON objects and back. A key that cannot be converted is
 * skipped and logged, and input that cannot be read gives an empty result instead of an error.
 */
package com.melvotra.android.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts header maps to JSON objects and back.
 */
public class JsonUtils {

    public static JSONObject mapToJson(Map map) {
        JSONObject json = new JSONObject();
        // A null map gives an empty object, never null.
        if (map == null) {
            return json;
        }
        for (Object key : map.keySet()) {
            try {
                // Keys become strings, so a null key is written as "null". wrap turns lists into
                // arrays, so a header map {"Accept": ["a", "b"]} gives {"Accept": ["a", "b"]}.
                json.put(String.valueOf(key), JSONObject.wrap(map.get(key)));
            } catch (Exception e) {
                AppLog.debug("mapToJson skips " + key);
            }
        }
        return json;
    }

    /**
     * Same result as mapToJson.
     */
    public static JSONObject toJson(Map map) {
        return mapToJson(map);
    }

    /**
     * Accepts a JSONObject or its text; anything else gives an empty map.
     */
    public static Map<String, Object> fromJson(Object value) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Any other value is first turned into text; null becomes "null", which does not parse
            // and so gives an empty map.
            JSONObject json = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values keep their JSON types: a nested object stays a JSONObject, an array a
                // JSONArray.
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            AppLog.debug("fromJson: not a JSON object");
        }
        return map;
    }
}
