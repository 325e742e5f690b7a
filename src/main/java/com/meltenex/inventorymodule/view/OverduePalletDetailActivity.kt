/*
 * Shows one company's overdue pallet records in two lists. The company id comes from the launching
 * intent, and the presenter loads the records for it and hands them to refreshUI. refreshUI puts
 * records whose overdueType is "4" into the second list and every other record into the first. It
 * then tells both adapters to redraw. A toggle row shows or hides the history section, and each
 * refresh reapplies the current toggle state.
 */
package com.meltenex.inventorymodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.meltenex.inventorymodule.R
import com.meltenex.inventorymodule.contract.OverduePalletDetailContract
import com.meltenex.inventorymodule.model.GetCustomerOverdueDetailResponseDto
import com.meltenex.inventorymodule.presenter.OverduePalletDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The presenter is built in initView with this activity as its view, and it answers through
 * refreshUI.
 */
class OverduePalletDetailActivity : BaseActivity<OverduePalletDetailPresenter>(), OverduePalletDetailContract.View {

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter1: CommonAdapter<GetCustomerOverdueDetailResponseDto>? = null
    private var adapter2: CommonAdapter<GetCustomerOverdueDetailResponseDto>? = null
    /**
     * Whether the history section is expanded; it starts false, so the section starts hidden.
     */
    private var isMore = false
    /**
     * This is the same list instance passed to adapter1 in initView; refreshUI clears and refills
     * it in place rather than assigning a new list. datas2 plays the same role for adapter2.
     */
    private var datas1 = ArrayList<GetCustomerOverdueDetailResponseDto>()
    private var datas2 = ArrayList<GetCustomerOverdueDetailResponseDto>()

