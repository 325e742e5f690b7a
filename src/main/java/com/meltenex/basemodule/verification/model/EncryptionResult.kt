/*
 * Pairs an x-location string with a verification id.
 */
package com.meltenex.basemodule.verification.model

data class EncryptionResult(val locationX: String, val verificationId: String)
