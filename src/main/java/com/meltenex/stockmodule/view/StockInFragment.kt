/*
 * Shows a pageable list of inbound stock shipments and launches the actions offered on each row.
 * The presenter delivers pages through refreshUI, which replaces or extends the shared stockModels
 * list that the adapter renders. The page field links them: the refresh listener and onResume
 * reset it to 1, load-more asks for page + 1, and refreshUI sets it from the type it receives. The
 * bill button and the protocol check also run in a fixed order: a mandatory-protocol query runs
 * first, and mandatoryProtocolQuerySuccess then decides whether to warn, scan or open signing.
 */
package com.meltenex.stockmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvotra.android.AppInsight
import com.jakewharton.rxbinding3.view.clicks
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.idevice.InfraredDi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.constants.ShippingWayEnum
import com.meltenex.basemodule.dialog.CommonTipsPopupWindow
import com.meltenex.basemodule.dialog.TipsPopupWindow
import com.meltenex.basemodule.event.CustomBooleanMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.kotlin.NumberUtils
import com.meltenex.basemodule.utils.kotlin.validationQrCode
import com.meltenex.basemodule.view.ScanStatusActivity
import com.meltenex.basemodule.view.ScanStatusOpRequest
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.StockContract
import com.meltenex.stockmodule.model.StockModel
import com.meltenex.stockmodule.presenter.StockPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Fragment that implements StockContract.View. The presenter calls back into refreshUI and
 * mandatoryProtocolQuerySuccess after the requests made here.
 */
