/*
 * Stock-in figures, both kept as nullable strings that default to null.
 */
package com.meltenex.managemodule.model

data class CustomerInStockInfo(
    var inStockCount: String? = null,
    var costCount: String? = null
)
