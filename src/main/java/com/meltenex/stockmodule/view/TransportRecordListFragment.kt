/*
 * Shows a paged, pull-to-refresh list of transport records. Each row gets a status-coloured dot
 * and label, warehouse fields that are either shown plain or masked, and an optional confirm
 * button that opens TransportRecordConfirmActivity. initView creates the presenter and wires the
 * refresh layout so that refresh and load-more call mPresenter.getList with a page number. The
 * presenter answers through refreshUI, which replaces or extends datas and turns load-more on or
 * off. datas is the same list the adapter renders, so it is changed in place and the adapter is
 * then notified.
 */
package com.meltenex.stockmodule.view

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.model.LogisticsListModel
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.TransportRecordListContract
import com.meltenex.stockmodule.presenter.TransportRecordListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_transport_record_list.*

class TransportRecordListFragment : BaseFragment<TransportRecordListPresenter>(),
    TransportRecordListContract.View {
    private var linearLayoutManager: LinearLayoutManager? = null
    // This instance is handed to the adapter in initView, so refreshUI clears and adds to it
    // rather than assigning a new list, which the adapter would never see.
    private var datas = ArrayList<LogisticsListModel>()
    private var adapter: CommonAdapter<LogisticsListModel>? = null
    // Holds the last page number that refreshUI received, and load-more asks for page + 1. It only
    // moves forward when a response arrives, not when a request is sent.
    private var page = 1
    // Copied from each response and used to turn load-more on or off.
    private var hasNextPage: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_transport_record_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View) {
        // The presenter is assigned before the listeners below, because both of them call
        // mPresenter.
        mPresenter = TransportRecordListPresenter(this)

        linearLayoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(10, 0))
        // Load-more stays off until a response in refreshUI reports that another page exists.
        srl.setEnableLoadMore(false)
        srl.autoRefresh()
        srl.setOnRefreshListener { refreshlayout ->
            page = 1
            mPresenter.getList(1)
            refreshlayout.finishRefresh()
        }
        srl.setOnLoadMoreListener { refreshlayout ->
            mPresenter.getList(page + 1)
            refreshlayout.finishLoadMore()
        }

        adapter = object : CommonAdapter<LogisticsListModel>(
            mContext, R.layout.transport_record_list_item, datas
        ) {
            // Fills one row from its model. Any text field that is null or empty shows "--",
            // except remark, which shows blank.
            override fun convert(holder: CustomViewHolder, model: LogisticsListModel, position: Int) {
                val visible = model.visible
                val logisticsDemandStatus = model.logisticsDemandStatus
                val iv_dot = holder.getView<ImageView>(R.id.iv_dot)
                val tv_logisticsDemandStatus = holder.getView<TextView>(R.id.tv_logisticsDemandStatus)
                tv_logisticsDemandStatus.text = model.logisticsDemandStatusStr
                // 按物流单状态设置圆点和文字颜色
                if (logisticsDemandStatus != null)
                    // Codes "3000" and "5000" use the 4288f0 dot and text colour, and "4000" and
                    // "6000" use 6a7080. "250", "500", "1000", "2000", any other code and a null
                    // status all use f97455.
                    when (logisticsDemandStatus) {
                        "250" -> {
                            iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                        }
                        "500" -> {
                            iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                        }
                        "1000" -> {
                            iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                        }
                        "2000" -> {
                            iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                        }
                        "3000" -> {
                            iv_dot.setImageResource(R.drawable.oval_4288f0_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#4288f0"))
                        }
                        "4000" -> {
                            iv_dot.setImageResource(R.drawable.oval_6a7080_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#6a7080"))
                        }
                        "5000" -> {
                            iv_dot.setImageResource(R.drawable.oval_4288f0_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#4288f0"))
                        }
                        "6000" -> {
                            iv_dot.setImageResource(R.drawable.oval_6a7080_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#6a7080"))
                        }
                        else -> {
                            iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                            tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                        }
                    }
                else {
                    iv_dot.setImageResource(R.drawable.oval_f97455_8dr)
                    tv_logisticsDemandStatus.setTextColor(Color.parseColor("#f97455"))
                }
                val tv_sourceWarehouseName = holder.getView<TextView>(R.id.tv_sourceWarehouseName)
                // When visible is exactly "2", a non-empty sourceWarehouseName is passed through
                // StringUtils.getHideName with 1, 1 before it is shown. Any other value of visible
                // shows it unchanged.
                if ("2" == visible) {
                    tv_sourceWarehouseName.text =
                        if (model.sourceWarehouseName.isNullOrEmpty()) "--" else StringUtils.getHideName(
                            model.sourceWarehouseName, 1, 1
                        )
                } else {
                    tv_sourceWarehouseName.text =
                        if (model.sourceWarehouseName.isNullOrEmpty()) "--" else model.sourceWarehouseName
                }

                val tv_logisticsDemandCode = holder.getView<TextView>(R.id.tv_logisticsDemandCode)
                tv_logisticsDemandCode.text =
                    if (model.logisticsDemandCode.isNullOrEmpty()) "--" else model.logisticsDemandCode

                val tv_warehouseAddress = holder.getView<TextView>(R.id.tv_warehouseAddress)
                // Follows the same visible == "2" rule as the source warehouse name above.
                if ("2" == visible) {
                    tv_warehouseAddress.text =
                        if (model.warehouseAddress.isNullOrEmpty()) "--" else StringUtils.getHideName(
                            model.warehouseAddress, 1, 1
                        )
                } else {
                    tv_warehouseAddress.text =
                        if (model.warehouseAddress.isNullOrEmpty()) "--" else model.warehouseAddress
                }

                val tv_applyCount = holder.getView<TextView>(R.id.tv_applyCount)
                tv_applyCount.text =
                    if (model.applyCount.isNullOrEmpty()) "--" else model.applyCount

                val tv_backCount = holder.getView<TextView>(R.id.tv_backCount)
                tv_backCount.text =
                    if (model.backCount.isNullOrEmpty()) "--" else model.backCount

                val tv_createdTime = holder.getView<TextView>(R.id.tv_createdTime)
                tv_createdTime.text =
                    if (model.createdTime.isNullOrEmpty()) "--" else model.createdTime

                val tv_category = holder.getView<TextView>(R.id.tv_category)
                tv_category.text =
                    if (model.category.isNullOrEmpty()) "--" else model.category

                val ll_cancelReason = holder.getView<LinearLayout>(R.id.ll_cancelReason)
                // The cancel-reason row is shown only for status "4000". A null status hides it.
                ll_cancelReason.visibility = if (logisticsDemandStatus == "4000") View.VISIBLE else View.GONE

                val tv_cancelReason = holder.getView<TextView>(R.id.tv_cancelReason)
                tv_cancelReason.text =
                    if (model.cancelReason.isNullOrEmpty()) "--" else model.cancelReason

                val tv_remark = holder.getView<TextView>(R.id.tv_remark)
                tv_remark.text =
                    if (model.remark.isNullOrEmpty()) "" else model.remark

                val tv_confirm = holder.getView<TextView>(R.id.tv_confirm)
                // The button appears only when canConfirm is the exact string "1". Null or any
                // other value hides it.
                tv_confirm.visibility = if ("1" == model.canConfirm)
                    View.VISIBLE
                else
                    View.GONE
                // throttleFirst passes on the first click and drops further clicks for one second,
                // so a double tap opens the confirm screen once. The subscription is handed to
                // addDisposable.
                addDisposable(
                    tv_confirm.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The lambda captures the model bound in this call, so the code sent
                            // is the one for this row.
                            TransportRecordConfirmActivity.startActivity(
                                this@TransportRecordListFragment.mContext,
                                model.logisticsDemandCode
                            )
                        }
                )
            }
        }
        rv_list.adapter = adapter
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1, so coming back to this screen, for example from the confirm
        // screen, shows fresh data.
        srl.autoRefresh()
    }

    // Page 1 replaces the whole list, and later pages are appended. Example: page 1 returns 10
    // rows with isHasNextPage false, so datas ends up holding exactly those 10 and load-more is
    // switched off.
    override fun refreshUI(pageNum: Int, model: PageInfo<LogisticsListModel>) {
        page = pageNum
        hasNextPage = model.isHasNextPage
        // This is set on every response, so the page that reports no next page disables further
        // load-more requests.
        srl.setEnableLoadMore(hasNextPage)
        if (pageNum == 1) {
            datas.clear()
            // A null list leaves datas empty after the clear, and the adapter is still notified,
            // so old rows disappear.
            if (model.list != null) datas.addAll(model.list)
            adapter?.notifyDataSetChanged()
        }
        // For a null or empty list on a later page, only page and the load-more flag change, and
        // the rows stay as they were.
        if (model.list != null && model.list.isNotEmpty()) {
            // This checks the field, which has just taken pageNum. With page 2 and three returned
            // items, those three are appended after the existing rows.
            if (page > 1) {
                datas.addAll(model.list)
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
