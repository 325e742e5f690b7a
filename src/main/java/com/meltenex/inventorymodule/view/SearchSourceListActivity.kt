/*
 * Shows a pull-to-refresh list of stock items to choose a goods source from, and returns the items
 * the user selects to the screen that launched it. Launch parameters from
 * SearchSourceListActivityLaunch are passed to the presenter as filters on each refresh. The
 * presenter's success callback flattens every order's stock items into the shared datas list that
 * backs the adapter. Selection lives only in each item's isSelected flag, which the select-all
 * checkbox, row taps and the confirm button all read or write, and each of them recomputes the
 * count label from it.
 */
package com.meltenex.inventorymodule.view

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.launchcontract.SearchSourceListActivityLaunch
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.SearchSourceListContract
import com.meltenex.inventorymodule.presenter.SearchSourceListPresenter
import com.meltenex.resmodule.widget.SpaceItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors

/**
 *  选货源-订单列表
 */
@Route(path = "/inventorym/SearchSourceListActivity")
class SearchSourceListActivity : BaseActivity<SearchSourceListPresenter>(),
    SearchSourceListContract.View {
    /**
     * Lazy, so the launch parameters are first read when a refresh runs rather than during
     * construction.
     */
    private val mRequest by lazy { SearchSourceListActivityLaunch.getParams(this) }
    private var adapter: CommonAdapter<GetOrderUseStockItemResponseDto>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * This exact list instance is handed to the adapter, so it must be changed in place
     * (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private var datas: ArrayList<GetOrderUseStockItemResponseDto> =
        java.util.ArrayList<GetOrderUseStockItemResponseDto>()

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("订单列表")
    }

    override fun getContentView(): Int {
        return R.layout.activity_search_source_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // Checking sets every loaded item selected and unchecking clears every one, including
        // items toggled individually; the count is then recounted from the flags rather than set
        // to datas.size.
        findViewById<CheckBox>(R.id.cb_all).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                for (i in datas) i.isSelected = true
            } else {
                for (i in datas) i.isSelected = false
            }
            val selects = datas.stream().filter { it.isSelected }.collect(Collectors.toList())
            findViewById<TextView>(R.id.tv_selectCount).setText(selects.size.toString())
            adapter?.notifyDataSetChanged()
        }
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // cannot set the result twice.
        addDisposable(findViewById<TextView>(R.id.tv_confirm).clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                val selects =
                    datas.stream().filter { it.isSelected }.collect(Collectors.toList())
                if (selects.isNotEmpty()) {
                    // The filtered selection is copied into an ArrayList before being returned,
                    // then the screen closes.
                    SearchSourceListActivityLaunch.setResult(
                        mContext,
                        java.util.ArrayList<GetOrderUseStockItemResponseDto>(selects)
                    )
                    finish()
                } else {
                    // With nothing selected the screen stays open and only shows a message.
                    showMessage("请最少选择1条数据")
                }
            })
        )
    }

    override fun initView(bundle: Bundle?) {
        mPresenter = SearchSourceListPresenter(this)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        // autoRefresh starts the first load on entry; load-more is disabled, so every row comes
        // from a single request.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Each missing launch parameter is sent as an empty string instead of null.
            mPresenter.getOrderStockItem(
                mRequest.type ?: "",
                mRequest.customerAddressId ?: "",
                mRequest.productCategoryId ?: "",
                mRequest.count ?: "",
                mRequest.sort ?: "",
                mRequest.stockInCode ?: "",
                mRequest.chemicalSaleOrderCode ?: "",
                mRequest.upStreamCompanyName ?: "",
                mRequest.customerAddress ?: "",
                mRequest.arriveTimeStart ?: "",
                mRequest.arriveTimeEnd ?: "",
                mRequest.chemicalCode ?: "",
                mRequest.deliveryCode ?: "",
                mRequest.orderCode ?: "",
            )
            // finishRefresh is called as soon as the presenter call returns, not from
            // getOrderStockItemSuccess.
            it.finishRefresh()
        }
        linearLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(
            linearLayoutManager
        )
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpaceItemDecoration(0, 0))
        adapter = object : CommonAdapter<GetOrderUseStockItemResponseDto>(
            mContext,
            R.layout.item_activity_search_source_list,
            datas
        ) {
            override fun convert(holder: CustomViewHolder, model: GetOrderUseStockItemResponseDto, i: Int) {
                // run makes itemView the receiver, so this.clicks() below listens to taps on the
                // whole row.
                holder.itemView.run {
                    (holder.getView(R.id.tv_companyName) as TextView)
                        .setText(if (model.customerCompany.isNullOrEmpty()) "--" else model.customerCompany)
                    (holder.getView(R.id.tv_inStockCount) as TextView)
                        .setText(if (model.inStockCount.isNullOrEmpty()) "--" else model.inStockCount)
                    (holder.getView(R.id.tv_contactName) as TextView)
                        .setText(if (model.contactName.isNullOrEmpty()) "--" else model.contactName)
                    (holder.getView(R.id.tv_vehicleNo) as TextView)
                        .setText(if (model.vehicleNo.isNullOrEmpty()) "--" else model.vehicleNo)
                    (holder.getView(R.id.tv_chemicalCode) as TextView)
                        .setText(if (model.chemicalCode.isNullOrEmpty()) "--" else model.chemicalCode)
                    (holder.getView(R.id.tv_orderCode) as TextView)
                        .setText(if (model.orderCode.isNullOrEmpty()) "--" else model.orderCode)
                    (holder.getView(R.id.tv_deliveryCode) as TextView)
                        .setText(if (model.deliveryCode.isNullOrEmpty()) "--" else model.deliveryCode)
                    (holder.getView(R.id.tv_upOrderCode) as TextView)
                        .setText(if (model.upOrderCode.isNullOrEmpty()) "--" else model.upOrderCode)
                    (holder.getView(R.id.iv_select) as ImageView)
                        .setImageResource(if (model.isSelected) R.drawable.ic_voucher_select else R.drawable.ic_voucher_no_select)

                    // The tap handler uses the position i captured when the row was bound. It
                    // flips that item's flag and notifies only that row, so its select icon is
                    // redrawn.
                    addDisposable(
                        this.clicks()
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                                // Example: with three items of which item 0 is selected, tapping
                                // row 2 selects it and the recount shows 2.
                                if (datas[i].isSelected) {
                                    datas[i].isSelected = false
                                    adapter?.notifyItemChanged(i)
                                } else {
                                    datas[i].isSelected = true
                                    adapter?.notifyItemChanged(i)
                                }
                                val selects =
                                    datas.stream().filter { it.isSelected }.collect(Collectors.toList())
                                // The qualified this is needed because inside run the plain this
                                // is the row view, not the activity.
                                this@SearchSourceListActivity.findViewById<TextView>(R.id.tv_selectCount)
                                    .setText(selects.size.toString())
                            })
                    )
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Flattens the orders into rows. For example, two orders holding 2 and 3 stock items give 5
     * rows. A null or empty useList leaves datas cleared, so the list shows empty.
     */
    override fun getOrderStockItemSuccess(model: OrderStockItemResponseDto) {
        var list = model.useList
        datas.clear()
        if (!list.isNullOrEmpty()){
            for (data in list) {
                datas.addAll(data.stockItemList)
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
