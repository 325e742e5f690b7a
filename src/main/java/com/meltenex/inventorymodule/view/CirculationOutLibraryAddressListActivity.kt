/*
 * Shows a paged, searchable list of addresses for the company pair passed in by the launcher, and
 * returns the tapped address as this activity's result. Keyword edits are debounced and, like
 * pull-to-refresh, reset to page 1 and ask the presenter for that page with the current keyword or
 * an empty one, while load-more asks for the page after the current one. The presenter answers
 * through one of two view callbacks, which set `page` to the delivered index, replace the list on
 * page 1 and append on later pages. `datas` is shared by reference between the adapter and these
 * callbacks, so every change to it is followed by notifyDataSetChanged.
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
import com.meltenex.basemodule.launchcontract.CirculationOutLibraryAddressListActivityLaunch
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListRequestModel
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.CirculationOutLibraryAddressListContract
import com.meltenex.inventorymodule.presenter.CirculationOutLibraryAddressListPresenter
import com.meltenex.resmodule.widget.SpaceItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_circulation_out_library_address_list.*

@Route(path = "/inventorym/CirculationOutLibraryAddressListActivity")
class CirculationOutLibraryAddressListActivity : BaseActivity<CirculationOutLibraryAddressListPresenter>(),
    CirculationOutLibraryAddressListContract.View {
    // Null until initView builds it, hence the safe calls in the text and refresh handlers.
    private var adapter: CommonAdapter<CirculationOutLibraryAddressListModel>? = null
    // Mirrors isHasNextPage of the last delivered page and drives whether load-more is enabled.
    private var hasNextPage = false
    private var linearLayoutManager: LinearLayoutManager? = null
    // Last debounced keyword; refresh and load-more reuse it, so they follow the text only after
    // the 200 ms debounce has fired.
    private var keywords = ""
    // Index of the last page the callbacks delivered; each new search or refresh resets it to 1
    // before asking for the first page.
    private var page = 1

    // Launch parameters are read on first use, which is the initial request in initView.
    private val mRequest: CirculationOutLibraryAddressListRequestModel by lazy {
        CirculationOutLibraryAddressListActivityLaunch.getParams(this)
    }
    // Backing list handed to the adapter by reference, so it is mutated in place rather than
    // replaced.
    private var datas = ArrayList<CirculationOutLibraryAddressListModel>()

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("收货地址")
    }

    override fun getContentView(): Int {
        return R.layout.activity_circulation_out_library_address_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst ignores further taps within one second; clearing the text also fires the
        // watcher, which then follows the empty-keyword path after the debounce.
        addDisposable(
            RxView.clicks(iv_clear).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    et_keyword.setText("")
                    srl.autoRefresh()
                }
        )
    }


    override fun initView(bundle: Bundle?) {
        mPresenter = CirculationOutLibraryAddressListPresenter(this)
        page = 1
        // The unfiltered first page is requested before the text watcher is attached, so opening
        // the screen does not wait for any typing.
        mPresenter!!.getRelationAddress(
            page, mRequest.trayParentCompanyId, mRequest.trayCustomerCompanyId, ""
        )
        // The subject turns each afterTextChanged call into a stream item so that typing can be
        // debounced.
        val publish = PublishSubject.create<String>()
        et_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text: String = editable?.toString() ?: ""
                publish.onNext(text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // debounce emits only after the text has been stable for 200 ms, so typing "abc" quickly
        // sends a single request for "abc"; observeOn returns to the main thread before views are
        // touched.
        addDisposable(
            publish.debounce(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe { text ->
                    keywords = text
                    // An empty keyword empties the list and disables load-more at once, so old
                    // search results are gone while the unfiltered page 1 loads.
                    if (text.isEmpty()) {
                        iv_clear.visibility = View.GONE
                        datas.clear()
                        adapter?.notifyDataSetChanged()
                        srl.setEnableLoadMore(false)
                        page = 1
                        mPresenter!!.getRelationAddress(
                            page,
                            mRequest.trayParentCompanyId,
                            mRequest.trayCustomerCompanyId, ""
                        )
                    } else {
                        iv_clear.visibility = View.VISIBLE
                        page = 1
                        mPresenter!!.getRelationAddress(
                            page,
                            mRequest.trayParentCompanyId,
                            mRequest.trayCustomerCompanyId, keywords
                        )
                    }
                }
        )

        linearLayoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(12, 0))

        srl.setOnRefreshListener {
            if (keywords.isEmpty()) {
                datas.clear()
                adapter?.notifyDataSetChanged()
                srl.setEnableLoadMore(false)

                page = 1
                mPresenter!!.getRelationAddress(page, mRequest.trayParentCompanyId, mRequest.trayCustomerCompanyId, "")
            } else {
                page = 1
                mPresenter!!.getRelationAddress(
                    page,
                    mRequest.trayParentCompanyId,
                    mRequest.trayCustomerCompanyId,
                    keywords
                )
            }
            // The refresh indicator is closed as soon as the request is issued, not when its
            // response arrives.
            it.finishRefresh()
        }
        srl.setOnLoadMoreListener {
            // The next page is requested without moving the field; the refresh callbacks set it to
            // the page that arrives.
            mPresenter!!.getRelationAddress(
                page + 1,
                mRequest.trayParentCompanyId,
                mRequest.trayCustomerCompanyId,
                keywords
            )
            it.finishLoadMore()
        }
        adapter = object : CommonAdapter<CirculationOutLibraryAddressListModel>(
            mContext, R.layout.item_activity_circulation_out_library_address_list, datas
        ) {
            override fun convert(
                holder: CustomViewHolder,
                model: CirculationOutLibraryAddressListModel,
                position: Int
            ) {
                val itemView = holder.itemView
                val tv_name = holder.getView<TextView>(R.id.tv_addressDetail)
                // Segments are joined with "-", so province A, city B, area C and detail D show as
                // "A-B-C-D".
                tv_name.text =
                    model.provinceName + "-" + model.cityName + "-" + model.areaName + "-" + model.detailAddress
                val tv_addressName = holder.getView<TextView>(R.id.tv_addressName)
                // visible "2": leave out the detail address and mask the title name
                if ("2" == model.visible) {
                    tv_name.text =
                        model.provinceName + "-" + model.cityName + "-" + model.areaName
                    tv_addressName.text =
                        "抬头名称："+StringUtils.getHideName(model.addressName, 1, 1)
                } else {
                    tv_name.text = model.provinceName + "-" + model.cityName + "-" + model.areaName + "-" + model.detailAddress
                    tv_addressName.text = "抬头名称："+model.addressName
                }
                // A tap hands the bound model back through the launch contract and closes the
                // screen.
                addDisposable(
                    RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            CirculationOutLibraryAddressListActivityLaunch.setResult(this@CirculationOutLibraryAddressListActivity,model)
                            finish()
                        }
                )

            }

        }
        rv_list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }

    override fun refreshUIAllAddress(
        pageIndex: Int,
        pageInfo: PageInfo<CirculationOutLibraryAddressListModel>
    ) {
        page = pageIndex
        // tv_name here is the layout's header view, not the local of the same name inside convert.
        tv_name.text = "搜索结果"
        iv_history.visibility = View.GONE
        hasNextPage = pageInfo.isHasNextPage
        srl.setEnableLoadMore(hasNextPage)
        // Page 1 replaces the whole list, and an empty or null first page leaves it empty.
        if (pageIndex == 1) {
            datas.clear()
            if (pageInfo.list != null) {
                datas.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }
        // Later pages are appended only when they bring items; an empty page 2 leaves the list as
        // it was, while load-more still follows isHasNextPage.
        if (pageInfo.list != null && !pageInfo.list.isEmpty() && page > 1) {
            datas.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun refreshUIRelationAddress(
        pageIndex: Int,
        pageInfo: PageInfo<CirculationOutLibraryAddressListModel>
    ) {
        // Same paging rules as refreshUIAllAddress; only the header text and the iv_history
        // visibility differ.
        page = pageIndex
        tv_name.text = "历史记录"
        iv_history.visibility = View.VISIBLE
        hasNextPage = pageInfo.isHasNextPage
        srl.setEnableLoadMore(hasNextPage)
        if (pageIndex == 1) {
            datas.clear()
            if (pageInfo.list != null) {
                datas.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }
        if (pageInfo.list != null && !pageInfo.list.isEmpty() && page > 1) {
            datas.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }


}
