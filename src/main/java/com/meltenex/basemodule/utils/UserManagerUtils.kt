/*
 * Reads the current user from the application's UserManager to choose a contract title by version
 * and to test role codes.
 */
package com.meltenex.basemodule.utils

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.common.UserManager
import com.meltenex.basemodule.utils.kotlin.parseInt

object UserManagerUtils {
    private val C_ROLE = "1"
    private val C1_ROLE = "2"
    private val userManager: UserManager?
        get() {
            return BaseApplication.getInstance().userManager
        }

    @JvmStatic
    fun getContractVersionName(): String {
        val contractVersion: String? = userManager!!.user.contractVersion
        // Dots are stripped before parsing, so "2.1" becomes 21 and selects the first title, while
        // "2.2" (22), blank, null or unparseable versions select the second.
        val version = contractVersion?.takeIf { it.isNotBlank() }?.replace(".", "")

        var isOld = false
        version?.let {
            val count: Int? = parseInt(version)
            count?.let { isOld = count < 22 }
        }

        return if (isOld) {
            "云帆共享托盘使用协议"
        } else {
            "云帆循环托盘运营服务协议"
        }
    }

    /**
     * C1角色
     */
    @JvmStatic
    fun isC1Role(): Boolean {
        // A missing manager, user or role, or an empty role, counts as C1; otherwise the role must
        // equal "2".
        return userManager?.user?.role?.let {
            if (it.isEmpty()) {
                return@let true
            }
            return@let it == C1_ROLE
        } ?: true
    }

    /**
     * C角色
     */
    @JvmStatic
    fun isCRole(): Boolean {
        // A missing role yields false; otherwise only "1" matches.
        return userManager?.user?.role?.let {
            return it == C_ROLE
        } ?: false
    }
}
