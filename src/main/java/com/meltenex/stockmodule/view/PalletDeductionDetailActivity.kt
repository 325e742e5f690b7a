/*
 * Shows the pallet deduction detail records that the caller passes in the Intent, without loading
 * anything itself. startActivity stores the list under the extra key "list", and mList reads it
 * back lazily, falling back to an empty list. initView copies mList into datas, the list the
 * adapter binds. Each row always shows the customer name, stock-in code, order code and count, and
 * hides a labelled row for each optional field that is null or empty.
 */
package com.meltenex.stockmodule.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.resmodule.widget.SpaceItemDecoration
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.model.getDeductionDetailResponseList

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_pallet_deduction_detail.*

/**
 * @Desc  托盘扣款明细详情
 */
class PalletDeductionDetailActivity : BaseActivity<BasePresenter>(){

    companion object{
        @JvmStatic
        fun startActivity(
            appCompatActivity: AppCompatActivity, list:ArrayList<getDeductionDetailResponseList>?) {
            val intent = Intent(appCompatActivity, PalletDeductionDetailActivity::class.java)
            // This Bundle is empty, so putExtras adds nothing beyond the "list" extra.
            val bundle = Bundle()
            intent.putParcelableArrayListExtra("list",list)
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }

    }

    // First read in initView. If the intent or the extra is missing, it yields an empty list
    // instead of null.
    private val mList :ArrayList<getDeductionDetailResponseList> by lazy {
        intent?.getParcelableArrayListExtra<getDeductionDetailResponseList>("list") ?:
        arrayListOf<getDeductionDetailResponseList>()
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("明细详情")
    }

    // Assigned in initView. Reading it or adapter before then throws.
    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var adapter: CommonAdapter<getDeductionDetailResponseList>
    // Owned by the adapter. mList is copied in rather than passed directly.
    private  var datas = arrayListOf<getDeductionDetailResponseList>()

    override fun getContentView(): Int {
        return R.layout.activity_pallet_deduction_detail
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun initView(savedInstanceState: Bundle?) {
        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
        rv_list.layoutManager = linearLayoutManager
        rv_list.addItemDecoration(SpaceItemDecoration(0, 0))
        // Clearing first means a repeated initView does not duplicate the rows.
        datas.clear()
        datas.addAll(mList)
        adapter = object :CommonAdapter<getDeductionDetailResponseList>(
                mContext, R.layout.item_pallet_deduction_detail, datas) {
            override fun convert(holder: CustomViewHolder, model: getDeductionDetailResponseList, i: Int) {
                val itemView = holder.itemView
                // These three fields are shown even when they are empty.
                holder.getView<TextView>(R.id.tv_upCustomerName).text = model!!.upCustomerName
                holder.getView<TextView>(R.id.tv_fromStockInCode).text = model!!.fromStockInCode
                holder.getView<TextView>(R.id.tv_upOrderCode).text = model!!.upOrderCode

                holder.getView<TextView>(R.id.tv_checimalCode).text = model!!.checimalCode
                // Visibility is set in both branches because holders are reused: a row hidden for
                // one item must be shown again for the next item that has the value.
                if (model!!.checimalCode.isNullOrEmpty()){
                    holder.getView<LinearLayout>(R.id.ll_checimalCode).visibility = View.GONE

                }else{
                    holder.getView<LinearLayout>(R.id.ll_checimalCode).visibility = View.VISIBLE

                }




                holder.getView<TextView>(R.id.tv_deliveryCode).text = model!!.deliveryCode
                if (model!!.deliveryCode.isNullOrEmpty()){
                    holder.getView<LinearLayout>(R.id.ll_deliveryCode).visibility = View.GONE

                }else{
                    holder.getView<LinearLayout>(R.id.ll_deliveryCode).visibility = View.VISIBLE

                }




                holder.getView<TextView>(R.id.tv_productName).text = model!!.productName
                if (model!!.productName.isNullOrEmpty()){
                    holder.getView<LinearLayout>(R.id.ll_productName).visibility = View.GONE

                }else{
                    holder.getView<LinearLayout>(R.id.ll_productName).visibility = View.VISIBLE

                }



                // The plate-number row is filled from vehicelNum.
                holder.getView<TextView>(R.id.tv_plateNumber).text = model!!.vehicelNum
                if (model!!.vehicelNum.isNullOrEmpty()){
                    holder.getView<LinearLayout>(R.id.ll_plateNumber).visibility = View.GONE

                }else{
                    holder.getView<LinearLayout>(R.id.ll_plateNumber).visibility = View.VISIBLE

                }


                holder.getView<TextView>(R.id.tv_remark).text = model!!.remark
                if (model!!.remark.isNullOrEmpty()){
                    holder.getView<LinearLayout>(R.id.ll_remark).visibility = View.GONE

                }else{
                    holder.getView<LinearLayout>(R.id.ll_remark).visibility = View.VISIBLE

                }



                // The count has no surrounding row to hide, so it is always shown.
                holder.getView<TextView>(R.id.tv_useCount).text = model!!.count


            }

        }
        rv_list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }

}
