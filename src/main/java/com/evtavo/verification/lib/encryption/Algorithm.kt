/*
 * Turns a time token into a value by drawing from InternalAlgorithm's image-verification min–max
 * range, then passing that draw through dragOverBeforeGetRandom.
 */
package com.evtavo.verification.lib.encryption

internal object Algorithm {

    fun randomRange(timeToken: Double): Double {
        val random =
            InternalAlgorithm.randomRange(InternalAlgorithm.IMAGE_VERIFICATION_MIN.toDouble(), InternalAlgorithm.IMAGE_VERIFICATION_MAX.toDouble(), timeToken)
        return InternalAlgorithm.dragOverBeforeGetRandom(random.toDouble()).toDouble()
    }
}
