/*
 * Shows the detail of one points statement passed in by the caller, with the company name and
 * recycle count at the top and one row per statement item below. startActivity puts the statement
 * into the intent under the key model. mModel reads it back lazily the first time initView uses
 * it. The items are copied into datas, which the CommonAdapter renders.
 */
package com.meltenex.workbench.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.mine_model.GetUpstreamScoreStatementDto
import com.meltenex.basemodule.model.mine_model.UpstreamScoreStatementItemDto
import com.meltenex.workbench.R
import kotlinx.android.synthetic.main.activity_intgral_bill_detail.*

class IntegralBillDetailActivity : BaseActivity<BasePresenter>() {
    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity, model: GetUpstreamScoreStatementDto?) {
            val intent = Intent(appCompatActivity, IntegralBillDetailActivity::class.java)
            // The statement travels as a Parcelable extra, and this key must match the one that
            // mModel reads.
            intent.putExtra("model", model)
            appCompatActivity.startActivity(intent)
        }
    }

    private var adapter: CommonAdapter<UpstreamScoreStatementItemDto>? = null
    private val model = GetUpstreamScoreStatementDto()
    // This list is handed to the adapter by reference and is filled before the adapter is built.
    private val datas = arrayListOf<UpstreamScoreStatementItemDto>()
    // Read on first access; a missing extra throws IllegalArgumentException, so the screen can't
    // open without a statement.
    private val mModel by lazy {
        intent.getParcelableExtra<GetUpstreamScoreStatementDto>("model")
            ?: throw IllegalArgumentException("未传递GetUpstreamScoreStatementDto")
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true)
            .setBackground(R.drawable.color_title)
            .setElevation(0f)
            .setToolbarVisible(true)
            .setTitle("账单详情")
    }

    override fun getContentView(): Int {
        return R.layout.activity_intgral_bill_detail
    }

    override fun initData() {
        super.initData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A null or empty item list leaves datas empty, so no rows are shown while the header
        // still fills in.
        mModel.upstreamScoreStatementItemDtoList?.let {
            if (it.isNotEmpty()) {
                datas.clear()
                datas.addAll(mModel.upstreamScoreStatementItemDtoList!!)
            }
        }
        tv_CompanyName.text = mModel.applyRecycletrayCustomerCompanyName
        tv_recycleCount.text = mModel.recycleCount
        adapter = object : CommonAdapter<UpstreamScoreStatementItemDto>(
            mContext,
            R.layout.activity_integral_bill_detail_item,
            datas
        ) {
            // Hides the trailing divider only on the last row: with 3 items, position 2 gives 2+1
            // == 3, so it becomes INVISIBLE, which unlike GONE keeps its space.
            override fun convert(holder: CustomViewHolder, model: UpstreamScoreStatementItemDto, position: Int) {
                (holder.getView(R.id.tv_recycleOrderCode) as TextView).text = model.recycleOrderCode
                (holder.getView(R.id.tv_fromCustomerInOrderCode) as TextView).text = model.fromCustomerInOrderCode
                (holder.getView(R.id.tv_fromCustomerInOrderCompleteTime) as TextView).text = model.fromCustomerInOrderCompleteTime
                (holder.getView(R.id.tv_applyRecycleTime) as TextView).text = model.applyRecycleTime
                (holder.getView(R.id.tv_recycleCount) as TextView).text = model.recycleCount
                (holder.getView(R.id.tv_leftoverUseDay) as TextView).text = model.leftoverUseDay
                (holder.getView(R.id.tv_rewardScore) as TextView).text = model.rewardScore
                (holder.getView(R.id.rl_end_decorate) as RelativeLayout).visibility = if (position+1 ==datas.size) View.INVISIBLE else View.VISIBLE
            }
        }
        rv_list_intgral_bill.adapter = adapter
    }

    override fun setStatusBar() {
        // The status bar is a light colour, so dark status-bar icons are turned on to keep them
        // readable.
        ImmersionBar.with(this).statusBarColor("#FFF8F8F8").statusBarDarkFont(true).init()
    }
}
