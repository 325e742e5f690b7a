/*
 * Holds permission code strings as constants on a parameter annotation that is kept only in
 * source, so it marks which names to pass but checks nothing at runtime. The two extension
 * functions test whether a list or array of codes holds one name.
 */
package com.meltenex.basemodule.utils.kotlin.logic

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 *  @Description
 *  业务对权限名责
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class UserPermissionControl {
    companion object {
        const val APP_CUSTOMERADDRESS = "app-CustomerAddress"

        const val APP_QRCODESIGN = "app-qrCodeSign"

        const val APP_DOWNSTREAMCUSTOMERSTOCKB = "app-DownstreamCustomerStock"

        const val APP_CUSTOMERRETURN = "app-customerReturn"
    }
}

/**
 * Uses exact, case-sensitive equality, so an empty collection always yields false.
 */
fun Iterable<String>.hasTargetPermission(
    @UserPermissionControl permissionName: String
): Boolean  = contains(permissionName)

fun Array<String>.hasTargetPermission(
    @UserPermissionControl permissionName: String
): Boolean  = contains(permissionName)
