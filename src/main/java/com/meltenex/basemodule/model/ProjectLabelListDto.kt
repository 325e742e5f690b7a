/*
 * Wraps an integer list in a Parcelable, which is empty by default.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProjectLabelListDto(
        var projectLabelList: ArrayList<Int> = arrayListOf()
) : Parcelable
