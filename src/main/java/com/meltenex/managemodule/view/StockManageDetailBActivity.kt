/*
 * Shows the inventory detail screen for one item whose id arrives as the intent extra "id".
 * initData reads that id and creates the presenter. onResume asks the presenter for the detail on
 * every return to the foreground, and the presenter answers through refreshUI with a
 * ManageDetailModel. refreshUI fills several reused include blocks with counts and caches the
 * model in detailModel. Two throttled click streams set up in initEvent open follow-up screens
 * using itemId and the cached model, so mPresenter must already be set by initData when onResume
 * runs, because it is dereferenced with !! there.
 */
package com.meltenex.managemodule.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.managemodule.R
import com.meltenex.managemodule.contract.ManageDetailContract
import com.meltenex.managemodule.model.ManageDetailModel
import com.meltenex.managemodule.presenter.ManageDetailPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class StockManageDetailBActivity : BaseActivity<ManageDetailPresenter>(), ManageDetailContract.View {

    /**
     * Set once from the "id" intent extra and is null if the extra is absent. It is the key for
     * the presenter request and for both screens opened from initEvent.
     */
    private var itemId: String? = null

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true)
            .setBackground(R.drawable.color_title)
            .setElevation(0f)
            .setToolbarVisible(true)
            .setTitle(getString(R.string.manage_detail_activity_inventory_details))
    }

    override fun getContentView(): Int {
        return R.layout.managemodule_activity_manage_detail
    }

    override fun initData() {
        super.initData()
        itemId = intent.getStringExtra("id")
        mPresenter = ManageDetailPresenter(this)
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst handles only the first click in each one-second window. For example, taps
        // at 0.0s and 0.4s open the recovery screen once, and a tap at 1.2s opens it again.
        addDisposable(
            findViewById<CardView>(R.id.cvBeginReceive)!!.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Before the first refreshUI, detailModel is null, so "0" is passed as the
                    // stock count. The same happens when currentStockCount is null.
                    ARouterManagerUtils.gotoMAMApplyRecoveryActivityForResult(this@StockManageDetailBActivity,itemId!!,detailModel?.currentStockCount?:"0")
                }
        )
        addDisposable(
            findViewById<View>(R.id.includeCanUse).findViewById<TextView>(R.id.tvBtn).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The details button inside the available-stock block opens
                    // InLibraryDetailActivity for the same itemId.
                    navigationTo(Intent(mContext,InLibraryDetailActivity::class.java).putExtra("id",itemId))
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the counts refresh after the user returns from the
        // recovery or in-library screens.
        mPresenter!!.getManageDetail(itemId)
    }

    /**
     * Holds the last model given to refreshUI. The receive-card click reads it to pass the current
     * stock count.
     */
    private var detailModel: ManageDetailModel? = null

    override fun refreshUI(model: ManageDetailModel) {

        // The content container is made visible here, once data has arrived.
        findViewById<LinearLayout>(R.id.all_ll).setNewVisibility(View.VISIBLE)

        this.detailModel = model

        // Every include block reuses the same child ids, such as ivIcon and tvAmount. Each lookup
        // therefore goes through the include's root view, so it reaches the right copy.
        val includeStockNow = findViewById<View>(R.id.includeStockNow)
        includeStockNow.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_now_count_icon)
        includeStockNow.findViewById<TextView>(R.id.tvAmount).text = model.inStockCount
        includeStockNow.findViewById<TextView>(R.id.tvContentLabel).text = "在库总库存"

        val includeStockSale = findViewById<View>(R.id.includeStockSale)
        includeStockSale.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_sale_count_icon)
        includeStockSale.findViewById<TextView>(R.id.tvAmount).text = model.leaseInStockCount
        includeStockSale.findViewById<TextView>(R.id.tvContentLabel).text = "租赁库存(在库)"

        val includeStockUpStream = findViewById<View>(R.id.includeStockUpStream)
        includeStockUpStream.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_upstream_count_icon)
        includeStockUpStream.findViewById<TextView>(R.id.tvAmount).text = model.upstreamInStockCount
        includeStockUpStream.findViewById<TextView>(R.id.tvContentLabel).text = "流转库存(在库)"

        val includeSale = findViewById<View>(R.id.includeSale)
        includeSale.findViewById<TextView>(R.id.tvTypeTitle).text = "租赁库存"
        // tvBtn is hidden in the lease and circulation blocks. Only the available-stock block
        // shows it, and only that block has a click handler in initEvent.
        includeSale.findViewById<TextView>(R.id.tvBtn).visibility = View.GONE

        includeSale.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
        includeSale.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.currentStockCount

        includeSale.findViewById<View>(R.id.includeDefaceCount).findViewById<TextView>(R.id.tvTypeKey).text = "污损库存"
        // defaceCount is the only value passed through parseInt and back to a string. The other
        // fields are shown exactly as the model supplies them.
        includeSale.findViewById<View>(R.id.includeDefaceCount).findViewById<TextView>(R.id.tvTypeValue).text = model.defaceCount.parseInt().toString()

        includeSale.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收申请数"
        includeSale.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.recycleApplyCount

        includeSale.findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收待入库"
        includeSale.findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.recycleWaitInCount

        includeSale.findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收物流提货数"
        includeSale.findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.leaseRecycleLoadingCount

        // This block reuses the row ids of the lease block but fills them from the waitRecycle and
        // upRecycle fields. Its deface row and emp view are hidden below.
        val includeUpStream = findViewById<View>(R.id.includeUpStream)
        includeUpStream.findViewById<TextView>(R.id.tvTypeTitle).text = "流转库存"
        includeUpStream.findViewById<TextView>(R.id.tvBtn).visibility = View.GONE

        includeUpStream.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
        includeUpStream.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleCount

        includeUpStream.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收申请数"
        includeUpStream.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleSignCount

        includeUpStream.findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收待入库"
        includeUpStream.findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleStockInCount

        includeUpStream.findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收物流提货数"
        includeUpStream.findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.upRecycleLoadingCount

        includeUpStream.findViewById<View>(R.id.includeDefaceCount).visibility = View.GONE

        includeUpStream.findViewById<View>(R.id.emp).visibility = View.GONE

        // Only two rows are shown here, both taken from model.inStockInfo. If inStockInfo is null,
        // both values are set to null text.
        val includeCanUse = findViewById<View>(R.id.includeCanUse)
        includeCanUse.findViewById<TextView>(R.id.tvTypeTitle).text = "可用库存"
        includeCanUse.findViewById<TextView>(R.id.tvBtn).visibility = View.VISIBLE
        includeCanUse.findViewById<TextView>(R.id.tvBtn).text = "详情"

        includeCanUse.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
        includeCanUse.findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.inStockInfo?.inStockCount

        includeCanUse.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeKey).text = "逾期数"
        includeCanUse.findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.inStockInfo?.costCount

        includeCanUse.findViewById<View>(R.id.includeReceiveWaitAmount).visibility = View.GONE
        includeCanUse.findViewById<View>(R.id.includeReceiveLogisticsAmount).visibility = View.GONE
        includeCanUse.findViewById<View>(R.id.includeDefaceCount).visibility = View.GONE
        includeCanUse.findViewById<View>(R.id.emp).visibility = View.GONE

        // Warehouse, address and product category fields for the header are looked up by id from
        // the activity's content view.
        findViewById<TextView>(R.id.tv_address)!!.text = model.warehouseName
        findViewById<TextView>(R.id.tv_address_detail)!!.text = model.addressDetail
        findViewById<TextView>(R.id.tv_type)!!.text = model.productCategoryName
        findViewById<TextView>(R.id.tv_size)!!.text = model.productCategorySecondName

    }

}
