package com.meltenex.basemodule.model

import com.meltenex.basemodule.base.PageInfo

/**
 * @ClassName IntegrationListModel
 */
data class IntegrationListModel(
    //积分总数
    var integrationScore: String = "",

    //分页数据
    var items: PageInfo<IntegrationItemModel> = PageInfo()
) {
}
