/*
 * Carries a no-data type, defaulting to NoDataTypeEnum.NULL when omitted.
 */
package com.meltenex.basemodule.event.msg

import com.meltenex.basemodule.constants.NoDataTypeEnum

data class NoDataFragmentMs(
    val noDataTypeEnum: NoDataTypeEnum = NoDataTypeEnum.NULL
)
