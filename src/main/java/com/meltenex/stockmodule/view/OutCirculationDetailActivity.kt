/*
 * Shows the detail of one allocation record, whose id comes from the launching intent's "id"
 * extra. initData creates the presenter and requests the record. The presenter answers through
 * refreshUI, which fills the views and keeps the model for later clicks. The confirm button opens
 * a confirmation dialog that calls cancelAllocate, and cancelSuccess then reloads the same record
 * so the screen shows its new state.
 */
package com.meltenex.stockmodule.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFTopTextCentreEnsureBottomClose
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.AllocateRecordDetailContract
import com.meltenex.stockmodule.model.AllocateRecordDetailModel
import com.meltenex.stockmodule.presenter.AllocateRecordDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

@Route(path = "/stockm/OutCirculationDetailActivity")
class OutCirculationDetailActivity : BaseActivity<AllocateRecordDetailPresenter>(), AllocateRecordDetailContract.View {
    /**
     * After a cancellation is reported as successful, this requests the same recordId again, so
     * refreshUI runs with the updated state rather than the screen being patched locally.
     */
    override fun cancelSuccess() {
        mPresenter.getAllocateRecordDetail(recordId)
    }

    /**
     * Read once from the intent in initData and passed unchanged to both presenter calls; it is
     * null if the extra was not supplied.
     */
    private var recordId: String? = null
    /**
     * Starts as an empty model so the pallet-deduction click has something to read before the
     * first refreshUI; each refreshUI replaces it.
     */
    private var mModel: AllocateRecordDetailModel = AllocateRecordDetailModel()

    override fun configToolbar(rToolbar: CustomToolbar) {
        // The base toolbar is hidden because the layout provides its own back button (iv_back),
        // which is handled in initEvent.
        rToolbar.setToolbarVisible(false)
    }

    override fun getContentView(): Int {
        return R.layout.stockmodule_activity_outcirculation_detail
    }

