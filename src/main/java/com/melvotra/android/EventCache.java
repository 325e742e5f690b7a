/*
 * Holds the records waiting to be posted, oldest first, behind one lock on the cache. Producers
 * add single records; the sender takes them all with drain and gives back any that failed with
 * restore, so they go out again ahead of newer ones. Event keeps a record's type, name, time and
 * properties, plus the user, distinct and session ids set by stamp, and toJson gives the shape
 * that is sent.
 */
package com.melvotra.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The records that Analytics has taken but not yet posted to the collector, oldest first.
 */
public class EventCache {
    /**
     * Guarded by this cache's lock: every method that touches it is synchronized, so add, drain
     * and restore never interleave.
     */
    private final LinkedList<Event> events = new LinkedList<>();

    /**
     * One record: its type ("event", "profile", "action", "network", "performance"), its name,
     * when it happened and its properties.
     */
    public static class Event {
        /**
         * Only these four keys are copied by getPointData.
         */
        private static final String[] POINT_KEYS = {"from_point_x", "from_point_y", "to_point_x", "to_point_y"};
        private final String type;
        private final String name;
        private final long time;
        /**
         * The caller's object is kept as given, never null, and toJson sends this same instance.
         */
        private final JSONObject properties;
        /**
         * Empty until stamp is called, so a record that is never stamped is sent with empty ids.
         */
        private String userId = "";
        private String distinctId = "";
        private String sessionId = "";

        public Event(String type, String name, JSONObject properties) {
            this.type = type;
            this.name = name;
            this.properties = properties == null ? new JSONObject() : properties;
            // A "$time" property wins over the clock. For example, properties {"$time": 1500} give
            // time 1500; without it, time is the moment of construction.
            this.time = this.properties.optLong("$time", System.currentTimeMillis());
        }

        public JSONObject getProperties() {
            return properties;
        }

        /**
         * The touch coordinates of an interaction; keys that the record lacks are left out.
         */
        public JSONObject getPointData() {
            JSONObject points = new JSONObject();
            for (String key : POINT_KEYS) {
                try {
                    // putOpt skips a null value, so a key the record lacks leaves no entry; a
                    // record with only from_point_x and from_point_y gives an object with just
                    // those two keys.
                    points.putOpt(key, properties.opt(key));
                } catch (JSONException ignored) {
                }
            }
            return points;
        }

        /**
         * Keeps who and which session the record belongs to, as they are when it is taken.
         */
        Event stamp(String userId, String distinctId, String sessionId) {
            // Null ids become "" so toJson always writes a string for each id field.
            this.userId = userId == null ? "" : userId;
            this.distinctId = distinctId == null ? "" : distinctId;
            this.sessionId = sessionId == null ? "" : sessionId;
            // Returns the same record, so it can be stamped and added in one expression.
            return this;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("event", name);
            json.put("time", time);
            json.put("user_id", userId);
            json.put("distinct_id", distinctId);
            json.put("session_id", sessionId);
            json.put("properties", properties);
            return json;
        }
    }

    public synchronized void add(Event event) {
        events.add(event);
    }

    public synchronized int size() {
        return events.size();
    }

    /**
     * Takes every waiting record out of the cache.
     */
    public synchronized List<Event> drain() {
        // Copying and clearing under the same lock means a record added by another thread lands
        // either in this batch or in the next, never in neither.
        List<Event> all = new ArrayList<>(events);
        events.clear();
        return all;
    }

    /**
     * Puts records whose post failed back in front of the newer ones.
     */
    public synchronized void restore(List<Event> failed) {
        // Inserting at index 0 keeps both orders: with [C] waiting and [A, B] failed, the cache
        // becomes [A, B, C].
        events.addAll(0, failed);
    }
}
