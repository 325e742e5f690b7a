/*
 * Stateless helpers whose results depend only on their arguments.
 */
package com.evtavo.verification.lib.encryption

import java.util.Random

/**
 * The slide captcha's position rule: the server's random value seeds the position inside the
 * image range, and the position sent back is rounded to two decimals.
 */
internal object InternalAlgorithm {
    const val IMAGE_VERIFICATION_MIN = 0
    const val IMAGE_VERIFICATION_MAX = 100

    /**
     * The same token always gives the same result: the token is truncated to a Long seed (12.9 and
     * 12.1 both seed 12), and nextDouble lies in [0, 1), so min ≤ result < max.
     */
    fun randomRange(min: Double, max: Double, timeToken: Double): Double =
        min + Random(timeToken.toLong()).nextDouble() * (max - min)

    /**
     * Rounds half up to two decimals: 37.456 gives Math.round(3745.6) = 3746, which becomes 37.46.
     */
    fun dragOverBeforeGetRandom(random: Double): Double = Math.round(random * 100) / 100.0
}
