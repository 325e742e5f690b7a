/*
 * Holds one required string, payCount, which has no default and must be passed at construction.
 */
package com.meltenex.basemodule.model.mine_model

data class SubmitAuthInfoModel(
    /**
     * 1-同比线上油企一个油站平均每月支出费用
     */
    val payCount: String
)
