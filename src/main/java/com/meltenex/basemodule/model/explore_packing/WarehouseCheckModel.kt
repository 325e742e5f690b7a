/*
 * Mutable record of one warehouse check; every field is a String defaulting to empty, never null.
 */
package com.meltenex.basemodule.model.explore_packing

class WarehouseCheckModel(
    var billPath: String = "",
    var id: String = "",
    var launchTime: String = "",
    var launchUserName: String = "",
    var rejectedReason: String = "",
    var statementCode: String = "",
    var statementScore: String = "",
    var status: String = ""
)
