/*
 * Shows a two-column grid of RFID strings for one customer order, with keyword search, swipe
 * refresh, paged loading and a button to confirm stock-in completion. Search clicks and the
 * refresh and load-more listeners call the presenter's searchTrayCodeList with the order id, a
 * page number and the current keyword. The presenter answers through refreshUI, which stores the
 * page, toggles load-more and fills the datas list behind the adapter. The click handlers read
 * mPresenter, which initView assigns.
 */
package com.meltenex.managemodule.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.adapter.GridSpaceItemDecoration
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.model.ScanDetailModel
import com.meltenex.managemodule.R
import com.meltenex.managemodule.contract.SearchRfidContract
import com.meltenex.managemodule.presenter.SearchRfidPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search_rfid.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

@Route(path = "/mam/SearchRfidActivity")
class SearchRfidActivity : BaseActivity<SearchRfidPresenter>(), SearchRfidContract.View {

    /**
     * Falls back to an empty ScanDetailModel when the "model" extra is missing, so requests then
     * use that default's customerOrderId.
     */
    private val mModel by lazy { intent.getParcelableExtra<ScanDetailModel>("model") ?: ScanDetailModel() }
    private var datas: ArrayList<String> = ArrayList()

    override fun getContentView() = R.layout.activity_search_rfid

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(false)
    }

    override fun initEvent() {
        super.initEvent()
        // Each click stream is registered with addDisposable. throttleFirst lets through only the
        // first tap in any one-second window, so a double tap sends one request or one finish.
        addDisposable(
            iv_back.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                })
        addDisposable(
            tv_search.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    hideSoftKeyboard()
                    val keyword = et_keyword.text.toString()
                    // A new search always restarts at page 1, so its result goes through
                    // refreshUI's replacing branch instead of being appended.
                    page = 1
                    mPresenter.searchTrayCodeList(mModel.customerOrderId, page, keyword)
                })
        addDisposable(tv_confirm.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the order id is sent; this handler changes no state itself.
                mPresenter.confirmCustomerStockInFinish(mModel.customerOrderId)
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = SearchRfidPresenter(this)
        // The confirm button is hidden only when stockInStatus equals "1". Any other value,
        // including null, shows it.
        if ("1" == mModel.stockInStatus) {
            tv_confirm.visibility = View.GONE
        } else {
            tv_confirm.visibility = View.VISIBLE
        }
        gridLayoutManager = GridLayoutManager(mContext, 2)
        rv_list.layoutManager = gridLayoutManager
        rv_list.addItemDecoration(
            GridSpaceItemDecoration(
                10,
                16,
                2
            )
        )
        srl.autoRefresh()
        srl.setOnRefreshListener {
            page = 1
            mPresenter.searchTrayCodeList(mModel.customerOrderId, 1, et_keyword.text.toString())
            it.finishRefresh()
        }
        srl.setOnLoadMoreListener {
            // The next page is requested without moving the counter; refreshUI takes the page
            // that arrives.
            mPresenter.searchTrayCodeList(mModel.customerOrderId, page + 1, et_keyword.text.toString())
            it.finishLoadMore()
        }
        // The adapter wraps the same datas list that refreshUI mutates, so new items appear once
        // notifyDataSetChanged runs.
        adapter = object : CommonAdapter<String>(mContext, R.layout.rfid_item, datas) {
            override fun convert(holder: CustomViewHolder, item: String, position: Int) {
                val tvRfid = holder.getView(R.id.tv_rfid) as TextView
                tvRfid.text = item
            }
        }
        rv_list.adapter = adapter
    }

    private var adapter: CommonAdapter<String>? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var page = 1
    private var hasNextPage = false //是否还有下一页

    /**
     * Example: page 1 arrives with a next page, so load-more asks for page 2. refreshUI(2, ...)
     * then sets page to 2 and appends, and the next load-more asks for 3.
     */
    override fun refreshUI(pageNo: Int, pageInfo: PageInfo<String>) {
        page = pageNo
        hasNextPage = pageInfo.isHasNextPage
        tv_total.text = pageInfo.total.toString()
        // Load-more stays enabled only while the result reports a next page, which stops page+1
        // requests after the last page.
        srl.setEnableLoadMore(hasNextPage)

        if (pageNo == 1) {
            // Page 1 replaces the list: old items are cleared even when the new page is empty.
            datas.clear()
            if (pageInfo.list != null && pageInfo.list.isNotEmpty()) {
                rv_list.visibility = View.VISIBLE
                datas.addAll(pageInfo.list)
            } else {
                // INVISIBLE keeps the list's space in the layout while the new result is empty.
                rv_list.visibility = View.INVISIBLE
            }
            adapter?.notifyDataSetChanged()
        }
        // Later pages are appended only when page is above 1; the first page is filled by the page
        // 1 branch above.
        if (pageInfo.list != null && pageInfo.list.isNotEmpty() && page > 1) {
            datas.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }

}
