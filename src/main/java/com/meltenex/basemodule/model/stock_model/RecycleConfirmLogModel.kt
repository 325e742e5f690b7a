package com.meltenex.basemodule.model.stock_model

//回收确认日志
data class RecycleConfirmLogModel(
    //回收调拨订单ID
    var carrierOrderId: String? = null,
    //操作人
    var operator: String? = null,
    //操作人手机号
    var operatorContactMobile: String? = null,
    //操作时间
    var operationTime: String = "",
    //确认数量
    var confirmCount: String? = null
)
