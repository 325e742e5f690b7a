package com.meltenex.basemodule.utils.preferences

import com.meltenex.basemodule.BaseApplication

/**
 * Creates a [PreferencesBy] delegate backed by the app's shared preferences file.
 */
fun <I, T> I.preferencesExt(
    default: T,
    key: () -> String = { "" }
): PreferencesBy<T> {
    // The key lambda defaults to an empty string, and every delegate shares one preferences file.
    return PreferencesBy(
        BaseApplication.getInstance().applicationContext,
        default,
        key,
        "yelo_enjoy_pallet"
    )
}
