/*
 * Holds one coupon entry of the full goods list as a Parcelable value that can be passed between
 * Android components, and derives a display style from its coupon amount.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import com.meltenex.basemodule.constants.GoodStyleEnum
import com.meltenex.basemodule.utils.kotlin.formatNumber
import kotlinx.android.parcel.Parcelize

/**
 * 全部商品列表
 */
@Parcelize
data class AllGoodsListModel(
        val couponAmount: String = "", //卡券金额
        val goodsId: String = "", //所属商品
        val goodsItemId: String = "", //卡券id
        val goodsImage: String = "", //卡券图片
        val goodsName: String = "", //所属商品名称
        val goodsPrice: String = "", //商品价格
        val goodsPriceUnit: String = "", //商品卡券单位
        val validityDate: String = "", //"" 有效期
        val validityDateUnit: String = "" //"" 有效期单位{ 年-Y, 月-M, 日-D }
) : Parcelable {
    /**
     * Recomputed on each read and not written to the parcel, since it is declared outside the
     * constructor.
     */
    val style: GoodStyleEnum
        get() {
            // The lookup key is couponAmount after formatNumber with "#.###", not the raw string.
            return GoodStyleEnum.valueOfEnum(couponAmount.formatNumber("#.###"))
        }
}
