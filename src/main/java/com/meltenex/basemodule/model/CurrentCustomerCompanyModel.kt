/*
 * Customer company with a required name, id and type. The selection flag defaults to false.
 */
package com.meltenex.basemodule.model

data class CurrentCustomerCompanyModel(
    val customerCompanyName: String,
    val id: String,
    val type: String,
    var isSelect: Boolean = false
)
