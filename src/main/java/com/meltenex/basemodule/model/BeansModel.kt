package com.meltenex.basemodule.model

/**
 * 拓保豆对象
 */
data class BeansModel(
    var type: String? = null,
    var typeStr: String? = null,
    var createdTime: String? = null,
    var orderCode: String? = null,
    var score: String? = null,
    var createdBy: String? = null,
    var remark: String? = null
)
