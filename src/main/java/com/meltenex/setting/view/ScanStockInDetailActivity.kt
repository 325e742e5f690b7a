/*
 * Shows the detail of a scanned stock-in record and lets the user confirm it. initData reads the
 * "id" extra, then onResume strips the "LY-" prefix and asks the presenter for the detail. The
 * presenter answers through refreshUI or refreshFail. refreshUI stores the model whose
 * outboundOrderId the confirm button sends, and confirmUI then opens the status screen and returns
 * RESULT_OK to the caller. configToolbar must run before refreshUI, because refreshUI sets the
 * title on the lateinit toolbar it saves.
 */
package com.meltenex.setting.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.customer_model.GetDetailByQRCodeResponseDto
import com.meltenex.basemodule.utils.NetUtil
import com.meltenex.basemodule.view.ScanStatusActivity
import com.meltenex.setting.R
import com.meltenex.setting.contract.ScanStockInDetailContract
import com.meltenex.setting.presenter.ScanStockInDetailPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ScanStockInDetailActivity : BaseActivity<ScanStockInDetailPresenter>(), ScanStockInDetailContract.View {

    companion object {
        private const val REQUEST_CODE = 30000
    }

    override fun getContentView(): Int = R.layout.customermodule_activity_scan_stock_in_detail

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Set in initData to the extra, or to "" when the extra is absent, so the non-null assertions
     * in onResume hold once initData has run.
     */
    private var id: String?=null

    /**
     * Assigned in configToolbar; refreshUI throws if it runs before that assignment.
     */
    private lateinit var myCustomToolbar: CustomToolbar

    override fun configToolbar(customToolbar: CustomToolbar) {
        myCustomToolbar = customToolbar
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0f)
                .setToolbarVisible(true)
    }

    override fun initData() {
        super.initData()
        mPresenter = ScanStockInDetailPresenter(this)
        // The empty fallback is shorter than four characters, so onResume skips loading instead of
        // sending an empty id.
        id = intent.getStringExtra("id") ?: ""
    }

    /**
     * Starts as an empty default DTO; a confirm tap before refreshUI replaces it sends this
     * placeholder's outboundOrderId.
     */
    private var scanStockInDetailModel: GetDetailByQRCodeResponseDto = GetDetailByQRCodeResponseDto()

    override fun initEvent() {
        super.initEvent()

        val button = findViewById<Button>(R.id.bt_confirm)
        // throttleFirst lets only the first tap in each one-second window through, so a double tap
        // sends one confirm request.
        addDisposable(
            button.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // 上游 1
                    // 下游 2
                    if ("2" == BaseApplication.getInstance().userManager.user.role) {

                        mPresenter.confirmArriveDownstreamStockIn(
                            scanStockInDetailModel.outboundOrderId,
                            "",
                            1
                        )
                    } else {
                        // Every role other than "2" takes this path, including values that are
                        // neither "1" nor "2".
                        mPresenter.confirmCustomerStockInFinish(
                            scanStockInDetailModel.outboundOrderId,
                            ""
                        )
                    }
                }
        )
    }

    override fun confirmUI() {
        // Opens the status screen with type 1, then hands isSuccess=true back to the screen that
        // started this one and closes.
        mContext.navigationTo(Intent(mContext, ScanStatusActivity::class.java).putExtra("type", 1))
        val intent = Intent()
        intent.putExtra("isSuccess", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the detail reloads after returning from another screen; e.g.
        // "LY-123" becomes "123", and later resumes reuse the stripped id unchanged.
        if (id!!.length > 3) {
            id = id!!.replace("LY-", "")

            if (NetUtil.isNetworkAvailable(this)) {
                mPresenter.getScanDetail(id)
            } else {
                // With no network no request is made; the message is shown and the content block
                // is hidden, the same state refreshFail produces.
                findViewById<TextView>(R.id.tv_scan_error).text = "网络不给力，请检查您的网络"
                findViewById<LinearLayout>(R.id.fl_content).visibility = View.GONE
            }

        }

    }

    override fun refreshFail(errorText: String?) {
        findViewById<TextView>(R.id.tv_scan_error).text = errorText
        findViewById<LinearLayout>(R.id.fl_content).visibility = View.GONE
    }

    override fun refreshUI(model: GetDetailByQRCodeResponseDto) {
        scanStockInDetailModel = model
        // Clearing the error text and showing the content undoes an earlier failure or offline
        // state.
        findViewById<TextView>(R.id.tv_scan_error).text = null
        findViewById<LinearLayout>(R.id.fl_content).visibility = View.VISIBLE
        myCustomToolbar.setTitle(model.objectCode)
        // Empty order numbers display as "--" rather than a bare label.
        findViewById<TextView>(R.id.tv_deliveryCode).text = String.format("出货单号：%s", model.deliveryCode.ifEmpty { "--" })
        findViewById<TextView>(R.id.tv_chemicalSaleOrderNo).text = String.format("销售订单号：%s", model.chemicalSaleOrderNo.ifEmpty { "--" })
        // The vehicle row is visible only when transportType is "1" and a vehicle number exists;
        // all other cases hide it.
        if ("1" == model.transportType) {
            findViewById<TextView>(R.id.tv_vehicle_number).text = model.vehicleNumber
            if (model.vehicleNumber.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_vehicle_number).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_vehicle_number).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_vehicle_number).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_company).text = model.shipmentsCompanyName.ifEmpty { "--" }
        // Renders as "【province】city-area detail" with no placeholder for empty parts, so missing
        // values leave gaps in the text.
        findViewById<TextView>(R.id.tv_send_address).text =
            String.format("【%s】%s-%s %s"
                , model.shipmentsProvinceName
                , model.shipmentsCityName
                , model.shipmentsAreaName
                , model.shipmentsDetailAddress
            )

        findViewById<TextView>(R.id.tv_receive_name).text = model.receivingCompanyName.ifEmpty { "--" }
        findViewById<TextView>(R.id.tv_receive_address).text =
            String.format("【%s】%s-%s %s"
                , model.receivingProvinceName
                , model.receivingCityName
                , model.receivingAreaName
                , model.receivingDetailAddress
            )

        // Empty counts and tonnage fall back to "0".
        findViewById<TextView>(R.id.tv_num).text = String.format("数量：%s", model.outboundTrayCount.ifEmpty { "0" })
        findViewById<TextView>(R.id.tv_type).text = String.format("%s",
            model.productCategoryName
        )
        findViewById<TextView>(R.id.tv_tonnage).text = String.format("货物数量：%s吨", model.outTonnage.ifEmpty { "0" })
        findViewById<TextView>(R.id.tv_goodsName).text = model.goodsName

    }
}
