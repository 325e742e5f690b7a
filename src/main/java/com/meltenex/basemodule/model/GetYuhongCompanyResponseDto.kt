/*
 * Holds one nullable Boolean, null by default, so three states exist.
 */
package com.meltenex.basemodule.model

data class GetYuhongCompanyResponseDto (
    val isYuhongCompany :Boolean?=null
)
