/*
 * A Kotlin property delegate backed by one private SharedPreferences file. Reads pick the getter
 * from the runtime type of the default, while writes pick the putter from the type of the value
 * being stored.
 */
package com.meltenex.basemodule.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the SharedPreferences file `filename`, under the key the key lambda gives
 * (the property's name when it gives ""). Its type is that of the default: Int, Long, Float,
 * Boolean or String.
 */
class PreferencesBy<T>(
    context: Context,
    private val default: T,
    private val key: () -> String,
    filename: String
) : ReadWriteProperty<Any?, T> {

    /**
     * The file is opened once, when the delegate is created, and shared by every read and write.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)

    /**
     * The key lambda runs on every access, so a key that depends on changing state is read afresh
     * each time. For `var token by PreferencesBy(ctx, "", { "" }, "user")`, the key is "token".
     */
    private fun keyOf(property: KProperty<*>): String = key().ifEmpty { property.name }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val k = keyOf(property)
        // A null default, or one of another type, falls to the else branch and throws.
        return when (default) {
            is Int -> prefs.getInt(k, default)
            is Long -> prefs.getLong(k, default)
            is Float -> prefs.getFloat(k, default)
            is Boolean -> prefs.getBoolean(k, default)
            is String -> prefs.getString(k, default)
            else -> throw IllegalArgumentException("unsupported preference type of $k")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val k = keyOf(property)
        val editor = prefs.edit()
        // A null value is none of these types, so writing null throws.
        when (value) {
            is Int -> editor.putInt(k, value)
            is Long -> editor.putLong(k, value)
            is Float -> editor.putFloat(k, value)
            is Boolean -> editor.putBoolean(k, value)
            is String -> editor.putString(k, value)
            else -> throw IllegalArgumentException("unsupported preference type of $k")
        }
        // apply stores the value in memory at once and writes the file in the background.
        editor.apply()
    }
}
