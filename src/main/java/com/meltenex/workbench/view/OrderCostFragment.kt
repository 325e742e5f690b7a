/*
 * Shows an order settlement statement: a total amount at the top and a RecyclerView with one row
 * per order. The host calls refreshUi with a statement model once the view exists. refreshUi sets
 * the total, refills the shared item list and tells the adapter to rebind. Each row shows the
 * order code with its code count, the product count, the formatted amount and the arrival time.
 */
package com.meltenex.workbench.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.model.mine_model.OrderSettleStatementModel
import com.meltenex.basemodule.model.mine_model.OrderSettlementListModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.workbench.R

@Route(path = "/mm/OrderCostFragment")
class OrderCostFragment : Fragment() {
    /**
     * Rows behind the adapter. refreshUi clears and refills this same instance instead of
     * assigning a new list, so the object handed to the adapter's constructor stays the one being
     * updated.
     */
    private val mItemList = mutableListOf<OrderSettlementListModel>()
    /**
     * Built lazily, so context is read on first use. That use is in initRv or refreshUi, and both
     * need the view to exist, so the fragment is attached by then.
     */
    private val mAdapter by lazy {
        object :
            CommonAdapter<OrderSettlementListModel>(context, R.layout.mm_item_order_cost, mItemList) {
            @SuppressLint("SetTextI18n")
            @Suppress("CAST_NEVER_SUCCEEDS")
            override fun convert(holder: CustomViewHolder, t: OrderSettlementListModel, position: Int) {
                val mOrderNumberTv = holder.getView(R.id.mOrderNumber) as TextView
                val mCountTv = holder.getView(R.id.mCountTv) as TextView
                val mPriceTv = holder.getView(R.id.mPriceTv) as TextView
                val mTimeTv = holder.getView(R.id.mTimeTv) as TextView
                // Puts the code count in full-width parentheses directly after the order code.
                mOrderNumberTv.text = t.orderCode + "（运单数${t.codeCount}）"
                mCountTv.text = t.productCount
                mPriceTv.text = getPriceStr(t.orderAmount)
                // Every hyphen in the arrival time becomes a dot, and all other characters are
                // left as they are.
                mTimeTv.text = t.arriveTime.replace("-", ".")
            }
        }
    }

    private fun getPriceStr(priceStr: String): String {
        // In DecimalFormat notation the pattern asks for thousands grouping and exactly two
        // decimals. The total and the row amounts both go through here, so they read alike.
        return priceStr.formatNumber("#,##0.00")
    }

    private fun initRv() {
        // view!! throws if no view has been created yet, so this runs only from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mm_f_order_cost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRv()
    }

    fun refreshUi(model: OrderSettleStatementModel?) {
        // Like initRv, this needs the view to exist. A null model shows the total formatted from
        // "0" and leaves the list empty.
        view!!.findViewById<TextView>(R.id.mAllPrice).text = getPriceStr(model?.orderAmount ?: "0")
        mItemList.clear()
        val list = model?.orderSettlementList
        if (!list.isNullOrEmpty()) {
            mItemList.addAll(list)
        }
        // Rebinds every row, because the list may have changed length as well as content.
        mAdapter.notifyDataSetChanged()
    }
}
