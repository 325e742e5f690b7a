/*
 * Pairs a value with a millisecond timestamp and removes map entries whose timestamp has fallen
 * outside a time-to-live window.
 */
package com.melvotra.android.util;

import java.util.Iterator;
import java.util.Map;

/**
 * @description 带时间戳的值封装与按 TTL 淘汰
 */
public class TimedValue<T> {
    public long timestamp;
    public T value;

    public TimedValue(long timestamp, T value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    /**
     * @description 清理 map 中早于 (currentTime - ttlMillis) 的过期条目
     */
    public static void removeExpired(Map<String, ? extends TimedValue<?>> map, long ttlMillis) {
        long expiredLimit = System.currentTimeMillis() - ttlMillis;
        for (Iterator<? extends TimedValue<?>> it = map.values().iterator(); it.hasNext(); ) {
            TimedValue<?> value = it.next();
            // The strict comparison keeps an entry stamped exactly at the limit, and removing
            // through the values iterator deletes that entry from the map.
            if (value.timestamp < expiredLimit) {
                it.remove();
            }
        }
    }
}
