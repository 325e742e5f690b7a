/*
 * Shows the stock breakdown for one inventory record, whose id arrives as the "id" intent extra.
 * initData reads that id and creates the presenter, and onResume asks the presenter to load the
 * detail each time the screen comes back to the foreground. The presenter returns the result
 * through refreshUI, which fills the three header counters and three cards built from the same
 * included layout. The loaded model is kept in detailModel so that the receive button can pass the
 * current stock count to the recovery-apply screen. The button on the available-stock card opens
 * InLibraryDetailActivity with the same id.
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

class ManageDetailActivity : BaseActivity<ManageDetailPresenter>(), ManageDetailContract.View {

  /**
   * Record id read from the launching intent; it is null if the extra is absent. The same value
   * goes to the presenter and to both navigation targets.
   */
  private var id: String? = null
  /**
   * Model from the most recent refreshUI call. It stays null until the first load finishes, and
   * until then the receive button sends "0" as the stock count.
   */
  private var detailModel: ManageDetailModel? = null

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
    id = intent.getStringExtra("id")
    // onResume dereferences mPresenter with !!, so this assignment has to happen before the
    // activity resumes.
    mPresenter = ManageDetailPresenter(this)
  }

  override fun initEvent() {
    super.initEvent()
    // throttleFirst lets only the first click in each one-second window through, so a double tap
    // opens the recovery screen once. Registering the subscription with addDisposable ties its
    // lifetime to the base activity.
    addDisposable(findViewById<CardView>(R.id.cvBeginReceive)!!.clicks()
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          // Requires a non-null id. The stock count falls back to "0" when no detail has been
          // delivered yet.
          ARouterManagerUtils.gotoMAMApplyRecoveryActivityForResult(this@ManageDetailActivity, id!!, detailModel?.currentStockCount ?: "0")
        }
    )

    // This is the tvBtn inside the includeCanUse card. refreshUI makes it visible and labels it,
    // while the same button in the other two cards is hidden.
    addDisposable(findViewById<View>(R.id.includeCanUse).findViewById<TextView>(R.id.tvBtn).clicks()
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          navigationTo(Intent(mContext, InLibraryDetailActivity::class.java).putExtra("id", id))
        })
  }

  override fun initView(savedInstanceState: Bundle?) {

  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    // Reloading on every resume means the counts are fetched again after returning from the
    // recovery screen or the in-library detail screen.
    mPresenter!!.getManageDetail(this.id)
  }

  /**
   * Each block is the same included layout, so the child ids (tvAmount, tvTypeKey, tvTypeValue,
   * tvBtn and so on) repeat across blocks. Every child is therefore looked up through its include
   * container first, because a plain findViewById would return only the first match.
   */
  override fun refreshUI(model: ManageDetailModel) {
    // Reveals the content container once a model has arrived.
    findViewById<LinearLayout>(R.id.all_ll).setNewVisibility(View.VISIBLE)
    this.detailModel = model

    // The header row has three counters, each made of an icon, an amount taken straight from the
    // model string, and a label.
    findViewById<View>(R.id.includeStockNow).findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_now_count_icon)
    findViewById<View>(R.id.includeStockNow).findViewById<TextView>(R.id.tvAmount).text = model.inStockCount
    (findViewById<View>(R.id.includeStockNow).findViewById<TextView>(R.id.tvContentLabel)).text = "在库总库存"

    findViewById<View>(R.id.includeStockSale).findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_sale_count_icon)
    findViewById<View>(R.id.includeStockSale).findViewById<TextView>(R.id.tvAmount).text = model.leaseInStockCount
    findViewById<View>(R.id.includeStockSale).findViewById<TextView>(R.id.tvContentLabel).text = "租赁库存(在库)"


    findViewById<View>(R.id.includeStockUpStream).findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_stock_upstream_count_icon)
    findViewById<View>(R.id.includeStockUpStream).findViewById<TextView>(R.id.tvAmount).text = model.upstreamInStockCount
    findViewById<View>(R.id.includeStockUpStream).findViewById<TextView>(R.id.tvContentLabel).text = "流转库存(在库)"

    // Leasing card: its own button is hidden, and its five rows map to the leasing-side fields of
    // the model.
    findViewById<View>(R.id.includeSale).findViewById<TextView>(R.id.tvTypeTitle).text = "租赁库存"
    findViewById<View>(R.id.includeSale).findViewById<TextView>(R.id.tvBtn).visibility = View.GONE

    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.currentStockCount

    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeDefaceCount).findViewById<TextView>(R.id.tvTypeKey).text = "污损库存"
    // Unlike the other values, defaceCount goes through parseInt and back to text before it is
    // shown. A string such as "3" therefore appears as a plain integer rather than as raw server
    // text.
    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeDefaceCount).findViewById<TextView>(R.id.tvTypeValue).text = model.defaceCount.parseInt().toString()

    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收申请数"
    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.recycleApplyCount

    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收待入库"
    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.recycleWaitInCount

    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收物流提货数"
    findViewById<View>(R.id.includeSale).findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.leaseRecycleLoadingCount


    // Circulation card: it uses the same row ids as the leasing card but fills them from the
    // waitRecycle* and upRecycleLoadingCount fields.
    findViewById<View>(R.id.includeUpStream).findViewById<TextView>(R.id.tvTypeTitle).text = "流转库存"
    findViewById<View>(R.id.includeUpStream).findViewById<TextView>(R.id.tvBtn).visibility = View.GONE


    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleCount

    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收申请数"
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleSignCount

    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收待入库"
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveWaitAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.waitRecycleStockInCount

    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeKey).text = "回收物流提货数"
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeReceiveLogisticsAmount).findViewById<TextView>(R.id.tvTypeValue).text = model.upRecycleLoadingCount

    // This card has no defaced-stock row, and the emp view is hidden here as well.
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.includeDefaceCount).visibility = View.GONE
    findViewById<View>(R.id.includeUpStream).findViewById<View>(R.id.emp).visibility = View.GONE

    //可用库存
    findViewById<View>(R.id.includeCanUse).findViewById<TextView>(R.id.tvTypeTitle).text = "可用库存"
    // This card is the only one whose button stays visible. Its clicks are handled in initEvent.
    findViewById<View>(R.id.includeCanUse).findViewById<TextView>(R.id.tvBtn).visibility = View.VISIBLE
    findViewById<View>(R.id.includeCanUse).findViewById<TextView>(R.id.tvBtn).text = "详情"

    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeKey).text = "可用库存"
    // inStockInfo may be null. In that case the text is set to null, which a TextView shows as
    // empty.
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeStockCanUse).findViewById<TextView>(R.id.tvTypeValue).text = model.inStockInfo?.inStockCount

    // INVISIBLE keeps the receive row's space in the card, while the rows below use GONE and take
    // up no space.
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeReceiveAmount).visibility = View.INVISIBLE
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeReceiveWaitAmount).visibility = View.GONE
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeReceiveLogisticsAmount).visibility = View.GONE
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.includeDefaceCount).visibility = View.GONE
    findViewById<View>(R.id.includeCanUse).findViewById<View>(R.id.emp).visibility = View.GONE


    (findViewById<TextView>(R.id.tv_address))!!.text = model.warehouseName
    (findViewById<TextView>(R.id.tv_address_detail))!!.text = model.addressDetail
    (findViewById<TextView>(R.id.tv_type))!!.text = model.productCategoryName
    (findViewById<TextView>(R.id.tv_size))!!.text = model.productCategorySecondName
  }
}
