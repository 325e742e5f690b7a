/*
 * Base fragment that takes its layout resource through its constructor and adds a View.click
 * extension; the extension forwards to the host activity's click, and registers nothing when the
 * host is not a BaseActivityKt.
 */
package com.evtavo.basemodule.base.basekt

import android.view.View
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.basekt.BaseActivityKt

abstract class BaseFragmentKt<T : BasePresenter>(private val layoutId:Int) : BaseFragment<T>() {
    /**
     * 通过 BaseActivityKt 给 view 设置点击监听
     */
    fun View.click(onClick:(v:View)->Unit){
        (mActivity as? BaseActivityKt<*>)?.click(this, onClick)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
