/*
 * Binds each String in the list to one row of the update dialog's description list, showing it in
 * a single text view.
 */
package com.meltenex.mainmodule.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meltenex.mainmodule.R

/**
 * 自定义APP更新弹框Desc适配器
 */
class CustomAppUpdateDescAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_app_update_desc_item_layout) {

    override fun convert(holder: BaseViewHolder?, item: String?) {
        // A null item is shown as an empty string, and a null holder is skipped.
        if(null!=holder)holder.setText(R.id.app_update_desc_item_tv_show,item?:"")
    }
}
