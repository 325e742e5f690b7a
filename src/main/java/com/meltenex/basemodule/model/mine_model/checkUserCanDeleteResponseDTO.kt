package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
注销前检查返回对象
canDelete: 是否可注销(1-可注销 0-不可注销)
companyNameList: 不可注销客户公司名称
 */
@Parcelize

data class checkUserCanDeleteResponseDTO(
        var canDelete: String = "",
        var companyNameList:ArrayList<String> = ArrayList()
) : Parcelable
