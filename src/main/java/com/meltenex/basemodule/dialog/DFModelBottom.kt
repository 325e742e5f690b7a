/*
 * Shows a bottom-anchored list of DFModelBean items taken from the arguments. It marks the
 * selected item in a different colour and reports a tapped item through Callback. newInstance
 * stores the title, the list and the optional selection in a Bundle. The lazy properties unpack
 * them on first use in initView. applyWindowSize makes the window full width at the bottom, with
 * its height capped at 80% of the screen.
 */
package com.meltenex.basemodule.dialog

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.model.DFModelBean

/**
 * 底部弹框
 */
class DFModelBottom<T : DFModelBean> : DFBase() {
    /**
     * 已选的对象,需与mList的某一个对象一模一样
     */
    private val mSelectModel: T? by lazy {
        // Left null when newInstance got no selection, because the key is then absent. In that
        // case no row is highlighted.
        arguments?.getParcelable<T>("selectModel")  as? T
    }
    private val mTitle: String by lazy {
        // Falls back to a fixed placeholder title when no "title" key is present.
        arguments?.getString("title") ?: "我是标题"
    }
    private val mList: ArrayList<T>? by lazy {
        arguments?.getParcelableArrayList<T>("list")
    }


    /**
     * Set only through setCallback and not saved in the arguments. A row tap with no callback just
     * closes the dialog.
     */
    private var mCallback: Callback<T>? = null

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dismiss()
        }
    }

    private fun initRv() {
        requireView()?.findViewById<RecyclerView>(R.id.rv)?.adapter = object :
            BaseRecyclerViewAdapter<T>(R.layout.bm_item_df_model_bottom, mList) {
            override fun convert(holder: BaseViewHolder, t: T, position: Int) {
                val nameTv: TextView = holder.getView(R.id.name_tv)
                nameTv?.run {
                    setTextColor(
                        if (mSelectModel == null || mSelectModel !== t) {
                            this@DFModelBottom.resources.getColor(R.color.color_two_level)
                        } else {
                            Color.parseColor("#FF7721")
                        }
                    )
                    text = t.getDescription()
                    // The choice is reported first, and then the dialog closes.
                    holder.itemView.setOnClickListener {
                        mCallback?.callback(t)
                        dismiss()
                    }
                }
            }
        }

    }


    override fun createView() = R.layout.bm_df_model_bottom

    override fun initView(view: View?) {
        requireView().findViewById<TextView>(R.id.title_tv).text = mTitle
        initEvent()
        initRv()
    }

    override fun applyWindowSize(window: Window) {
        val wm = window.windowManager
        val point = Point() // 创建一个Point对象用来接收屏幕尺寸
        wm.defaultDisplay.getSize(point)
        val attributes = window.attributes
        // 80%高度
        val maxH = (point.y * 0.8).toInt()
        val view = requireView()
        // A content view taller than the cap is limited to it. Using the 2000px example, 1800px
        // content becomes 1600, while 900px content wraps. A view that has not been laid out yet
        // has height 0 and so gets WRAP_CONTENT.
        if (view.height > maxH) {
            attributes.height = maxH
        } else {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        attributes.windowAnimations = R.style.anim_bottom_top_250
        window.attributes = attributes
    }

    fun setCallback(callback: Callback<T>) {
        this.mCallback = callback
    }

    interface Callback<T : DFModelBean> {
        fun callback(model: T)//选中事件回调
    }

    companion object {
        @JvmStatic
        fun <T : DFModelBean> newInstance(
            title: String, list: ArrayList<T>,
            selectModel: T?= null
        ): DFModelBottom<T> {
            val bundle = Bundle()
            // A null selection leaves the key out, so mSelectModel later reads null.
            selectModel?.let { bundle.putParcelable("selectModel", it) }
            bundle.putString("title", title)
            bundle.putParcelableArrayList("list", list)
            val df = DFModelBottom<T>()
            df.arguments = bundle
            return df
        }
    }

}
