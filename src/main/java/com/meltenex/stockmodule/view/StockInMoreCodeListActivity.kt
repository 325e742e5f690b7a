/*
 * Shows a paged list of codes linked to the code passed in the launch intent, with pull-to-refresh
 * and load-more. initView creates the presenter, and the swipe layout's listeners call getList
 * with a page number and that code. The presenter answers through refreshUI, which replaces the
 * list for page 1 or appends later pages, and turns load-more on or off. The same datas list backs
 * the adapter and is changed in place before each notifyDataSetChanged.
 */
package com.meltenex.stockmodule.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.model.StockInMoreCodeListModel
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.StockInMoreCodeListContract
import com.meltenex.stockmodule.presenter.StockInMoreCodeListPresenter
import kotlinx.android.synthetic.main.activity_more_code_list.*

/**
 * 上游单号
 */
class StockInMoreCodeListActivity  : BaseActivity<StockInMoreCodeListPresenter>(), StockInMoreCodeListContract.View {

    // Launch through this helper so the "code" extra is set, because reading mCode without it
    // throws IllegalArgumentException.
    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, code: String) {
            appCompatActivity.startActivity(Intent(appCompatActivity, StockInMoreCodeListActivity::class.java).apply {
                putExtra("code", code)
            })
        }
    }
    private var adapter: CommonAdapter<StockInMoreCodeListModel>?=null
    // This instance is handed to the adapter, so refreshUI must mutate it rather than reassign it
    // or the adapter would keep showing the old list.
    private var datas: ArrayList<StockInMoreCodeListModel> = arrayListOf()
    // Holds the last page number delivered by refreshUI and starts at 1.
    private var page = 1
    // Resolved on first read, which is in configToolbar or a request, and cached afterwards.
    private val mCode by lazy {
        intent.getStringExtra("code")
            ?: throw IllegalArgumentException("未传递参数code")
    }
    private var hasNextPage = false //是否有下一页
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("$mCode"+"上游单号").setBackground(R.drawable.color_f3f3f3)
    }
    override fun getContentView() = R.layout.activity_more_code_list

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    private var linearLayoutManager: LinearLayoutManager? = null
    override fun initView(bundle: Bundle?) {
        mPresenter = StockInMoreCodeListPresenter(this)
        linearLayoutManager= LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(
            SpaceItemDecoration(
                10,
                0
            )
        )
        // Load-more stays off until a reply reports hasNextPage.
        srl.setEnableLoadMore(false)
        srl.autoRefresh()
        srl.setOnRefreshListener {
            // Resets the counter so a load-more issued before the reply still asks for page 2.
            page= 1
           mPresenter.getList(1,mCode)
            it.finishRefresh()
         }
        srl.setOnLoadMoreListener {
            // Requests the next page without moving the counter; refreshUI sets it to the page that
            // arrives and appends the reply only when that page is above 1.
            mPresenter.getList(page + 1,mCode)
            it.finishLoadMore()
        }
        adapter= object :CommonAdapter<StockInMoreCodeListModel>(mContext,R.layout.item_more_code_list,datas){
            override fun convert(
                holder: CustomViewHolder,
                model: StockInMoreCodeListModel,
                i: Int
            ) {
                // A null or empty field is shown as "--".
                holder.getView<TextView>(R.id.tv_deliveryCode).text = if (model.deliveryCode.isNullOrEmpty()) "--" else  model.deliveryCode
                holder.getView<TextView>(R.id.tv_checimalCode).text = if (model.checimalCode.isNullOrEmpty()) "--" else  model.checimalCode
            }

        }
        rv_list.adapter=adapter

    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads page 1 and replaces whatever was loaded.
        srl.autoRefresh()
    }
    // For example, a page 1 reply with 10 items and hasNextPage true replaces datas with those 10
    // and enables load-more. The next pull asks for page 2, and its items are appended.
    override fun refreshUI(page: Int, pageInfo: PageInfo<StockInMoreCodeListModel>) {
        this.page = page
        hasNextPage = pageInfo.isHasNextPage
        // Load-more is hidden once a reply reports no further page.
        srl.setEnableLoadMore(hasNextPage)
        if (page == 1) {
            datas.clear()
            if (pageInfo.list != null) {
                datas.addAll(pageInfo.list)
            }
            adapter?.notifyDataSetChanged()
        }
        pageInfo.list?.let {
            // A reply for page 2 or later is appended; page 1 results were already handled above.
            if (!it.isEmpty() && page>1){
                datas.addAll(pageInfo.list)
                adapter?.notifyDataSetChanged()
            }
        }

    }
}
