/*
 * A full-screen dialog fragment that lists Parcelable WXBean items in a WXBookView and reports the
 * tapped item through a callback. newInstance stores the list and title in the fragment arguments.
 * The lazy mList and mTitleStr fields read them back when initView first uses them. initView sets
 * the title, then either shows the no-data layout for an empty list or calls initRv, whose adapter
 * rows show zh2pinyin and, on tap, pass the item to clickItem and dismiss. setCallback should be
 * called before any tap, since a null callback is skipped silently.
 */
package com.meltenex.basemodule.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.widget.wxbookview.WXBaseAdapter
import com.meltenex.basemodule.widget.wxbookview.WXBean
import com.meltenex.basemodule.widget.wxbookview.WXBookView
import com.meltenex.basemodule.widget.wxbookview.WXViewHolder

class DFSelectWXBookView<T> : DFBase() where T : WXBean, T : android.os.Parcelable {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun <T> newInstance(
            list: ArrayList<T>,
            titleStr: String = "请选择"
        ): DFSelectWXBookView<T> where T : WXBean, T : android.os.Parcelable {
            val view = DFSelectWXBookView<T>()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", list)
            bundle.putString("titleStr", titleStr)
            view.arguments = bundle
            return view
        }
    }

    override fun initView(view: View?) {
        initEvent()
        getView()!!.findViewById<TextView>(R.id.mTitleTv).text = mTitleStr
        // An empty list shows mNoDataRl and leaves WXBookView untouched, so no adapter is ever
        // built.
        if (mList.isEmpty()) {
            getView()!!.findViewById<RelativeLayout>(R.id.mNoDataRl).setNewVisibility(View.VISIBLE)
        } else {
            initRv()
        }
    }

    private val mList: ArrayList<T> by lazy {
        // A missing "list" argument throws IllegalArgumentException on first read, which happens
        // at the isEmpty check in initView.
        arguments?.getParcelableArrayList<T>("list") ?: throw IllegalArgumentException("传递list集合")
    }
    /**
     * The default title is used both when the key is absent and when arguments is null.
     */
    private val mTitleStr: String by lazy {
        (arguments?.getString("titleStr", "请选择")
            ?: "请选择")
    }

    private fun initEvent() {
        getView()!!.findViewById<ImageView>(R.id.mCloseIv).setOnClickListener { dismiss() }
    }

    private fun initRv() {
        getView()!!.findViewById<WXBookView>(R.id.mWXBookView).setNewVisibility(View.VISIBLE)
        val mAdapter = object : WXBaseAdapter<T>(R.layout.bm_item_df_wxbookview, mList) {
            override fun bindViewHolder(holder: WXViewHolder, i: Int, model: T) {
                (holder.getView(R.id.title_tv) as TextView).text = model.zh2pinyin
                holder.itemView.setOnClickListener {
                    // clickItem runs before dismiss, so the callback sees the fragment still
                    // attached.
                    mCallback?.clickItem(model)
                    dismiss()
                }
            }
        }
        getView()!!.findViewById<WXBookView>(R.id.mWXBookView).setAdapter(mAdapter)
    }

    interface Callback<T> where T : WXBean, T : android.os.Parcelable {
        fun clickItem(item: T)
    }

    private var mCallback: Callback<T>? = null

    override fun createView() = R.layout.bm_wx_book_view

    fun setCallback(callback: Callback<T>) {
        this.mCallback = callback
    }

    override fun initWindowSize(window: Window) {
        // -1 is MATCH_PARENT for width and height, so the dialog fills the screen.
        window.setLayout(-1, -1)
    }

    override fun applyStatusBar(window: Window) {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_title)
            .init()
        // The window background uses the same colour as the status bar, so the two look like one
        // surface.
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_title)))
    }
}
