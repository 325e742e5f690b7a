/*
 * Holds an invite code's company name and two ids, each defaulting to empty.
 */
package com.meltenex.basemodule.model

data class InviteCodeInfo(
    var customerCompanyName: String = "",
    var trayCustomerCompanyId: String = "",
    var ttrayCustomerCompanyMemberId: String = ""
) {
}
