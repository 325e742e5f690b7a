/*
 * Receiver-style wrappers that forward to the same-named top-level functions of StringE.kt, which
 * do the real work.
 */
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

/**
 * The decimal count sets how many places are kept; zeroPadded asks for trailing zeros. Rounding
 * again defaults to FLOOR.
 */
fun String?.formatNumber(
    decimal: Int,
    zeroPadded: Boolean = false,
    roundingMode: RoundingMode = RoundingMode.FLOOR
): String = formatNumber(this, decimal, zeroPadded, roundingMode)

/**
 * The class that the ARouter path names, in the call form `navigationClass("/cm/X")`.
 */
fun navigationClass(path: String): Class<*> = path.navigationClass()

/**
 * The receiver forms of parseInt, parseDouble, validationQrCode, validationPhoneNumber,
 * validationMsgCode and validationEmail (StringE.kt): `count.parseInt()`, `code.validationQrCode(false)`.
 */
fun String?.parseInt(): Int = parseInt(this)

fun String?.parseDouble(): Double = parseDouble(this)

fun String?.validationQrCode(ifNumber: Boolean = false): Boolean = validationQrCode(this, ifNumber)

fun String?.validationPhoneNumber(): Boolean = validationPhoneNumber(this)

fun String?.validationMsgCode(): Boolean = validationMsgCode(this)

fun String?.validationEmail(): Boolean = validationEmail(this)
