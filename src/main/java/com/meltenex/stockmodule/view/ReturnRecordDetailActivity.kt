/*
 * Shows the detail of one return record, identified by the "id" intent extra. initData creates the
 * presenter and requests the record, and the presenter answers through refreshUI. refreshUI fills
 * the views and keeps the response in mModel for the pallet-deduction click. The confirm button
 * opens a confirmation dialog whose ensure action asks the presenter to cancel, and cancelSuccess
 * reloads the same id so the screen redraws. The click handlers dereference mPresenter with !!, so
 * they rely on initData having set it first.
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
import com.meltenex.stockmodule.contract.ReturnRecordDetailContract
import com.meltenex.stockmodule.model.RecycleRecordDetailResponse
import com.meltenex.stockmodule.presenter.ReturnRecordDetailPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@Route(path = "/stockm/ReturnRecordDetailActivity")
class ReturnRecordDetailActivity : BaseActivity<ReturnRecordDetailPresenter>(),ReturnRecordDetailContract.View {
    /**
     * Taken from the intent and passed unchanged to both the detail request and the cancel
     * request; it stays null if the extra is absent.
     */
    private var id: String? = null
    /**
     * Starts as a default-constructed response, so a pallet-deduction click before the first
     * refreshUI passes whatever customerOrderCode that default holds.
     */
    private var mModel=RecycleRecordDetailResponse()
    /**
     * Replaces mModel before touching any view, then reveals all_view, which stays in its layout
     * state until the first response arrives.
     */
    override fun refreshUI(model: RecycleRecordDetailResponse) {
        mModel=model
        findViewById<FrameLayout>(R.id.all_view).setNewVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_code).text = model.customerOrderCode
        findViewById<TextView>(R.id.tv_count).text = String.format("%s：%s", "数量", model.count)
        findViewById<TextView>(R.id.tv_type).text = String.format("%s", model.productCategoryName)
        // A null or empty deliveryTime shows an empty string; otherwise every "-" becomes ".", so
        // "a-b-c" displays as "a.b.c".
        findViewById<TextView>(R.id.tv_send_time).text = if (TextUtils.isEmpty(model.deliveryTime)){
            ""
        }else{
            model.deliveryTime?.replace("-",".")
        }

        // Pallet deduction entry is only shown for deliveries from 2025 on
        if (!model.deliveryTime.isNullOrEmpty()){
            // The year is read as the first four characters of deliveryTime, for example "2024"
            // from a value starting "2024-".
            val year = model.deliveryTime!!.substring(0,4)
            // Both sides go through parseDouble, so "2024" becomes 2024.0, falls below the
            // threshold and hides the entry.
            if (parseDouble(year)>= parseDouble("2025")){
                findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.GONE
            }
        }else{
            findViewById<LinearLayout>(R.id.ll_pallet_deduction).visibility = View.GONE
        }

        // Only the value "2" masks the sender name through getHideName(…, 1, 1); any other value,
        // null included, shows deliveryAddress in full. Both branches build the address the same
        // way: a non-empty province goes in 【】, the city is appended directly and the area gets a
        // "-" prefix. Empty parts are skipped, so province P and city C with no area give "【P】C",
        // and all empty gives "".
        if ("2" == model.deliveryVisible) {
            findViewById<TextView>(R.id.tv_company).text = StringUtils.getHideName(model.deliveryAddress, 1, 1)
            val sb = StringBuilder()
            if (!model.deliveryAddressProvince.isNullOrEmpty()) {
                sb.append(String.format("【%s】", model.deliveryAddressProvince))
            }
            if (!model.deliveryAddressCity.isNullOrEmpty()) {
                sb.append(String.format("%s", model.deliveryAddressCity))
            }
            if (!model.deliveryAddressArea.isNullOrEmpty()) {
                sb.append(String.format("-%s", model.deliveryAddressArea))
            }
            findViewById<TextView>(R.id.tv_send_address).text = sb.toString()
        } else {
            findViewById<TextView>(R.id.tv_company).text = model.deliveryAddress
            val sb = StringBuilder()
            if (!model.deliveryAddressProvince.isNullOrEmpty()) {
                sb.append(String.format("【%s】", model.deliveryAddressProvince))
            }
            if (!model.deliveryAddressCity.isNullOrEmpty()) {
                sb.append(String.format("%s", model.deliveryAddressCity))
            }
            if (!model.deliveryAddressArea.isNullOrEmpty()) {
                sb.append(String.format("-%s", model.deliveryAddressArea))
            }
            findViewById<TextView>(R.id.tv_send_address).text = sb.toString()
        }

        // Same rule as the sender block, driven by receivingVisible and the receiving fields.
        if ("2" == model.receivingVisible) {
            findViewById<TextView>(R.id.tv_receive_name).text = StringUtils.getHideName(model.receivingAddress, 1, 1)
            val sb = StringBuilder()
            if (!model.receivingAddressProvince.isNullOrEmpty()) {
                sb.append(String.format("【%s】", model.receivingAddressProvince))
            }
            if (!model.receivingAddressCity.isNullOrEmpty()) {
                sb.append(String.format("%s", model.receivingAddressCity))
            }
            if (!model.receivingAddressArea.isNullOrEmpty()) {
                sb.append(String.format("-%s", model.receivingAddressArea))
            }
            findViewById<TextView>(R.id.tv_receive_address).text = sb.toString()
        } else {
            findViewById<TextView>(R.id.tv_receive_name).text = model.receivingAddress
            val sb = StringBuilder()
            if (!model.receivingAddressProvince.isNullOrEmpty()) {
                sb.append(String.format("【%s】", model.receivingAddressProvince))
            }
            if (!model.receivingAddressCity.isNullOrEmpty()) {
                sb.append(String.format("%s", model.receivingAddressCity))
            }
            if (!model.receivingAddressArea.isNullOrEmpty()) {
                sb.append(String.format("-%s", model.receivingAddressArea))
            }
            findViewById<TextView>(R.id.tv_receive_address).text = sb.toString()
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        // The shared toolbar is hidden; the layout supplies its own back view, iv_back, which
        // initEvent wires to finish.
        rToolbar.setToolbarVisible(false)
    }

    override fun getContentView(): Int {
        return R.layout.stockmodule_activity_return_detail
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_title)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initData() {
        super.initData()
        // Must be assigned before any handler below runs, since they call it with !!.
        mPresenter = ReturnRecordDetailPresenter(this)
        id = intent.getStringExtra("id")
        mPresenter!!.getRecycleRecordDetail(id)
    }

    override fun initView(state: Bundle?) {

    }

    override fun initEvent() {
        super.initEvent()
        // Each click stream keeps only the first click in any one-second window, and its
        // subscription is registered through addDisposable.
        addDisposable(
            findViewById<View>(R.id.iv_back).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                }
        )

        addDisposable(
            findViewById<LinearLayout>(R.id.ll_pallet_deduction)!!.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads mModel at click time, so it uses the order code from the most recent
                    // refreshUI.
                    PalletDeductionListActivity.startActivity(mContext,mModel.customerOrderCode)
                }
        )

        addDisposable(
            findViewById<Button>(R.id.bt_confirm)!!.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The dialog is shown before its callback is set; close does nothing, and
                    // ensure sends the cancel request for the current id.
                    DFTopTextCentreEnsureBottomClose.newInstance("是否确定取消?", "确认")
                        .also { it.show(supportFragmentManager,"DFTopTextCentreEnsureBottomClose") }
                        .setCallback(object : DFTopTextCentreEnsureBottomClose.Callback{
                            override fun clickClose() {

                            }

                            override fun clickEnsure() {
                                mPresenter!!.cancelAllocate(id)
                            }
                        })
                }
        )
    }
    /**
     * Re-requests the detail after a successful cancel, so refreshUI repaints the screen with the
     * record's new state.
     */
    override fun cancelSuccess() {
        mPresenter!!.getRecycleRecordDetail(id)
    }
}
