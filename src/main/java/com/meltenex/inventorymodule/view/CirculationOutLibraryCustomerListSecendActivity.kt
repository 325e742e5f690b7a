/*
 * Shows a paged customer list and returns the row the user taps to the caller. It opens on the
 * downstream list and switches to keyword search once the debounced search box holds text. Both
 * requests go through the presenter, which calls back into one of two refresh methods. Those
 * methods store the page that arrived, enable load-more only if another page exists, and either
 * replace or extend `datas`, the list the adapter renders. `page`, `keywords` and `datas` are
 * shared by the text stream, refresh, load-more and both callbacks.
 */
package com.meltenex.inventorymodule.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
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
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.launchcontract.CirculationOutLibraryCustomerListActivityLaunch
import com.meltenex.basemodule.model.CustomerInfoModel
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.CirculationOutLibraryCustomerListContract
import com.meltenex.inventorymodule.presenter.CirculationOutLibraryCustomerListPresenter
import com.meltenex.resmodule.widget.SpaceItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * 出库-下游客户列表
 */
@Route(path = "/inventorym/CirculationOutLibraryCustomerListActivity")
class CirculationOutLibraryCustomerListSecendActivity :
    BaseActivity<CirculationOutLibraryCustomerListPresenter>(),
    CirculationOutLibraryCustomerListContract.View {
    /**
     * Read lazily from the launch contract the first time it is accessed.
     */
    private val mRequest: CustomerInfoModel by lazy { CirculationOutLibraryCustomerListActivityLaunch.getParams(this) }

    /**
     * Mirrors the `isHasNextPage` flag of the most recent page received.
     */
    private var hasNextPage = false
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: CommonAdapter<CustomerInfoModel>? = null

    /**
     * An empty value selects the downstream list and any other value selects keyword search, both
     * for refresh and for load-more.
     */
    private var keywords: String = "" //关键字

    /**
     * The last page number delivered by a callback; load-more asks for `page + 1`.
     */
    private var page = 1
    /**
     * Handed to the adapter when it is built, so the code only changes it in place and then calls
     * `notifyDataSetChanged`.
     */
    private var datas: ArrayList<CustomerInfoModel> = arrayListOf()


    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("下游客户")
    }

    override fun getContentView(): Int {
        return R.layout.activity_circulation_out_library_customer_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must exist before the first request, which loads page 1 of the downstream
        // list.
        mPresenter = CirculationOutLibraryCustomerListPresenter(this)
        page = 1
        mPresenter.getDownstreamC1MemberCompany(page)
        //输入关键字
        val mKeyword = PublishSubject.create<String>()
        val et_keyword = findViewById<EditText>(R.id.et_keyword)
        et_keyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // A null `Editable` becomes an empty string, which sends the stream back to the
                // downstream list.
                mKeyword.onNext(editable?.toString() ?: "")
            }
        })

        // `debounce` emits only text that has stayed unchanged for 200 ms, so typing "abc" quickly
        // produces one search. It emits off the main thread, so the result is moved back to the
        // main thread before views or the adapter are touched.
        addDisposable(mKeyword
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { keyword ->
                this.keywords = keyword

                // Cleared and locked before the downstream reload so stale search results and
                // load-more do not remain while the request is running.
                if (keyword.isEmpty()) {
                    datas.clear()
                    adapter?.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                    page = 1
                    mPresenter.getDownstreamC1MemberCompany(1)
                } else {
                    // The list is not cleared here; the page-1 callback replaces it when results
                    // arrive.
                    page = 1
                    mPresenter.getC1MemberCompany(1, keywords)
                }
            })

        linearLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpaceItemDecoration(12, 0))
        // Pull-to-refresh repeats the keyword branch above. `finishRefresh` runs right after the
        // request is sent, not when the response arrives.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            if (keywords.isEmpty()) {
                datas.clear()
                adapter?.notifyDataSetChanged()
                findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                page = 1
                mPresenter.getDownstreamC1MemberCompany(1)
            } else {
                page = 1
                mPresenter.getC1MemberCompany(1, keywords)
            }

            it.finishRefresh()

        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // The next page is requested without moving the counter; the callback sets it to the
            // page that arrives, a later page, and appends it.
            if (keywords.isEmpty()) {
                mPresenter.getDownstreamC1MemberCompany(page + 1)
            } else {
                mPresenter.getC1MemberCompany(page + 1, keywords)
            }
            // Like refresh, the spinner stops once the request is issued.
            it.finishLoadMore()
        }
        adapter = object : CommonAdapter<CustomerInfoModel>(
            mContext,
            R.layout.item_activity_circulation_out_library_customer_list,
            datas
        ) {
            override fun convert(holder: CustomViewHolder, model: CustomerInfoModel, position: Int) {
                val itemView = holder.itemView
                val tv_companyName = holder.getView<TextView>(R.id.tv_companyName)
                tv_companyName.text = model.companyName.toString()

                // `throttleFirst` ignores further taps on the row for one second, so the result is
                // set and `finish` is called once per burst of taps.
                addDisposable(itemView.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Passes the tapped model back through the launch contract before the
                        // activity closes.
                        CirculationOutLibraryCustomerListActivityLaunch.setResult(
                            this@CirculationOutLibraryCustomerListSecendActivity,
                            model
                        )
                        finish()
                    })
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }


    override fun refreshUIC1MemberCompany(page: Int, pageInfo: PageInfo<CustomerInfoModel>) {
        this.page = page
        // Labels the list as search results and hides the history icon.
        findViewById<TextView>(R.id.tv_name).text = "搜索结果"
        findViewById<ImageView>(R.id.iv_history).visibility = View.GONE

        hasNextPage = pageInfo.isHasNextPage
        // Load more is allowed only while the server reports another page, so it stops once the
        // last page is reached.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(hasNextPage)

        // On page 1 the list is replaced; a null list leaves it empty.
        if (page == 1) {
            datas.clear()
            if (pageInfo.list != null) {
                datas.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }

        if (pageInfo.list != null) {
            // Compares the page argument. Page 1 replaces the list above, and a non-empty later
            // page is appended here. An empty later page leaves the list unchanged.
            if (pageInfo.list.isNotEmpty() && page > 1) {
                datas.addAll(pageInfo.list)
                adapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * Uses the same replace-or-append merge as the search callback, but labels the list as history
     * and shows the icon. For example, page 2 with 10 rows after a 10-row page 1 gives 20 rows.
     */
    override fun refreshUIDownstreamC1MemberCompany(page: Int, pageInfo: PageInfo<CustomerInfoModel>) {
        this.page = page
        findViewById<TextView>(R.id.tv_name).text = "历史记录"
        findViewById<ImageView>(R.id.iv_history).visibility = View.VISIBLE

        hasNextPage = pageInfo.isHasNextPage
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(hasNextPage)

        if (page == 1) {
            datas.clear()
            if (pageInfo.list != null) {
                datas.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }

        if (pageInfo.list != null) {
            if (pageInfo.list.isNotEmpty() && page > 1) {
                datas.addAll(pageInfo.list)
                adapter?.notifyDataSetChanged()
            }
        }

    }
}