    /**
     * Read lazily on first use in initView. It throws IllegalArgumentException if the intent has
     * no "companyId" extra, so launch through the companion startActivity, which writes that key.
     */
    private val mCompanyId by lazy { intent.getStringExtra("companyId") ?: throw IllegalArgumentException("未传递参数companyId") }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("超期托盘详情").setBackground(R.drawable.color_f5f5f5)
    }

    override fun getContentView(): Int = R.layout.activity_overdue_pallet_detail

    override fun initData() {
        super.initData()

    }

    override fun initEvent() {
        super.initEvent()
        // Taps are throttled to one per second, so a quick double tap toggles only once. The
        // arrow's selected state is the inverse of isMore: it is selected while the section is
        // collapsed.
        addDisposable(findViewById<LinearLayout>(R.id.ll_more).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            isMore = !isMore
            findViewById<ImageView>(R.id.iv_more).isSelected = !isMore
            findViewById<LinearLayout>(R.id.ll_history).visibility = if (isMore) View.VISIBLE else View.GONE
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = OverduePalletDetailPresenter(this)
        linearLayoutManager = LinearLayoutManager(mContext)

        // Load-more is disabled, so only pull-to-refresh triggers a reload, and each reload
        // fetches the whole list again.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        // The first request is sent before the adapters are created; refreshUI calls them through
        // safe calls.
        mPresenter.getList(mCompanyId)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshlayout ->
            mPresenter.getList(mCompanyId)
            // finishRefresh runs right after the request is issued, so the spinner stops without
            // waiting for the response.
            refreshlayout.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener { refreshlayout ->
            mPresenter.getList(mCompanyId)
            refreshlayout.finishLoadMore()
        }

        // Start date is cut to its first 10 characters when long enough: a 19-character value
        // shows 10 characters, a non-empty value shorter than 10 shows blank, and an empty one
        // shows "--". End date shows a fixed placeholder text when empty. The count, day and money
        // fields each fall back to "--" when empty.
        adapter1 = object : CommonAdapter<GetCustomerOverdueDetailResponseDto>(mContext, R.layout.item_overdue_list1, datas1) {
            override fun convert(holder: CustomViewHolder, model: GetCustomerOverdueDetailResponseDto, position: Int) {
                holder.itemView.run {
                    (holder.getView(R.id.tv_startDate) as TextView).text = if (TextUtils.isEmpty(model.startDate)) "--" else if (model.startDate!!.length >= 10) model.startDate!!.substring(0, 10) else ""
                    (holder.getView(R.id.tv_endDate) as TextView).text = if (TextUtils.isEmpty(model.endDate)) "至今" else model.endDate
                    if (!TextUtils.isEmpty(model.endDate) && model.endDate!!.length >= 10) {
                        model.endDate!!.substring(0, 10)
                    }
                    (holder.getView(R.id.tv_totalOverdueCnt) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueCnt)) "--" else model.totalOverdueCnt
                    (holder.getView(R.id.tv_totalOverdueDay) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueDay)) "--" else model.totalOverdueDay
                    (holder.getView(R.id.tv_totalOverdueMoney) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueMoney)) "--" else model.totalOverdueMoney
                    // Types "1", "2" and "3" each set a dot icon, a text colour and a label. Any
                    // other value hides the icon, applies a plain background and clears the label.
                    // Type "4" never reaches this adapter, because refreshUI routes it to the
                    // second list.
                    when (model.overdueType) {
                        "1" -> {
                            (holder.getView(R.id.iv_overdueType) as ImageView).visibility = View.VISIBLE
                            (holder.getView(R.id.iv_overdueType) as ImageView).setImageResource(R.drawable.oval_8395ef_6dr)
                            (holder.getView(R.id.tv_overdueType) as TextView).setBackgroundResource(0)
                            (holder.getView(R.id.tv_overdueType) as TextView).setTextColor(Color.parseColor("#8395EF"))
                            (holder.getView(R.id.tv_overdueType) as TextView).text = "新版本协议"
                        }
                        "2" -> {
                            (holder.getView(R.id.iv_overdueType) as ImageView).visibility = View.VISIBLE
                            (holder.getView(R.id.iv_overdueType) as ImageView).setImageResource(R.drawable.oval_9194a3_6dr)
                            (holder.getView(R.id.tv_overdueType) as TextView).setBackgroundResource(0)
                            (holder.getView(R.id.tv_overdueType) as TextView).setTextColor(Color.parseColor("#9194A3"))
                            (holder.getView(R.id.tv_overdueType) as TextView).text = "旧版本协议"
                        }
                        "3" -> {
                            (holder.getView(R.id.iv_overdueType) as ImageView).visibility = View.INVISIBLE
                            (holder.getView(R.id.tv_overdueType) as TextView).setBackgroundResource(R.drawable.rectangle_2bffc8c8_6dr)
                            (holder.getView(R.id.tv_overdueType) as TextView).setTextColor(Color.parseColor("#F97455"))
                            (holder.getView(R.id.tv_overdueType) as TextView).text = "未签约"
                        }
                        else -> {
                            (holder.getView(R.id.tv_overdueType) as TextView).setBackgroundResource(R.drawable.rectangle_000000)
                            (holder.getView(R.id.iv_overdueType) as ImageView).visibility = View.INVISIBLE
                            (holder.getView(R.id.tv_overdueType) as TextView).text = ""
                        }
                    }
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv_list1).adapter = adapter1

        // Each row shows the first four characters of the start date, or "--" when it is empty.
        // Unlike list one, the money value here goes through formatNumber with a grouping pattern.
        adapter2 = object : CommonAdapter<GetCustomerOverdueDetailResponseDto>(mContext, R.layout.item_overdue_list2, datas2) {
            override fun convert(holder: CustomViewHolder, model: GetCustomerOverdueDetailResponseDto, position: Int) {
                holder.itemView.run {
                    (holder.getView(R.id.tv_date) as TextView).text = if (TextUtils.isEmpty(model.startDate)) "--" else if (model.startDate!!.length >= 4) model.startDate!!.substring(0, 4) else ""
                    (holder.getView(R.id.tv_totalOverdueCnt) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueCnt)) "--" else model.totalOverdueCnt
                    (holder.getView(R.id.tv_totalOverdueDay) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueDay)) "--" else model.totalOverdueDay
                    (holder.getView(R.id.tv_totalOverdueMoney) as TextView).text = if (TextUtils.isEmpty(model.totalOverdueMoney)) "--" else model.totalOverdueMoney.formatNumber("#,##0.##")
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list2).adapter = adapter2

        // Starts selected to match the collapsed state, since the toggle sets isSelected to the
        // inverse of isMore.
        findViewById<ImageView>(R.id.iv_more).isSelected = true
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Both lists are rebuilt from scratch on every call. For example, records of types 1, 4 and 3
     * put 1 and 3 into datas1 and 4 into datas2. The first list is hidden when it is empty. The
     * history section follows isMore even when datas2 is empty.
     */
    override fun refreshUI(list: List<GetCustomerOverdueDetailResponseDto>) {
        datas1.clear()
        datas2.clear()
        list.forEach {
            if (it.overdueType == "4") {
                datas2.add(it)
            } else {
                datas1.add(it)
            }
        }
        if (datas1.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_list1).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_list1).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_history).visibility = if (isMore) View.VISIBLE else View.GONE
        adapter1?.notifyDataSetChanged()
        adapter2?.notifyDataSetChanged()
    }

    companion object {

        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, companyId: String) {
            val intent = Intent(appCompatActivity, OverduePalletDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }
    }
}
