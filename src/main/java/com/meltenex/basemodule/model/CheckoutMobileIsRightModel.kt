/*
 * One customer company entry, held in the customerCompanyInfo list of the output model.
 */
package com.meltenex.basemodule.model

data class CheckoutMobileIsRightModel(
    val companyEnglishName: String,
    val companyName: String,
    val trayCustomerCompanyId: String
)
