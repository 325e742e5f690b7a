/*
 * Immutable registration result; all four strings are required and non-null.
 */
package com.meltenex.basemodule.model.login_model

data class RegisterUserResponseModel(
    val skipPageStatus:String,
    val token:String,
    val userAccount:String,
    val userId:String
)
