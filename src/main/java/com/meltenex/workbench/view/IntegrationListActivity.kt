/*
 * Shows the user's points balance and a paged history of point changes, with pull to refresh and
 * load more. Both listeners ask the presenter for a page, and the presenter answers through
 * refreshUI. refreshUI stores the page number, updates the balance, turns load more on or off from
 * hasNextPage, and then replaces or appends rows in datas. The adapter draws each row from datas,
 * picking an icon by type and a colour by the sign of the score change. onResume calls
 * autoRefresh, so the list reloads from page 1 each time the screen comes back.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.model.IntegrationItemModel
import com.meltenex.basemodule.model.IntegrationListModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.IntegrationListContract
import com.meltenex.workbench.presenter.IntegrationListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_integration_list.*

class IntegrationListActivity : BaseActivity<IntegrationListPresenter>(), IntegrationListContract.View {

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, IntegrationListActivity::class.java))
        }
    }

    // Handed to the adapter when it is created. refreshUI changes this list in place and never
    // reassigns it, then notifies the adapter.
    private var datas: ArrayList<IntegrationItemModel> = ArrayList()
    private var adapter: CommonAdapter<IntegrationItemModel>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var hasNextPage: Boolean = false
    // Last page number the presenter answered with. It is set in refreshUI and reset to 1 when the
    // user refreshes.
    private var page = 1

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("积分明细").setBackground(R.drawable.color_f5f5f5).setElevation(0f)
    }

    override fun getContentView(): Int {
        return R.layout.activity_integration_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()

        // Opens the rules page in WebViewActivity. Repeat taps within one second are ignored.
        addDisposable(ll_look_rule.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webUrl", "https://files.example/web/file/comm/pointsIncentiveRules.html")
            intent.putExtra("Action", 7)
            navigationTo(intent)
        })
    }


    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = IntegrationListPresenter(this)
        linearLayoutManager = LinearLayoutManager(mContext)

        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(0, 0))

        srl.apply {
            // Load more stays off until an answer to refreshUI reports that a next page exists.
            setEnableLoadMore(false)
            autoRefresh()
            setOnRefreshListener {
                // A refresh always restarts at page 1, which makes refreshUI clear datas before
                // adding rows.
                page = 1
                mPresenter.getList(page)
                // finishRefresh runs right after the request is issued, not when the answer
                // arrives.
                it.finishRefresh()
            }

            setOnLoadMoreListener {
                // The next page is requested without moving the counter; refreshUI takes the page
                // that arrives.
                mPresenter.getList(page + 1)
                it.finishLoadMore()
            }
        }

        adapter = object : CommonAdapter<IntegrationItemModel>(mContext, R.layout.item_integration_list, datas) {
            override fun convert(holder: CustomViewHolder, model: IntegrationItemModel, position: Int) {

                // Maps type codes to icons. Any unlisted code, and a null type, both fall back to
                // ic_jifen3.
                model.type?.apply {
                    when (this) {
                        "3" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen2)
                        }
                        "1" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen4)
                        }
                        "5" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen5)
                        }
                        "6" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen8)
                        }
                        "2" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen6)
                        }
                        "7" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen7)
                        }
                        "8" -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen9)
                        }
                        else -> {
                            holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen3)
                        }
                    }
                } ?: run {
                    holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen3)
                }

                // A null or empty order code or time shows as empty text rather than null.
                holder.getView<TextView>(R.id.tv_orderCode).text = if (model.orderCode.isNullOrEmpty()) "" else model.orderCode
                holder.getView<TextView>(R.id.tv_createTime).text = if (model.createTime.isNullOrEmpty()) "" else model.createTime

                // A null or empty change shows 0.00. Otherwise the value is formatted with digit
                // grouping and at most two decimals, so 1234.5 shows as 1,234.5.
                var formatNumber = if (model.scoreChange.isNullOrEmpty()) "0.00" else model.scoreChange.formatNumber("#,##0.##")
                // Only values above zero get a plus sign and the first colour, so 20 shows +20.
                // Zero and negative values keep the formatted text and get the second colour.
                if (model.scoreChange.parseDouble() > 0) {
                    holder.getView<TextView>(R.id.tv_scoreChange).apply {
                        text = "+$formatNumber"
                        setTextColor(Color.parseColor("#F97455"))
                    }
                } else {
                    holder.getView<TextView>(R.id.tv_scoreChange).apply {
                        text = formatNumber
                        setTextColor(Color.parseColor("#002344"))
                    }
                }
            }
        }
        rv_list.adapter = adapter
    }


    // Every return to the screen triggers a refresh and so a reload of page 1. On first display
    // this repeats the autoRefresh call from initView.
    override fun onResume() {
        super.onResume()
        srl.autoRefresh()
    }

    override fun refreshUI(pageNum: Int, model: IntegrationListModel) {
        // The counter comes from the answer. If a load more returns page 3, the counter moves to 3
        // and the next load asks for page 4.
        page = pageNum
        // A missing balance shows 0. Otherwise it is formatted with grouping and two fixed
        // decimals, so 1500 shows 1,500.00.
        tv_integrationScore.text = if (model.integrationScore.isNullOrEmpty()) "0" else model.integrationScore.formatNumber("#,##0.00")

        model.items.apply {
            this@IntegrationListActivity.hasNextPage = isHasNextPage
            // Load more is enabled only while the answer says another page exists.
            srl.setEnableLoadMore(this@IntegrationListActivity.hasNextPage)

            // Page 1 replaces all rows. A null list on page 1 therefore leaves the list empty.
            if (pageNum == 1) {
                datas.clear()
                this.list?.apply {
                    datas.addAll(this)
                }
                adapter?.notifyDataSetChanged()
            }
            this.list?.apply {
                // Later pages are appended only when the answered page is above one and has rows. With page 2 holding 10 rows after a first page of 20, the list grows
                // to 30. An empty later page changes nothing.
                if (this.isNotEmpty() && pageNum > 1) {
                    datas.addAll(this)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
