/*
 * Enumerates three font style choices: bold, regular and light weights.
 */
package com.meltenex.basemodule.utils.kotlin

enum class FontStyleEnum {
    GT_WALSHEIM_BOLD,
    GT_WALSHEIM_REGULAR,
    GT_WALSHEIM_LIGHT
}
