/*
 * Lists tray inventory count records in a SmartRefreshLayout and starts a refresh each time the
 * fragment resumes. The presenter owns the backing list that the adapter reads, and it loads pages
 * through netList(true) for a refresh or netList(false) for the next page. It then calls refreshUi
 * or closeSrlRefresh so the fragment notifies the adapter and closes the header or footer. A
 * button that opens the review screen is shown only on handheld devices.
 */
package com.meltenex.managemodule.view

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.constants.DeviceEnum
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.model.TrayStockCheckResponseModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.managemodule.R
import com.meltenex.managemodule.contract.InventoryCountContract
import com.meltenex.managemodule.presenter.InventoryCountPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import android.widget.TextView
import kotlinx.android.synthetic.main.managemodule_f_inventory_count.*

class InventoryCountFragment : BaseFragment<InventoryCountPresenter>(), InventoryCountContract.View {

    override fun getLayoutId() = R.layout.managemodule_f_inventory_count

    override fun initView2(view: View?) {
        // Created before initRv, which hands the presenter's list to the adapter and wires both
        // listeners to the presenter.
        mPresenter = InventoryCountPresenter(this)
        initRv()
        isShowAddIc()
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst lets at most one click per second through, so a fast double tap opens the
        // review screen once.
        addDisposable(iv_stock_out.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (activity == null) returnTransition
            ReviewInventoryActivity.startActivity(activity as AppCompatActivity)
        })
    }

    override fun onResume() {
        super.onResume()
        if (srl != null)
            // Each return to the fragment starts a refresh through the listener set in initRv.
            srl.autoRefresh()
    }

    private fun initRv() {
        // Load-more does not fire when the list is shorter than the screen, and the list ignores
        // touches while a request is running.
        srl.setEnableLoadMoreWhenContentNotFull(false)
        srl.setDisableContentWhenLoading(true)
        srl.setDisableContentWhenRefresh(true)
        srl.setOnRefreshListener { mPresenter.netList(true) }
        srl.setOnLoadMoreListener { mPresenter.netList(false) }
        //这里就不用Databinding了
        rv.adapter = object : BaseRecyclerViewAdapter<TrayStockCheckResponseModel>(R.layout.managemodule_item_inventory_count, mPresenter.getList()) {
            override fun convert(holder: BaseViewHolder, item: TrayStockCheckResponseModel, position: Int) {
                holder.getView<TextView>(R.id.address_tv).text = item.addressName
                holder.getView<TextView>(R.id.time_tv).text = item.checkTime
                holder.getView<TextView>(R.id.person_tv).text = "盘点人 : ${item.checkBy}"
                holder.getView<TextView>(R.id.system_inventory_tv).text = item.currentCount.formatNumber(0)
                holder.getView<TextView>(R.id.inventory_tv).text = item.checkStockCount.formatNumber(0)
                holder.getView<TextView>(R.id.error_number_tv).text = item.errorStockCount.formatNumber(0)
                holder.getView<TextView>(R.id.error_rate_tv).text = item.errorRate
                holder.getView<TextView>(R.id.tray_tv).text = item.trayType
            }
        }
    }

    override fun refreshUi(enableLoadMore: Boolean, isRefresh: Boolean, positionStart: Int, itemCount: Int) {
        srl?.setEnableLoadMore(enableLoadMore)
        srl?.closeHeaderOrFooter()
        if (isRefresh) {
            rv?.apply {
                adapter!!.notifyDataSetChanged()
            }
        } else {
            rv?.apply {
                // For an append, positionStart and itemCount name the new rows: 15 and 10 mark
                // rows 15 to 24 as inserted and then as changed.
                adapter!!.notifyItemRangeInserted(positionStart, itemCount)
                adapter!!.notifyItemRangeChanged(positionStart, itemCount)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设备为机器的时候隐藏新增按钮
     */
    private fun isShowAddIc() {
        // Any device not reported as handheld hides the button.
        if (!DeviceEnum.isHandDevice()) {
            iv_stock_out.setNewVisibility(View.GONE)
        } else {
            iv_stock_out.setNewVisibility(View.VISIBLE)
        }
    }

    override fun closeSrlRefresh() {
        if (srl != null)
            srl.closeHeaderOrFooter()
    }

}
