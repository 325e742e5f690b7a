/*
 * Carries one TopImageCenterTextAndCenterHintEnum value, which must be supplied as it has no
 * default.
 */
package com.meltenex.basemodule.event.msg

import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum

data class TopImageCenterTextAndCenterHintMsg(
    val enum: TopImageCenterTextAndCenterHintEnum
)
