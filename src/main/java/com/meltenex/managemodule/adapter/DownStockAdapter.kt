/*
 * Binds each downstream-customer stock record into one list row and spaces the rows apart. convert
 * fills the row's text views from the record. When the adapter is attached to a RecyclerView, it
 * adds its own Dec decoration. Dec sets each row's margins from its adapter position: a top gap
 * for every row, a larger bottom gap only under the last item, and equal side insets.
 */
package com.meltenex.managemodule.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meltenex.basemodule.utils.kotlin.getDp
import com.meltenex.managemodule.R
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel

class DownStockAdapter : BaseQuickAdapter<CustomerDownStreamStockResponseModel, BaseViewHolder>(
    R.layout.stock_inventorymodule_item_stock
) {
    /**
     * Returns the default holder unchanged, so rows are built only from the layout passed to the
     * constructor.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        return viewHolder
    }

    override fun convert(holder: BaseViewHolder, item: CustomerDownStreamStockResponseModel) {
        // The counts are model strings shown exactly as given. The duration has the 天 suffix
        // appended, so an empty duration still shows the suffix alone.
        holder.setText(R.id.address_tv, item.downStreamCustomerCompanyName)
            .setText(R.id.numberValue1, item.canRecycleCount)
            .setText(R.id.numberValue2, item.exceedUseCount)
            .setText(R.id.tvUseTimeValue, item.longestUseDuration + "天")
            .setText(R.id.type_tv, item.productCategoryName)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The decoration is added inside this callback, so spacing applies only to lists this
        // adapter is attached to.
        recyclerView.addItemDecoration(Dec())
    }

    class Dec : RecyclerView.ItemDecoration() {

        /**
         * Both top values are 10dp, so the first row currently gets the same top offset as the
         * rest.
         */
        private val firstTop = 10.getDp().toInt()
        private val normalTop = 10.getDp().toInt()
        /**
         * This value is a raw pixel count, not converted with getDp like the others.
         */
        private val normalBottom = 1
        private val endBottom = 25.getDp().toInt()
        private val leftAndRight = 12.getDp().toInt()


        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapterPosition = parent.getChildAdapterPosition(view)
            if (adapterPosition == 0) {
                outRect.top = firstTop
            } else {
                outRect.top = normalTop
            }

            // With 5 items, position 4 gives nextPosition 5, which equals itemCount, so that row
            // gets the 25dp end gap. A detached view reports -1, which matches only an empty
            // adapter.
            val nextPosition = adapterPosition + 1

            if (parent.adapter != null && nextPosition == parent.adapter?.itemCount) {
                outRect.bottom = endBottom
            } else {
                outRect.bottom = normalBottom
            }

            outRect.right = leftAndRight
            outRect.left = leftAndRight
        }

    }

}
