/*
 * Shows a rental settlement statement: a total rent amount and a RecyclerView with one row per
 * day, giving the tray count and rent amount. refreshUi stores the statement id, sets the total
 * and refills the shared item list. Tapping a row opens BillDetailActivity with three values: the
 * stored id, the row's cost day and the year-month string from the host activity. The host must
 * therefore be a BillInterfaceActivity.
 */
package com.meltenex.workbench.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.model.mine_model.RentSettleStatementModel
import com.meltenex.basemodule.model.mine_model.RentSettlementListModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.workbench.R

@Route(path = "/mm/RentalCostFragment")
class RentalCostFragment : Fragment() {
    private val mItemList = mutableListOf<RentSettlementListModel>()
    /**
     * Holds the current statement id as text. The same builder is reused across refreshUi calls.
     */
    private val mIdSb = StringBuilder()
    /**
     * Created lazily, on first use by initRv or refreshUi, after the fragment has a context.
     */
    private val mAdapter by lazy {
        object :
            CommonAdapter<RentSettlementListModel>(context, R.layout.mm_item_rental_cost, mItemList) {
            override fun convert(
                holder: CustomViewHolder,
                t: RentSettlementListModel,
                position: Int
            ) {
                val mDayTv = holder.getView(R.id.mDayTv) as TextView
                val mCountTv = holder.getView(R.id.mCountTv) as TextView
                val mPriceTv = holder.getView(R.id.mPriceTv) as TextView
                mDayTv.text = t.costDay
                mCountTv.text = t.totalTrayCount
                mPriceTv.text = getPriceStr(t.rentAmount)
                // The listener reads mIdSb when the row is tapped, so it sends the id from the
                // latest refreshUi call, not the one present when the row was bound.
                holder.itemView.setOnClickListener {
                    // activity must be a BillInterfaceActivity and context an AppCompatActivity,
                    // or these casts throw ClassCastException.
                    val billActivity = activity as BillInterfaceActivity
                    BillDetailActivity.startActivity(
                        context
                                as AppCompatActivity, mIdSb.toString(), t.costDay, billActivity.getYearAndMonthStr()
                    )
                }
            }
        }
    }

    private fun getPriceStr(priceStr: String): String {
        return priceStr.formatNumber("#,##0.00")
    }

    private fun initRv() {
        // view!! requires a created view, so this is called only from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mm_f_rental_cost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRv()
    }

    fun refreshUi(model: RentSettleStatementModel?) {
        // Clearing first keeps ids from piling up: without it, ids 12 and then 34 would read
        // "1234".
        mIdSb.setLength(0)
        // If the model or its id is null, the stored text is "0".
        mIdSb.append(model?.settleStatementId ?: 0)
        // A null model formats "0" as the total.
        view!!.findViewById<TextView>(R.id.mAllPrice).text = getPriceStr(model?.rentAmount ?: "0")
        mItemList.clear()
        val list = model?.rentSettlementList
        if (!list.isNullOrEmpty()) {
            mItemList.addAll(list)
        }
        // Rebinds all rows after the list has been emptied and possibly refilled.
        mAdapter.notifyDataSetChanged()
    }
}
