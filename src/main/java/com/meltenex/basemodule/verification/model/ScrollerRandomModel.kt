/*
 * Carries the random value and verification id from the server; both may be null.
 */
package com.meltenex.basemodule.verification.model

data class ScrollerRandomModel(val random: String? = null, val verificationId: String? = null)
