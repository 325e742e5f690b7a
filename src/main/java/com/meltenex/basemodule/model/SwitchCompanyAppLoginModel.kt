/*
 * Carries the account data returned when switching company and applies it to the app-wide user
 * object. updateUser overwrites the current user's fields in place rather than creating a new
 * user, so any code holding that user sees the switched company afterwards. It then sets the push
 * alias to the new userId.
 */
package com.meltenex.basemodule.model

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.meltenex.basemodule.BaseApplication

data class SwitchCompanyAppLoginModel(
        val customerCompanyId: String,
        val customerCompanyName: String,
        val email: String,
        val ifAdmin: String,
        val mobile: String,
        val permissionCodeList: List<String>,
        val role: String,
        val trayCustomerCompanyId: String,
        val userId: String,
) {

    fun updateUser(context: Context) {
        BaseApplication.getInstance().userManager.user.apply {
            customerCompanyId = this@SwitchCompanyAppLoginModel.customerCompanyId
            customerCompanyName = this@SwitchCompanyAppLoginModel.customerCompanyName
            email = this@SwitchCompanyAppLoginModel.email
            ifAdmin = this@SwitchCompanyAppLoginModel.ifAdmin
            // The model's mobile goes into the user's mobilePhone field.
            mobilePhone = this@SwitchCompanyAppLoginModel.mobile
            // Assigns the same list reference, so this model and the user share it.
            permissionCodeList = this@SwitchCompanyAppLoginModel.permissionCodeList
            role = this@SwitchCompanyAppLoginModel.role
            trayCustomerCompanyId = this@SwitchCompanyAppLoginModel.trayCustomerCompanyId
            userId = this@SwitchCompanyAppLoginModel.userId
        }
        JPushInterface.setAlias(context, 1, this.userId);

    }
}
