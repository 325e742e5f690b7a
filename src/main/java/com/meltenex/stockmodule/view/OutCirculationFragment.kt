/*
 * Shows a paged list of outbound circulation orders with pull-to-refresh and load-more, and opens
 * an order's detail screen when its row is tapped. Requests go through
 * OutCirculationPresenter.searchMultiCirculationOrderList(page), and results come back in
 * refreshUI, which either replaces or extends datas, the list the adapter reads from. The page
 * cursor, hasNextPage and datas are shared between the refresh listeners, onResume and refreshUI.
 * initView must run before refreshUI, because refreshUI uses adapter with !! on page 1.
 */
package com.meltenex.stockmodule.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.OutCirculationContract
import com.meltenex.stockmodule.model.OutCirculationListModel
import com.meltenex.stockmodule.presenter.OutCirculationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.stockmodule_fragment_out_circulation.*

class OutCirculationFragment : BaseFragment<OutCirculationPresenter>(), OutCirculationContract.View {
    // Created in initView. It stays null until then.
    private var adapter: CommonAdapter<OutCirculationListModel>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    // Last page shown, 1-based. Refresh and onResume reset it to 1, and refreshUI sets it to the
    // page that arrives.
    private var page = 1
    private var hasNextPage = false
    // The same list instance is passed to the adapter, so refreshUI changes the rows only by
    // mutating this list and then calling notifyDataSetChanged.
    private val datas: MutableList<OutCirculationListModel> = ArrayList()


    companion object {
        @JvmStatic
        fun newInstance(): OutCirculationFragment {
            return OutCirculationFragment().apply {
                // The fragment takes no arguments, so an empty Bundle is attached.
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.stockmodule_fragment_out_circulation
    }

    override fun initView(view: View) {
        linearLayoutManager = LinearLayoutManager(mActivity)
        rv_list.layoutManager = linearLayoutManager
        rv_list.setHasFixedSize(true)
        rv_list.addItemDecoration(SpaceItemDecoration(12, 0))
        // finishRefresh runs right after the request is sent, not when refreshUI receives the
        // data.
        srl.setOnRefreshListener { refreshLayout: RefreshLayout ->
            page = 1
            mPresenter!!.searchMultiCirculationOrderList(1)
            refreshLayout.finishRefresh()
        }
        // The next page is requested without moving the counter, so refreshUI gets a page above 1
        // and appends the result.
        srl.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            mPresenter!!.searchMultiCirculationOrderList(page + 1)
            refreshLayout.finishLoadMore()
        }
        adapter = object : CommonAdapter<OutCirculationListModel>(
                mActivity, R.layout.stockmodule_item_out_circulation, datas) {
            override fun convert(holder: CustomViewHolder, model: OutCirculationListModel,
                                 i: Int) {
                val itemView = holder.itemView
                holder.getView<TextView>(R.id.tv_code).text = model.outOrderCode
                // States other than "-1", "1" and "2" leave tv_status untouched. "1" gets its own
                // colour, while "-1" and "2" share one.
                when (model.state) {
                    "-1" -> {
                        itemView.findViewById<TextView>(R.id.tv_status).apply {
                            text = "已取消"
                            setTextColor(Color.parseColor("#788299"))
                        }
                    }
                    "1" -> {
                        itemView.findViewById<TextView>(R.id.tv_status).apply {
                            text = "运输中"
                            setTextColor(Color.parseColor("#FF7721"))
                        }
                    }
                    "2" -> {
                        itemView.findViewById<TextView>(R.id.tv_status).apply {
                            text = "已送达"
                            setTextColor(Color.parseColor("#788299"))
                        }
                    }
                }
                var tvSHipper = itemView.findViewById<TextView>(R.id.tv_receiveCustomer)
                var tvShipAddress = itemView.findViewById<TextView>(R.id.tv_start_address)
                var tvReceiveAddress = itemView.findViewById<TextView>(R.id.tv_end_address)


                itemView.findViewById<TextView>(R.id.tv_count).text = model.actualOutCount
                itemView.findViewById<TextView>(R.id.tv_date).text = model.deliveryTime
                itemView.findViewById<TextView>(R.id.tv_type).text =
                     String.format("%s", model.productTypeName)

                // When a flag equals "2", the address is masked. This is checked separately for
                // the shipping address here and for the receiving address below.
                if ("2" == model!!.shipmentsVisible) {
                    // 隐藏显示：第一个字+**+最后一个字
                    tvShipAddress.text = StringUtils.getHideName(model!!.outAddressName, 1, 1)
                } else {
                    tvShipAddress.text = model!!.outAddressName
                }
                val receivingVisible = model.receivingVisible
                tvSHipper.text = String.format("收货客户：%s", model.receiveCustomer)

                if ("2" == receivingVisible) {
                    // 隐藏显示：第一个字+**+最后一个字
                    tvReceiveAddress.text = StringUtils.getHideName(model.receiveAddress, 1, 1)
                } else {
                    tvSHipper.text = String.format("收货客户：%s", model.receiveCustomer)
                    tvReceiveAddress.text = model.receiveAddress
                }
                // throttleFirst keeps only the first click in each one-second window. For example,
                // taps at 0 ms and 400 ms open the detail screen once.
                addDisposable(itemView.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Navigation uses outboundOrderId, not the outOrderCode that is shown
                            // in the row.
                            ARouterManagerUtils.gotoOutCirculationDetailActivity(model.outboundOrderId)
                        })
            }
        }
        rv_list.adapter = adapter
    }

    // The presenter is created here if BaseFragment has not supplied one. Each resume reloads the
    // list from page 1, for example after returning from the detail screen.
    override fun onResume() {
        super.onResume()
        if (mPresenter ==null) {
            mPresenter = OutCirculationPresenter(this)
        }
        // Page 1 replaces the whole list through refreshUI's first branch.
        page = 1
        mPresenter!!.searchMultiCirculationOrderList(page)
    }

    // The parameter page is the page that was requested. The field this.page, the fragment's
    // cursor, takes it.
    override fun refreshUI(page: Int, pageInfo: PageInfo<OutCirculationListModel>) {
        this.page = page
        // Load-more is enabled only while the server reports another page. The safe call skips
        // this when the layout view is gone.
        hasNextPage = pageInfo.isHasNextPage()
        srl?.setEnableLoadMore(hasNextPage)
        // On page 1, a null list still clears datas, so the screen shows an empty list.
        if (page == 1) {
            datas.clear()
            if (pageInfo.list != null) datas.addAll(pageInfo.list)
            adapter!!.notifyDataSetChanged()
        }
        // Later pages are appended only when they are non-empty. This check uses the page
        // parameter, not the field this.page.
        if (pageInfo.list != null && !pageInfo.list.isEmpty() && page > 1) {
            // Example: page 3 with 10 items adds 10 rows. An empty page 2 adds nothing, but
            // this.page still becomes 2 and load-more follows hasNextPage.
            datas.addAll(pageInfo.list)
            if(adapter != null){
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
