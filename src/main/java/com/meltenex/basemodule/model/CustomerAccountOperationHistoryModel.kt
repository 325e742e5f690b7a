/*
 * Records one tray account operation, with lists of customer accounts and receiving address names.
 */
package com.meltenex.basemodule.model

data class CustomerAccountOperationHistoryModel(
    val customerAccounts: List<String>,
    val receivingAddressNames: List<String>,//入库地点
    val trayAccountId: String,
    val trayUserAccount: String,//托盘账号
    val type: String//操作类型
)
