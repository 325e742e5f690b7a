/*
 * Parcelable bill with amounts, cycle dates and its per-order settlement lines, all kept as
 * strings; orderSettlementList has no default, so it must always be passed.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import com.meltenex.basemodule.constants.BillInterfaceStatusEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderSettleStatementModel(
    val orderAmount: String = "",//订单费用
    val rentAmount: String = "",//租赁费用
    val orderSettlementList: List<OrderSettlementListModel>,//费用明细
    val settleStatementId: String = "",//账单ID
    val state: String = "",//账单状态
    val statementCycleBeginDate: String = "",//账单周期开始日期
    val statementCycleEndDate: String = "",//账单周期结束日期
    val statementDate: String = "",//关帐日期
    val statementOrderCode: String = "",//账单单号
    val totalAmount: String = "",//账单费用
) : Parcelable {
    val stateEnum: BillInterfaceStatusEnum
        get() = BillInterfaceStatusEnum.valueOfEnum(state)
}
