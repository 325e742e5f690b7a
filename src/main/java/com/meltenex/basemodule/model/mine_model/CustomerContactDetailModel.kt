/*
 * Holds one customer contact's identity and authorization-file details as a plain data class.
 */
package com.meltenex.basemodule.model.mine_model

data class CustomerContactDetailModel(
    val authorizationFile: String,
    val relativeAuthorizationFile: String,
    val contactType: String,
    val id: String,
    val identityNumber: String,
    val trayCustomerCompanyId: String,
    val userName: String,
)
