package com.meltenex.basemodule.model.mine_model

/**
 * 控制首页是否展示实体类
 */
data class CaCertificateNoticeShowStatusModel(

    /**
     * 是否展示
     * 1 显示  2 不显示
     */
    var caCertificateNoticeShow: String = "",
    /**
     * 0暂无证书
     * 1获取证书
     */
    var certificationAuthorityStatus: String = "",
    /**
     * 1,管理员
     * 2,普通业务员
     */
    var ifAdmin: String = ""
)
