/*
 * Binds POI search results into list cards that show a title and a joined address line, and
 * highlights one card by swapping its background. Setting selectedPosition redraws the whole list,
 * so both the old and new selection repaint, and convert compares each holder's adapterPosition
 * against it. When the adapter is attached to a RecyclerView, it adds a decoration that spaces
 * each item 10dp from the top and 12dp on each side.
 */
package com.meltenex.returnmodule.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meltenex.basemodule.model.PoiAddressModel
import com.meltenex.basemodule.utils.DimenUtil
import com.meltenex.returnmodule.R

class PoiAddressAdapter : BaseQuickAdapter<PoiAddressModel, BaseViewHolder>(R.layout.activity_poi_address_item) {

    override fun convert(holder: BaseViewHolder, item: PoiAddressModel) {

        // A missing poiItem or missing field becomes an empty string, so the detail is cityName,
        // adName, businessArea and snippet joined with no separator.
        holder.setText(R.id.tvAddress, item.poiItem?.title ?: "")
            .setBackgroundRes(R.id.cv, if (selectedPosition == holder.adapterPosition) R.drawable.ic_poi_selected_item_bg else R.drawable.ic_poi_unselected_item_bg)
            .setText(
                R.id.tvAddressDetail,
                (item.poiItem?.cityName ?: "") + (item.poiItem?.adName ?: "") + (item.poiItem?.businessArea ?: "") + (item.poiItem?.snippet
                    ?: "")
            )
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Dec is one shared object, so every RecyclerView this adapter attaches to gets the same
        // decoration instance.
        recyclerView.addItemDecoration(Dec)
    }


    object Dec : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = DimenUtil.dp2px(parent.context, 10f)
            outRect.left = DimenUtil.dp2px(parent.context, 12f)
            outRect.right = DimenUtil.dp2px(parent.context, 12f)
        }
    }

    /**
     * -1 matches no adapterPosition, so no card is highlighted until a real position is set.
     */
    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }


}
