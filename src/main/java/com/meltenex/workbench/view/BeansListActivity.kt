/*
 * Shows the user's score balance and a paged list of income and expense entries inside a refresh
 * layout. A refresh reloads the score and page 1; load-more reloads the score and requests the
 * page after the current one. The presenter answers through getScoreSuccess and refreshUI.
 * refreshUI sets the page counter from the page number it receives, and it switches load-more on
 * or off. The datas list is the same instance the adapter draws from, so it is cleared and
 * appended in place, with the adapter notified afterwards.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.annotation.SuppressLint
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
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.model.BeansModel
import com.meltenex.basemodule.model.TrayAccountSearchListResponseDto
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.BeansListContract
import com.meltenex.workbench.presenter.BeansListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_beans_list.*

import java.util.concurrent.TimeUnit

class BeansListActivity : BaseActivity<BeansListPresenter>(), BeansListContract.View {

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: CommonAdapter<BeansModel>? = null
    /**
     * Handed to the adapter by reference, so it must be changed in place and never replaced.
     */
    private var datas: ArrayList<BeansModel> = arrayListOf()
    /**
     * page is the last page number applied by refreshUI. hasNextPage mirrors the last response and
     * gates load-more.
     */
    private var page: Int = 1
    private var hasNextPage = false


    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent: Intent = Intent(appCompatActivity, BeansListActivity::class.java)
            appCompatActivity.startActivity(intent)
        }

    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("收支明细").setBackground(R.drawable.color_f5f5f5).setElevation(0f)
    }

    override fun getContentView(): Int {
        return R.layout.activity_beans_list
    }


    override fun initData() {
        super.initData()
    }

    override fun getScoreSuccess(model: TrayAccountSearchListResponseDto) {
        // A null or empty score shows 0. Otherwise it is grouped with two fixed decimals, so
        // 1234.5 shows as 1,234.50.
        tv_beanScore.text = if (model.environmentalScore.isNullOrEmpty()) "0" else formatNumber(model.environmentalScore, "#,##0.00")
    }

    override fun initEvent() {
        super.initEvent()
        // Throttled to one click a second; opens a fixed page in the web view with Action 7.
        addDisposable(ll_look_rule.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webUrl", "https://files.example/web/file/comm/pointsIncentiveRules.html")
            intent.putExtra("Action", 7)
            navigationTo(intent)
        })
    }

    override fun initView(bundle: Bundle?) {
        mPresenter = BeansListPresenter(this)
        linearLayoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(0, 0))
        // Load-more stays off until a response reports a next page.
        srl.setEnableLoadMore(false)
        srl.autoRefresh()
        // Resets the counter to 1 before requesting page 1; the spinner is closed right after the
        // request is made, not when data arrives.
        srl.setOnRefreshListener {
            mPresenter.getScore()
            page = 1
            mPresenter.getList(page)
            it.finishRefresh()
        }
        // The loading indicator is also closed immediately instead of on response.
        srl.setOnLoadMoreListener {
            mPresenter.getScore()
            // The next page is requested without moving the counter; refreshUI gets that page
            // number back, takes it and decides whether to append.
            mPresenter.getList(page + 1)
            it.finishLoadMore()
        }

        adapter = object : CommonAdapter<BeansModel>(mContext, R.layout.item_beans_list, datas) {

            @SuppressLint("SetTextI18n")
            override fun convert(holder: CustomViewHolder, model: BeansModel, position: Int) {

                holder.getView<TextView>(R.id.tv_orderCode).text = if (model.orderCode.isNullOrEmpty()) "" else model.orderCode
                holder.getView<TextView>(R.id.tv_createdTime).text = if (model.createdTime.isNullOrEmpty()) "" else model.createdTime
                // Keeps up to two decimals and drops trailing zeros, so 12.50 shows as 12.5 and
                // 1000 as 1,000; an empty score shows 0.00.
                val score = if (model.score.isNullOrEmpty()) "0.00" else formatNumber(model.score, "#,##0.##")
                // Only values above zero get a plus sign and the first color. Zero and negative
                // values show as formatted, a negative keeping its own minus sign, in the second
                // color.
                if (model.score.parseDouble() > 0) {
                    holder.getView<TextView>(R.id.tv_score).text = "+$score"
                    holder.getView<TextView>(R.id.tv_score).setTextColor(Color.parseColor("#F97455"))
                } else {
                    holder.getView<TextView>(R.id.tv_score).text = "$score"
                    holder.getView<TextView>(R.id.tv_score).setTextColor(Color.parseColor("#002344"))
                }
                // The type code picks the icon. Code 4, a null type and any code not listed all
                // fall to the default icon.
                when (model.type) {
                    "1" -> {
                        holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen4)
                    }

                    "2" -> {

                        holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen6)
                    }
                    "3" -> {
                        holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen2)
                    }
                    "5" -> {
                        holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen5)
                    }
                    "6" -> {
                        holder.getView<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_jifen8)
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

            }
        }
        rv_list.adapter = adapter
    }

    /**
     * Each return to the screen triggers the refresh listener again, reloading the score and page
     * 1.
     */
    override fun onResume() {
        super.onResume()
        srl.autoRefresh()
    }

    /**
     * For page 1 the list is replaced even when the response list is null or empty, which clears
     * the screen. A later page is appended only if it has items. Example: with page 2 shown,
     * load-more asks for 3. If page 3 returns two items, page becomes 3 and both are appended; if
     * it returns none, page still becomes 3 and nothing is added.
     */
    override fun refreshUI(pageNum: Int, pageInfo: PageInfo<BeansModel>) {
        page = pageNum
        hasNextPage = pageInfo.isHasNextPage
        srl.setEnableLoadMore(hasNextPage)
        if (pageNum == 1) {
            datas.clear()
            pageInfo.list?.let { datas.addAll(it) }
            adapter?.notifyDataSetChanged()
        }

        if (!pageInfo.list.isNullOrEmpty()) {
            // The decision to append uses pageNum, not the local page counter, so a page-1
            // response is never added twice.
            if (pageNum > 1) {
                datas.addAll(pageInfo.list)
                adapter?.notifyDataSetChanged()
            }
        }
    }


}
