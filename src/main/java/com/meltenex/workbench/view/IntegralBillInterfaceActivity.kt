/*
 * Shows one month's points bill as a list of per-company rows, with a total, a status icon and a
 * bottom bar for confirming or rejecting the bill. initView creates the presenter, wires the list
 * and calls getNowYearMonth(null); the month-row picker passes a chosen Calendar to the same
 * method. The View callbacks (setYearMonth, refreshIntegralBill, refreshAllPrice, refreshStatusUi,
 * refreshBottomVisible) update the screen, and setYearMonth also asks the presenter for that
 * month's data. The confirm and reject dialogs send their results back to the presenter through
 * confirmSettleStatement and rejectReconciliation. The adapter and refreshIntegralBill share one
 * list instance, which is changed in place.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.model.mine_model.GetIntegralSettleStatementResponseDto
import com.meltenex.basemodule.model.mine_model.GetUpstreamScoreStatementDto
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.IntegralBillInterfaceContract
import com.meltenex.workbench.dialog.DFRejectReconciliation
import com.meltenex.workbench.presenter.IntegralBillInterfacePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.mm_a_integral_bill_interface.*
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 积分账单
 */
class IntegralBillInterfaceActivity : BaseActivity<IntegralBillInterfacePresenter>(), IntegralBillInterfaceContract.View {

    /**
     * Picker instance, null until the month row is first tapped; it is rebuilt on every tap so its
     * starting selection follows the month now shown.
     */
    private var pvCustomTime: TimePickerView? = null
    /**
     * Backing list handed to the adapter once in initRv; refreshIntegralBill clears and refills
     * this same instance so the adapter sees the new rows.
     */
    private val list = ArrayList<GetUpstreamScoreStatementDto>()

    /**
     * Formats points with thousands grouping and exactly two decimals, so the pattern "#,##0.00"
     * gives 1234.5 as "1,234.50".
     */
    private fun getPriceStr(priceStr: String): String {
        return priceStr.formatNumber("#,##0.00")
    }

