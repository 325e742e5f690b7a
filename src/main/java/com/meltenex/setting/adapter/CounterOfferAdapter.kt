/*
 * Binds SearchCustomerRecycleResponseModel rows to the counter-offer item layout by filling six
 * text views. It spaces the rows with a nested ItemDecoration that is added when the adapter
 * attaches to a RecyclerView. The decoration gives every row 12dp sides and a 10dp top. Rows are
 * 1px apart at the bottom, and the last row gets 25dp below it.
 */
package com.meltenex.setting.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meltenex.basemodule.utils.kotlin.getDp
import com.meltenex.setting.R
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel

class CounterOfferAdapter :
    BaseQuickAdapter<SearchCustomerRecycleResponseModel, BaseViewHolder>(R.layout.stock_out_customer_counter_offer) {


//    绑定视图，用于一些初始化操作。
override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
    val viewHolder = super.onCreateDefViewHolder(parent, viewType)
    return viewHolder
}
    //convert    用于真正的为视图替换数据。
    override fun convert(holder: BaseViewHolder, item: SearchCustomerRecycleResponseModel) {
        // Company name, recycle code and date, then count, recycle count and cancel count, in that
        // order.
        holder.setText(
            R.id.address_tv,
            item.customerCompanyName
        ).setText(
            R.id.receiveValue,
            item.recycleCode
        ).setText(
            R.id.receiveValue2,
            item.recycleDate
        )
            .setText(R.id.numberValue1, item.count)
            .setText(R.id.numberValue2, item.recycleCount)
            .setText(R.id.tvUseTimeValue, item.cancelCount)
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A decoration is added on every attach, so attaching to more RecyclerViews adds one to
        // each.
        recyclerView.addItemDecoration(Dec())
    }

    /**
     * RecyclerView的修饰
     */
    class Dec : RecyclerView.ItemDecoration() {

        private val firstTop = 10.getDp().toInt()
        private val normalTop = 10.getDp().toInt()
        /**
         * Raw pixels, not dp, so rows sit almost flush apart from the top offset.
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

            // Returns -1 for a view with no adapter position.
            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                outRect.top = firstTop
            } else {
                outRect.top = normalTop
            }

            // With 5 items, position 4 is the end. With 0 items, a -1 position also counts as the
            // end. A null adapter never matches.
            val isEnd = (position + 1) == parent.adapter?.itemCount

            if (isEnd) {
                outRect.bottom = endBottom
            } else {
                outRect.bottom = normalBottom
            }

            // Side padding is the same for every row.
            outRect.left = leftAndRight
            outRect.right = leftAndRight

        }
    }

}
