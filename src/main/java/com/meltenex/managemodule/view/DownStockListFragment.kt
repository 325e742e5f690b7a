/*
 * Shows a paged list of customer downstream stock with pull-to-refresh and load-more. The
 * presenter is asked for a page through refresh or loadMore. Its answer arrives in
 * onGetCustomerDownStreamStockList, the only place the page counter is committed. The first page
 * replaces the adapter's rows and later pages are appended, while the has-next-page flag decides
 * whether load-more stays enabled.
 */
package com.meltenex.managemodule.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.managemodule.R
import com.meltenex.managemodule.adapter.DownStockAdapter
import com.meltenex.managemodule.contract.DownStockContract
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel
import com.meltenex.managemodule.presenter.DownStockPresenter
import kotlinx.android.synthetic.main.fragment_down_stock_inventory.*

class DownStockListFragment : BaseFragment<DownStockContract.P>(), DownStockContract.V {

    private val mAdapter = DownStockAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_down_stock_inventory
    }

    // Closes both the refresh header and the load-more footer, since this path does not know which
    // gesture started the request.
    override fun dismissProgress() {
        super.dismissProgress()
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    override fun initView2(view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.view_empty)
    }

    override fun initData() {
        super.initData()
        this.mPresenter = DownStockPresenter(this)
        mPresenter.refresh()
    }

    override fun initEvent() {
        super.initEvent()
        refresh.setOnRefreshListener {
            mPresenter.refresh()
        }
        refresh.setOnLoadMoreListener {
            mPresenter.loadMore()
        }
    }

    private var page = 1
    private val pageSize = 15
    // An extension on the presenter type, so it can use this fragment's page state; it resets the
    // counter to 1 before asking for the first page.
    fun DownStockContract.P.refresh() {
        page = 1
        getCustomerDownStreamStockList(page, pageSize)
    }

    // The next page is requested without moving the counter; it advances only when that page
    // arrives.
    fun DownStockContract.P.loadMore() {
        getCustomerDownStreamStockList(page + 1, pageSize)
    }

    override fun onGetCustomerDownStreamStockList(
        pageNo: Int,
        model: PageInfo<CustomerDownStreamStockResponseModel>
    ) {
        // Because the counter is set only here, a failed load-more leaves page unchanged: with
        // page at 1, a failed request for page 2 is retried as page 2.
        page = pageNo
        if (pageNo == 1) {
            mAdapter.setNewData(model.list.toMutableList())
            refresh.finishRefresh()
        } else {
            mAdapter.addData(model.list.toMutableList())
            refresh.finishLoadMore()
        }
        refresh.setEnableLoadMore(model.isHasNextPage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
