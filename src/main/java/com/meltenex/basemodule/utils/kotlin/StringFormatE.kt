package com.meltenex.basemodule.utils.kotlin

import java.math.RoundingMode

/**
 * The receiver forms of formatNumber (StringE.kt): `"1234.5".formatNumber("#,##0.00")`,
 * `"1.23456".formatNumber(3)`.
 */
fun String?.formatNumber(
    formatStr: String = "#,##0.####",
    roundingMode: RoundingMode = RoundingMode.FLOOR
): String = formatNumber(this, formatStr, roundingMode)

fun String?.formatNumber(
    decimal: Int,
    zeroPadded: Boolean = false,
    roundingMode: RoundingMode = RoundingMode.FLOOR
): String = formatNumber(this, decimal, zeroPadded, roundingMode)

/**
 * The class that the ARouter path names, in the call form `navigationClass("/cm/X")`.
 */
fun navigationClass(path: String): Class<*> = path.navigationClass()
