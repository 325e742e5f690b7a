/*
 * Shows one month's settlement bill: a month label, a total amount, a status image, a per-day list
 * and a confirm button, all fed by BillInterfacePresenter through the BillInterfaceContract.View
 * callbacks. At startup the activity creates the presenter, wires the list, then calls
 * getNowYearMonth(null). setYearMonth shows the chosen month and asks for that month's data with
 * getData. The refresh callbacks then replace the list rows, total, status image and
 * confirm-button visibility. Picking a month in the time picker calls getNowYearMonth again with
 * the picked Calendar, and tapping a row opens BillDetailActivity for that day.
 */
package com.meltenex.workbench.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.TankerDialog
import com.meltenex.basemodule.dialog.TankerDialogHelper
import com.meltenex.basemodule.model.mine_model.RentSettleStatementModel
import com.meltenex.basemodule.model.mine_model.RentSettlementListModel
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.BillInterfaceContract
import com.meltenex.workbench.presenter.BillInterfacePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.mm_a_bill_interface.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

@Route(path = "/mm/BillInterfaceActivity")
class BillInterfaceActivity : BaseActivity<BillInterfacePresenter>(), BillInterfaceContract.View {

    /**
     * The adapter built in initRv holds this same list instance, so it must be changed in place,
     * as refreshRentalCostUi does, for notifyDataSetChanged to show new rows.
     */
    private val list = ArrayList<RentSettlementListModel>()

    private fun getPriceStr(priceStr: String): String =
        priceStr.formatNumber()

    /**
     * 自定义时间选择器
     */
    private fun initCustomTimePicker() {
        val selectedDate = Calendar.getInstance()
        // Preselects the month now shown by parsing the year-month string with the same yyyy-MM
        // pattern that getYearAndMonthStr joins it into.
        selectedDate.time = DateUtil.formatDate(getYearAndMonthStr(), "yyyy-MM")//设置选中时间

        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January and the earliest month that can be
        // picked is January 2019.
        startDate.set(2019, 0, 1)
        val endDate = Calendar.getInstance()
        // Sets the latest pickable day to the last day of the previous month, so the current month
        // can't be chosen; in March this steps back to February, and getActualMaximum then gives
        // 28 or 29.
        endDate.add(Calendar.MONTH, -1)
        endDate.set(
            endDate.get(Calendar.YEAR),
            endDate.get(Calendar.MONTH),
            endDate.getActualMaximum(Calendar.DAY_OF_MONTH)
        )
        //时间选择器 ，自定义布局
        pvCustomTime = TimePickerBuilder(this, { date, v ->//选中事件回调
            val currentTime = Calendar.getInstance()
            currentTime.time = date
            // Sends the picked month to the presenter through the same entry point that startup
            // calls with null.
            mPresenter.getNowYearMonth(currentTime)
        }).setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.popuwindow_picker_month) {
                val tvConfirm = it.findViewById<TextView>(R.id.tv_confirm)
                tvConfirm.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // returnData fires the selection callback above, because the custom layout
                        // replaces the default buttons; without it the pick would never reach the
                        // presenter.
                        pvCustomTime?.returnData()
                        pvCustomTime?.dismiss()
                    }
                })
            }
            .setContentTextSize(22)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#EAECEE"))
            .setTextColorCenter(Color.parseColor("#142048"))
            .setTextColorOut(Color.parseColor("#788299"))
            .build()
    }

    private var pvCustomTime: TimePickerView? = null

    private fun initRv() {
        val adapter = object : BaseRecyclerViewAdapter<RentSettlementListModel>(
            R.layout.mm_item_bill_interface, list
        ) {
            override fun convert(holder: BaseViewHolder, t: RentSettlementListModel, position: Int) {
                holder.getView<TextView>(R.id.day_tv).text = t.costDay
                holder.getView<TextView>(R.id.count_tv).text = t.totalTrayCount
                holder.getView<TextView>(R.id.pay_tv).text = getPriceStr(t.rentAmount)
            }
        }
        mRv.adapter = adapter

        adapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<RentSettlementListModel> {
            // Opens the day's detail with the presenter's id, the row's costDay and the shown
            // month string, so the detail screen gets both the day and the month.
            override fun onItemClick(t: RentSettlementListModel?, viewType: Int) {
                if (t != null) {
                    BillDetailActivity.startActivity(
                        this@BillInterfaceActivity,
                        mPresenter?.getId(),
                        t.costDay,
                        getYearAndMonthStr()
                    )
                }
            }
        })
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar
            .setTitle("逾期账单")
            .setLeftIcon(R.drawable.back_arrow_white)
            .setTitleColor(0xFFFFFFFF.toInt())
            .setBackground(R.drawable.color_072344)
    }

    override fun getContentView(): Int =
        R.layout.mm_a_bill_interface

    fun getYearAndMonthStr(): String =
        "${mPresenter.getYearStr()}-${mPresenter.getMonthStr()}"

    override fun initEvent() {
        super.initEvent()
        /**
         * 确认账单
         */
        addDisposable(mEnsureLl.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // throttleFirst keeps only the first tap in each second, so a double tap opens one
                // confirmation dialog, not two.
                val bundle = Bundle()
                bundle.putString("dialog_content", "是否确认账单？")
                TankerDialogHelper.showOBDialog(
                    this,
                    true,
                    true,
                    bundle,
                    object : TankerDialog.OptionListener {
                        override fun onConfirm(dialog: TankerDialog) {
                            // The statement is confirmed only after the user accepts the dialog.
                            mPresenter.confirmSettleStatement()
                        }
                    })
            })
        /**
         * 设置账单时间
         */
        addDisposable(mTimeLl.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)            // 1秒内只保留第一次的点击事件
            .observeOn(AndroidSchedulers.mainThread())     // 在主线程进行UI操作
            .subscribe {
                // The picker is rebuilt on every tap, so its preselected month always follows the
                // month now shown.
                initCustomTimePicker()
                pvCustomTime?.show()
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must be assigned before getNowYearMonth runs, and initRv runs first so the
        // adapter is attached before any data refresh arrives.
        mPresenter = BillInterfacePresenter(this)
        initRv()
        mPresenter.getNowYearMonth(null)
    }

    override fun refreshAllPrice(totalAmount: String) {
        mPriceTv.text = totalAmount.formatNumber()
    }

    override fun refreshBottomVisible(visibleType: Int) {
        mEnsureLl.setNewVisibility(visibleType)
    }

    override fun refreshRentalCostUi(model: RentSettleStatementModel?) {
        list.clear()
        // A null model or null list leaves the list empty, so no rows from the previous month stay
        // on screen.
        list.addAll(model?.rentSettlementList ?: arrayListOf())
        mRv?.adapter?.notifyDataSetChanged()
    }

    override fun refreshStatusUi(drawableResId: Int) {
        mBillStatusIv.setImageResource(drawableResId)
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor("#072344")
            .init()
    }

    @SuppressLint("SetTextI18n")
    override fun setYearMonth(yearStr: String, monthStr: String) {
        // Joins year and month with a dot, so for example 2020 and 05 show as 2020.05.
        mTimeTv.text = "$yearStr"+"."+"$monthStr"
        // Each month change starts a new data request for that month.
        mPresenter.getData(yearStr, monthStr)
    }
}
