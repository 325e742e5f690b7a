/*
 * Shows the given companies in a popup as wide as the screen and hands the one the user taps to
 * onSelect. configurePopup() sets the layout, and initViews() wires the close button and fills the
 * list through CommonAdapter, whose convert() fills each row and attaches its tap handler.
 */
package com.meltenex.basemodule.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.widget.popupwindow.BasePopup

/**
 * Lists the user's companies; tapping one closes the popup and hands that company on.
 */
class SwitchCompanyPopupWindow private constructor(
    context: Context,
    private val companyList: List<CurrentCustomerCompanyModel>,
    private val onSelect: (CurrentCustomerCompanyModel) -> Unit
) : BasePopup<SwitchCompanyPopupWindow>() {

    /**
     * The context reaches BasePopup as soon as the object exists, before create() returns it.
     */
    init {
        setContext(context)
    }

    override fun configurePopup() {
        setContentView(R.layout.bm_popup_switch_company, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initViews(view: View, popup: SwitchCompanyPopupWindow) {
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val rv = view.findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(view.context)
        // Rows follow the order of companyList. An empty list shows no rows, so the close button
        // is then the only way out.
        rv.adapter = object : CommonAdapter<CurrentCustomerCompanyModel>(view.context, R.layout.bm_item_switch_company, companyList) {
            override fun convert(holder: CustomViewHolder, t: CurrentCustomerCompanyModel, position: Int) {
                holder.getView<TextView>(R.id.tv_name).text = t.customerCompanyName
                // The popup is dismissed before onSelect runs, so the callback always finds it
                // already closed.
                holder.itemView.setOnClickListener {
                    dismiss()
                    onSelect(t)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            companyList: List<CurrentCustomerCompanyModel>,
            onSelect: (CurrentCustomerCompanyModel) -> Unit
        ) = SwitchCompanyPopupWindow(context, companyList, onSelect)
    }
}
