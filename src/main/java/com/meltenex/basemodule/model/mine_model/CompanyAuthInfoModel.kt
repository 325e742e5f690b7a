/*
 * Carries a company's bank account and province/city details as a Parcelable, and clone returns a
 * shallow copy of it.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class CompanyAuthInfoModel(
    val bankAccount: String,
    val bankCode: String,
    val bankName: String,
    val branchBankName: String,
    val cityId: String,
    val cityName: String,
    val companyName: String,
    val provinceId: String,
    val provinceName: String,
) : Parcelable, Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CompanyAuthInfoModel {
        // Object.clone copies each field by reference, and all fields here are immutable String
        // vals.
        return super.clone() as CompanyAuthInfoModel
    }
}
