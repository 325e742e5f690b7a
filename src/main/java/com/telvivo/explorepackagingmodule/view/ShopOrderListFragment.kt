/*
 * Shows a paged list of shop orders for one status taken from the fragment arguments, with
 * pull-to-refresh, load-more, receipt confirmation and a jump to order details. Every load goes
 * through the presenter's listScoreOrder with a page number and that status. Replies come back
 * through refreshUI, which replaces the shared datas list for page 1 and appends to it for later
 * pages before notifying the adapter. Reloads from page 1 are started by initData, onResume,
 * pull-down refresh, the RxBus event and confirmReceiveSuccess.
 */
package com.telvivo.explorepackagingmodule.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.ShopOrderStatusEnum
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.model.explore_packing.ShopOrderModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.ShopOrderListContract
import com.telvivo.explorepackagingmodule.presenter.ShopOrderListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 商城订单
 */
class ShopOrderListFragment : BaseFragment<ShopOrderListPresenter>() ,ShopOrderListContract.View{
    /**
     * Backing list handed to the adapter when it is built, so refreshUI changes this same instance
     * in place and then calls notifyDataSetChanged.
     */
    private val datas = ArrayList<ShopOrderModel>()
    /**
     * Taken from the latest reply and used only to switch load-more on or off.
     */
    private var hasNextPage: Boolean = false
    /**
     * One-based page counter. Every reload sets it back to 1, and refreshUI overwrites it with the
     * page of each reply.
     */
    private var page: Int = 1

    /**
     * Read on first use. If the argument is missing, or newInstance was given null, getString
     * returns null and the first access throws.
     */
    private val mOrderStatus: String by lazy {
        arguments?.getString("orderStatus") ?: throw IllegalArgumentException("未传递参数orderStatus")
    }

    companion object {
        private val TAG = ShopOrderListFragment::class.java.name
        /**
         * The status is the only argument, stored under the key that mOrderStatus reads back.
         */
        @JvmStatic
        fun newInstance(orderStatus:String?) =
            ShopOrderListFragment().apply {
                arguments = Bundle().apply {
                    putString("orderStatus", orderStatus)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_order_list
    }

    private var adapter: CommonAdapter<ShopOrderModel>? = null

    override fun initView(view: View) {
        mPresenter = ShopOrderListPresenter(this)
        // Binds one order to the logistics_recycle_order_item layout. Each bind also subscribes
        // new click streams for the row and its confirm button.
        adapter = object : CommonAdapter<ShopOrderModel>(mContext, R.layout.logistics_recycle_order_item, datas) {
            override fun convert(baseViewHolder: CustomViewHolder, model: ShopOrderModel, position: Int) {
                val itemView = baseViewHolder.itemView

                //订单编号
                val mTvOderId: TextView = baseViewHolder.getView(R.id.tv_oid) as TextView
                mTvOderId.text = model.orderCode

                //订单状态
                val mTvStatus: TextView = baseViewHolder.getView(R.id.tv_status) as TextView
                mTvStatus.text = ShopOrderStatusEnum.getOrderStatusText(model.status)

                //缩略图
                val mIvPic: ImageView = baseViewHolder.getView(R.id.iv_pic) as ImageView
                mIvPic.glideIntoAsBitmapPath(model.goodsImage)

                //商品名称
                val mTvGoodsName: TextView = baseViewHolder.getView(R.id.tv_goodsName) as TextView
                mTvGoodsName.text = model.goodsName

                //兑换积分=单价
                val mTvIntegral: TextView = baseViewHolder.getView(R.id.tv_integral) as TextView
                // The price is parsed to a double and turned back into text before
                // formatNumber(3). For example, a parsed 12.0 becomes "12.0".
                mTvIntegral.text =
                    model.goodsPrice.parseDouble().toString().formatNumber(3).toString()

                //兑换数量
                val mTvNum: TextView = baseViewHolder.getView(R.id.tv_num) as TextView
                mTvNum.text = model.goodsCount.parseDouble().toString().formatNumber(3).toString()

                //快递积分(配送方式为"2"时显示，否则显示包邮)
                val mTvExpressPoints: TextView = baseViewHolder.getView(R.id.tv_express_points) as TextView
                // Exact string match: only "2" shows the express points, so null, "02" or any
                // other value shows 包邮.
                val isCollect = ("2" == model.shipType)
                if (isCollect) {
                    mTvExpressPoints.text = String.format(
                        "%s积分",
                        model.expressAmount.parseDouble().toString().formatNumber(3)
                    )
                } else {
                    mTvExpressPoints.text = ("包邮")
                }

                //合计总价
                val mTvTotalPrice: TextView = baseViewHolder.getView(R.id.tv_total_price) as TextView
                mTvTotalPrice.text =
                    model.totalAmount.parseDouble().toString().formatNumber(3).toString()

                // 确认收货(STATUS_ALREADY状态显示)
                val mTvConfirmArrive: TextView = baseViewHolder.getView(R.id.tv_confirm_arrive) as TextView
                // The confirm button is shown only when the status equals STATUS_ALREADY.id. Every
                // other status, including null, hides it.
                mTvConfirmArrive.visibility =
                    if (ShopOrderStatusEnum.STATUS_ALREADY.id != model.status)
                        View.GONE
                    else
                            View.VISIBLE

                //确认收货
                addDisposable(RxView.clicks(mTvConfirmArrive).throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Because of throttleFirst, repeated taps within one second open only one
                        // dialog.
                        val hint = DFHint.newInstance("确认签收",  "请确认您的商品已经到达？", "取消","确认")
                        hint.show(childFragmentManager, "DFHint")
                        hint.setCallback(object : DFHint.Callback {
                            override fun clickRight() {
                                // Only the right-hand 确认 button sends the request, using the id of
                                // the order bound to this row. A success arrives at
                                // confirmReceiveSuccess.
                                mPresenter?.confirmReceiveOrder(model.id)
                            }
                        })
                    })

                //跳转商城详情
                addDisposable(RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A row tap is throttled the same way and opens the detail screen for this
                        // order's id.
                        ShopOrderDetailActivity.startActivity(mContext,model.id)
                    })
            }
        }

        val mRvList: RecyclerView = requireView().findViewById(R.id.rv_list) as RecyclerView
        mRvList.adapter = adapter
        adapter?.notifyDataSetChanged()
        // Refresh and load-more are set on the same SmartRefreshLayout, found by the same id
        // twice.
        val mSrlTop: SmartRefreshLayout = requireView().findViewById(R.id.srl) as SmartRefreshLayout
        mSrlTop.setOnRefreshListener {
            page = 1
            mPresenter!!.listScoreOrder(page,mOrderStatus)
            // The spinner is closed right after the request is sent, without waiting for the
            // reply.
            it.finishRefresh()
        }
        val mSrl: SmartRefreshLayout = requireView().findViewById(R.id.srl) as SmartRefreshLayout
        mSrl.setOnLoadMoreListener {
            // The next page is requested without moving the counter, which takes the page that
            // arrives in refreshUI, so a failed load-more is asked for again on the next attempt.
            mPresenter!!.listScoreOrder(page + 1,mOrderStatus)
            // The loading footer is closed right away as well. New rows appear only when refreshUI
            // runs.
            it.finishLoadMore()
        }
    }

