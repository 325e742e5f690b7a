/*
 * Keeps one instance per class name, created by reflection when needed and held through a weak
 * reference, so the cache alone never keeps an object alive.
 */
package com.melvotra.android.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.WeakReference;

public class ObjectCache {

	/**
	 * The maximum size is Integer.MAX_VALUE and each entry counts as 1, so entries are in practice
	 * never evicted. Cleared references stay as keys until they are replaced.
	 */
	@SuppressLint("NewApi")
	private static LruCache<String, WeakReference<Object>> OBJECT_CACHE = new LruCache<>(Integer.MAX_VALUE);

	/**
	 * 不确定需要实例化的对象，存下来，保存占用很小
	 */
	public static void cacheObject(String className, Object instance) {
		if (TextUtils.isEmpty(className) || instance == null) {
			return;
		}
		// LruCache needs API 12; below it nothing is stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			OBJECT_CACHE.put(className, new WeakReference<>(instance));
		}
	}

	/**
	 * 从缓存中取对象，如果没有，尝试新建对象
	 *
	 * @param className
	 * @return className 为nil时，返回nil
	 */
	public static Object getOrCreateInstance(String className) {
		try {
			if (TextUtils.isEmpty(className)) {
				return null;
			}
			WeakReference<Object> reference = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				reference = OBJECT_CACHE.get(className);
			}
			// A cleared or absent reference falls through to a new instance made with the public
			// no-arg constructor, which is then cached. Any failure, such as an unknown class, is
			// logged and returns null.
			if (reference != null) {
				Object cachedInstance = reference.get();
				if (cachedInstance != null) {
					return cachedInstance;
				}
			}
			Object instance = Class.forName(className).newInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				OBJECT_CACHE.put(className, new WeakReference<>(instance));
			}
			return instance;
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}

		return null;
	}
}
