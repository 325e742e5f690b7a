/*
 * Type and name pair; both fields are nullable and default to null.
 */
package com.meltenex.basemodule.model

data class ChooseTypeModel(
    var type: String? = null,
    var name: String? = null
)
