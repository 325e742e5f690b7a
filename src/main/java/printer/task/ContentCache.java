/*
 * Keeps a process-wide map from integer keys to strings in one static ConcurrentHashMap, shared by
 * all callers without instances. Each method wraps one map call and logs any exception under the
 * "CacheData" tag instead of throwing it.
 */
package printer.task;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *   // 所有线程通用
 *   ContentCache.put2(100, "绕过");
 *   ContentCache.put2(101, "测试");
 *   String relay = ContentCache.get2(100);
 *   ContentCache.remove2(100);
 */
public class ContentCache {
    public static ConcurrentMap<Integer, String> cache = new ConcurrentHashMap<>();

    public static void remove2(int key) {
        if (cache.containsKey(key)) {
            try {
                cache.remove(key);
            } catch (Exception e) {
                Log.e("CacheData", "remove error", e);
            }
        }
    }

    public static boolean contains(int key) {
        try {
            return cache.containsKey(key);
        } catch (Exception e) {
            Log.e("CacheData", "isContains error", e);
            return false;
        }
    }

    /**
     * ConcurrentHashMap rejects null values, so a null content throws inside the try, is logged,
     * and nothing is stored.
     */
    public static void put2(int key, String content) {
        try {
            cache.put(key, content);
        } catch (Exception e) {
            Log.e("CacheData", "add error", e);
        }
    }

    /**
     * A key that is not present yields null from the map; the empty string is returned only when
     * the lookup itself throws.
     */
    public static String get2(int key) {
        try {
            return cache.get(key);
        } catch (Exception e) {
            Log.e("CacheData", "getContent error", e);
            return "";
        }
    }

    public static void clear2() {
        try {
            cache.clear();
        } catch (Exception e) {
            Log.e("CacheData", "clearMap error", e);
        }
    }
}
