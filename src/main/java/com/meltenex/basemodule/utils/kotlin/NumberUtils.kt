/*
 * Does decimal arithmetic on numbers held as text and returns plain decimal strings without
 * exponents. Every operand goes through num first.
 */
package com.meltenex.basemodule.utils.kotlin

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact decimal arithmetic on numbers given as text; empty or unparsable text counts as 0.
 */
object NumberUtils {

    /**
     * Surrounding blanks are trimmed. A null, blank or non-numeric value becomes 0, so add("abc",
     * "2") gives "2".
     */
    private fun num(value: String?): BigDecimal = value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    @JvmStatic
    fun add(a: String?, b: String?): String = num(a).add(num(b)).toPlainString()

    @JvmStatic
    fun sub(a: String?, b: String?): String = num(a).subtract(num(b)).toPlainString()

    @JvmStatic
    fun mul(a: String?, b: String?): String = num(a).multiply(num(b)).toPlainString()

    /**
     * a / b with scale decimals, rounded by mode; "0" when b is 0.
     */
    @JvmStatic
    fun div(a: String?, scale: Int, mode: RoundingMode, b: String?): String {
        val divisor = num(b)
        if (divisor.signum() == 0) return "0"
        // div("10", 2, HALF_UP, "3") gives "3.33".
        return num(a).divide(divisor, scale, mode).toPlainString()
    }
}