    override fun initData() {
        super.initData()
        mPresenter = AllocateRecordDetailPresenter(this)
        recordId = intent.getStringExtra("id")
        mPresenter.getAllocateRecordDetail(recordId)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Every click stream keeps only the first click in each one-second window, so a double tap
     * cannot open two screens or two dialogs; each subscription is handed to addDisposable.
     */
    override fun initEvent() {
        super.initEvent()
        //返回
        addDisposable(findViewById<View>(R.id.iv_back).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                })
        //栈板扣除记录
        addDisposable(findViewById<LinearLayout>(R.id.ll_pallet_deduction).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The order code comes from mModel, so it is the one from the most recent
                    // refreshUI, or the empty model's value if no data has arrived yet.
                    PalletDeductionListActivity.startActivity(
                        mContext,
                        mModel.customerOrderCode
                    )
                })
        addDisposable(findViewById<Button>(R.id.bt_confirm).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Nothing is cancelled on tap; cancelAllocate runs only from clickEnsure, and
                    // clickClose does nothing.
                    val dialog = DFTopTextCentreEnsureBottomClose.newInstance("是否确定取消?", "确认")
                    dialog.show(supportFragmentManager, "DFTopTextCentreEnsureBottomClose")
                    dialog.setCallback(object : DFTopTextCentreEnsureBottomClose.Callback {
                        override fun clickEnsure() {
                            mPresenter.cancelAllocate(recordId)
                        }

                        override fun clickClose() {
                        }
                    })
                })
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true)
                .init()
    }

    override fun refreshUI(model: AllocateRecordDetailModel) {
        // The root container is shown only once a model arrives.
        findViewById<FrameLayout>(R.id.all_view).setNewVisibility(View.VISIBLE)
        mModel = model
        findViewById<TextView>(R.id.tv_code).text = model.customerOrderCode
        // For example, a count of 5 is shown as "数量：5".
        findViewById<TextView>(R.id.tv_count).text = String.format("%s：%s", "数量", model.count)
        findViewById<TextView>(R.id.tv_type).text = String.format("%s", model.productCategoryName)
        // Dashes become dots, so "2025-03-01" is shown as "2025.03.01"; an empty time shows an
        // empty string.
        findViewById<TextView>(R.id.tv_send_time).text = if (TextUtils.isEmpty(model.deliveryTime)) "" else model.deliveryTime.replace("-", ".")
        if (!model.deliveryTime.isNullOrEmpty()) {
            // The first four characters are taken as the year. For example, "2024-12-31" gives
            // 2024, which is below 2025, so the pallet row is hidden. "2025-01-05" gives 2025, so
            // it is shown.
            val mReferenceDate = model.deliveryTime.substring(0, 4)
            if (mReferenceDate.parseDouble() >= "2025".parseDouble()) {
                findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.GONE
        }
        // Only the value "2" shows the sender through StringUtils.getHideName(…, 1, 1). Any other
        // value, null included, shows deliveryAddress as it is. The address line is built the same
        // way in both branches.
        if ("2" == model.deliveryVisible) {
            findViewById<TextView>(R.id.tv_company).text = StringUtils.getHideName(model.deliveryAddress, 1, 1)
            val sendAddress = StringBuilder()
            if (!model.deliveryAddressProvince.isNullOrEmpty()) {
                // Province goes inside 【】, city is appended directly, and area is prefixed with
                // "-". For example, province A, city B and area C give "【A】B-C". Empty parts are
                // skipped, so all-empty parts give an empty line.
                sendAddress.append(String.format("【%s】", model.deliveryAddressProvince))
            }
            if (!model.deliveryAddressCity.isNullOrEmpty()) {
                sendAddress.append(String.format("%s", model.deliveryAddressCity))
            }
            if (!model.deliveryAddressArea.isNullOrEmpty()) {
                sendAddress.append(String.format("-%s", model.deliveryAddressArea))
            }
            findViewById<TextView>(R.id.tv_send_address).text = sendAddress.toString()
        } else {
            findViewById<TextView>(R.id.tv_company).text = model.deliveryAddress
            val sendAddress = StringBuilder()
            if (!model.deliveryAddressProvince.isNullOrEmpty()) {
                sendAddress.append(String.format("【%s】", model.deliveryAddressProvince))
            }
            if (!model.deliveryAddressCity.isNullOrEmpty()) {
                sendAddress.append(String.format("%s", model.deliveryAddressCity))
            }
            if (!model.deliveryAddressArea.isNullOrEmpty()) {
                sendAddress.append(String.format("-%s", model.deliveryAddressArea))
            }
            findViewById<TextView>(R.id.tv_send_address).text = sendAddress.toString()
        }
        // Same rule as the sender block: "2" shows the masked form, and the address is assembled
        // province, then city, then "-area".
        if ("2" == model.receivingVisible) {
            findViewById<TextView>(R.id.tv_receive_name).text = StringUtils.getHideName(model.receivingAddress, 1, 1)
            val receiveAddress = StringBuilder()
            if (!model.receivingAddressProvince.isNullOrEmpty()) {
                receiveAddress.append(String.format("【%s】", model.receivingAddressProvince))
            }
            if (!model.receivingAddressCity.isNullOrEmpty()) {
                receiveAddress.append(String.format("%s", model.receivingAddressCity))
            }
            if (!model.receivingAddressArea.isNullOrEmpty()) {
                receiveAddress.append(String.format("-%s", model.receivingAddressArea))
            }
            findViewById<TextView>(R.id.tv_receive_address).text = receiveAddress.toString()
        } else {
            findViewById<TextView>(R.id.tv_receive_name).text = model.receivingAddress
            val receiveAddress = StringBuilder()
            if (!model.receivingAddressProvince.isNullOrEmpty()) {
                receiveAddress.append(String.format("【%s】", model.receivingAddressProvince))
            }
            if (!model.receivingAddressCity.isNullOrEmpty()) {
                receiveAddress.append(String.format("%s", model.receivingAddressCity))
            }
            if (!model.receivingAddressArea.isNullOrEmpty()) {
                receiveAddress.append(String.format("-%s", model.receivingAddressArea))
            }
            findViewById<TextView>(R.id.tv_receive_address).text = receiveAddress.toString()
        }
        //按状态控制到货时间和确认按钮
        var arrivedTimeStr = ""
        // States "1" and "0" hide both the arrival-time row and the confirm button. Any other
        // state sets no visibility here, so those views keep whatever visibility they already
        // have.
        when (model.state) {
            "1" -> {
                findViewById<LinearLayout>(R.id.ll_arrive_time).visibility = View.GONE
                findViewById<Button>(R.id.bt_confirm).visibility = View.GONE
            }
            "0" -> {
                findViewById<LinearLayout>(R.id.ll_arrive_time).visibility = View.GONE
                arrivedTimeStr = if (TextUtils.isEmpty(model.cancelTime)) "" else model.cancelTime.replace("-", ".")
                findViewById<TextView>(R.id.tv_arrive_time).text = arrivedTimeStr
                findViewById<Button>(R.id.bt_confirm).visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
