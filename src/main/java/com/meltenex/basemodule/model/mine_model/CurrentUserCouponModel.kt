/*
 * Holds a coupon owned by the current user as a Parcelable. Every field defaults to an empty
 * string, and two computed getters turn the raw strings into enums.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable

import com.meltenex.basemodule.constants.GoodStatusEnum
import com.meltenex.basemodule.constants.GoodStyleEnum
import com.meltenex.basemodule.utils.kotlin.formatNumber

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CurrentUserCouponModel(
    val couponAmount: String = "",
    val customerShoppingRecordId: String = "",
    val goodsId: String = "",
    val goodsImage: String = "",
    val goodsName: String = "",
    val goodsState: String = "",
    val validBeginDate: String = "",
    val validEndDate: String = ""
) : Parcelable {
    /**
     * Computed again on every read from goodsState, so it always follows that field;
     * GoodStatusEnum.valueOfEnum decides what an unmatched value gives.
     */
    val goodsStateEnum: GoodStatusEnum
        get() {
            return GoodStatusEnum.valueOfEnum(goodsState)
        }

    val style: GoodStyleEnum
        get() {
            // couponAmount is first passed through formatNumber with the "#.###" pattern, and that
            // result, not the raw amount, picks the style.
            return formatNumber(couponAmount, "#.###").let { GoodStyleEnum.valueOfEnum(it) }
        }
}
