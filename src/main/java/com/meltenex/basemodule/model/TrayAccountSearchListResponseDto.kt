/*
 * Holds one tray account search result as mutable strings that may be null, each defaulting to
 * null.
 */
package com.meltenex.basemodule.model

data class TrayAccountSearchListResponseDto(
    var trayAccountId: String? = null,
    var userName: String? = null,
    var userAccount: String? = null,
    var environmentalScore: String? = null
)
