/*
 * Immutable holder for one currentCount value, kept as text.
 */
package com.meltenex.basemodule

data class CurrentCountByWarehouseAndProductModel(
    val currentCount: String
)
