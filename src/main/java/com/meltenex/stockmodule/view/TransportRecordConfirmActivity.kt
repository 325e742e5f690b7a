/*
 * Shows the logistics item records for the code passed in the launching intent, lets the user
 * enter a per-row count, and submits the rows through the presenter. In initView the presenter,
 * RecyclerView and refresh layout are set up, and a refresh asks the presenter for page 1 of
 * mCode. The presenter answers through refreshUI, which fills the header fields and replaces the
 * contents of defaultList. The adapter binds rows from defaultList, and each row's edit box writes
 * its text back into that same list. The confirm button checks that list against the displayed
 * back count before calling shippingRecordConfirm.
 */
package com.meltenex.stockmodule.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.LogisticsItemListResponse
import com.meltenex.basemodule.model.LogisticsItemResponse
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.TransportRecordConfirmContract
import com.meltenex.stockmodule.presenter.TransportRecordConfirmPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TransportRecordConfirmActivity : BaseActivity<TransportRecordConfirmPresenter>(),
    TransportRecordConfirmContract.View {

    /**
     * Stays null until initView builds it, which is why refreshUI calls it with a safe call.
     */
    private var adapter: CommonAdapter<LogisticsItemListResponse>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var hasNextPage: Boolean = false
    /**
     * Reset to 1 on refresh and pre-incremented on load-more, but load-more is switched off both
     * in initView and in refreshUI.
     */
    private var page: Int = 1
    /**
     * Read lazily, on first access. The read throws IllegalArgumentException if the intent has no
     * "code" extra, including when startActivity was passed a null code.
     */
    private val mCode by lazy {
        this.intent.getStringExtra("code") ?: throw IllegalArgumentException("未传递参数code")
    }

    val model = LogisticsItemResponse()
    /**
     * Serves as the adapter's backing list and as the payload that is submitted. It must be
     * changed in place (clear/addAll) rather than reassigned, or the adapter would keep showing
     * the old instance.
     */
    private var defaultList = ArrayList<LogisticsItemListResponse>()


    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("库存回退").setBackground(R.drawable.color_f3f3f3)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_transport_record_confirm
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst keeps the first tap and drops further taps within one second, which limits
        // duplicate confirmations.
        this.addDisposable(
            findViewById<TextView>(R.id.tv_confirm)!!.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var noInput = false
                    // A single row with a null or empty useCount blocks submission, even if every
                    // other row is filled.
                    defaultList.forEach { mm ->
                        if (mm.useCount.isNullOrEmpty()) {
                            noInput = true
                        }
                    }
                    if (noInput) {
                        showMessage("回退库存需 0<=回退库存<=使用库存！")
                        return@subscribe
                    } else {
                        // Rows with useCount "2" and "3" give 5. Submission goes ahead only if
                        // tv_backCount, as set by refreshUI, also parses to 5.
                        var sumBackCount = 0
                        defaultList.forEach {
                            sumBackCount += (it.useCount.parseInt())
                        }
                        if (sumBackCount != findViewById<TextView>(R.id.tv_backCount)!!.text.toString().parseInt()) {
                            showMessage("请注意已回收数！")
                            return@subscribe
                        }
                        // Sends every row, carrying the counts typed into the edit boxes.
                        mPresenter.shippingRecordConfirm(mCode, defaultList)
                    }
                }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = TransportRecordConfirmPresenter(this)
        // 设置RecyclerView布局管理器
        linearLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_source)?.run {
            layoutManager = linearLayoutManager
            // 设置item样式
            addItemDecoration(SpaceItemDecoration(0, 0))
        }

        // 设置刷新框架
        findViewById<SmartRefreshLayout>(R.id.srl)?.run {
            setEnableLoadMore(false)
            autoRefresh()
            setOnRefreshListener {
                page = 1
                mPresenter.getList(1, mCode)
                // Ends the refresh animation right after the request is issued, without waiting
                // for refreshUI.
                it.finishRefresh()
            }
            setOnLoadMoreListener {
                mPresenter.getList(++page, mCode)
                it.finishLoadMore()
            }
        }
        //设置自定义adapter
        adapter = object : CommonAdapter<LogisticsItemListResponse>(
            mContext,
            R.layout.tray_source_item_noedit,
            defaultList
        ) {
            // Binds one row. Each optional field's container is hidden when its value is null or
            // empty, so blank fields take no space.
            override fun convert(holder: CustomViewHolder, model: LogisticsItemListResponse, position: Int) {
                holder.getView<TextView>(R.id.tv_upCustomerCompany).also {
                    it.text = model.upCustomerCompany
                }

                holder.getView<LinearLayout>(R.id.ll_checimalCode)
                    .also { it.visibility = if (model.checimalCode.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_checimalCode)
                    .also { it.text = model.checimalCode }

                holder.getView<LinearLayout>(R.id.ll_upOrderCode)
                    .also { it.visibility = if (model.upOrderCode.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_upOrderCode)
                    .also { it.text = model.upOrderCode }

                holder.getView<LinearLayout>(R.id.ll_deliveryCode)
                    .also { it.visibility = if (model.deliveryCode.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_deliveryCode)
                    .also { it.text = model.deliveryCode }


                holder.getView<LinearLayout>(R.id.ll_fromStockInCode)
                    .also { it.visibility = if (model.fromStockInCode.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_fromStockInCode)
                    .also { it.text = model.fromStockInCode }

                holder.getView<LinearLayout>(R.id.ll_customerCompany)
                    .also { it.visibility = if (model.customerCompany.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_customerCompany)
                    .also { it.text = model.customerCompany }

                holder.getView<LinearLayout>(R.id.ll_canUseCount)
                    .also { it.visibility = if (model.canUseCount.isNullOrEmpty()) View.GONE else View.VISIBLE }
                holder.getView<TextView>(R.id.tv_canUseCount)
                    .also { it.text = model.canUseCount }


                //回退数量
                holder.getView<MaxEditTextView>(R.id.et_useCount).apply {
                    //设置默认值
                    setText(model.useCount)
                    //设置输入框最大值
                    val maxCount = model.canUseCount.parseDouble()
                    // Passes 0 and canUseCount as the bounds. The callback stores the typed text
                    // in defaultList at the holder's current binding position, so a recycled view
                    // shows it again through setText(model.useCount) on rebind.
                    setModule(
                        0, maxCount
                    ) { str ->
                        defaultList[holder.bindingAdapterPosition].useCount = str
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_source)?.setAdapter(adapter)

    }


    override fun onResume() {
        super.onResume()

    }


    /**
     * Replaces the whole list on every call instead of appending to it. Each header field falls
     * back to "--" when empty.
     */
    override fun refreshUI(isLoadMore: Int, model: LogisticsItemResponse) {


        model.recycleCode.let { it ->
            if (it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_recycleCode)?.text = "--"
            } else {
                // For example, ["A1", "B2"] is shown as "A1 B2".
                val ss = it.joinToString(" ")
                findViewById<TextView>(R.id.tv_recycleCode)?.text = ss
            }
        }
        findViewById<TextView>(R.id.tv_count)?.text = if (model.count.isNullOrEmpty()) "--" else model.count
        findViewById<TextView>(R.id.tv_recycleCount)?.text =
            if (model.recycleCount.isNullOrEmpty()) "--" else model.recycleCount
        findViewById<TextView>(R.id.tv_backCount)?.text = if (model.backCount.isNullOrEmpty()) "--" else model.backCount


        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)
        // Clearing and refilling the same instance keeps the adapter and the confirm handler
        // working on the new data.
        defaultList.clear()
        // When responseDTOS is null or empty, defaultList stays cleared and the details section is
        // hidden.
        model.responseDTOS?.apply {
            if (isNotEmpty()) {
                defaultList.addAll(this)
                findViewById<LinearLayout>(R.id.ll_pallet_detail)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pallet_detail)?.visibility = View.GONE
            }
        } ?: let {
            findViewById<LinearLayout>(R.id.ll_pallet_detail)?.visibility = View.GONE
        }
        // Needed after the in-place replacement, because the adapter is not told about
        // clear/addAll.
        adapter?.notifyDataSetChanged()
    }


    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, code: String?) {
            val intent = Intent(appCompatActivity, TransportRecordConfirmActivity::class.java)
            intent.putExtra("code", code)
            appCompatActivity.startActivity(intent)
        }
    }

}
