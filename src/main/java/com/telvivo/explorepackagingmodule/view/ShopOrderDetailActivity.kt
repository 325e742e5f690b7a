/*
 * Shows the detail of one order and lets the user confirm that the goods arrived. The caller
 * passes the order id under the extra "id", and mId reads it lazily. onResume asks the presenter
 * for the detail, and the presenter answers through getSaleOrderDetails, which fills every view
 * from the model. The confirm button opens a DFHint dialog, and its right button calls
 * confirmReceiveOrder. On success, confirmReceiveSuccess fetches the detail again, so the status
 * text and button visibility refresh. The presenter is created in initData or onResume, whichever
 * first finds it null.
 */
package com.telvivo.explorepackagingmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.ShopOrderStatusEnum
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.model.explore_packing.ShopOrderDetailModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.ShopOrderDetailContract
import com.telvivo.explorepackagingmodule.presenter.ShopOrderDetailPresenter
import kotlinx.android.synthetic.main.activity_shop_orders_detail.*

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class ShopOrderDetailActivity : BaseActivity<ShopOrderDetailPresenter>(),
    ShopOrderDetailContract.View {

    /**
     * Holds the most recent detail; each non-null callback replaces it.
     */
    private var model: ShopOrderDetailModel = ShopOrderDetailModel()
    /**
     * The first read throws IllegalArgumentException if the extra is absent. That first read is in
     * onResume or the confirm click, so a launch without an id fails there rather than at
     * creation.
     */
    private val mId: String by lazy {
        intent?.getStringExtra("id") ?: throw IllegalArgumentException("未传递参数id")
    }

    companion object {
        private val TAG = ShopOrderDetailActivity::class.java.name

        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, id: String) {
            val intent = Intent(appCompatActivity, ShopOrderDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", id)
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar?) {
        rToolbar?.setTitle("订单详情")?.setElevation(0F)
    }

    /**
     * Fetches again after a confirmation so the screen shows the order's new status.
     */
    override fun confirmReceiveSuccess() {
        //确认收货成功
        mPresenter?.getScoreOrderDetail(mId)
    }

    override fun getContentView(): Int {
        return R.layout.activity_shop_orders_detail
    }

    override fun initData() {
        super.initData()
        // Only creates a presenter when none is set, so one that is already there is kept.
        if (mPresenter == null) {
            mPresenter = ShopOrderDetailPresenter(this)
        }
    }

    override fun initEvent() {
        super.initEvent()

        // throttleFirst lets the first tap in each one-second window through and drops the rest.
        // Quick double taps therefore open one dialog, not two.
        addDisposable(
            tv_confirm_arrive.clicks()
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val dialogFragment = DFHint.newInstance(
                        "确认签收",
                        "请确认您的商品已经到达？",
                        "取消",
                        "确认"
                    )
                    dialogFragment.show(supportFragmentManager, "DFHint")
                    dialogFragment.setCallback(object : DFHint.Callback {
                        // Only the right button ("确认") sends the confirmation; cancelling or
                        // dismissing does nothing beyond the defaults.
                        override fun clickRight() {
                            //确认签收
                            mPresenter?.confirmReceiveOrder(mId)

                        }

                        override fun clickLeft() {
                            super.clickLeft()

                        }

                        override fun dismiss() {
                            super.dismiss()
                        }
                    })
                }
        )
    }

    override fun onResume() {
        super.onResume()
        if (mPresenter == null) {
            mPresenter = ShopOrderDetailPresenter(this)
        }
        // Runs on every resume, so coming back to the screen reloads the order.
        mPresenter?.getScoreOrderDetail(mId)
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * A null model is ignored and the views keep their previous contents.
     */
    override fun getSaleOrderDetails(model: ShopOrderDetailModel?) {
        model?.let {
            // A cancelled order gets a grey status bar; every other status gets orange.
            this.model = it

            //状态显示
            v_bg.setBackgroundColor(Color.parseColor(if (ShopOrderStatusEnum.STATUS_CANCEL.id == it.status) "#788299" else "#FF7721"))
            tv_status.text = ShopOrderStatusEnum.getOrderStatusText(it.status)

            tv_oid.text = it.orderCode
            tv_name.text = it.receiveUserName
            tv_phone.text = it.receiveUserMobile
            // Joins the four address parts with single spaces. A null part is printed by %s as
            // "null".
            tv_address.text = String.format(
                "%s %s %s %s",
                it.receiveAddressProvince,
                it.receiveAddressCity,
                it.receiveAddressArea,
                it.receiveAddressDetail
            )

            //商品信息
            iv_pic.glideIntoAsBitmapPath(it.goodsImage)
            tv_goodsName.text = it.goodsName
            // Price and count are parsed to Double and turned back into text before
            // formatNumber(3). For example, "5" becomes "5.0" before it is formatted.
            tv_integral.text = it.goodsPrice.parseDouble().toString().formatNumber(3)
            tv_num.text = it.goodsCount.parseDouble().toString().formatNumber(3)

            //价格
            if ("2" == it.shipType) {
                // Only shipType "2" shows the express cost in points; any other value shows "包邮".
                tv_express_points.text =
                    String.format("%s 积分", it.expressAmount.parseDouble().toString().formatNumber(3))
            } else {
                tv_express_points.text = "包邮"
            }
            tv_total_num.text =
                String.format("共%s件", it.goodsCount.parseDouble().toString().formatNumber(3))
            tv_total_price.text =
                String.format("%s", it.totalAmount.parseDouble().toString().formatNumber(3))

            // The confirm button is shown only while the status equals STATUS_ALREADY's id. It
            // hides after a successful confirm if the refetched status differs.
            tv_confirm_arrive.visibility =
                if (ShopOrderStatusEnum.STATUS_ALREADY.id == it.status) View.VISIBLE else View.GONE
        }
    }
}
