package com.obrovik.usdk.util.conver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovik.usdk.bean.MatchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the inventory match-data list in preferences as JSON and reads it back.
 */
public class PullJson {
    private static final Gson GSON = new Gson();

    public static String listToString(List<MatchData> list) {
        return GSON.toJson(list);
    }

    /** Empty or unreadable text gives an empty list. */
    public static List<MatchData> stringToList(String json) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            List<MatchData> list = GSON.fromJson(json, new TypeToken<List<MatchData>>() {}.getType());
            return list != null ? list : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