class StockInFragment : BaseFragment<StockPresenter?>(), StockContract.View {
    /**
     * Backing list handed to the adapter. refreshUI changes it in place, so the adapter always
     * sees the same instance.
     */
    private val stockModels: MutableList<StockModel> = ArrayList<StockModel>()
    private var adapter: CommonAdapter<StockModel>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set from the last page's isHasNextPage flag and used to switch load-more on or off.
     */
    private var hasNextPage = false
    /**
     * The two search keywords come from the arguments or from refreshKeyword, and are passed
     * unchanged to every list request.
     */
    private var keyword1: String? = null
    private var keyword2: String? = null
    /**
     * Number of the last page applied by refreshUI. Load-more requests page + 1, so after page 2
     * is shown the next request is for page 3.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.stockmodule_fragment_stock
    }

    override fun initView2(view: View) {

        //把参数取出来
        val bundle = arguments
        if (bundle != null) {
            keyword1 = bundle.getString("keyword1", "")
            keyword2 = bundle.getString("keyword2", "")
        }

        // The search bar appears only when there are no keywords, which means this instance is the
        // unfiltered list rather than a search result.
        if (TextUtils.isEmpty(keyword1) && TextUtils.isEmpty(keyword2)) {
            requireView().findViewById<LinearLayout?>(R.id.ll_search)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout?>(R.id.ll_search)?.visibility = View.GONE
        }

        linearLayoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(linearLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .addItemDecoration(SpaceItemDecoration(12, 0))

        // Pull-to-refresh restarts from page 1 with the current keywords. The indicator is closed
        // as soon as the request is issued, not when the data arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener({ refreshlayout: RefreshLayout ->
            page = 1
            mPresenter!!.getDownstreamStockInList(1, keyword1, keyword2)
            refreshlayout.finishRefresh()
        })

        // Does not change page itself. page moves forward only when refreshUI applies the returned
        // page.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener({ refreshlayout: RefreshLayout ->
            mPresenter!!.getDownstreamStockInList(page + 1, keyword1, keyword2)
            refreshlayout.finishLoadMore()
        })

        adapter = object : CommonAdapter<StockModel>(mContext, R.layout.stockmodule_item_stock, stockModels) {
            override fun convert(holder: CustomViewHolder, stockModel: StockModel, position: Int) {
                val itemView = holder.itemView


                val tv_vehicle = holder.getView<TextView>(R.id.tv_vehicle)

                //车辆编号
                val shippingWayEnum = ShippingWayEnum.valueOfEnum(stockModel.transportType)
                // With no vehicle number, the row falls back to the value of the transport-type
                // enum. For example, a train shipment shows its shipping-way label instead of a
                // plate.
                tv_vehicle.text = if (TextUtils.isEmpty(stockModel.vehicleNumber)) shippingWayEnum.value else stockModel.vehicleNumber
                        ?: ""
                //运单号
                val orderCode = stockModel.customerOrderCode
                // Falls back to the "no waybill number" text when the customer order code is null
                // or empty.
                holder.getView<TextView>(R.id.tv_code).text =if (!TextUtils.isEmpty(orderCode)) orderCode ?: "" else "暂无运单号"

                val ll_outbound_delivery_code = holder.getView<LinearLayout>(R.id.ll_outbound_delivery_code)
                val tv_outbound_delivery_code = holder.getView<TextView>(R.id.tv_outbound_delivery_code)
                val lists = stockModel.deliveryCodeList
                // The delivery-code row is hidden for a null or empty list. Otherwise the codes
                // are joined by single spaces, so ["A1","B2"] shows "A1 B2".
                if (lists == null || lists.isEmpty()) {
                    ll_outbound_delivery_code.visibility = View.GONE
                } else {
                    ll_outbound_delivery_code.visibility = View.VISIBLE
                    tv_outbound_delivery_code.text = lists.joinToString(" ")
                }

                val ll_chemical_sales_code = holder.getView<LinearLayout>(R.id.ll_chemical_sales_code)
                val tv_chemical_sales_code = holder.getView<TextView>(R.id.tv_chemical_sales_code)
                val listsChemicalSaleOrderNoList = stockModel.chemicalSaleOrderNoList
                if (listsChemicalSaleOrderNoList == null || listsChemicalSaleOrderNoList.isEmpty()) {
                    ll_chemical_sales_code.visibility = View.GONE
                } else {
                    ll_chemical_sales_code.visibility = View.VISIBLE
                    tv_chemical_sales_code.text = listsChemicalSaleOrderNoList.joinToString(" ")
                }

                // Both code labels open the same more-codes screen keyed by the customer order
                // code. The click does nothing when that code is null or empty. throttleFirst lets
                // through only the first tap in each one-second window, which prevents double
                // launches.
                addDisposable(tv_chemical_sales_code.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { o: Any? ->
                    val customer_order_code = stockModel.customerOrderCode
                    if ((customer_order_code ?: "").isNotEmpty()) {
                        StockInMoreCodeListActivity.startActivity(mContext as AppCompatActivity, customer_order_code ?: "")
                    }
                })

                addDisposable(tv_outbound_delivery_code.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { o: Any? ->
                    val customer_order_code = stockModel.customerOrderCode
                    if ((customer_order_code ?: "").isNotEmpty()) {
                        StockInMoreCodeListActivity.startActivity(mContext as AppCompatActivity, customer_order_code ?: "")
                    }
                })


                val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)
                tvStatus.visibility = View.VISIBLE
                val tv_locate = itemView.findViewById<TextView>(R.id.tv_locate)
                val tv_bill = itemView.findViewById<TextView>(R.id.tv_bill)
                //运输中0 1  已到2 已取消-1
                val deliveryState = stockModel.state
                val canScan = stockModel.canScan
                val tv_leaf_tips = itemView.findViewById<TextView>(R.id.tv_leaf_tips)
                // Decides status text and actions from state: "0"/"1" is on the way, "2" is
                // arrived, and "-1" is cancelled. Any other value hides the status and all
                // actions. Each branch sets every view it touches, because recycled holders keep
                // the visibility from their previous row.
                when (deliveryState) {
                    "0", "1" -> {
                        tv_leaf_tips.visibility = View.GONE
                        tvStatus.text = getString(R.string.stock_in_fragment_on_way)
                        tvStatus.setTextColor(Color.parseColor("#FF7721"))
                        // Locating is offered only for shipments whose transport type maps to CAR.
                        if (ShippingWayEnum.CAR === shippingWayEnum) {
                            tv_locate.visibility = View.VISIBLE
                        } else {
                            tv_locate.visibility = View.GONE
                        }
                        tv_bill.visibility = View.VISIBLE
                    }
                    "2" -> {
                        // Only arrived shipments show the carbon-saving tip.
                        tv_leaf_tips.visibility = View.VISIBLE
                        tvStatus.text = getString(R.string.stock_in_fragment_arrived)
                        tvStatus.setTextColor(Color.parseColor("#142048"))
                        tv_locate.visibility = View.GONE
                        tv_bill.visibility = View.GONE
                    }
                    "-1" -> {
                        tv_leaf_tips.visibility = View.GONE
                        tvStatus.text = getString(R.string.stock_in_fragment_cancelled)
                        tvStatus.setTextColor(Color.parseColor("#788299"))
                        tv_locate.visibility = View.GONE
                        tv_bill.visibility = View.GONE
                    }
                    else -> {
                        tv_leaf_tips.visibility = View.GONE
                        tvStatus.visibility = View.GONE
                        tv_locate.visibility = View.GONE
                        tv_bill.visibility = View.GONE
                    }
                }

                //装货地权限 2为省级
                val shipmentsAddressVisible = stockModel.shipmentsAddressVisible
                val tvStartAddress = itemView.findViewById<TextView>(R.id.tv_start_address)
                // A visibility of "2" shows province, city and area. Any other value shows city,
                // area and detailed address instead.
                if ("2" == shipmentsAddressVisible) {
                    tvStartAddress.text = String.format("【%s】%s-%s", stockModel.shipmentsProvinceName, stockModel.shipmentsCityName, stockModel.shipmentsAreaName)
                } else {
                    tvStartAddress.text = String.format("【%s】%s-%s", stockModel.shipmentsCityName, stockModel.shipmentsAreaName, stockModel.shipmentsDetailAddress)
                }
                //收货地权限 2为省级
                val receivingAddressVisible = stockModel.receivingAddressVisible
                val tvEndAddress = itemView.findViewById<TextView>(R.id.tv_end_address)
                if ("2" == receivingAddressVisible) {
                    tvEndAddress.text = String.format("【%s】%s-%s", stockModel.receivingProvinceName, stockModel.receivingCityName, stockModel.receivingAreaName)
                } else {
                    tvEndAddress.text = String.format("【%s】%s-%s", stockModel.receivingCityName, stockModel.receivingAreaName, stockModel.receivingDetailAddress)
                }

                val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
                tvCount.text = stockModel.outboundTrayCount
                val tvType = itemView.findViewById<TextView>(R.id.tv_type)
                tvType.text = String.format("(%s)", stockModel.productCategoryName)
                //对比木托盘，本次减少碳排放0.00KG

                val tanStr = stockModel.outboundTrayCount?.let { NumberUtils.mul(it, "7") }
                tv_leaf_tips.text = String.format("对比传统木托盘，本次减少碳排放%sKG", tanStr)


                addDisposable(
                    itemView.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Works out the plate or transport label for the detail screen. A
                            // non-empty vehicle number wins. Otherwise transport type "2" gives
                            // the railway text and "3" the waterway text. Type "1" passes the
                            // empty vehicle number through, and any other type gives "".
                            val vehicleNumber = if (TextUtils.isEmpty(stockModel.vehicleNumber)) {
                                if ("1" == stockModel.transportType) {
                                    stockModel.vehicleNumber
                                } else if ("2" == stockModel.transportType) {
                                    getString(R.string.stock_in_fragment_railway_transportation)
                                } else if ("3" == stockModel.transportType) {
                                    getString(R.string.stock_in_fragment_waterway_transportation)
                                } else {
                                    ""
                                }
                            } else {
                                stockModel.vehicleNumber
                            }
                            // The detail screen receives the outbound order id as "id" and the
                            // label computed above as "number".
                            navigationTo(
                                Intent(mContext, StockDetailActivity::class.java)
                                    .putExtra("id", stockModel.outboundOrderId)
                                    .putExtra("number", vehicleNumber)
                            )
                        }
                )

                addDisposable(
                    tv_locate.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Shown only for on-the-way CAR rows, so the vehicle number passed
                            // here is the one listed on that row.
                            startActivity(
                                Intent(mContext, StockLocationActivity::class.java)
                                    .putExtra("number", stockModel.vehicleNumber)
                            )
                        }
                )

                addDisposable(
                    tv_bill.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            //记录热点事件
                            val hotTagName = "票据签收按钮点击"
                            // Records the bill-sign tap as an AppInsight event named "billSignBtn"
                            // before any protocol check runs.
                            val targetForm: MutableMap<String?, Any?> = HashMap()
                            targetForm["name"] = hotTagName
                            AppInsight.addEvent("billSignBtn", targetForm)
                            // Signing opens from mandatoryProtocolQuerySuccess for this row.
                            mPresenter!!.mandatoryProtocolQuery(2, stockModel)
                        }
                )


            }
        }
        // Set after convert is defined. Rows are bound only once refreshUI fills stockModels and
        // notifies the adapter.
        requireView().findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)

    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // Opens the search screen. Throttled like the row clicks to avoid duplicate launches.
        addDisposable(
            requireView().findViewById<LinearLayout>(R.id.ll_search)!!.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { o: Any? -> navigationTo(SearchC1Activity::class.java) }
        )

        // infrared is assigned further down in this method. Taps can only arrive after initEvent
        // returns, so it is non-null by then.
        addDisposable(
            requireView().findViewById<ImageView>(R.id.iv_scan)!!.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    infrared!!.invokeWhenReady()
                }
        )

        //返回结果为false时重新调起扫码
        val invalidPage = registerForActivityResult(
            ScanStatusActivity.LaunchContract()
        ) { isGranted: Boolean? ->
            if (!isGranted!!) {
                infrared!!.invokeWhenReady()
            }
        }

        // Every scan result goes through validationQrCode(false). An invalid code opens the status
        // page with request 2 and stops there. A valid code is sent as "id" to the stock-in detail
        // screen, which is started by reflection from its class name.
        infrared = InfraredDi.inject(requireContext()) { scanResult ->
            if (!scanResult.validationQrCode(false)) {
                invalidPage.launch(
                    ScanStatusOpRequest(2)
                )
                return@inject
            }

            //二维码有效，打开入库详情
            val intent = ReflectUtils.getIntent(requireContext(), "com.meltenex.setting.view.ScanStockInDetailActivity")
            intent.putExtra("id", scanResult)
            ReflectUtils.startActivity(requireContext(), intent)
        }

        // init runs only after infrared is assigned and the result launcher is registered, so a
        // scan result can never meet an unset launcher.
        infrared!!.init(this)

    }

    /**
     * 签名检测
     *
     * @param type
     * @param mandatoryProtocolQueryResponse
     */
    override fun mandatoryProtocolQuerySuccess(
        type: Int,
        mandatoryProtocolQueryResponse: MandatoryProtocolQueryResponse,
        stockModel: StockModel
    ) {
        // Status "2" offers to go and sign now. Status "3" only tells the user that their
        // company's administrator must sign. Every other status counts as signed and continues
        // with the action named by type: 1 starts scanning, and anything else opens bill signing
        // for the given row.
        val status = mandatoryProtocolQueryResponse.status
        if ("2" == status) {
            showCommonTipsPopupWindow(
                0, "提示",
                "会员协议已失效，是否确定现在就去签约？",
                "确定", "取消"
            )
        } else if ("3" == status) {
            showTipsPopupWindow("提示", "请贵司管理员签约！")
        } else {
            if (type == 1) {
                infrared!!.invokeWhenReady()
            } else {
                //票据签收
                BillSignatureActivity.startActivity(
                    mContext,
                    stockModel.outboundOrderId,
                    stockModel.deliveryTime,
                    stockModel.productCategoryName
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is created here if it does not exist yet. Every return to the fragment
        // then reloads page 1, so changes made on screens opened from the rows show up when the
        // user comes back.
        if (mPresenter == null) {
            mPresenter = StockPresenter(this)
        }
        page = 1
        mPresenter!!.getDownstreamStockInList(1, keyword1, keyword2)
    }

    /**
     * Kept in a field so that the listener callbacks can dismiss the same popup that create
     * returned.
     */
    private var commonTipsPopupWindow: CommonTipsPopupWindow? = null

    private fun setText(start: View, id: Int, text: String) {
        val mark = start.findViewById<TextView>(id)
        mark.text = text
    }

    private fun showCommonTipsPopupWindow(
        type: Int,
        title: String?,
        content: String?,
        confirmStr: String?,
        cancelStr: String?
    ) {
        // Both buttons dismiss the popup. Confirm first routes to member certification, so the
        // user leaves with the popup closed.
        commonTipsPopupWindow = CommonTipsPopupWindow.create(
            mContext,
            type,
            title,
            content,
            confirmStr,
            cancelStr,
            object : CommonTipsPopupWindow.OnSelectListener {
                override fun onCancel() {
                    commonTipsPopupWindow!!.dismiss()
                }

                override fun onConfirm() {
                    ARouterManagerUtils.gotoMemberCertificationActivity(mContext)
                    commonTipsPopupWindow!!.dismiss()
                }
            })
            .setAnchorView(mContext.rootView)
            .apply()
        commonTipsPopupWindow?.showAtLocation(mContext.rootView, Gravity.CENTER, 0, 0)
    }

    private fun showTipsPopupWindow(
        title: String?,
        content: String?
    ) {
        // Information-only popup. Its callback is empty, so closing it triggers no further action.
        TipsPopupWindow.create(
            mContext,
            title,
            content
        ) {

        }
            .setAnchorView(mContext.rootView)
            .apply()
            .showAtLocation(mContext.rootView, Gravity.CENTER, 0, 0)
    }

    /**
     * Replaces both keywords, then triggers autoRefresh. This runs the refresh listener, which
     * resets page to 1 and requests with the new keywords.
     */
    fun refreshKeyword(keyword1: String?, keyword2: String?) {
        this.keyword1 = keyword1
        this.keyword2 = keyword2
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)!!.autoRefresh()
    }

    override fun refreshUI(
        type: Int,
        pageInfo: PageInfo<StockModel>
    ) {
        // The presenter passes the page number it fetched as type. This keeps page in step with
        // what is currently loaded.
        page = type
        // Load-more is switched on only while the server reports a next page, so the load-more
        // listener cannot ask past the last page. The same flag is posted on RxBus as
        // "HAS_NEXT" for other listeners.
        hasNextPage = pageInfo.isHasNextPage
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)!!.setEnableLoadMore(hasNextPage)
        RxBus.getInstanceBus().post(CustomBooleanMsg("HAS_NEXT", hasNextPage))
        // Page 1 replaces the whole list, including with an empty result. The append below needs
        // page > 1, so a first page is never added twice.
        if (type == 1) {
            stockModels.clear()
            if (pageInfo.list != null) stockModels.addAll(pageInfo.list)
            adapter!!.notifyDataSetChanged()
        }
        // A later page that is null or empty leaves the list and adapter untouched.
        if (pageInfo.list != null && pageInfo.list.isNotEmpty()) {
            if (page > 1) {
                stockModels.addAll(pageInfo.list)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun dismissSwipeRefresh() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Scanner handle created by InfraredDi.inject in initEvent. It is used by the scan icon, by
     * the status-page result and by protocol type 1.
     */
    private var infrared: Iinfrared? = null

    companion object {
        @JvmStatic
        fun newInstance(keyword1: String?, keyword2: String?): StockInFragment {
            val fragment = StockInFragment()
            val bundle = Bundle()
            bundle.putString("keyword1", keyword1)
            bundle.putString("keyword2", keyword2)
            fragment.arguments = bundle
            return fragment
        }
    }
}
