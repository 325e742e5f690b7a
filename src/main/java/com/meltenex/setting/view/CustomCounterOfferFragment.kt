/*
 * Shows a paged customer list inside a pull-to-refresh layout. Pulling down calls refresh, which
 * requests page 1, and pulling up calls loadMore, which requests the page after page. The
 * presenter reports back through onSearchCustomerRecycleResponseModel: page 1 replaces the rows
 * and any later page is appended. That callback also stops the matching spinner and enables
 * load-more only while isHasNextPage is true.
 */
package com.meltenex.setting.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.setting.R
import com.meltenex.setting.adapter.CounterOfferAdapter
import com.meltenex.setting.contract.CounterOfferContract
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel
import com.meltenex.setting.presenter.CounterOfferPresenter

class CustomCounterOfferFragment : BaseFragment<CounterOfferContract.P>(), CounterOfferContract.V {

    private val mAdapter: CounterOfferAdapter = CounterOfferAdapter()
    /**
     * This is the last page loaded. refresh resets it to 1, and only the arrival of a later page
     * advances it.
     */
    private var page = 1
    private val pageSize = 15


    override fun getLayoutId(): Int {
        return R.layout.fragment_out_customer_counter_offer
    }

    /**
     * Both animations are stopped here because this method does not know which of the two requests
     * was running.
     */
    override fun dismissProgress() {
        super.dismissProgress()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun initView(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter.bindToRecyclerView(this)
            mAdapter.setEmptyView(R.layout.view_empty)
        }
    }

    override fun initData() {
        super.initData()
        // The presenter is created here, and the listeners set up in initEvent call it.
        mPresenter = CounterOfferPresenter(this)
        mPresenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initEvent() {
        super.initEvent()
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        //下拉刷新
        refresh
            .setOnRefreshListener {
                mPresenter.refresh()
            }
        //上拉加载
        refresh
            .setOnLoadMoreListener {
                mPresenter.loadMore()
            }
    }

    override fun onSearchCustomerRecycleResponseModel(
        page: Int,
        pageInfo: PageInfo<SearchCustomerRecycleResponseModel>
    ) {

        // For page 1 the field page is not written here, since refresh already set it to 1.
        if (page == 1) {
            mAdapter.setNewData(pageInfo.list.toMutableList())
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        } else {
            this.page = page
            mAdapter.addData(pageInfo.list.toMutableList())
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }

        // Load-more stays disabled once the last page has arrived, so loadMore does not request
        // pages beyond it.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setEnableLoadMore(pageInfo.isHasNextPage)
    }

    /**
     * These are declared as extensions on the presenter type inside the fragment so they can read
     * and reset the fragment's page and pageSize.
     */
    fun CounterOfferContract.P.refresh() {
        page = 1
        getSearchCustomerRecycleResponseModel(page, pageSize)
    }

    fun CounterOfferContract.P.loadMore() {
        // The request asks for the page after the last one loaded, e.g. with page 2
        // loaded it asks for 3. page only advances once that page arrives.
        getSearchCustomerRecycleResponseModel(page + 1, pageSize)
    }
}
