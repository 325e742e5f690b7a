/*
 * A filter screen collects search criteria: company name, an arrival date range, and chemical,
 * delivery and order codes. On confirm, it merges them with context fields taken from its own
 * launch arguments. It then opens a list screen with the merged request and, if that screen
 * returns a non-empty selection, passes it back to its own caller and closes. The two date pickers
 * write into shared text views and each checks the other's value, so a start date later than the
 * end date is never kept. Every click stream is throttled to one event per second and registered
 * through addDisposable.
 */
package com.meltenex.inventorymodule.view

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding2.view.RxView
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.launchcontract.SearchSourceListActivityLaunch
import com.meltenex.basemodule.launchcontract.SearchSourceRequestActivityLaunch
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.DateUtil
import com.meltenex.basemodule.utils.DateUtils
import com.meltenex.inventorymodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search_source_request.*
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

@Route(path = "/inventorym/SearchSourceRequestActivity")
class SearchSourceRequestActivity : BaseActivity<BasePresenter>() {
    /**
     * Each picker is rebuilt every time its dialog opens. The field holds the newest one so the
     * custom confirm button in its layout can reach it.
     */
    private var pvTimeStart: TimePickerView? = null
    private var pvTimeEnd: TimePickerView? = null
    /**
     * Lazy, so the launch arguments are read only when confirm first builds a request, by which
     * point the activity has its intent.
     */
    private val mRequest: SearchSourceListRequestModel by lazy {
        SearchSourceRequestActivityLaunch.getParams(this)
    }

    /**
     * Assigned in initEvent. The confirm handler dereferences it with !!, so initEvent must run
     * before any confirm click.
     */
    private var searchSourceListActivityLaunch: ActivityResultLauncher<SearchSourceListRequestModel>? =
        null

