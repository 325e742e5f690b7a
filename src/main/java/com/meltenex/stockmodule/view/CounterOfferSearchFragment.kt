/*
 * Shows the search results for the same records, using the presenter and layout of the main list.
 * The screen is reachable through its ARouter path. Nothing loads at start. Each SearchMsg posted
 * on RxBus replaces the stored key and triggers a refresh, and handleNet passes that key to
 * netList. The presenter calls back refreshData and closeRefresh as it does for the main list. The
 * search row is hidden here.
 */
package com.meltenex.stockmodule.view

import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.SearchMsg
import com.meltenex.basemodule.model.stock_model.SearchRecycleOutListResponseModel
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.CounterOfferContract
import com.meltenex.stockmodule.presenter.CounterOfferPresenter

import kotlinx.android.synthetic.main.stockm_f_counter_offer.*

@Route(path = "/stockm/CounterOfferSearchFragment")
class CounterOfferSearchFragment : BaseFragment<CounterOfferPresenter>(), CounterOfferContract.View {

    // Holds the latest search key between the RxBus handler, which writes it, and handleNet, which
    // reads it on every refresh or page load.
    private val keySb = StringBuilder()

    private fun handleNet(isRefresh: Boolean) {
        var key: String? = keySb.toString()
        // An empty key is sent as null, and load more is switched off before the request.
        // refreshData may later set it again from the presenter's result.
        if (key.isNullOrEmpty()) {
            key = null
            srl.setEnableLoadMore(false)
        }
        mPresenter.netList(isRefresh, key)
    }

    private fun initRv() {
        srl.setDisableContentWhenRefresh(true)
        srl.setDisableContentWhenLoading(true)
        srl.setEnableFooterFollowWhenNoMoreData(true)
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener { handleNet(true) }
        srl.setOnLoadMoreListener { handleNet(false) }
        // This adapter is built like the main list's, but NoDataTypeEnum.NULL is passed as its
        // third argument.
        rv.adapter = object : BaseRecyclerViewAdapter<SearchRecycleOutListResponseModel>(R.layout.stockm_item_counter_offer, mPresenter.getModelList(),
                NoDataTypeEnum.NULL) {
            override fun convert(holder: BaseViewHolder, t: SearchRecycleOutListResponseModel, i: Int) {
                holder.getView<TextView>(R.id.vehicle_tv).text = t.vehicleNumber
                holder.getView<TextView>(R.id.code_tv).text = "运单号：" + t.carrierOrderCode
                // The start address is always shown as is, with no check on the visible field.
                holder.getView<TextView>(R.id.start_address_tv).text = t.fromAddressName
                holder.getView<TextView>(R.id.end_address_tv).text = t.toStockwarehouseName
                holder.getView<TextView>(R.id.type_tv).text = t.productShowName
                holder.getView<TextView>(R.id.plan_count_tv).text = t.estimatedPickUpCount
                holder.getView<TextView>(R.id.actual_count_tv).text = t.actualOutCount
                holder.getView<TextView>(R.id.status_tv).also {
                    it.text = t.customerOustStateStr
                    it.setTextColor(t.customerOustStateColor)
                }
                holder.itemView.setOnClickListener { CounterOfferDetailActivity.startActivity(this@CounterOfferSearchFragment, t.carrierOrderId, t.vehicleNumber) }
            }

        }
    }

    private fun initRxBus() {
        // Each SearchMsg clears the old key before appending the new value, so keys never pile up.
        // autoRefresh then runs handleNet(true). Errors are passed to an empty handler.
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(SearchMsg::class.java, { searchMsg ->
                    keySb.clear()
                    keySb.append(searchMsg.value)
                    srl.autoRefresh()
                }, {})
        )
    }

    override fun closeRefresh() {
        srl.closeHeaderOrFooter()
    }

    override fun getLayoutId(): Int = R.layout.stockm_f_counter_offer

    override fun initView2(view: View?) {
        initRxBus()
        mPresenter = CounterOfferPresenter(this)
        // The search row is hidden because this screen already shows the search results.
        search_ll.setNewVisibility(View.GONE)
        initRv()
    }

    // This behaves as in the main list. A full reload redraws all rows, a page append notifies
    // only the inserted range, and the load-more switch follows the presenter.
    override fun refreshData(isRefresh: Boolean, enableLoadMore: Boolean,
                             positionStart: Int, itemCount: Int) {
        if (isRefresh) {
            rv.adapter!!.notifyDataSetChanged()
        } else {
            rv.adapter!!.notifyItemRangeInserted(positionStart, itemCount)
        }
        srl.setEnableLoadMore(enableLoadMore)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
