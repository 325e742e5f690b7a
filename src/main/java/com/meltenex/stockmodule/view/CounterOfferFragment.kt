/*
 * Shows a pull-to-refresh, pageable list of records held by CounterOfferPresenter, with a search
 * row that opens the search screen. Refresh and load-more gestures ask the presenter for data
 * through netList. The presenter then calls back refreshData to update the adapter and the
 * load-more switch, and closeRefresh to stop the header or footer. The presenter must exist before
 * initRv runs, because the adapter is built from mPresenter.getModelList().
 */
package com.meltenex.stockmodule.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.model.stock_model.SearchRecycleOutListResponseModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.CounterOfferContract
import com.meltenex.stockmodule.presenter.CounterOfferPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.stockm_f_counter_offer.*

import java.util.concurrent.TimeUnit

class CounterOfferFragment : BaseFragment<CounterOfferPresenter>(), CounterOfferContract.View {

    private fun initRv() {
        srl.setDisableContentWhenRefresh(true)
        srl.setDisableContentWhenLoading(true)
        srl.setEnableFooterFollowWhenNoMoreData(true)
        srl.setEnableLoadMore(false)
        // This list never filters, so both gestures pass an empty key. The first argument is true
        // for a full reload and false for the next page.
        srl.setOnRefreshListener { mPresenter?.netList(true, "") }
        srl.setOnLoadMoreListener { mPresenter?.netList(false, "") }
        // The adapter takes the presenter's model list at construction. mPresenter must already be
        // assigned, which initView2 does before calling initRv.
        rv.adapter = object : BaseRecyclerViewAdapter<SearchRecycleOutListResponseModel>(R.layout.stockm_item_counter_offer, mPresenter.getModelList()) {
            override fun convert(holder: BaseViewHolder, t: SearchRecycleOutListResponseModel, i: Int) {
                val visible = t.visible
                holder.getView<TextView>(R.id.vehicle_tv).text = t.vehicleNumber
                holder.getView<TextView>(R.id.code_tv).text = "运单号：" + t.carrierOrderCode
                holder.getView<TextView>(R.id.tv_outbound_delivery_code).also {
                    it.text = "出货单：" + t.deliveryCode
                    // TextUtils.isEmpty treats null as empty, so the row is hidden when there is
                    // no delivery code. Its text is still set first.
                    if (TextUtils.isEmpty(t.deliveryCode)) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
                holder.getView<TextView>(R.id.tv_chemical_sales_code).also {
                    it.text = "化销单：" + t.chemicalSaleOrderNo
                    if (TextUtils.isEmpty(t.chemicalSaleOrderNo)) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
                // Only when visible equals "2" is the start address passed through
                // StringUtils.getHideName(…, 1, 1). Any other value, including null, shows the
                // name as is.
                holder.getView<TextView>(R.id.start_address_tv).text = if (visible == "2") StringUtils.getHideName(t.fromAddressName, 1, 1) else t.fromAddressName
                holder.getView<TextView>(R.id.end_address_tv).text = t.toStockwarehouseName
                holder.getView<TextView>(R.id.type_tv).text = t.productShowName
                holder.getView<TextView>(R.id.plan_count_tv).text = t.estimatedPickUpCount
                holder.getView<TextView>(R.id.actual_count_tv).text = t.actualOutCount
                holder.getView<TextView>(R.id.status_tv).also {
                    it.text = t.customerOustStateStr
                    it.setTextColor(t.customerOustStateColor)
                }
                // Each row opens the detail screen with its carrier order id and vehicle number.
                holder.itemView.setOnClickListener { CounterOfferDetailActivity.startActivity(this@CounterOfferFragment, t.carrierOrderId, t.vehicleNumber) }
            }

        }
    }

    override fun closeRefresh() {
        srl.closeHeaderOrFooter()
    }

    override fun getLayoutId(): Int = R.layout.stockm_f_counter_offer

    override fun initView2(view: View?) {
        // The presenter is created before initRv, which reads its model list, and before
        // refreshData, which ends in a netList call.
        mPresenter = CounterOfferPresenter(this)
        initRv()
        // autoRefresh fires the refresh listener, so the first load is netList(true, "").
        refreshData()
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst lets only the first click of each one-second window through. For example,
        // taps at 0 s, 0.4 s and 1.2 s open the search screen twice.
        addDisposable(search_ll.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ARouterManagerUtils.gotoBMSearchActivity(false, SearchTypeEnum.COUNTER_OFFER_SEARCH) }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only on a successful result for request code 1. Other results leave it
        // as is.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            refreshData()
        }
    }

    /**
     * The presenter calls this after each load. A full reload redraws every row. A page append
     * notifies only the new range, so positionStart 20 with itemCount 10 animates rows 20 to 29.
     * Load more is then enabled or disabled as the presenter decides.
     */
    override fun refreshData(isRefresh: Boolean, enableLoadMore: Boolean,
                             positionStart: Int, itemCount: Int) {
        if (isRefresh) {
            rv.adapter!!.notifyDataSetChanged()
        } else {
            rv.adapter!!.notifyItemRangeInserted(positionStart, itemCount)
        }
        srl.setEnableLoadMore(enableLoadMore)
    }

    private fun refreshData() {
        srl.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
