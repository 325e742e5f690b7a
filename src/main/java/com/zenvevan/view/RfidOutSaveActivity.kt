/*
 * Shows a confirmation screen for scanned tray codes before a stock-out, where the user checks the
 * plan and actual counts and then submits the out-stock request through the presenter. The request
 * model comes from the launch contract and is read once, lazily. initView fills the form and takes
 * a one-time location fix, and initEvent wires throttled click handlers. Confirm gathers the
 * codes, asks for phone-state permission, then calls netStockOut with the form counts, device id
 * and coordinates. stockOutSuccess broadcasts an RxBus event and closes the screen. Adding codes
 * opens another screen, and this one finishes when that screen returns true.
 */
package com.zenvevan.view

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
import com.zenvevan.contract.RfidOutSaveContract
import com.zenvevan.presenter.RfidOutSavePresenter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.launchcontract.AddCodeOutActivityResultLaunch
import com.meltenex.basemodule.launchcontract.RfidOutSaveResultLaunch
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel
import com.meltenex.basemodule.utils.AMapUtils
import com.meltenex.basemodule.utils.PhoneUtils
import com.meltenex.basemodule.utils.ShadowDrawable
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uhf.uhf.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_rfid_out_save.*
import java.util.concurrent.TimeUnit

@Route(path = "/uhf/RfidOutSaveActivity")
class RfidOutSaveActivity : BaseActivity<RfidOutSavePresenter>(), RfidOutSaveContract.View {
    /**
     * Registered in initEvent and null before that; the add-code click dereferences it with !!, so
     * that handler depends on initEvent having run.
     */
    private var arrayListActivityResultLauncher: ActivityResultLauncher<RfidOutRequestModel>? = null
    /**
     * Both coordinates stay empty until the first location callback arrives, and they are sent as
     * they are, so a confirm before a fix submits empty strings.
     */
    var longitude: String = ""
    var latitude: String = ""
    /**
     * Evaluated on first access, which is refreshUI during initView; the same instance is later
     * changed (planCount) and copied for the add-code screen.
     */
    private val mRequest by lazy {
        RfidOutSaveResultLaunch.getParams(this)
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("读码结果确认")
    }

    override fun getContentView(): Int {
        return R.layout.activity_rfid_out_save
    }

    @SuppressLint("MissingPermission")
    override fun initEvent() {
        super.initEvent()
        // A true result from the add-code screen closes this screen as well; any other result
        // leaves it open.
        arrayListActivityResultLauncher = registerForActivityResult(AddCodeOutActivityResultLaunch) {
            if (it == true) {
                finish()
            }
        }


        // throttleFirst ignores clicks within one second of the last accepted one, so a double tap
        // cannot send two stock-out requests.
        addDisposable(RxView.clicks(tv_confirm).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val list = ArrayList<String>()
            val parseInt = et_actual_count.text.toString().parseInt()
            // For category "2", only the first codes up to the actual count are submitted
            if (parseInt < et_count.text.toString().parseInt() && "2" == mRequest.productCategoryId) {
                // Example: actual 3, scanned 5 and category "2" gives indices 0..2, so the first
                // three codes are sent. An actual of 0 makes the range 0..-1, which is empty, so
                // no codes are sent. Any other category, or an actual not below the scanned count,
                // sends every code.
                for (i in 0..(parseInt - 1)) {
                    list.add(mRequest.trayCodeList[i])
                }
            } else {
                list.addAll(mRequest.trayCodeList)
            }

            // Permission is requested on every confirm; if it is denied, only a toast is shown and
            // nothing is submitted.
            addDisposable(RxPermissions(mContext).request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe {
                        if (it) {
                            val deviceId = PhoneUtils.getDeviceId()
                            // Plan and actual counts go as raw field text. The flag after deviceId
                            // is "1" only when stockInOutType is "4", and "0" otherwise.
                            mPresenter.netStockOut(
                                    mRequest.customerCompanyClientRelationId,
                                    mRequest.customerCompanyId,
                                    mRequest.customerDeliveryAddressId,
                                    mRequest.customerReceivingAddressId,
                                    list,
                                    et_plan_count.text.toString(),
                                    et_actual_count.text.toString(), mRequest.shipmentNumberStr,
                                    mRequest.outboundVehicle,
                                    mRequest.pickUpPeoplePhone,
                                    mRequest.sinopecStockOutId,
                                    mRequest.stockInOutType,
                                    mRequest.transportType,
                                    mRequest.productCategoryId,
                                    mRequest.productSpecId,
                                    mRequest.type,
                                    mRequest.outboundTonnage,
                                    deviceId, if (mRequest.stockInOutType == "4") "1" else "0",
                                    mRequest.icguid,
                                    mRequest.tips,
                                    mRequest.chemicalSaleOrderNo,
                                    mRequest.customerOutboundOrderId,
                                    mRequest.from,
                                    mRequest.idCard,
                                    mRequest.verificationCode, longitude, latitude

                            )
                        } else {
                            ToastUtils.showToast("请允许读取设备信息权限！")
                        }
                    })


        })

