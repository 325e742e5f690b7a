/*
 * Buffers tracking calls in static storage so they can be replayed onto Analytics later. One
 * concurrent queue holds four kinds of items: events with JSON properties, number properties,
 * object properties and whole property maps. Identifiers go to a separate list. flush() walks the
 * queue in insertion order, dispatching each item by its runtime type, then calls identify for
 * each identifier. Items are not removed, so each flush replays everything queued so far, and
 * flush needs Analytics.getInstance() to be non-null.
 */
package com.melvotra.android;

import android.text.TextUtils;

import com.melvotra.android.util.AppLog;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class EventQueue {

    /**
     * Raw queue holding JsonEntry, NumberEntry, ObjectEntry or Map items. flush tells them apart
     * by instanceof, so any other type is skipped silently.
     */
    private static Queue queue = new ConcurrentLinkedQueue();

    /**
     * Replayed only after every queue item has been dispatched.
     */
    private static List<String> identifiers = new CopyOnWriteArrayList<>();


    private static class JsonEntry {
        public JsonEntry(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        String name;
        JSONObject properties;
    }

    private static class NumberEntry {
        public NumberEntry(String name, Number value) {
            this.name = name;
            this.value = value;
        }

        String name;
        Number value;

    }

    private static class ObjectEntry {
        public ObjectEntry(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        String name;
        Object value;

    }


    /**
     * Queued without any check. An empty properties object later selects the track(name) overload
     * instead.
     */
    public static void enqueueEvent(String eventName, JSONObject properties) {

        JsonEntry entry = new JsonEntry(eventName, properties);
        queue.add(entry);
    }

    /**
     * 添加identify identifier
     */
    public static void enqueueIdentifier(String identifier) {
        // Null or empty identifiers are dropped. Duplicates are kept and identified once for each
        // copy.
        if (!TextUtils.isEmpty(identifier))
            identifiers.add(identifier);
    }

    public static void enqueueNumber(String key, Number value) {
        // A null or empty key or a null value is ignored rather than queued.
        if (!TextUtils.isEmpty(key) && value != null) {
            queue.add(new NumberEntry(key, value));
        }
    }

    public static void enqueueMap(Map map) {
        // Null or empty maps are ignored. The map itself is queued, so changes made to it before
        // flush are what gets sent.
        if (map != null && map.size() > 0) {
            queue.add(map);
        }
    }

    public static void enqueueObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null)
            queue.add(new ObjectEntry(key, value));
    }

    //处理缓存数据
    public static void flush() {
        // Iteration over ConcurrentLinkedQueue is weakly consistent, so items added during flush
        // may or may not be dispatched in this pass.
        if (queue.size() > 0) {
            for (Object object : queue) {
                if (object instanceof JsonEntry) {
                    JsonEntry entry = (JsonEntry) object;
                    // Example: {} calls track(name), while {"a":1} calls track(name, {"a":1}).
                    if (entry.properties.length() > 0) {
                        AppLog.debug("processEvent eventName:" + entry.name + ", prop:" + entry.properties);
                        Analytics.getInstance().track(entry.name, entry.properties);
                    } else {
                        AppLog.debug("processEvent eventName:" + entry.name);
                        Analytics.getInstance().track(entry.name);
                    }
                } else if (object instanceof NumberEntry) {
                    Analytics.getInstance().setNumberProperty(((NumberEntry) object).name, ((NumberEntry) object).value);
                } else if (object instanceof Map) {
                    Analytics.getInstance().setProperties((Map) object);
                } else if (object instanceof ObjectEntry) {
                    Analytics.getInstance().setProperty(((ObjectEntry) object).name, ((ObjectEntry) object).value);
                }
            }
        }

        if (identifiers.size() > 0) {
            for (String identifier : identifiers) {
                Analytics.getInstance().identify(identifier);
            }
        }

    }
}
