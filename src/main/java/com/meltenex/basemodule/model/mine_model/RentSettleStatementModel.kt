/*
 * Holds one rent settlement statement as Parcelable data: amounts, dates and state stay raw
 * Strings, with a list of row entries alongside.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import com.meltenex.basemodule.constants.BillInterfaceStatusEnum
import kotlinx.android.parcel.Parcelize

/**
 * @Description 托盘租金结算详情model
 */
@Parcelize
data class RentSettleStatementModel(
    val orderAmount: String = "",
    val rentAmount: String = "",
    val rentSettlementList: List<RentSettlementListModel>,
    val settleStatementId: String = "",
    val state: String = "",
    val statementCycleBeginDate: String = "",
    val statementCycleEndDate: String = "",
    val statementDate: String = "",
    val statementOrderCode: String = "",
    val totalAmount: String = ""
) : Parcelable {
    /**
     * A getter with no backing field, so it is recomputed from state on each access and left out
     * of the parcel.
     */
    val stateEnum get() = BillInterfaceStatusEnum.valueOfEnum(state)
}
