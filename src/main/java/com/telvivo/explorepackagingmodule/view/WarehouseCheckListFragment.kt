/*
 * Shows the warehouse check statements of one state as a paged, pull-to-refresh list. The state
 * comes from the "state" argument that newInstance sets. initData creates the presenter and
 * requests page 1, and results come back through refreshUI, which fills datas for the adapter to
 * render row by row. Pull-to-refresh, load-more and the "refreshWarehouseCheckListFragment" bus
 * message all call searchStorageStatementList, and only refreshUI decides whether the results
 * replace the list or extend it. Tapping a row's look button opens a preview of that row's bill
 * image.
 */
package com.telvivo.explorepackagingmodule.view

import android.os.Bundle
import android.text.TextUtils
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
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.explore_packing.WarehouseCheckModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.view.PhotoPreview
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.WarehouseCheckListContract
import com.telvivo.explorepackagingmodule.presenter.WarehouseCheckListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_warehouse_check_list.*
import java.util.concurrent.TimeUnit

class WarehouseCheckListFragment : BaseFragment<WarehouseCheckListPresenter>(),
    WarehouseCheckListContract.View {

    /**
     * Copies isHasNextPage from the last page received and switches load-more on or off with it.
     */
    private var hasNextPage = false

    private var adapter: CommonAdapter<WarehouseCheckModel>? = null

    private val datas = mutableListOf<WarehouseCheckModel>()

    /**
     * The page last applied by refreshUI, or 1 after a refresh. Load-more asks for this value plus
     * 1.
     */
    private var page: Int = 1

    /**
     * Reused by every preview and cleared on each tap, so it holds only the tapped row's image.
     */
    private val images = arrayListOf<ImageBean>()
    /**
     * Resolved on first use. A missing or null "state" argument, which newInstance(null) produces,
     * throws IllegalArgumentException at that point.
     */
    private val mState: String by lazy {
        arguments?.getString("state") ?: throw IllegalArgumentException("未传递参数state")
    }

    companion object {
        private val TAG: String = WarehouseCheckListFragment::class.java.name

        fun newInstance(state: String?): WarehouseCheckListFragment {
            val fragment = WarehouseCheckListFragment()
            val args = Bundle()
            args.putString("state", state)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_check_list
    }

    override fun initData() {
        super.initData()
        mPresenter = WarehouseCheckListPresenter(this)
        mPresenter.searchStorageStatementList(page, mState)
    }

    override fun initEvent() {
        super.initEvent()
        addDisposable(
            RxBus.getInstanceBus().doSubscribe(InformMsg::class.java,
                Consumer {
                    when (it.getType()) {
                        "refreshWarehouseCheckListFragment" -> {
                            // Resetting to 1 makes refreshUI clear and refill datas instead of
                            // appending to it.
                            page = 1
                            mPresenter.searchStorageStatementList(page, mState)
                        }
                        else -> {

                        }
                    }
                }, Consumer { throwable -> Logger.e(throwable.toString()) })
        )
    }

    override fun initView(parent: View) {
        val mLayoutManager = LinearLayoutManager(mContext)
        rv_list?.layoutManager = mLayoutManager

        srl.setOnRefreshListener {
            page = 1
            mPresenter.searchStorageStatementList(page, mState)
            // The indicator closes as soon as the request is sent, without waiting for refreshUI.
            it.finishRefresh()
        }
        srl.setOnLoadMoreListener {
            // The next page is requested without moving the counter. refreshUI takes the page that
            // arrives and appends only pages above 1.
            mPresenter.searchStorageStatementList(page + 1, mState)
            srl.finishLoadMore()
        }

        adapter =
            object : CommonAdapter<WarehouseCheckModel>(mContext, R.layout.warehouse_recycle_check_item, datas) {
                override fun convert(holder: CustomViewHolder, model: WarehouseCheckModel, position: Int) {
                    model.apply {
                        holder.getView<TextView>(R.id.tv_name).text = launchUserName
                        holder.getView<TextView>(R.id.tv_time).text =
                            if (TextUtils.isEmpty(launchTime)) "" else launchTime.replace("-", "/")
                        holder.getView<TextView>(R.id.tv_oid).text = statementCode
                        holder.getView<TextView>(R.id.tv_num).text = statementScore.formatNumber(3)
                        // The status icon shows only for status "3". INVISIBLE keeps its space, so
                        // the row layout does not shift.
                        holder.getView<ImageView>(R.id.iv_status).visibility = if (status == "3") View.VISIBLE else View.INVISIBLE
                        holder.getView<TextView>(R.id.tv_reason).text = rejectedReason
                        holder.getView<LinearLayout>(R.id.ll_reason).visibility =
                            if (TextUtils.isEmpty(rejectedReason)) View.GONE else View.VISIBLE

                        addDisposable(
                            holder.getView<TextView>(R.id.tv_look).clicks()
                                .throttleFirst(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    images.clear()
                                    images.add(ImageBean(2).apply { netPath = billPath })
                                    PhotoPreview.builder()
                                        .setPhotos(images)
                                        .setCurrentItem(1)
                                        .start(mContext, this@WarehouseCheckListFragment)
                                }
                        )
                    }
                }
            }
        rv_list.adapter = adapter
    }

    override fun refreshUI(page: Int, model: PageInfo<WarehouseCheckModel>) {
        // The incoming page overwrites the counter, so the next load-more asks for one past
        // whichever page last arrived.
        this.page = page
        hasNextPage = model.isHasNextPage
        srl?.setEnableLoadMore(hasNextPage)

        // Page 1 replaces the list. datas is cleared even when the incoming list is null or empty,
        // which leaves the list empty.
        if (page == 1) {
            datas.clear()
            if (model.list != null && model.list.size > 0) {
                datas.addAll(model.list)
            }
            adapter!!.notifyDataSetChanged()
        }

        // Later pages are appended only when they hold rows. For example, if datas holds 20 rows
        // and page 2 arrives with 10, datas grows to 30 and the next load-more asks for page 3. An
        // empty page 2 leaves datas unchanged, but page is still set to 2.
        if (model.list != null && model.list.size > 0 && page > 1) {
            datas.addAll(model.list)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
