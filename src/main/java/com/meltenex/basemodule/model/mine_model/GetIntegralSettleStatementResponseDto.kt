/*
 * Holds a settlement statement's state, id, score total and nested upstream statements, parcelable
 * between Android components; the helper methods compare the state string with codes "1" to "4" to
 * decide what the screen shows.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    接口返回对象 - 结算单收益
 */
@Parcelize
data class GetIntegralSettleStatementResponseDto(
    //状态 1 TO BE CONFIRMED 2 REJECTED 3 CONFIRMED 4 OVER
    var state: String = "",
    //收益单id
    var upstreamScoreStatementId: String = "",
    var scoreSum: String = "",
    var getIntegralSettleStatementResponse: ArrayList<GetUpstreamScoreStatementDto>? = arrayListOf()
) : Parcelable {

    /**
     * 确认
     */
    fun isConfirmed(): Boolean {
        return "3" == state
    }

    /**
     * 结束
     */
    fun isOver(): Boolean {
        return "4" == state
    }

    /**
     * 拒绝
     */
    fun isRejected(): Boolean {
        return "2" == state
    }

    /**
     * 待确认
     */
    fun isToBe(): Boolean {
        return "1" == state
    }

    /**
     * 是否展示底部点击按钮
     */
    fun isShowBottom(): Boolean {
        // The bottom button appears only while the statement is pending, state "1".
        return isToBe()
    }

    /**
     * 是否展示图标
     */
    fun isShowIv(): Boolean {
        // True for any of the four known codes; an empty or unknown state such as "5" gives false.
        return (isToBe() || isConfirmed() || isRejected() || isOver())
    }

}
