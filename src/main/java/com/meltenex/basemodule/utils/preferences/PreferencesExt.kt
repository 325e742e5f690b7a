package com.meltenex.basemodule.utils.preferences

import com.meltenex.basemodule.BaseApplication

/**
 * Creates a [PreferencesBy] delegate backed by the app's shared preferences file.
 */
fun <I, T> I.preferencesExt(
    default: T,
    key: () -> String = { "" },
    filename: String = "yelo_enjoy_pallet"
): PreferencesBy<T> {
    // The key lambda defaults to an empty string, and the file to the one every caller names.
    return PreferencesBy(
        BaseApplication.getInstance().applicationContext,
        default,
        key,
        filename
    )
}
