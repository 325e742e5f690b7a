/*
 * Describes a region node that holds its child regions and can be parcelled and sorted by the
 * first pinyin character. clone copies the whole tree deeply, and compareTo puts entries starting
 * with '#' last.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable

import com.google.gson.annotations.Expose

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProvinceCityModel
constructor(
    val id: Long,
    val level: Int,
    val name: String,
    val parentId: Long,
    var subjections: List<ProvinceCityModel>,

    @Expose(serialize = false, deserialize = false)
    var pinyin: String = "#",
    @Expose(serialize = false, deserialize = false)
    var isSelect: Boolean = false
) : Parcelable, Comparable<ProvinceCityModel> ,Cloneable{

    companion object {
        const val COUNTY = 0	//区县
        const val PROVINCE = 1		//省
        const val CITY = 2			//市
        const val AREA = 3			//区域
    }

    // Clones each child recursively, so the copy gets its own subjections list and edits to it
    // leave the original untouched.
    public override fun clone(): ProvinceCityModel {
        val province = super.clone() as ProvinceCityModel
        val list = mutableListOf<ProvinceCityModel>()
        for (province in province.subjections) {
            list.add(province.clone())
        }
        province.subjections = list
        return province
    }


    override fun compareTo(other: ProvinceCityModel): Int {
        // Only the first character is read, so an empty pinyin throws here.
        val mFirstChar = pinyin[0]
        val oFirstChar = other.pinyin[0]

        if (mFirstChar.toString() == "#" && oFirstChar.toString() != "#") {
            return 1
        } else if (oFirstChar.toString() == "#" && mFirstChar.toString() != "#") {
            return -1
        } else if (mFirstChar.compareTo(oFirstChar) == 0) {
            // When initials match, the higher id sorts later: ids 5 and 3 give 1. Equal ids give
            // -1, so this branch never returns 0.
            return if (this.id - other.id > 0) 1 else -1
        }

        return mFirstChar.compareTo(oFirstChar)
    }


}
