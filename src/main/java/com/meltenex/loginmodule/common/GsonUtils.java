/*
 * Converts JSON text into typed Java objects with Gson, either a single model or a list of them.
 * Both helpers signal a parse failure by returning null rather than throwing.
 */
package com.meltenex.loginmodule.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
    /**
     * json字符串转List
     *
     * @param json 数据
     * @return 解析失败时返回null
     */
    public static <T> List<T> jsonStringToList(String json, Class<T> clz) {
        try {
            Gson gson = new Gson();
            List<T> list = new ArrayList<T>();
            // The whole input must be a JSON array, and each element is then mapped to clz in
            // turn. Non-array input or any element that fails to map lands in the catch and yields
            // null, so no partial list is returned.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, clz));
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * json字符串转model
     *
     * @param json
     * @return 解析失败时返回null
     */
    public static <T> T jsonStringToModel(String json, Class<?> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            // The cast to T is unchecked, so the caller's expected type must match clazz.
            t = (T) gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


}
