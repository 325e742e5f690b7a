/*
 * Holds one recycle-out detail record and derives display text, drawables, colors and flags from
 * its customerOutState code. Each derived property is a getter that switches on customerOutState
 * at every read, so nothing derived is stored. Codes outside the listed set fall to each when's
 * else branch or default value.
 */
package com.meltenex.basemodule.model.stock_model

import android.graphics.Color
import com.meltenex.basemodule.R

/**
 * Every field defaults to an empty string or empty list, so a record built without values shows
 * empty text rather than null; deliveryBillList is the only mutable field.
 */
data class GetRecycleOutDetailResponseModel(
    val driverName: String = "",
    val driverMobilePhone: String = "",
    val actualOutCount: String = "",
    val carrierOrderCode: String = "",
    val carrierOrderId: String = "",
    val estimatedPickUpCount: String = "",
    val fromAddressName: String = "",
    val fromDetailAddressName: String = "",
    val toStockwarehouseName: String = "",
    val productShowName: String = "",
    val recycleSignBill: String = "",
    val vehicleNumber: String = "",
    val customerOutState: String = "",
    val recycleConfirmLogList: ArrayList<RecycleConfirmLogModel> = arrayListOf(),
    var deliveryBillList: ArrayList<String> = arrayListOf(),
    val visible: String = ""
) {
    //0待归还，1待确认，2已归还，3已驳回，-1已取消
    val customerOustStateStr: String
        get() {
            // An unknown or empty code yields an empty label.
            return when (customerOutState) {
                "0" -> "待归还"
                "1" -> "待确认"
                "2" -> "已归还"
                "3" -> "已驳回"
                "-1" -> "已取消"
                else -> ""
            }
        }
    val customerOustStateBg: Int
        get() {
            // Codes -1, 2 and 3 get the gray title drawable; every other value, including an empty
            // code, gets the yellow one.
            return when (customerOutState) {
                "-1", "2", "3" -> {
                    R.drawable.ic_counter_offer_detail_title_gray
                }

                else -> {
                    R.drawable.ic_counter_offer_detail_title_yellow
                }
            }
        }

    val customerOustStateColor: Int
        get() {
            // Uses the same split as the background: -1, 2 and 3 give #788299, anything else
            // #FF7721.
            return when (customerOutState) {
                "-1", "2", "3" -> {
                    Color.parseColor("#788299")
                }

                else -> {
                    Color.parseColor("#FF7721")
                }
            }
        }
    val hintStr: String
        get() {
            // The default is the waiting text, so code -1 and unknown codes return the same hint
            // as "0".
            var desc = "等待司机核对包装数量"
            when (customerOutState) {
                "0", "1" -> {
                    desc = "等待司机核对包装数量"
                }

                "2" -> {
                    desc = "归还成功,感谢您的配合!"
                }

                "3" -> {
                    desc = "数量有误，司机已驳回，请重新确认 归还数量!"
                }

            }
            return desc
        }
    val hintColor: Int
        get() {
            // Only code 2 gets #60C58E; every other code, including 3, uses #FF7721.
            return when (customerOutState) {
                "2" -> {
                    Color.parseColor("#60C58E")
                }

                else -> {
                    Color.parseColor("#FF7721")
                }
            }
        }

    val isToBeCounterOffer: Boolean
        get() {
            return customerOutState == "0" || customerOutState == "3"
        }

    val isCancel: Boolean
        get() {
            // True for codes -1 and 2, a smaller set than the gray-styled codes, which also
            // include 3.
            return customerOutState == "-1" || customerOutState == "2"
        }


}
