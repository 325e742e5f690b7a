/*
 * Shows the pallet deductions recorded for one id, one row per company with its formatted count,
 * plus a total of all counts. On each resume the SmartRefreshLayout auto-refreshes, and its
 * refresh listener asks the presenter for the list by id. The presenter answers through refreshUI,
 * which refills the datas list that the adapter renders and recomputes the total. Tapping a row
 * opens the detail screen with that row's detail list.
 */
package com.meltenex.stockmodule.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.PalletDeductionListContract
import com.meltenex.stockmodule.model.PalletDeductionListModel
import com.meltenex.stockmodule.model.getDeductionDetailResponseList
import com.meltenex.stockmodule.presenter.PalletDeductionListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 托盘扣减明细列表
 */
class PalletDeductionListActivity : BaseActivity<PalletDeductionListPresenter>(), PalletDeductionListContract.View {

    /**
     * Read lazily, first when a refresh asks the presenter for data; if the extra is absent,
     * including when startActivity was given a null id, this throws IllegalArgumentException.
     */
    private val mId by lazy {
        intent.getStringExtra("id") ?: throw IllegalArgumentException("未传递参数id")
    }

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, id: String?) {
            val intent = Intent(appCompatActivity, PalletDeductionListActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("查看明细")
    }

    private var linearLayoutManager: LinearLayoutManager? = null
    private var datas = arrayListOf<PalletDeductionListModel>()

    override fun getContentView(): Int = R.layout.activity_pallet_deduction_list

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = PalletDeductionListPresenter(this)
        linearLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpaceItemDecoration(0, 0))
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        // finishRefresh runs right after the request is issued, so the spinner stops without
        // waiting for refreshUI.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshlayout ->
            mPresenter.palletDeductionList(mId)
            refreshlayout.finishRefresh()
        }

        // Load-more is disabled just above, so pulling up does not reach this listener; enabled,
        // it would reload the same whole list rather than a next page.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener { refreshlayout ->
            mPresenter.palletDeductionList(mId)
            refreshlayout.finishLoadMore()
        }
        // The adapter holds the same datas instance that refreshUI clears and refills, which is
        // why notifyDataSetChanged alone shows the new rows.
        adapter = object : CommonAdapter<PalletDeductionListModel>(mContext, R.layout.item_pallet_deduction_list, datas) {
            override fun convert(holder: CustomViewHolder, model: PalletDeductionListModel, position: Int) {
                val item = holder.itemView
                holder.getView<TextView>(R.id.tv_companyName).text = model.companyName.toString()
                holder.getView<TextView>(R.id.tv_num).text = model.count.formatNumber("#,##0.##")
                // The subscription is registered with the activity's disposables; throttleFirst
                // ignores further taps for one second after an accepted one.
                this@PalletDeductionListActivity.addDisposable(item.clicks().throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            PalletDeductionDetailActivity.startActivity(this@PalletDeductionListActivity, model.getDeductionDetailResponseList as ArrayList<getDeductionDetailResponseList>)
                        })
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }


    /**
     * Stays null until initView runs, hence the safe call in refreshUI.
     */
    private var adapter: CommonAdapter<PalletDeductionListModel>? = null

    override fun onResume() {
        super.onResume()
        // Refreshing here reloads the list both on first display and on return from the detail
        // screen.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun refreshUI(list: List<PalletDeductionListModel>) {
        datas.clear()
        datas.addAll(list)
        adapter?.notifyDataSetChanged()

        // Counts are summed as doubles and grouped by the pattern, e.g. counts "1200.5" and "300"
        // give 1500.5, shown as "1,500.5".
        var totalNumber = 0.0
        datas.forEach {
            totalNumber += it.count.parseDouble()
        }
        findViewById<TextView>(R.id.tv_total).text = totalNumber.toString().formatNumber("#,##0.##")
    }
}
