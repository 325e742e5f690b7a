/*
 * A screen for picking a downstream customer: it shows a list from the presenter, switches between
 * a default list and a keyword search as the search box changes, pages through results with
 * pull-to-refresh and load-more, and returns the tapped customer as the activity result. Typing
 * (after a pause), refresh and load-more send requests to the presenter, which answers through the
 * two refreshUI callbacks. Those callbacks set the shared page counter and replace or extend
 * datas, the list the adapter draws. The keywords field decides which presenter request each
 * refresh and load-more sends.
 */
package com.meltenex.inventorymodule.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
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

import kotlinx.android.synthetic.main.activity_circulation_out_library_customer_list.*

@Route(path = "/inventorym/CirculationOutLibraryCustomerListActivity")
class CirculationOutLibraryCustomerListActivity : BaseActivity<CirculationOutLibraryCustomerListPresenter>(), CirculationOutLibraryCustomerListContract.View {
    // Created in initView, so calls before then go through safe calls.
    private var adapter: CommonAdapter<CustomerInfoModel>? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    // The adapter holds this same list object, so rows change only when it is edited in place and
    // then notifyDataSetChanged is called.
    private var datas = ArrayList<CustomerInfoModel>()
    // The last page number delivered by a callback; load-more asks for page + 1.
    private var page: Int = 1
    // Empty means the default list is shown; any other text means search mode.
    private var keywords: String = ""
    private var hasNextPage: Boolean = false

    // Reads the launch parameters the first time it is used.
    private val mRequest: CustomerInfoModel by lazy {
        CirculationOutLibraryCustomerListActivityLaunch.getParams(this)
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.title="下游客户"
    }

    override fun getContentView(): Int {
        return R.layout.activity_circulation_out_library_customer_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // Clearing the text makes the text watcher send an empty string, and autoRefresh starts
        // the refresh listener; throttleFirst ignores further taps for one second.
        addDisposable(RxView.clicks(iv_clear).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    et_keyword.setText("")
                    srl.autoRefresh()
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must exist before the first request, which asks for page 1 of the default
        // list.
        mPresenter = CirculationOutLibraryCustomerListPresenter(this)
        page = 1
        mPresenter.getDownstreamC1MemberCompany(page)

        // RxJava创建被观察者
        val publishSubject = PublishSubject.create<String>()
        et_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit sends the whole current text, with null turned into an empty string.
                publishSubject.onNext(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Only text that stays unchanged for 200 ms gets through, so quickly typing "abc" sends
        // one search for "abc", not three. debounce emits off the main thread, so observeOn is
        // needed before views are touched.
        addDisposable(publishSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    keywords = it
                    // The list is cleared at once and load-more is turned off until the page 1
                    // answer turns it back on as needed.
                    if (keywords.isEmpty()) {
                        iv_clear.visibility = View.GONE
                        datas.clear()
                        adapter?.notifyDataSetChanged()
                        srl.setEnableLoadMore(false)
                        page = 1
                        mPresenter.getDownstreamC1MemberCompany(page)
                    } else {
                        iv_clear.visibility = View.VISIBLE
                        page = 1
                        // The current rows stay until the answer arrives; page 1 then replaces
                        // them.
                        mPresenter.getC1MemberCompany(page, keywords)
                    }
                })
        linearLayoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(12, 0))
        // Works the same way as the text subscriber, keyed on the stored keywords.
        srl.setOnRefreshListener {
            if (keywords.isEmpty()) {
                datas.clear()
                adapter?.notifyDataSetChanged()
                srl.setEnableLoadMore(false)
                page = 1
                mPresenter.getDownstreamC1MemberCompany(page)
            } else {
                page = 1
                mPresenter.getC1MemberCompany(page, keywords)
            }
            // The refresh indicator stops as soon as the request is sent, not when the data
            // arrives.
            it.finishRefresh()
        }
        srl.setOnLoadMoreListener {
            // The next page is requested without moving the counter; the callback sets it to the
            // page that arrives, above 1, and appends that page.
            if (keywords.isEmpty()) {
                mPresenter.getDownstreamC1MemberCompany(page + 1)
            } else {
                mPresenter.getC1MemberCompany(page + 1, keywords)
            }
            it.finishLoadMore()
        }
        // Binds the company name to each row and makes the row selectable.
        adapter = object : CommonAdapter<CustomerInfoModel>(mContext, R.layout.item_activity_circulation_out_library_customer_list, datas) {
            override fun convert(holder: CustomViewHolder, model: CustomerInfoModel, position: Int) {
                val itemView = holder.itemView
                val tv_companyName = holder.getView<TextView>(R.id.tv_companyName)//公司名称
                tv_companyName.text = "${model.companyName}"
                // A tap stores this row's customer as the result and closes the screen; repeat
                // taps within one second are dropped.
                addDisposable(
                        RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    CirculationOutLibraryCustomerListActivityLaunch.setResult(this@CirculationOutLibraryCustomerListActivity, model)
                                    finish()
                                })
            }

        }
        rv_list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }

    // Search results: sets the heading and hides the history icon. Load-more follows the server's
    // hasNextPage flag. A page 1 answer with a null list still clears the rows.
    override fun refreshUIC1MemberCompany(page: Int, pageInfo: PageInfo<CustomerInfoModel>) {
        this.page = page
        tv_name.text = "搜索结果"
        iv_history.visibility = View.GONE
        hasNextPage = pageInfo.isHasNextPage
        srl.setEnableLoadMore(hasNextPage)
        if (page == 1) {
            datas.clear()
            pageInfo.list?.let {
                datas.addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }
        // Pages after the first are appended only when the answered page is past 1. A first page
        // is already handled by the page == 1 branch above, so it is not added twice.
        if (pageInfo.list != null && pageInfo.list.isNotEmpty() && page > 1) {
            datas.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }

    // Default list: works like the search callback but shows the history icon. For example, a page
    // 2 answer with 10 customers adds them after the first page's rows and sets page to 2, so the
    // next load-more asks for page 3.
    override fun refreshUIDownstreamC1MemberCompany(page: Int, pageInfo: PageInfo<CustomerInfoModel>) {
        this.page = page
        tv_name.text = "历史记录"
        iv_history.visibility = View.VISIBLE
        hasNextPage = pageInfo.isHasNextPage
        srl.setEnableLoadMore(hasNextPage)
        if (page == 1) {
            datas.clear()
            pageInfo.list?.let {
                datas.addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }
        if (pageInfo.list != null && pageInfo.list.isNotEmpty() && page > 1) {
            datas.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }

}
