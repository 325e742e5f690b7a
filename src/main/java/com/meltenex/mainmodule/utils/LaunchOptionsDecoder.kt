/*
 * Reads four launch extras from an Intent and passes them to a callback as a WanHuaParams only
 * when all four are non-empty, otherwise passes null. analyze makes a fresh WanHuaParams, lets
 * isWanHuaApp fill it in place and picks the callback argument from the Boolean it returns; toMap
 * turns a filled instance into a map keyed by the same four names.
 */
package com.meltenex.mainmodule.utils

import android.content.Intent

object LaunchOptionsDecoder {

    fun analyze(intent: Intent, whenOtherAppOpenUs: (WanHuaParams?) -> Unit){
        // A fresh instance per call, so no values carry over between launches.
        WanHuaParams().let {
            if(WanHuaParams.isWanHuaApp(intent, it)){
                whenOtherAppOpenUs(it)
            }else{
                whenOtherAppOpenUs(null)
            }
        }
    }

    /**
     * 其他APP传来的参数
     */
    data class WanHuaParams(
        var code: String = "",
        var unifiedSocialCreditCode: String = "",
        var customerContactName: String = "",
        var contactPhone: String = ""
    ) {
        companion object {
            const val KEY_CODE = "code"
            const val KEY_UNIFIED_SOCIAL_CREDIT_CODE = "unifiedSocialCreditCode"
            const val KEY_CUSTOMER_CONTACT_NAME = "customerContactName"
            const val KEY_CONTACT_PHONE = "contactPhone"

            /**
             * A missing extra reads as "" and counts the same as an empty one; for example, an
             * intent with three extras set but no contactPhone returns false and leaves params
             * unchanged.
             */
            fun isWanHuaApp(intent: Intent, params: WanHuaParams): Boolean {
                val code = intent.getStringExtra(KEY_CODE) ?: ""
                val unifiedSocialCreditCode = intent.getStringExtra(KEY_UNIFIED_SOCIAL_CREDIT_CODE) ?: ""
                val customerContactName = intent.getStringExtra(KEY_CUSTOMER_CONTACT_NAME) ?: ""
                val contactPhone = intent.getStringExtra(KEY_CONTACT_PHONE) ?: ""
                if(code.isNotEmpty() && unifiedSocialCreditCode.isNotEmpty() && customerContactName.isNotEmpty() && contactPhone.isNotEmpty()){
                    params.code = code
                    params.unifiedSocialCreditCode = unifiedSocialCreditCode
                    params.customerContactName = customerContactName
                    params.contactPhone = contactPhone
                    return true
                }
                return false
            }
        }
        /**
         * These literal keys match the KEY_ constants, so the map uses the same names as the
         * intent extras.
         */
        fun toMap(): HashMap<String, String> = hashMapOf(
            Pair("code", code),
            Pair("unifiedSocialCreditCode", unifiedSocialCreditCode),
            Pair("customerContactName", customerContactName),
            Pair("contactPhone", contactPhone)
        )
    }
}
