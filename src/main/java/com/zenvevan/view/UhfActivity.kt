package com.zenvevan.view

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.RFIDFromEnum
import com.meltenex.basemodule.model.uhf_model.UhfReviewInventoryRequestModel
import com.meltenex.basemodule.utils.ToastUtils
import com.uhf.uhf.R
import com.zenvevan.adapter.RfidAdapter
import com.zenvevan.contract.RfidContract
import com.zenvevan.dialog.RfidInSaveDialog
import com.zenvevan.dialog.RfidInventorySaveDialog
import com.zenvevan.dialog.RfidOutSaveDialog
import com.zenvevan.idevice.IUHFScan
import com.zenvevan.idevice.impl.di.ScanDi
import com.zenvevan.presenter.RfidPresenter

/**
 * UHF scan screen: reads tray codes with the device's reader, lists them, and hands them to the
 * stock-in, stock-out or inventory save dialog chosen by the "from" extra. A saved dialog ends the
 * screen with RESULT_OK for the caller's request code.
 */
@Route(path = "/uhf/uhfActivity")
class UhfActivity : BaseActivity<RfidContract.Presenter>(), RfidContract.View {

    private val codeList = ArrayList<String>()
    private lateinit var scanner: IUHFScan
    private lateinit var from: RFIDFromEnum
    private lateinit var tvCount: TextView
    private lateinit var tvSpeed: TextView
    private lateinit var tvStart: TextView
    private lateinit var adapter: RfidAdapter

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setToolbarVisible(true)?.setTitle("RFID扫描")
    }

    override fun getContentView(): Int = R.layout.activity_uhf

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = RfidPresenter(this)
        from = RFIDFromEnum.valueOfEnum(intent.getIntExtra("from", -1))
        tvCount = findViewById(R.id.tv_count)
        tvSpeed = findViewById(R.id.tv_speed)
        tvStart = findViewById(R.id.tv_start)
        adapter = RfidAdapter(codeList)
        findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        scanner = ScanDi.inject(
            object : IUHFScan.IRefreshSpeed {
                override fun onRefreshSpeed(totalReadCount: Int, readRate: Int, seconds: Long) {
                    tvSpeed.text = "${readRate}个/秒  ${seconds}秒"
                }
            },
            object : IUHFScan.IRefreshData {
                override fun onRefreshData(dataList: List<String>) = showCodes(dataList)
            },
            object : IUHFScan.IScanStatus {
                override fun onScanStatusChange(isScanning: Boolean) {
                    tvStart.text = if (isScanning) "停止扫描" else "开始扫描"
                }
            },
            lifecycleScope
        )
        scanner.init(this)
    }

    override fun initEvent() {
        super.initEvent()
        tvStart.setOnClickListener { scanner.startOrStop(!scanner.isScanning()) }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            scanner.clear()
            showCodes(emptyList())
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
    }

    override fun initData() {
        super.initData()
        mPresenter.getRfidRule()
    }

    /** Each code once, in the order first read. */
    private fun showCodes(dataList: List<String>) {
        codeList.clear()
        dataList.forEach { if (!codeList.contains(it)) codeList.add(it) }
        adapter.notifyDataSetChanged()
        tvCount.text = codeList.size.toString()
    }

    private fun confirm() {
        if (scanner.isScanning()) {
            scanner.startOrStop(false)
        }
        if (codeList.isEmpty()) {
            ToastUtils.showToast("请先扫描托盘")
            return
        }
        when (from) {
            RFIDFromEnum.IN -> RfidInSaveDialog.createStockIn(
                this, intent.getStringExtra("id"), intent.getIntExtra("planOutboundNumber", 0),
                codeList.size, ArrayList(codeList), intent.getStringExtra("stockInTime"),
                object : RfidInSaveDialog.OnDialogListener {
                    override fun onSuccess() = finishSaved()
                    override fun onAddCode(codeList: ArrayList<String>, count: Int) {}
                })
            RFIDFromEnum.OUT -> if (intent.getBooleanExtra("isFilter", false)) {
                mPresenter.filterProductCode4Scan(ArrayList(codeList))
            } else {
                showRfidSaveDialogWithStockOut(ArrayList(codeList), false)
            }
            RFIDFromEnum.REVIEW_INVENTORY -> {
                val model = intent.getParcelableExtra<UhfReviewInventoryRequestModel>("uhfRequestModel") ?: return
                RfidInventorySaveDialog.createInventory(
                    this, model.productCategoryId, ArrayList(codeList), model.productSpecId,
                    model.stockWarehouseId, model.count.toIntOrNull() ?: 0,
                    object : RfidInventorySaveDialog.OnDialogListener {
                        override fun onSuccess() = finishSaved()
                    })
            }
            else -> ToastUtils.showToast(from.value)
        }
    }

    private fun finishSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showRfidSaveDialogWithStockOut(productList: ArrayList<String>, isQueryEpc: Boolean) {
        RfidOutSaveDialog.createStockOut(
            this, intent.getStringExtra("companyClientRelationId"), intent.getStringExtra("companyId"),
            intent.getStringExtra("deliveryAddressId"), intent.getStringExtra("receivingAddressId"), productList,
            intent.getIntExtra("planOutboundNumber", 0), productList.size, intent.getStringExtra("shipmentNumberStr"),
            intent.getStringExtra("carNumber"), intent.getStringExtra("phoneNumber"), intent.getStringExtra("id"),
            intent.getIntExtra("shippingMode", 0).toString(), intent.getStringExtra("productCategoryId"),
            intent.getStringExtra("productSpecId"), intent.getIntExtra("type", 0).toString(),
            intent.getStringExtra("number"), intent.getIntExtra("currentCount", 0), intent.getStringExtra("icguid"),
            intent.getStringExtra("chemicalSaleOrderNo"), intent.getStringExtra("tips") ?: "",
            intent.getStringExtra("idCard"), intent.getStringExtra("verificationCode"),
            object : RfidOutSaveDialog.OnDialogListener {
                override fun onSuccess() = finishSaved()
                override fun onPlanCount(count: Int) {
                    intent.putExtra("planOutboundNumber", count)
                }
                override fun onAddCode(trayCode: ArrayList<String>, count: Int) {}
            })
    }

    /** Only the codes the server knows stay in the list; the save dialog then shows those. */
    override fun refreshRfidSaveDialogWithStockOut(productList: ArrayList<String>, isQueryEpc: Boolean) {
        showCodes(productList)
        ToastUtils.showToast("已过滤无效托盘码")
        if (productList.isNotEmpty()) {
            showRfidSaveDialogWithStockOut(productList, isQueryEpc)
        }
    }
}
