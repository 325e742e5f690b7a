package com.meltenex.basemodule.constants

/**
 * NTCMMessageNotificationTypeEnum
 */
enum class NTCMMessageNotificationTypeEnum(val type: Int, val value: String) {
    /**
     * Type values skip 4 and 6. This enum has no lookup method and no fallback constant.
     */
    MATURITY(1, "到期提醒"),//到期提醒	type=1
    OVERDUE(2, "逾期提醒"),//逾期提醒	type=2
    SYSTEM(3, "系统消息提醒"),// 系统消息提醒	type=3
    BILL(5, "对账单送达提醒"),// 对账单送达提醒	type=5
    WRITEOFF(7, "核销库存提醒")// 核销库存提醒	type=7
}