    override fun getContentView(): Int {
        return R.layout.activity_search_source_request
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("搜索入库单")
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initEvent() {
        super.initEvent()

        // Android requires result launchers to be registered before the activity is started, which
        // is why this happens during setup. A null or empty result leaves this screen open so the
        // user can refine the search.
        searchSourceListActivityLaunch =
            registerForActivityResult(SearchSourceListActivityLaunch) { result: ArrayList<com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto>? ->
                // 对结果进行处理
                if (result != null && result.isNotEmpty()) {
                    // Forwards the selected stock items to whoever launched this screen before
                    // closing it.
                    SearchSourceRequestActivityLaunch.setResult(mContext, result)
                    finish()
                }
            }

        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens one picker, not two.
        addDisposable(RxView.clicks(ll_arriveTimeStart).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe {
                mContext.hideSoftKeyboard()
                showStartTimeDialog()
            })

        addDisposable(RxView.clicks(ll_arriveTimeEnd).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe {
                mContext.hideSoftKeyboard()
                showEndTimeDialog()
            })

        // Resetting the date views to empty text also removes the bound each picker checks
        // against.
        addDisposable(RxView.clicks(tv_clear).throttleFirst(1, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe {
                mContext.hideSoftKeyboard()
                et_upStreamCompanyName.setText("")
                tv_arriveTimeStart.text = ""
                tv_arriveTimeEnd.text = ""
                et_chemicalCode.setText("")
                et_deliveryCode.setText("")
                et_orderCode.setText("")
            })

        addDisposable(RxView.clicks(tv_confirm).throttleFirst(1, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe {
                mContext.hideSoftKeyboard()
                // A fresh model is built on every confirm. Context fields come unchanged from the
                // launch request, and filter fields are overwritten from the views. Blank inputs
                // are sent as empty strings rather than null.
                val request = SearchSourceListRequestModel()
                request.type = mRequest.type
                request.customerAddressId = mRequest.customerAddressId
                request.productCategoryId = mRequest.productCategoryId
                request.sort = mRequest.sort
                request.chemicalSaleOrderCode = mRequest.chemicalSaleOrderCode
                request.stockInCode = mRequest.stockInCode
                request.count = mRequest.count
                request.upStreamCompanyName = et_upStreamCompanyName.text.toString()
                request.arriveTimeStart = tv_arriveTimeStart.text.toString()
                request.arriveTimeEnd = tv_arriveTimeEnd.text.toString()
                request.deliveryCode = et_deliveryCode.text.toString()
                request.orderCode = et_orderCode.text.toString()
                request.chemicalCode = et_chemicalCode.text.toString()
                // Registered in initEvent, so non-null whenever this click handler exists.
                searchSourceListActivityLaunch!!.launch(request)
            })
    }

    /**
     * The picker opens on the date already shown, or on today when none is chosen. Selection is
     * limited to the range from a fixed earliest day up to the current moment.
     */
    private fun showStartTimeDialog() {
        val calendar = Calendar.getInstance() //获取当前日期

        // Empty text means no start date yet; otherwise the shown text is parsed back using the
        // same yyyy-MM-dd pattern it was written with.
        if (tv_arriveTimeStart.text.toString().isNotEmpty()) {
            calendar.time =
                DateUtil.formatDate(tv_arriveTimeStart.text.toString(), "yyyy-MM-dd")
        }

        val calendarStart = Calendar.getInstance()
        calendarStart.set(2019, 0, 1)
        val calendarEnd = Calendar.getInstance()
        pvTimeStart = TimePickerBuilder(this) { date, v ->
            // 选中事件回调
            val startTime = DateUtil.formatDate(date, "yyyy-MM-dd")
            val endTime = tv_arriveTimeEnd.text.toString()
            if (endTime.isNotEmpty()) {
                // Example: if the end is the 10th and the user picks the 12th of the same month,
                // the comparison is positive, the message shows and the old start stays. Equal
                // dates compare as zero and are accepted.
                if (DateUtils.compareDate(startTime, endTime) > 0) {
                    showMessage("开始时间不能大于结束时间")
                } else {
                    tv_arriveTimeStart.text = startTime
                }
            } else {
                tv_arriveTimeStart.text = startTime
            }
        }
            .setDate(calendar)
            .setRangDate(calendarStart, calendarEnd)
            .setLayoutRes(
                R.layout.popuwindow_picker_month
            ) { v ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_confirm)
                // The custom layout replaces the library's default buttons, so this button must
                // call returnData to fire the selection callback above, then dismiss.
                tvSubmit.setOnClickListener {
                    pvTimeStart?.returnData()
                    pvTimeStart?.dismiss()
                }
            }
            .setTitleText("发货开始日期")
            .setContentTextSize(22)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            // 控制年月日时分秒的显示与否
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2F)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#EAECEE"))
            .setTextColorCenter(Color.parseColor("#142048"))
            .setTextColorOut(Color.parseColor("#788299"))
            .build()

        // The picker was just built above, so the !! cannot fail here.
        pvTimeStart!!.show()
    }

    /**
     * Mirrors showStartTimeDialog for the end date, with the bound check reversed.
     */
    private fun showEndTimeDialog() {
        val calendar = Calendar.getInstance() //获取当前日期

        if (tv_arriveTimeEnd.text.toString().isNotEmpty()) {
            calendar.time =
                DateUtil.formatDate(tv_arriveTimeEnd.text.toString(), "yyyy-MM-dd")
        }

        val calendarStart = Calendar.getInstance()
        calendarStart.set(2019, 0, 1)
        val calendarEnd = Calendar.getInstance()
        pvTimeEnd =
            TimePickerBuilder(
                this
            ) { date, v ->
                // 选中事件回调
                val endTime = DateUtil.formatDate(date, "yyyy-MM-dd")
                val startTime = tv_arriveTimeStart.text.toString()
                if (startTime.isNotEmpty()) {
                    // Same argument order as the start picker, start then end, so both pickers
                    // reject the identical case: a start later than the end.
                    if (DateUtils.compareDate(startTime, endTime) > 0) {
                        showMessage("结束时间不能小于开始时间")
                    } else {
                        tv_arriveTimeEnd.text = endTime
                    }
                } else {
                    tv_arriveTimeEnd.text = endTime
                }
            }
                .setDate(calendar)
                .setRangDate(calendarStart, calendarEnd)
                .setLayoutRes(
                    R.layout.popuwindow_picker_month
                ) { v ->
                    val tvSubmit: TextView = v.findViewById(R.id.tv_confirm)
                    tvSubmit.setOnClickListener {
                        // Uses the field rather than a local because the builder's layout callback
                        // runs before build() returns a value to assign.
                        pvTimeEnd?.returnData()
                        pvTimeEnd?.dismiss()
                    }
                }
                .setTitleText("发货结束日期")
                .setContentTextSize(22)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2F)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#EAECEE"))
                .setTextColorCenter(Color.parseColor("#142048"))
                .setTextColorOut(Color.parseColor("#788299"))
                .build()

        pvTimeEnd!!.show()
    }
}
