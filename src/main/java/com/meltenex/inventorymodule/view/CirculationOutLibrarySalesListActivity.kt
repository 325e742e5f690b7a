/*
 * Shows a searchable, paged list of outbound sale orders and returns the order the user taps to
 * the screen that launched it. Every load goes through the presenter's
 * getMultiCirculationOutOrderInfo with a page number, the current keywords, and the companyId and
 * addressId from the launch parameters. The initial load, debounced typing and pull-to-refresh all
 * ask for page 1, while load-more asks for page + 1. Results come back through refreshUI, which
 * reads requestCode as the page number: page 1 replaces datas, later pages append to it, and the
 * adapter renders datas directly.
 */
package com.meltenex.inventorymodule.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.launchcontract.CirculationOutLibrarySaleListActivityLaunch
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListRequestModel
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.CirculationOutLibrarySaleListContract
import com.meltenex.inventorymodule.presenter.CirculationOutLibrarySaleListPresenter
import com.meltenex.resmodule.widget.SpaceItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_circulation_out_library_sale_list.*

@Route(path = "/inventorym/CirculationOutLibrarySaleListActivity")
class CirculationOutLibrarySalesListActivity : BaseActivity<CirculationOutLibrarySaleListPresenter>(), CirculationOutLibrarySaleListContract.View {
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("销售订单")
    }

    override fun getContentView(): Int {
        return R.layout.activity_circulation_out_library_sale_list
    }

    override fun initData() {
        super.initData()
    }

    // Mirrors the last result's next-page flag and only decides whether load-more stays enabled.
    private var hasNextPage: Boolean = false
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: CommonAdapter<CirculationOutLibrarySaleListModel>? = null
    // Last debounced search text; every request reads it, so refresh and load-more keep the
    // current filter.
    private var keywords: String = ""
    // Page number of the last result shown, taken from refreshUI's requestCode.
    private var page: Int = 1
    // The same list instance is handed to the adapter, so refreshUI must mutate it in place rather
    // than reassign it, or the adapter would keep showing the old list.
    private var datas: ArrayList<CirculationOutLibrarySaleListModel> = arrayListOf()
    // Read on first use, which is the initial request in initView, and reused for the companyId
    // and addressId of every later request.
    private val mRequest: CirculationOutLibrarySaleListRequestModel by lazy {
        CirculationOutLibrarySaleListActivityLaunch.getParams(this)
    }

    override fun initEvent() {
        super.initEvent()
        // Clearing the text also fires the text watcher, so the debounced pipeline in initView
        // then resets keywords to empty and hides this icon.
        var disposable = iv_clear.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                et_keyword.setText("")
                srl.autoRefresh()

            };
        addDisposable(disposable);
    }

    override fun initView(bundle: Bundle?) {
        // The presenter has to exist before the first request just below.
        mPresenter = CirculationOutLibrarySaleListPresenter(this)
        page = 1
        mPresenter.getMultiCirculationOutOrderInfo(page,
                keywords,
                mRequest.companyId,
                mRequest.addressId)
        //keywords，停止输入200毫秒后搜索
        var subject = PublishSubject.create<String>()
        et_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, because RxJava subjects do not accept
                // null items.
                subject.onNext(s?.toString() ?: "");
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Debounce emits only after 200 ms without new text, so typing "abc" quickly yields one
        // request for "abc". It emits off the main thread, hence observeOn before views are
        // touched.
        addDisposable(subject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    keywords = it;
                    // The clear icon is visible only while there is search text.
                    if (it.isEmpty()) {
                        iv_clear.visibility = View.GONE;
                    } else {
                        iv_clear.visibility = View.VISIBLE;

                    }
                    // A new keyword restarts at page 1 so refreshUI replaces the list instead of
                    // appending to it.
                    page = 1;
                    mPresenter.getMultiCirculationOutOrderInfo(page,
                            keywords,
                            mRequest.companyId,
                            mRequest.addressId)
                })
        linearLayoutManager = LinearLayoutManager(this.mContext);
        rv_list.layoutManager = linearLayoutManager;
        rv_list.addItemDecoration(SpaceItemDecoration(12, 0));
        srl.setOnRefreshListener {
            page = 1;
            mPresenter.getMultiCirculationOutOrderInfo(page,
                    keywords,
                    mRequest.companyId,
                    mRequest.addressId)
            // The refresh indicator is closed as soon as the request is issued, not when its
            // result arrives.
            it.finishRefresh();
        }
        srl.setOnLoadMoreListener {
            // The next page is requested without moving the counter; refreshUI sets it to the page
            // that arrives, above 1, and appends rather than replaces.
            mPresenter.getMultiCirculationOutOrderInfo(page + 1,
                    keywords,
                    mRequest.companyId,
                    mRequest.addressId)
            it.finishLoadMore();
        }
        // Rows are bound straight from datas, the list refreshUI fills.
        adapter = object : CommonAdapter<CirculationOutLibrarySaleListModel>(mContext, R.layout.item_activity_circulation_out_library_sale_list, datas!!) {
            override fun convert(holder: CustomViewHolder, model: CirculationOutLibrarySaleListModel, i: Int) {
                var itemView = holder.itemView
                var tv_outOrderCode = holder.getView(R.id.tv_outOrderCode) as TextView;//编号
                tv_outOrderCode.text = model.outOrderCode.toString();
                var tv_chemicalSaleOrderNo = holder.getView(R.id.tv_chemicalSaleOrderNo) as TextView;//订单号
                tv_chemicalSaleOrderNo.text = model.chemicalSaleOrderNo.toString();
                var tv_outVehicle = holder.getView(R.id.tv_outVehicle) as TextView;//车号
                tv_outVehicle.text = model.outVehicle.toString();
                var tv_outTonnage = holder.getView(R.id.tv_outTonnage) as TextView;//数量
                tv_outTonnage.text = model.outTonnage.toString();
                var tv_goodsName = holder.getView(R.id.tv_goodsName) as TextView;//品名
                tv_goodsName.text = model.goodsName.toString();
                var tv_deliveryTime = holder.getView(R.id.tv_deliveryTime) as TextView;//送货时间
                tv_deliveryTime.text = model.deliveryTime.toString();
                var tv_upDeliveryTime = holder.getView(R.id.tv_upDeliveryTime) as TextView;//上装用时
                tv_upDeliveryTime.text = model.upDeliveryTime.toString();
                this@CirculationOutLibrarySalesListActivity.addDisposable(itemView.clicks().throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            // The tapped row's model is handed back through the launch contract
                            // before the screen closes. The one-second throttle drops repeat taps.
                            CirculationOutLibrarySaleListActivityLaunch.setResult(this@CirculationOutLibrarySalesListActivity, model);
                            this@CirculationOutLibrarySalesListActivity.finish();

                        })
            }
        }
        rv_list.setAdapter(adapter);

    }

    override fun onResume() {
        super.onResume()

    }


    override fun refreshUI(requestCode: Int, pageInfo: PageInfo<CirculationOutLibrarySaleListModel>) {
        // The page counter follows the arriving result, so after page 2 arrives the next load-more
        // asks for page 3.
        page = requestCode
        hasNextPage = pageInfo.isHasNextPage
        // Load-more is switched off once a result reports no next page.
        srl.setEnableLoadMore(hasNextPage)
        // Page 1 always clears datas first, so a null list leaves the screen empty.
        if (requestCode == 1) {
            datas!!.clear()
            if (pageInfo.list != null) {
                datas!!.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }
        // Load-more pages are appended here, and empty or null pages are skipped.
        if (pageInfo.list != null && pageInfo.list.isNotEmpty() && page > 1) {
            datas!!.addAll(pageInfo.list)
            adapter?.notifyDataSetChanged()
        }
    }

}
