/*
 * Collects the contact name, phone, region, street address and expected date for a logistics
 * reservation, for the sending side when type is 1 and the receiving side otherwise. Each input
 * stream writes into the shared bean, and combineLatest enables the confirm button only when all
 * five fields are non-blank. The date picker's allowed range depends on type and on the date in
 * the other bean. The presenter holds the chosen year, month and day and sends them back through
 * setYearMonthDay. Confirm hands the bean to the presenter, and setNowResult returns it to the
 * caller.
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.DateUtil
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationAddressContract
import com.telvivo.explorepackagingmodule.presenter.LogisticsServicesReservationAddressPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function5

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.epm_a_logistics_services_reservation_address.*

@Route(path = "/epm/LogisticsServicesReservationAddressActivity")
class LogisticsServicesReservationAddressActivity : BaseActivity<LogisticsServicesReservationAddressPresenter>(),
    LogisticsServicesReservationAddressContract.View {
    // Defaults to 1 when the extra is missing; 1 selects the sending labels and rules, and any
    // other value selects the receiving ones.
    private val type by lazy {
        intent.getIntExtra("type",1)
    }
    // Filled in step by step: any first text change or region pick creates it. It stays null when
    // nothing was passed in and nothing has emitted yet.
    private var bean: LogisticsServicesReservationAddressInfoBean? = null
    // Only its expectGoodsTime is read, to bound the date picker in gotoTimePicker.
    private var other: LogisticsServicesReservationAddressInfoBean? = null

    override fun configToolbar(rToolbar: CustomToolbar?) {
        rToolbar?.setTitle("")?.setElevation(0f)?.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun getContentView(): Int = R.layout.epm_a_logistics_services_reservation_address

    // throttleFirst keeps only the first tap within each second, so a fast double tap can't open
    // two pickers or submit twice.
    override fun initEvent() {
        super.initEvent()
        addDisposable(
            mAddressSelectLl.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit?) {
                        closeKeyBoard()
                        gotoDFProvinceCity()
                    }
                })
        )
        addDisposable(
            mTimeLl.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit?) {
                        closeKeyBoard()
                        gotoTimePicker()
                    }
                })
        )
        addDisposable(
            mEnsureTv.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit?) {
                        mPresenter.ensureNet(bean)
                    }
                })
        )
    }

    // Joins the presenter's year, month and day with dots, matching the "yyyy.MM.dd" pattern
    // parsed in gotoTimePicker.
    private fun getYearAndMonthStr() = "${mPresenter.getYearStr()}.${mPresenter.getMonthStr()}.${mPresenter.getDayStr()}"

    private fun gotoDFProvinceCity() {
        val df = DFProvinceCity.newInstance(3, false)
        df.show(mContext.supportFragmentManager, "DFProvinceCity")
        df.setCallback(object : DFProvinceCity.Callback {
            override fun click(
                selectProvinceList: MutableList<ProvinceCityModel>,
                cityList: MutableList<ProvinceCityModel>?,
                areaList: MutableList<ProvinceCityModel>?
            ) {
                // Only the first entry of each list is used. cityList must be non-null here, or
                // the !! throws.
                if (null == (bean)) {
                    bean = LogisticsServicesReservationAddressInfoBean()
                }
                bean?.provinceId = "${selectProvinceList[0].id}"
                bean?.provinceName = selectProvinceList[0].name
                bean?.cityId = "${cityList!![0].id}"
                bean?.cityName = cityList[0].name

                // Area is optional. When none is picked, the area fields are cleared so an earlier
                // choice doesn't linger, and the label shows two parts, e.g. "P - C" instead of "P
                // - C - A".
                if (areaList != null && areaList.isNotEmpty()) {
                    bean?.areaId = "${areaList[0].id}"
                    bean?.areaName = areaList[0].name
                    // Changing this label feeds addressObservable, so a region pick counts toward
                    // enabling confirm.
                    mAddressSelectNameTv.text =
                        "${selectProvinceList[0].name} - ${cityList[0].name} - ${areaList[0].name}"
                } else {
                    bean?.areaId = ""
                    bean?.areaName = ""
                    mAddressSelectNameTv.text =
                        "${selectProvinceList[0].name} - ${cityList[0].name}"
                }

            }
        })
    }

    // Hides the keyboard of all three edit fields before a dialog or picker opens on top of them.
    private fun closeKeyBoard() {
        CommonUtils.closeKeyboard(
            this,
            mNameEt,
            mPhoneEt,
            mAddressDetailEt
        )
    }

    private var timePickerView: TimePickerView? = null
    private fun gotoTimePicker() {
        //时间选择器
        val selectedDate = Calendar.getInstance()//系统当前时间
        // The picker starts on the presenter's current date, clamped into the range below.
        selectedDate.time = DateUtil.formatDate(getYearAndMonthStr(), "yyyy.MM.dd")
        val startDate = Calendar.getInstance()
        // The range starts tomorrow for type 1. Otherwise it starts at the other side's expected
        // date, or tomorrow when there is no other bean. E.g. on the 5th with type 1, the start is
        // the 6th.
        if(type == 1){
            //发货时间
            startDate.set(Calendar.DATE, startDate[Calendar.DATE] + 1)
        }else{
            if(other != null){
                val fromTime = DateUtil.formatDate(other?.expectGoodsTime,"yyyy.MM.dd")
                startDate.time = fromTime
            }else{
                startDate.set(Calendar.DATE, startDate[Calendar.DATE] + 1)
            }

        }
        // Sets the start to 01:00:00 of that day and the end to 23:59:59, so both end days stay
        // selectable.
        startDate.set(Calendar.HOUR_OF_DAY, 1)
        startDate.set(Calendar.MINUTE, 0)
        startDate.set(Calendar.SECOND, 0)
        // Moves the initial selection up to the start when it falls before it.
        if(selectedDate.before(startDate)){
            selectedDate.time = startDate.time
        }
        val endDate = Calendar.getInstance()
        // For type 1 with another bean, the end is capped at that bean's expected date. In all
        // other cases it is December 31 (month 11 is zero-based) of the start year plus 100.
        if(type == 1){
            if(other != null){
                val fromTime = DateUtil.formatDate(other?.expectGoodsTime,"yyyy.MM.dd")
                endDate.time = fromTime
            }else{
                endDate.set(startDate[Calendar.YEAR] + 100, 11, 31)
            }
        }else{
            endDate.set(startDate[Calendar.YEAR] + 100, 11, 31)
        }
        endDate.set(Calendar.HOUR_OF_DAY, 23)
        endDate.set(Calendar.MINUTE, 59)
        endDate.set(Calendar.SECOND, 59)
        // Pulls the initial selection back to the end when it falls after it.
        if(selectedDate.after(endDate)){
            selectedDate.time = endDate.time
        }

        // The chosen date goes only to the presenter; mTimeTv is updated later through
        // setYearMonthDay.
        timePickerView = TimePickerBuilder(
            this
        ) { date, v ->
            //选中事件回调
            val timeCa = Calendar.getInstance()
            timeCa.time = date
            mPresenter.getNowYearMonth(timeCa)


        }
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.popuwindow_picker_month
            ) { v ->
                val tvSubmit =
                    v.findViewById<View>(R.id.tv_confirm) as TextView
                // The custom layout's confirm button calls returnData, which fires the selection
                // callback above, then closes the picker.
                tvSubmit.setOnClickListener { v ->
                    timePickerView?.returnData()
                    timePickerView?.dismiss()
                }
            }
            .setContentTextSize(22)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
            .setDividerColor(Color.parseColor("#EAECEE"))
            .setTextColorCenter(Color.parseColor("#142048"))
            .setTextColorOut(Color.parseColor("#788299"))

            .build();
        timePickerView?.show()
    }

    // Prefills the form from the "bean" extra. These setText calls run before initObserver
    // subscribes, and RxBinding's textChanges emits the current text on subscribe, so the
    // prefilled values still reach the bean and the button check.
    private fun initBundle() {
        bean = if (intent.hasExtra("bean")) {
            (intent.getParcelableExtra("bean") as LogisticsServicesReservationAddressInfoBean?)?.apply {
                mNameEt.setText(contactName)
                mPhoneEt.setText(contactMobile)
                // With an empty areaName, the label shows province and city only, matching the
                // region picker's format.
                if(this.areaName.isEmpty()){
                    mAddressSelectNameTv.text = "${provinceName} - ${cityName}"
                }else{
                    mAddressSelectNameTv.text = "${provinceName} - ${cityName} - ${areaName}"
                }
                mAddressDetailEt.setText(detailAddress)
                val cal = Calendar.getInstance()
                // The saved date is parsed as "yyyy.MM.dd" and handed to the presenter, replacing
                // the date requested in initView.
                val oldTime = DateUtil.formatDate(expectGoodsTime,"yyyy.MM.dd")
                cal.time = oldTime
                mPresenter.getNowYearMonth(cal)
            }
        } else {
            null
        }
        other = if (intent.hasExtra("other")) {
            (intent.getParcelableExtra("other") as LogisticsServicesReservationAddressInfoBean?)
        } else {
            null
        }
    }

    // Order matters: the presenter must exist before initBundle calls it, and
    // getNowYearMonth(null) runs first so a passed-in date can override it. initObserver comes
    // last so its first emissions see the prefilled text.
    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = LogisticsServicesReservationAddressPresenter(this)
        mPresenter.getNowYearMonth(null)
        initBundle()
        mInfoStrTv.text = if(type == 1)"发货信息填写" else "收货信息填写"
        mTimeStr.text = if(type == 1)"期望提货时间" else "期望卸货时间"
        initObserver()
    }

    // Each stream copies its text into bean as a side effect of map. The address stream only feeds
    // the check, because the region ids are stored by the picker callback.
    private fun initObserver() {
        val nameObservable =
            mNameEt.textChanges().map(object : Function<CharSequence, String> {
                override fun apply(t: CharSequence): String {
                    if(bean == null) {
                        bean = LogisticsServicesReservationAddressInfoBean()
                    }
                    bean?.contactName = t.toString()
                    return t.toString()
                }
            })

        val phoneObservable =
            mPhoneEt.textChanges().map(object : Function<CharSequence, String> {
                override fun apply(t: CharSequence): String {
                    if(bean == null) {
                        bean = LogisticsServicesReservationAddressInfoBean()
                    }
                    bean?.contactMobile = t.toString()
                    return t.toString()
                }
            })

        val addressObservable =
            mAddressSelectNameTv.textChanges().map(object : Function<CharSequence, String> {
                override fun apply(t: CharSequence): String {
                    return t.toString()
                }
            })
        val detailObservable =
            mAddressDetailEt.textChanges().map(object : Function<CharSequence, String> {
                override fun apply(t: CharSequence): String {
                    if(bean == null) {
                        bean = LogisticsServicesReservationAddressInfoBean()
                    }
                    bean?.detailAddress = t.toString()
                    return t.toString()
                }
            })
        val timeObservable =
            mTimeTv.textChanges().map(object : Function<CharSequence, String> {
                override fun apply(t: CharSequence): String {
                    if(bean == null) {
                        bean = LogisticsServicesReservationAddressInfoBean()
                    }
                    bean?.expectGoodsTime = t.toString()
                    return t.toString()
                }
            })
        // combineLatest emits only after all five streams have emitted once, then again on any
        // change. Every value must be non-blank after trim, e.g. a name of only spaces keeps
        // confirm disabled.
        addDisposable(Observable.combineLatest(
            nameObservable,
            phoneObservable,
            addressObservable,
            detailObservable,
            timeObservable,
            object : Function5<String, String,String,String,String, Boolean> {
                override fun apply(
                    t1: String,
                    t2: String,
                    t3: String,
                    t4: String,
                    t5: String
                ): Boolean {
                    return t1.trim().toString().isNotEmpty()
                            && t2.trim().toString().isNotEmpty()
                            && t3.trim().toString().isNotEmpty()
                            && t4.trim().toString().isNotEmpty()
                            && t5.trim().toString().isNotEmpty()
                }
            }).subscribe(object : Consumer<Boolean>{
            override fun accept(t: Boolean) {
                setEnsureBtCanEnable(t)
            }
        }))
    }

    private fun setEnsureBtCanEnable(isEnable : Boolean){
        mEnsureTv.isEnabled = isEnable
    }

    // The "yyyy.MM.dd"-style text fires timeObservable, which stores it as bean.expectGoodsTime,
    // the same form initBundle and gotoTimePicker parse.
    override fun setYearMonthDay(yearStr: String, monthStr: String, dayStr: String) {
        mTimeTv.text = "$yearStr.$monthStr.$dayStr"
    }

    // Returns RESULT_OK with type and, when present, bean, then closes the screen.
    override fun setNowResult() {
        val intent = Intent()
        intent.putExtra("type",type)
        bean?.let {
            intent.putExtra("bean", it)
        }
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
}
