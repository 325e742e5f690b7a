package com.melvotra.android.util;

import org.json.JSONObject;

/**
 * @description 可转换为 JSONObject 的对象契约
 */
public interface JsonProvider {
    /**
     * Implementations return the object's JSON form.
     */
    JSONObject toJson();
}
