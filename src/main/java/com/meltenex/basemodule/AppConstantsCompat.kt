/*
 * Reports the environment flag and supplies the URL of the digital-certificate protocol page.
 */
package com.meltenex.basemodule

object AppConstantsCompat {
    // true：正式环境；  false：测试环境
    fun isRelease(): Boolean {
        // Fixed to true.
        return true
    }
    
    // 数字证书相关文档协议
    val PROTOCOL_DIGITAL_CA: String
        get() {
            isRelease()
            return "https://www.company.example/deal/digital_certificate.html"
        }

}
