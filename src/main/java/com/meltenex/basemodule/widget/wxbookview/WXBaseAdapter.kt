/*
 * Adapts a list of WXBean items to a RecyclerView using one holder type, WXViewHolder. The
 * constructor sorts the list once with WXUtils.sort. Item count and view type both come from the
 * list's current size. Creation and binding branch on EMPTY_VIEW to either the built-in empty
 * layout or the subclass's layout and bindViewHolder overloads.
 */
package com.meltenex.basemodule.widget.wxbookview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.NetUtil

abstract class WXBaseAdapter<T : WXBean>(@LayoutRes private val layoutId: Int, val list: MutableList<T>?) : RecyclerView.Adapter<WXViewHolder>() {
    init {
        // Sorting runs only at construction, so items added to the list later are not re-sorted
        // here.
        list?.let {
            WXUtils.sort(it)
        }
    }

    companion object {
        const val EMPTY_VIEW = -10000
    }

    private fun bindEmptyViewHolder(holder: WXViewHolder) {
        val mImageView = holder.getView<ImageView>(R.id.imageView)
        // The no-data or no-network image is chosen from network state each time the holder is
        // bound.
        if (NetUtil.isNetworkAvailable(BaseApplication.getInstance())) {
            mImageView.setImageResource(R.drawable.no_data_img)
        } else {
            mImageView.setImageResource(R.drawable.no_net_img)
        }
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val mSize = list?.size ?: 0
        return if (mSize == 0) {
            EMPTY_VIEW
        } else {
            // Every position gets the list size as its type, e.g. 3 items give type 3 throughout,
            // and any type other than EMPTY_VIEW inflates layoutId.
            mSize
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): WXViewHolder {
        val itemView = if (i == EMPTY_VIEW) {
            LayoutInflater.from(parent.context).inflate(R.layout.view_empty, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
        return WXViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: WXViewHolder, position: Int) {
        when (getItemViewType(position)) {
            EMPTY_VIEW -> {
                bindEmptyViewHolder(holder)
            }
            else -> {
                // A non-EMPTY_VIEW type means the list had items, which the non-null assertion
                // relies on.
                bindViewHolder(holder, position, list!![position])
            }
        }
    }

    /**
     * 带 payloads 部分刷新
     */
    override fun onBindViewHolder(holder: WXViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            // With no payloads, the superclass call falls back to the full two-argument bind.
            payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
            else -> {
                when (getItemViewType(position)) {
                    EMPTY_VIEW -> {
                        bindEmptyViewHolder(holder)
                    }
                    else -> {
                        bindViewHolder(holder, position, list!![position], payloads)
                    }
                }
            }
        }
    }

    abstract fun bindViewHolder(holder: WXViewHolder, position: Int, item: T)

    /**
     * Left empty, so payload-only updates change nothing unless a subclass overrides this.
     */
    open fun bindViewHolder(holder: WXViewHolder, position: Int, model: T, payloads: MutableList<Any>) {

    }
}
