/*
 * Watches layout passes of an anchor view to tell when the soft keyboard opens or closes, and on
 * close reconciles the fragment's "et_total" field with its state. It does nothing when
 * fragment.curCount parses to 0 or equals the entered total. A non-empty changed total sets a new
 * limit for "et_useCount" and asks the presenter to reload stock items. An emptied total clears
 * the selected list and hides the pallet detail. After the first close the listener removes itself
 * and clears focus, so it must be registered again to react to later closes.
 */
package com.meltenex.returnmodule.view

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.returnmodule.R

class KeyboardLayoutListener(
    private val anchorView: View,
    private val fragment: TakeReturnFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Last keyboard height handled; starting at -1 lets the first pass through unless it also
     * computes -1.
     */
    private var mPreviousKeyboardHeight = -1

    override fun onGlobalLayout() {
        val rect = Rect()
        // The visible frame stops above the keyboard, so its bottom rises when the keyboard is
        // shown.
        anchorView.getWindowVisibleDisplayFrame(rect)

        val screenHeight = anchorView.height
        // Example: anchor height 2000 and visible bottom 1200 give 800.
        val currentKeyboardHeight = screenHeight - rect.bottom  // 键盘高度

        // 防止重复回调
        if (currentKeyboardHeight == mPreviousKeyboardHeight) return
        // Recording the height before the threshold test means an unchanged height is never
        // handled twice. Heights above 15% of the anchor height count as open: 2000 gives a 300
        // threshold, so 800 is open and 0 is closed.
        mPreviousKeyboardHeight = currentKeyboardHeight

        // 一般屏幕高度变化超过 15% 可认为是键盘展开
        if (currentKeyboardHeight > screenHeight * 0.15) {
            // 键盘打开
            Log.d("dd","键盘打开")
        } else {
            // 键盘关闭
            Log.d("dd","键盘关闭")
            //获取修改总件数
            var string = fragment.requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
            //和之前的一样 点击了就不做处理 不为空不做处理
            if (fragment.curCount.parseInt() == 0 || fragment.curCount.parseInt() == string.parseInt()) {


            } else {
                //如果输入的为空 就是后删了  吧包括选择的数据也清空
                if (string.isNotEmpty()) {
                    // The limit is the entered total minus the model's ableReturnCount, so a total
                    // of 10 and an ableReturnCount of 4 give 6.0.
                    var ableReturnCount =
                        (fragment.requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString()
                            .parseInt() - fragment.mInventoryModel.ableReturnCount.parseInt()).toString().parseDouble()
                    // A use count above the limit is cleared first, and then setModule gets 0 and
                    // the limit with an empty callback.
                    fragment.requireView().findViewById<MaxEditTextView>(R.id.et_useCount)
                        .apply {
                            //获取当前使用银量值 大于 批次值 直接删了
                            if ((fragment.requireView().findViewById<MaxEditTextView>(R.id.et_useCount).text.toString()
                                    .parseInt().toDouble() > ableReturnCount)
                            ) {
                                fragment.requireView()
                                    .findViewById<MaxEditTextView>(R.id.et_useCount).setText("")
                            }
                            setModule(
                                0, ableReturnCount
                            ) {
                            }
                        }

                    // Stays empty in the non-ShiHua branch.
                    var stockPeriodType = "";
                    // In the ShiHua case no request is sent until a stock period type has been
                    // chosen.
                    if (fragment.isShiHuaTakeReturn){
                        //判断是否选择了库存期间类型石化快递 上门取货
                        if (!fragment.stockPeriodType.isNullOrEmpty()){
                            // Type code "4" with the chosen period here, and "7" with an empty
                            // period in the other branch. Both requests send the raw total text.
                            stockPeriodType = fragment.stockPeriodType.toString()
                            fragment.mPresenter.getOrderStockItem("4", fragment.mInventoryModel.shipmentsAddressId.toString(), fragment.mInventoryModel.productCategoryId.toString(), fragment.requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1",stockPeriodType)
                        }
                    }else{
                        //            选择计量单位 一般件数 是7
                        fragment.mPresenter.getOrderStockItem("7", fragment.mInventoryModel.shipmentsAddressId.toString(), fragment.mInventoryModel.productCategoryId.toString(), fragment.requireView().findViewById<MaxEditTextView>(R.id.et_total).text.toString(), "1",stockPeriodType)
                    }
                } else {
                    //吧包括选择的数据也清空
                    fragment.apply {
                        // Runs only when the total was deleted, so the chosen items no longer
                        // match it.
                        fragment.useList.clear()

                        // Adapter may be null, in which case only the list is cleared.
                        adapter?.notifyDataSetChanged()
                        fragment.requireView()
                            .findViewById<LinearLayout>(R.id.ll_pallet_detail).visibility = View.GONE
                        fragment.isShowShiHuaContent2()
                    }
                }
            }

            // 只监听一次
            anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Only runs on the close path, since opening the keyboard keeps the listener
            // registered.
            fragment.requireView().findViewById<MaxEditTextView>(R.id.et_total).clearFocus()
        }
    }


}
