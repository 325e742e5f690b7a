/*
 * The view type doubles as the layout id to inflate: it is either layoutId or whatever
 * multiTypeSupport picks, with EMPTY_VIEW standing for the placeholder layout. When the list is
 * empty and noDataTypeEnum is not NULL, the count is 1 and that one row shows the placeholder
 * image. Each bind of a real row sets a click listener that reads the holder's position at click
 * time and hands that item to onItemClickListener, then calls the abstract convert.
 */
package com.meltenex.basemodule.adapter.newadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.constants.NoDataTypeEnum

/**
 * List adapter over [itemList] with one layout, or one per item through [multiTypeSupport].
 * An empty list shows one placeholder row with the image of [noDataTypeEnum], except for NULL.
 */
abstract class BaseRecyclerViewAdapter<T>(
    @LayoutRes private val layoutId: Int,
    itemList: List<T>?,
    private val noDataTypeEnum: NoDataTypeEnum = NoDataTypeEnum.NO_DATA,
    private val multiTypeSupport: MultiTypeSupport<T>? = null
) : RecyclerView.Adapter<BaseViewHolder>() {

    /** The rows shown; the caller's list itself, so changes to it show after a notify. */
    private val items: List<T> = itemList ?: emptyList()

    /**
     * Single-layout form, with the default placeholder and no multiTypeSupport.
     */
    constructor(@LayoutRes layoutId: Int, itemList: List<T>?) : this(layoutId, itemList, NoDataTypeEnum.NO_DATA, null)

    /**
     * Multi-type form: the 0 passed as layoutId is never used as a type, because getLayoutId
     * always returns an id when multiTypeSupport is set.
     */
    constructor(
        multiTypeSupport: MultiTypeSupport<T>,
        itemList: List<T>?,
        noDataTypeEnum: NoDataTypeEnum = NoDataTypeEnum.NO_DATA
    ) : this(0, itemList, noDataTypeEnum, multiTypeSupport)

    /**
     * The renamed setter keeps the JVM signature of the property setter from clashing with the
     * explicit setOnItemClickListener below.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        onItemClickListener = listener
    }

    private fun showEmpty() = items.isEmpty() && noDataTypeEnum != NoDataTypeEnum.NULL

    /**
     * An empty list with NULL gives zero rows and no placeholder.
     */
    override fun getItemCount(): Int = if (showEmpty()) 1 else items.size

    override fun getItemViewType(position: Int): Int {
        if (showEmpty()) return EMPTY_VIEW
        return multiTypeSupport?.getLayoutId(items[position], position) ?: layoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Because the type is the layout id, RecyclerView pools and reuses holders per layout.
        val layout = if (viewType == EMPTY_VIEW) R.layout.view_empty else viewType
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == EMPTY_VIEW) {
            holder.getView<ImageView>(R.id.imageView).setImageResource(noDataTypeEnum.imageResourceId)
            return
        }
        val item = items[position]
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            // The bounds check covers a click that arrives after the list shrank but before the
            // row was rebound.
            if (index != RecyclerView.NO_POSITION && index < items.size) {
                onItemClickListener?.onItemClick(items[index], index)
            }
        }
        convert(holder, item, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // The placeholder ignores payloads and is always fully rebound.
        if (payloads.isEmpty() || getItemViewType(position) == EMPTY_VIEW) {
            onBindViewHolder(holder, position)
        } else {
            convert(holder, items[position], payloads)
        }
    }

    abstract fun convert(holder: BaseViewHolder, t: T, position: Int)

    /**
     * Partial bind with payloads; a full bind unless a subclass overrides it.
     */
    open fun convert(holder: BaseViewHolder, t: T, payloads: MutableList<Any>) {
        convert(holder, t, holder.adapterPosition)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(t: T?, position: Int)
    }

    companion object {
        /**
         * Negative, so it cannot equal a layout resource id, since those are positive.
         */
        const val EMPTY_VIEW = -10000
    }
}