        addDisposable(RxView.clicks(tv_cancel).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        })
        // The copy carries the current plan text into the add-code screen without replacing
        // mRequest itself.
        addDisposable(RxView.clicks(tv_add_code).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val model = mRequest.copy()
                    model.planCount = et_plan_count.text.toString()
                    arrayListActivityResultLauncher!!.launch(model)
                })
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created here, before initEvent's handlers can reach mPresenter.
        mPresenter = RfidOutSavePresenter(this)

        ShadowDrawable.setShadowDrawable(ll_top_card, Color.parseColor("#ffffff"), 10, Color.parseColor("#010A5A0F"), 10, 0, 2)
        tv_add_code.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_add_code.paint.isAntiAlias = true
        refreshUI()
        // Only the first location callback is used; later updates are ignored, so the coordinates
        // stay fixed for the life of this screen.
        var isFirst = true
        AMapUtils()
                .create(lifecycle)
                .setLocationListener {
                    if (isFirst) {
                        isFirst = false
                        val d: Double? = it?.longitude
                        val d1: Double? = it?.latitude
                        // A coordinate of exactly 0.0 is stored as an empty string instead of
                        // "0.0".
                        longitude = if (d != 0.0) {
                            d.toString()
                        } else {
                            ""
                        }
                        latitude = if (d1 != 0.0) {
                            d1.toString()
                        } else {
                            ""
                        }
                    }
                }.start(this)
    }

    private fun refreshUI() {


        // A null or empty shipment number shows "--" and also hides the whole order row.
        tv_oid.text = if (mRequest.shipmentNumberStr.isNullOrEmpty()) {
            "--"
        } else {
            mRequest.shipmentNumberStr
        }
        ll_order.visibility = if (mRequest.shipmentNumberStr.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        et_plan_count.setText(mRequest.planCount)
        et_plan_count.setSelection(et_plan_count.length())
        // The scanned count and the actual count both start at the number of scanned tray codes.
        et_count.setText(mRequest.trayCodeList.size.toString())
        et_actual_count.setText(mRequest.trayCodeList.size.toString())





        // When actual equals plan, the form is locked: both fields are disabled, the pen icon is
        // removed, cancel is hidden and confirm is enabled. Example: plan 10 with 8 scanned takes
        // the else branch, which leaves the fields editable and keeps confirm off until the two
        // counts match.
        if (et_actual_count.text.toString().parseInt() == et_plan_count.text.toString().parseInt()) {
            tv_cancel.visibility = View.GONE
            et_plan_count.isEnabled = false
            et_actual_count.isEnabled = false
            val drawable = resources.getDrawable(R.drawable.ic_pen)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //必须设置图片大小，否则不显示


            et_plan_count.setCompoundDrawables(null, null, null, null)
            et_actual_count.setCompoundDrawables(null, null, null, null)

            tv_confirm.isEnabled = true

        } else {

            // Cancel stays hidden when the request came from "1", so that flow can only confirm or
            // add codes.
            tv_cancel.visibility = if ("1" == mRequest.from) {
                View.GONE
            } else {
                View.VISIBLE
            }
            et_plan_count.isEnabled = true
            et_actual_count.isEnabled = true
            val drawable = resources.getDrawable(R.drawable.ic_pen)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //必须设置图片大小，否则不显示


            et_plan_count.setCompoundDrawables(null, null, drawable, null)
            et_actual_count.setCompoundDrawables(null, null, drawable, null)

            tv_confirm.isEnabled = false
        }


        // Plan is bounded from 0 to currentCount. Each change caps actual at the new plan, writes
        // the plan back into mRequest for the add-code copy, and enables confirm only when plan
        // equals actual.
        et_plan_count.setModule(0, mRequest.currentCount.toDouble()) {
            et_actual_count.changMaxNumber(0, it.parseInt())
            mRequest.planCount = it.parseInt().toString()
            tv_confirm.isEnabled = it.parseInt() == et_actual_count.text.toString().parseInt()
        }

        // The upper bound for actual is taken from the plan value at setup time; the plan listener
        // above updates it later. Confirm turns on only while the two counts are equal.
        et_actual_count.setModule(0, et_plan_count.text.toString().parseInt()) {
            tv_confirm.isEnabled = it.parseInt() == et_plan_count.text.toString().parseInt()
        }


    }

    /**
     * The "stockOutSuccess" message is posted before finish so that subscribers elsewhere can
     * react to the completed stock-out.
     */
    override fun stockOutSuccess() {

        RxBus.getInstanceBus().post(InformMsg<Any>("stockOutSuccess"))
        finish()

    }


}