    override fun confirmReceiveSuccess() {
        // After confirming receipt the list is reloaded from page 1, replacing the rows already
        // shown.
        page = 1
        mPresenter!!.listScoreOrder(page,mOrderStatus)
    }

    override fun initData() {
        super.initData()
        // If no presenter exists yet, one is created here so that the load below has one to call.
        if (mPresenter == null) mPresenter = ShopOrderListPresenter(this)

        mPresenter!!.listScoreOrder(page,mOrderStatus)
    }

    override fun initEvent() {
        super.initEvent()

        // Reloads from page 1 only for InformMsg events whose type is
        // "refreshLogisticsRecordListFragment". Errors in the stream are logged and nothing else.
        addDisposable(RxBus.getInstanceBus().doSubscribe(InformMsg::class.java, Consumer { event ->
            if ("refreshLogisticsRecordListFragment" == event.type) {
                page = 1
                mPresenter!!.listScoreOrder(page,mOrderStatus)
            }
        }, Consumer { throwable -> Logger.e( throwable.toString()) }))
    }

    override fun onResume() {
        super.onResume()
        if (mPresenter == null) mPresenter = ShopOrderListPresenter(this)
        // This reloads the list from page 1 each time the fragment resumes, replacing the rows
        // already shown.
        page = 1
        mPresenter!!.listScoreOrder(page,mOrderStatus)
    }

    /**
     * For example, a page-1 reply with 10 rows replaces the list with those 10. A page-2 reply
     * with 10 rows appends them, giving 20. A page-2 reply with an empty list keeps the 20 rows
     * but still moves the counter to 2.
     */
    override fun refreshUI(page: Int, pageInfo: PageInfo<ShopOrderModel>) {
        this.page = page
        hasNextPage = pageInfo.isHasNextPage
        val mSrl: SmartRefreshLayout = requireView().findViewById(R.id.srl) as SmartRefreshLayout
        // Pull-up loading is disabled once the reply says there is no next page.
        mSrl.setEnableLoadMore(hasNextPage)
        if (page == 1) {
            datas.clear()
            // An empty or null list on page 1 still clears datas, so the screen shows no rows.
            if (pageInfo.list != null && pageInfo.list.size > 0) {
                datas.addAll(pageInfo.list)
            }
            adapter!!.notifyDataSetChanged()
        }
        // Runs only when the page argument is above 1, so a page-1 reply is never appended.
        if (pageInfo.list != null && pageInfo.list.size > 0 && page > 1) {
            datas.addAll(pageInfo.list)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