    companion object {
        /**
         * 开启Activity
         */
        @JvmStatic
        fun startActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, IntegralBillInterfaceActivity::class.java))

        }
    }

    // 修改年月
    private fun initCustomTimePicker() {
        // 当前日期
        val selectedDate = Calendar.getInstance()
        // Parses the presenter's "year-month" string with "yyyy-MM" so the wheels open on the
        // month currently displayed.
        val simpleDateFormat = DateUtil.formatDate(yearAndMonthStr, "yyyy-MM")
        selectedDate.time = simpleDateFormat

        // 开始日期
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month index 0 is January; this is the earliest
        // selectable point.
        startDate.set(2019, 0, 1)
        // 结束日期 上个月的最后一天
        val endDate = Calendar.getInstance()
        // Steps back one month, then pins the day to that month's real length via getActualMaximum
        // (28 to 31). The current month therefore cannot be picked.
        endDate.add(Calendar.MONTH, -1)
        endDate.set(endDate[Calendar.YEAR], endDate[Calendar.MONTH], endDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        pvCustomTime = TimePickerBuilder(
            this,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    // Only the year and month wheels are enabled, so the presenter receives a
                    // Calendar whose year and month come from the picker.
                    mPresenter.getNowYearMonth(calendar)

                }
            }
        ).setDate(selectedDate) // 如果不设置时间，默认当前时间
            .setRangDate(startDate, endDate) // 设置起始日期和结束日期
            .setLayoutRes(R.layout.popuwindow_picker_month) { v ->
                val tv_confirm: TextView = v.findViewById(R.id.tv_confirm)
                // The custom layout replaces the default buttons, so this confirm view must call
                // returnData to fire onTimeSelect; dismissing alone would discard the choice.
                tv_confirm.setOnClickListener {
                    pvCustomTime?.returnData()
                    pvCustomTime?.dismiss()
                }
            }
            .setContentTextSize(22) // 设置滚轮文字大小
            .setType(booleanArrayOf(true, true, false, false, false, false)) // 显示的时间单位
            .setLabel("年", "月", "日", "时", "分", "秒") // 设置单位的显示文字
            .setLineSpacingMultiplier(1.2f) // 设置选中项上下的间隔倍数
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false) // 设置是否显示滚轮的单位文字
            .setDividerColor(Color.parseColor("#EAECEE"))
            .setTextColorCenter(Color.parseColor("#142048"))
            .setTextColorOut(Color.parseColor("#788299"))
            .build()

    }

    private fun initRv() {
        val adapter = object : BaseRecyclerViewAdapter<GetUpstreamScoreStatementDto>(
            R.layout.mm_item_integral_bill_interface,
            list
        ) {
            // Binds one row: company name, formatted recycle count and points in the two-decimal
            // format.
            override fun convert(holder: BaseViewHolder, t: GetUpstreamScoreStatementDto, position: Int) {
                (holder.getView(R.id.name_tv) as TextView).text = t.applyRecycletrayCustomerCompanyName
                (holder.getView(R.id.count_tv) as TextView).text = t.recycleCount.formatNumber()
                (holder.getView(R.id.integral_tv) as TextView).text = getPriceStr(t.rewardScore)
            }
        }
        mRv.adapter = adapter

        // Tapping a row opens its detail screen; a null item is ignored.
        adapter.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener<GetUpstreamScoreStatementDto> {
            override fun onItemClick(t: GetUpstreamScoreStatementDto?, viewType: Int) {
                if (t == null) {
                    return
                }
                IntegralBillDetailActivity.startActivity(this@IntegralBillInterfaceActivity, t)
            }
        }
    }

    /**
     * A null model or a null inner list both leave the list empty, which clears the screen for
     * that month.
     */
    override fun refreshIntegralBill(model: GetIntegralSettleStatementResponseDto?) {
        list.clear()
        val getIntegralSettleStatementResponse = model?.getIntegralSettleStatementResponse ?: arrayListOf()
        list.addAll(getIntegralSettleStatementResponse)
        // The whole list was replaced, so every row is redrawn.
        mRv?.adapter?.notifyDataSetChanged()
    }

    /**
     * 拒绝之后的原因提示
     */
    private fun showDFCancel() {
        // showNow adds the dialog immediately, and the callback is attached right after; the
        // entered reason goes straight to the presenter.
        val dfs = DFRejectReconciliation.newInstance()
        dfs.showNow(supportFragmentManager, "DFRejectReconciliation")
        dfs.setCallback(object : DFRejectReconciliation.Callback {
            override fun callback(reasonStr: String) {
                mPresenter.rejectReconciliation(reasonStr)
            }
        })
    }

    /**
     * Only the right button ("确认") triggers confirmSettleStatement; dismiss and the left button
     * just run the default behaviour.
     */
    private fun showEnsureDF() {
        val dfHint = DFHint.newInstance("确认账单", "您已确定账单的明细核对无误了吗？", "取消", "确认")
        dfHint.showNow(supportFragmentManager, "DFHint")

        // 点击确认按钮
        dfHint.setCallback(object : DFHint.Callback {
            override fun dismiss() {
                super.dismiss()
            }

            override fun clickLeft() {
                super.clickLeft()
            }

            override fun clickRight() {
                super.clickRight()
                mPresenter.confirmSettleStatement()
            }
        })
    }

    /**
     * Shows year and month joined by a dot, then requests that month's data, so each month change
     * goes through here.
     */
    @SuppressLint("SetTextI18n")
    override fun setYearMonth(yearStr: String, monthStr: String) {
        mTimeTv.text = "$yearStr.$monthStr"
        mPresenter.getData(yearStr, monthStr)
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("积分账单").setLeftIcon(R.drawable.back_arrow_white).setTitleColor(Color.WHITE)
            .setBackground(R.drawable.color_072344)
    }

    override fun getContentView(): Int {
        return R.layout.mm_a_integral_bill_interface
    }

    /**
     * Dash-joined form read by initCustomTimePicker, which parses it with "yyyy-MM".
     */
    val yearAndMonthStr: String
        get() {
            return "${mPresenter.getYearStr()}-${mPresenter.getMonthStr()}"
        }
    override fun refreshBottomVisible(visibleType: Int) {
        mEnsureLl.setNewVisibility(visibleType)
    }

    /**
     * 刷新总金额
     */
    override fun refreshAllPrice(totalAmount: String) {
        mPriceTv.text = totalAmount.formatNumber("#,##0.00")
    }

    /**
     * Each click stream uses throttleFirst(1 s), so repeated taps within a second open only one
     * dialog or picker; addDisposable keeps the subscriptions.
     */
    override fun initEvent() {
        super.initEvent()
        // 取消
        addDisposable(
            cancel_tv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe{
                showDFCancel()
            }
        )

        addDisposable(
            ensure_tv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe{
                showEnsureDF()
            }
        )

        // 选择 年月
        addDisposable(
            mTimeLl.clicks().throttleFirst(1,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe{
                initCustomTimePicker()
                pvCustomTime?.show()
            }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must exist before getNowYearMonth is called. Passing null instead of a
        // picked Calendar marks the initial load.
        mPresenter = IntegralBillInterfacePresenter(this)
        initRv()
        mPresenter.getNowYearMonth(null)
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor("#072344").init()
    }

    /**
     * Visibility and image are set together from one presenter callback.
     */
    override fun refreshStatusUi(visible: Int, drawableResId: Int) {
        mBillStatusIv.setNewVisibility(visible)
        mBillStatusIv.setImageResource(drawableResId)
    }

}
