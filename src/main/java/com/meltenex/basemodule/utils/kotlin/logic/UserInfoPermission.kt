package com.meltenex.basemodule.utils.kotlin.logic

import com.meltenex.basemodule.BaseApplication

/**
 * Checks whether the current user's permission codes contain [permissionName];
 * false when no user or permission list is available.
 */
fun hasUserPermission(permissionName: String): Boolean {
    // Any null link in the chain, from the application instance down to the code list, falls
    // through to false rather than throwing.
    return BaseApplication.getInstance()?.userManager?.user?.permissionCodeList?.hasTargetPermission(
        permissionName
    ) ?: false
}
