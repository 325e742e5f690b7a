/*
 * Carries the result of comparing codes as three lists of code strings plus a count kept as text.
 */
package com.meltenex.basemodule.model

import java.util.ArrayList

data class DifferenceCodeResponseModel(
        val errorInStockCodeList: ArrayList<String> = ArrayList(),//错误多入库
        val errorOutStockCodeList: ArrayList<String> = ArrayList(),//错误少出库
        val rightCodeList: ArrayList<String> = ArrayList(),
        var outStockCodeCount: String = ""
)
