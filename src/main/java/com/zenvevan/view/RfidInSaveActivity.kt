/*
 * Shows a confirmation screen for a batch of scanned tray codes handed over by the launching
 * screen, and submits the stock-in through the presenter once the actual count matches the planned
 * count. initView creates the presenter, fills the counts from the request parameters and starts a
 * location client whose first fix is kept in the longitude and latitude fields. initEvent wires
 * the buttons. Confirm requests the phone-state permission, then sends the request data, entered
 * actual count, device id and coordinates to netStockIn. Cancel and add-code reopen the
 * code-adding screen with the same request and close this one; stockInSuccess posts an RxBus event
 * and closes.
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
import com.amap.api.location.AMapLocationListener
import com.jakewharton.rxbinding2.view.RxView
import com.zenvevan.contract.RfidInSaveContract
import com.zenvevan.presenter.RfidInSavePresenter
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.launchcontract.AddCodeInActivityResultLaunch
import com.meltenex.basemodule.launchcontract.RfidInSaveResultLaunch
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.AMapUtils
import com.meltenex.basemodule.utils.PhoneUtils
import com.meltenex.basemodule.utils.ShadowDrawable
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uhf.uhf.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_rfid_in_save.*
import java.util.concurrent.TimeUnit

@Route(path = "/uhf/RfidInSaveActivity")
class RfidInSaveActivity : BaseActivity<RfidInSavePresenter>(), RfidInSaveContract.View {
    private var arrayListActivityResultLauncher: ActivityResultLauncher<RfidInRequestModel>? = null
    /**
     * Read lazily from the launch parameters on first access, which is in refreshUI during
     * initView; every later read gets the same object.
     */
    private val mRequest by lazy {
        RfidInSaveResultLaunch.getParams(this)
    }

    /**
     * These stay empty until a nonzero location fix arrives, so a confirm tap before the first fix
     * sends empty coordinates.
     */
    var longitude = "";
    var latitude = "";

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("读码结果确认")
            .setLeftIcon(R.drawable.ic_close_blue_x);
    }

    override fun getContentView(): Int {
        return R.layout.activity_rfid_in_save
    }

    @SuppressLint("MissingPermission")
    override fun initEvent() {
        super.initEvent()
        // Registered during initEvent because the Activity Result API requires registration before
        // the activity reaches STARTED; launching from a click is then allowed.
        arrayListActivityResultLauncher = registerForActivityResult(AddCodeInActivityResultLaunch) {}

        // throttleFirst ignores further taps within one second of the first, so a double tap does
        // not send two stock-in requests.
        addDisposable(RxView.clicks(this.tv_confirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                addDisposable(RxPermissions(mContext).request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe {
                        // The device id is read only after the permission is granted; a refusal
                        // just shows a toast and sends nothing.
                        if (it) {
                            val deviceId = PhoneUtils.getDeviceId()
                            var customerID = mRequest.customerOrderId;
                            var StockInOutType = mRequest.stockInOutType;

                            mPresenter.netStockIn(
                                customerID,
                                StockInOutType,
                                this.et_actual_count.text.toString(),
                                deviceId,
                                mRequest.trayCodeList,
                                mRequest.stockInTime,
                                mRequest.from,
                                mRequest.inAbnormalCodes,
                                mRequest.outAbnormalCodes,
                                longitude,
                                this.latitude
                            )
                        } else {
                            ToastUtils.showToast("请允许读取设备信息权限！")
                        }
                    })
            })

        addDisposable(RxView.clicks(this.tv_cancel)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The code-adding screen receives the same request, so the codes scanned so far
                // carry over before this screen closes.
                arrayListActivityResultLauncher!!.launch(mRequest)
                finish()
            })


		addDisposable(RxView.clicks(this.tv_add_code)
			.throttleFirst(1, TimeUnit.SECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
                arrayListActivityResultLauncher!!.launch(mRequest)
                finish()
			})
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created here, before any click handler can call mPresenter.
        mPresenter = RfidInSavePresenter(this)
        ShadowDrawable.setShadowDrawable(
            ll_top_card,
            Color.parseColor("#ffffff"),
            10,
            Color.parseColor("#010A5A0F"), 10, 0, 2
        )
        tv_add_code.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_add_code.paint.isAntiAlias = true
        refreshUI();

        // Only the first location fix is kept
        var isFirst = true;

        // isFirst is captured by the lambda, so fixes after the first are dropped and the stored
        // coordinates never change.
        val listener = AMapLocationListener { location ->
            if(!isFirst) return@AMapLocationListener;
            isFirst = false;
            var longitude = location?.longitude;
            var latitude = location?.latitude;
            // A coordinate of exactly 0.0 is treated as no fix and stored as an empty string.
            this.longitude = if(longitude != 0.toDouble()) longitude.toString() else "";
            this.latitude = if(latitude != 0.toDouble()) latitude.toString() else "";
        };
        AMapUtils().create(lifecycle).setLocationListener(listener).start(this)
    }

    private fun refreshUI() {
        et_plan_count.setText(mRequest.planCount);
        et_plan_count.setSelection(et_plan_count.length());
        et_count.setText(mRequest.trayCodeList.size.toString());
        et_actual_count.setText(mRequest.trayCodeList.size.toString())
        // Matching counts decide the mode. For plan 10 with 10 codes scanned, cancel is hidden,
        // the actual count is locked, the pen icon is cleared and confirm is enabled. For plan 10
        // with 8 codes, the field stays editable and confirm stays disabled until the entry equals
        // 10.
        if(et_actual_count.text.toString().parseInt() == et_plan_count.text.toString().parseInt()) {
            this.tv_cancel.visibility = View.GONE;
            this.et_actual_count.isEnabled = false
            this.tv_confirm.isEnabled = true;
            var drawable = resources.getDrawable(R.drawable.ic_pen)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            et_actual_count.setCompoundDrawables(null, null, null, null)
        } else{
            // When the request's from value is "1", cancel stays hidden even while the counts
            // differ.
            this.tv_cancel.visibility = if("1" == mRequest.from) View.GONE else View.VISIBLE;
            this.et_actual_count.isEnabled = true
            this.tv_confirm.isEnabled = false;
            var drawable = resources.getDrawable(R.drawable.ic_pen)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            et_actual_count.setCompoundDrawables(null, null, drawable, null)
        }

        this.et_actual_count.setModule(
            0,
            this.et_plan_count.text.toString().parseInt()
        ) {
            // Runs with the entered text, so confirm turns on only while the entry parses to the
            // same number as the planned count.
            this.tv_confirm.isEnabled = it.parseInt() == et_plan_count.text.toString().parseInt();
        }
    }

    override fun stockInSuccess() {
        // Other screens subscribed to RxBus get the "stockInSuccess" message before this screen
        // closes.
        RxBus.getInstanceBus().post(InformMsg<Any>("stockInSuccess"))
        finish()
    }
}
