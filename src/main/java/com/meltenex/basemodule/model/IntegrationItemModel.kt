package com.meltenex.basemodule.model

/**
 * @ClassName IntegrationItemModel
 */
data class IntegrationItemModel(
    var type: String? = null,
    //交易单号
    var orderCode: String? = null,
    //日期
    var createTime: String? = null,
    //积分变化
    var scoreChange: String? = null
) {
}
