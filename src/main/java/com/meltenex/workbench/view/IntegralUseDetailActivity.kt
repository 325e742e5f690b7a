/*
 * Lists point-usage entries for the "type" string passed in the launching Intent, with
 * zebra-striped rows and signed, coloured scores. initData creates the presenter and calls
 * autoRefresh. That fires the refresh listener registered in initView, which asks the presenter
 * for the list filtered by mType. The presenter's refreshUI callback then refills the data list
 * and attaches a freshly built adapter.
 */
package com.meltenex.workbench.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.mine_model.IntegralUseDetailModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.IntegralUseDetailContract
import com.meltenex.workbench.presenter.IntegralUseDetailPresenter
import kotlinx.android.synthetic.main.activity_integral_use_detail.*

/**
 *  积分使用明细
 */
class IntegralUseDetailActivity : BaseActivity<IntegralUseDetailPresenter>(), IntegralUseDetailContract.View {

    private var adapter: CommonAdapter<IntegralUseDetailModel>? = null
    // Refilled in place by refreshUI and passed to each new adapter.
    private var datas: ArrayList<IntegralUseDetailModel> = ArrayList()

    // Read lazily on the first refresh. startActivity accepts a null type, and a missing extra
    // throws IllegalArgumentException at that moment, not at launch.
    private val mType: String by lazy {
        intent.getStringExtra("type")
            ?: throw IllegalArgumentException("未传递参数type")
    }

    companion object {
        /**
         * 启动当前activity
         */
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, type: String?) {
            val intent = Intent(appCompatActivity, IntegralUseDetailActivity::class.java)
            intent.putExtra("type", type)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true)
            .setBackground(R.drawable.color_white)
            .setElevation(0f)
            .setTitle("积分明细")
            .setRightIconVisible(true)
    }

    override fun getContentView(): Int {
        return R.layout.activity_integral_use_detail
    }

    override fun initData() {
        super.initData()
        // Assigned before autoRefresh because the refresh listener dereferences mPresenter.
        mPresenter = IntegralUseDetailPresenter(this)
        srl.autoRefresh()//加载完成之后进入页面就刷新
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun initView(savedInstanceState: Bundle?) {
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPresenter.getCustomerCompanyScoreDetailList(mType)
                // The spinner is stopped right after the request is issued, without waiting for
                // refreshUI.
                refreshlayout.finishRefresh()
            }
        })

    }

    override fun refreshUI(list: List<IntegralUseDetailModel>) {
        datas.clear()
        datas.addAll(list)

        // A new adapter is built and attached on every refresh instead of notifying the previous
        // one.
        adapter = object :
            CommonAdapter<IntegralUseDetailModel>(mContext, R.layout.activity_integral_use_detail_item, datas) {
            override fun convert(holder: CustomViewHolder, model: IntegralUseDetailModel, position: Int) {
                val view = holder.getView(R.id.ll_item) as LinearLayout
                // Even positions get white and odd positions light grey, alternating by list
                // index.
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"))
                } else {
                    view.setBackgroundColor(Color.parseColor("#FAFAFA"))
                }
                val tvTypeName = holder.getView(R.id.tv_type_name) as TextView
                tvTypeName.text = model.operationTypeText

                val tvIntegralNum = holder.getView(R.id.tv_integral_num) as TextView
                val integralNum = model.score.formatNumber()

                // Only scores above zero get a "+" prefix and orange text; zero and negative
                // scores keep their formatted text in dark blue, so 5 shows with a plus sign and 0
                // without.
                if (model.score.parseDouble() > 0) {
                    tvIntegralNum.text = "+$integralNum"
                    tvIntegralNum.setTextColor(Color.parseColor("#FF7721"))
                } else {
                    tvIntegralNum.text = integralNum
                    tvIntegralNum.setTextColor(Color.parseColor("#142048"))
                }

                val tvDate = holder.getView(R.id.tv_date) as TextView
                tvDate.text = model.createdTime
            }
        }

        rv_list.adapter = adapter
    }
}
