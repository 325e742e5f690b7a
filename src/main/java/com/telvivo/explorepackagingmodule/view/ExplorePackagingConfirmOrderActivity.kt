/*
 * Shows an order confirmation for the goods model passed in the intent, lets the user set a
 * purchase quantity and pick a delivery address, and hands the order to the presenter. Quantity
 * changes from the minus and plus buttons, the edit field's callback and keyboard hiding all end
 * in setNumber. setNumber refreshes the labels and calls setShippingPrice, which in turn calls
 * setAllPrice to recompute the total. The address is loaded through the presenter, and its
 * addressModel is read back by refreshAddress and by the shipping calculation. Leaving the screen
 * returns the clamped quantity to the caller.
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxbinding3.view.clicks
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.OderSubmitSuccessPopupWindow
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.explore_packing.ScoreGoodsDtoModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.KeyBoardListener
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.NumberUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setShowAllText
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingConfirmOrderContract
import com.telvivo.explorepackagingmodule.presenter.ExplorePackagingConfirmOrderPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.emp_a_explore_packaging_confirm_order.*

class ExplorePackagingConfirmOrderActivity : BaseActivity<ExplorePackagingConfirmOrderPresenter>(), ExplorePackagingConfirmOrderContract.View {

    // Routes the toolbar's left button to onBackPressed, so leaving that way also returns the
    // clamped quantity.
    override fun configToolbar(rToolbar: CustomToolbar?) {
        rToolbar?.run {
            title = "确认订单"
            elevation = 0f
            setOnLeftClickListener {
                onBackPressed()
            }
        }
    }

    override fun getContentView() = R.layout.emp_a_explore_packaging_confirm_order

    // Quantity shown in good_number_tv and number_tv. It starts from the "number" extra and is
    // updated by the edit field's callback, while the price calculations read number_et directly.
    private var mNumberI = 0

    private val MAX_NUMBER = 1000
    // Mutable because initView replaces the 0 default with the goods' minBuyCount. The edit field
    // only bounds input to 0..MAX_NUMBER, so a lower value is corrected only on keyboard hide,
    // confirm, decrement or back.
    private var MIN_NUMBER = 0

    private var keyBoardListener: KeyBoardListener? = null

    // Lazy, so the intent is read on first use, which happens in initView; a missing "model" extra
    // throws there.
    private val mModel by lazy {
        intent.getParcelableExtra<GetScoreGoodsDetailResponseModel>("model") ?: throw IllegalStateException("未传递参数model")
    }

    override fun initEvent() {
        super.initEvent()

        // throttleFirst drops repeated taps within one second, so only one address picker opens;
        // its result comes back through onActivityResult.
        addDisposable(
                address_rl.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            AddressListActivity.startActivityForResult(this@ExplorePackagingConfirmOrderActivity)
                        }
        )

        sub_iv.setOnClickListener {
            closeKeyboard()

            var number = number_et.text.toString().parseInt()
            // Refuses to decrement at or below the minimum, so this button never takes the field
            // under MIN_NUMBER.
            if (number <= MIN_NUMBER) {
                ToastUtils.showToast("本商品的最小购买数量为$MIN_NUMBER")
                return@setOnClickListener
            }

            number--
            number_et.setText("$number")
        }

        add_iv.setOnClickListener {
            closeKeyboard()

            var number = number_et.text.toString().parseInt()
            if (number >= MAX_NUMBER) {
                ToastUtils.showToast("本商品的最大购买数量为$MAX_NUMBER")
                return@setOnClickListener
            }

            number++
            number_et.setText("$number")
        }

        // Confirm re-checks the range because typed text can lie outside it; an out-of-range value
        // is reset to the nearest bound and the user must tap again.
        addDisposable(
                ensure_tv.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            closeKeyboard()

                            val number = number_et.text.toString().parseInt()
                            if (number < MIN_NUMBER) {
                                ToastUtils.showToast("本商品的最小购买数量为$MIN_NUMBER")
                                number_et.setText("$MIN_NUMBER")
                                return@subscribe
                            }

                            if (number > MAX_NUMBER) {
                                ToastUtils.showToast("本商品的最大购买数量为$MAX_NUMBER")
                                number_et.setText("$MAX_NUMBER")
                                return@subscribe
                            }

                            // Sends the raw field text and the displayed, already formatted total
                            // to the presenter.
                            mPresenter.ensureNet(mModel, number_et.text.toString(), price_tv.text.toString())
                        }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before initEt, which writes this value into the edit field.
        mNumberI = intent.getStringExtra("number").parseInt()

        mPresenter = ExplorePackagingConfirmOrderPresenter(this)

        // When the keyboard hides, focus is cleared and a value below the minimum is raised to it
        // before labels and prices refresh.
        keyBoardListener = KeyBoardListener.setListener(this, object : KeyBoardListener.OnKeyBoardChangeListener {
            override fun keyBoardShow() {
            }

            override fun keyBoardHide() {
                number_et.clearFocus()
                number_et.isSelected = false

                if (number_et.text.toString().parseInt() < MIN_NUMBER) {
                    number_et.setText("$MIN_NUMBER")
                }

                setNumber()
            }
        })

        initEt()

        // Indexing [0] throws if scoreGoodsImages is empty.
        good_ic.glideIntoAsBitmapPath(mModel.scoreGoodsImages[0].path)

        val goodModel = mModel.scoreGoods
        MIN_NUMBER = goodModel.minBuyCount.parseInt()
        good_name_tv.text = goodModel.name
        good_price_tv.text = goodModel.price.formatNumber()

        setNumber()

        // shipType "1" shows the free-shipping label; any other value shows the shipping-price row
        // that setShippingPrice fills.
        if ("1" == goodModel.shipType) {
            free_shipping_tv.setNewVisibility(View.VISIBLE)
        } else {
            shipping_price_ll.setNewVisibility(View.VISIBLE)
        }

        // Requests the address detail with an empty id; the presenter's addressModel is what
        // refreshAddress and setShippingPrice read afterwards.
        mPresenter.getAddressDetail("")
    }

    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(this, number_et)
    }

    private fun initEt() {
        number_et.setText("$mNumberI")

        // Bounds typed input to 0..MAX_NUMBER; each accepted text updates mNumberI and refreshes
        // labels and prices.
        number_et.setModule(0, MAX_NUMBER, object : MaxEditTextView.ICall {
            override fun call(s: String) {
                mNumberI = s.parseInt()
                setNumber()
            }
        })
    }

    private fun setAllPrice(shippingPrice: Double) {
        val model = mModel.scoreGoods
        // Total is quantity times unit price plus shipping. For example, 3 × 10 + 23 gives 53.0
        // before formatNumber.
        price_tv.text = (number_et.text.toString().parseInt().toDouble() * model.price.parseDouble() + shippingPrice).toString().formatNumber()
        price_tv.setTextSize(20f)
        price_tv.setShowAllText()
    }

    // Single refresh point after any quantity change: the labels come from mNumberI, then shipping
    // is recomputed, and that in turn sets the total.
    private fun setNumber() {
        good_number_tv.text = "x$mNumberI"
        number_tv.text = "$mNumberI"

        setShippingPrice(mModel.scoreGoods)
    }

    private fun setShippingPrice(goodModel: ScoreGoodsDtoModel) {
        // Free-shipping goods skip the address check, so the total is just price times quantity.
        if ("1" == goodModel.shipType) {
            setAllPrice(0.0)
            return
        }

        // Until an address is loaded, shipping shows as 0 and adds nothing to the total.
        if (mPresenter.addressModel == null) {
            shipping_price_tv.text = "0.0".formatNumber()
            setAllPrice(0.0)
        } else {
            // (price of the first weight unit, price of each further unit); remote provinces cost more
            val pp1 = if (mPresenter.addressModel!!.customerShopReceiveAddress!!.provinceName.contains("新疆")
                    || mPresenter.addressModel!!.customerShopReceiveAddress!!.provinceName.contains("西藏")) {
                Pair(25, 20)
            } else {
                Pair(15, 8)
            }

            // An empty field counts as quantity 0.
            val number = if (number_et.text.toString().isEmpty()) "0" else number_et.text.toString()

            // Rounds the total weight up to whole units, so a product of 1.8 becomes 2.
            val weightUnits = Math.ceil(NumberUtils.mul(goodModel.weight, number).parseDouble()).toInt()

            // The first unit costs the base price and each further unit the second price. For
            // example, 2 units outside the listed provinces gives 15 + 8 × 1 = 23, and inside them
            // 25 + 20 × 1 = 45.
            val shippingPrice = pp1.first + NumberUtils.mul(("${pp1.second}"), (weightUnits - 1).toString()).parseDouble()

            shipping_price_tv.text = shippingPrice.toString().formatNumber()

            setAllPrice(shippingPrice)
        }
    }

    override fun refreshAddress() {
        // Does nothing until the presenter holds a model with a receive address.
        if (mPresenter == null || mPresenter.addressModel == null || mPresenter.addressModel!!.customerShopReceiveAddress == null) return
        val addressModel = mPresenter.addressModel!!.customerShopReceiveAddress

        address_tv.setNewVisibility(View.VISIBLE)
        address_tv.text = "${addressModel!!.provinceName} ${addressModel.cityName} ${addressModel.areaName}"
        address_detail_tv.text = addressModel.addressDetail

        name_tv.setNewVisibility(View.VISIBLE)
        name_tv.text = "${addressModel.userName} ${addressModel.userMobile}"

        // Recomputes shipping because the province picks the rate pair.
        setShippingPrice(mModel.scoreGoods)
    }

    // On confirm, opens the order list, returns RESULT_OK to the caller and closes this screen.
    override fun showOrderSubmitSuccessPopupWindow() {
        OderSubmitSuccessPopupWindow.create(this, object : OderSubmitSuccessPopupWindow.OnSelectListener {
            override fun onConfirm() {
                ShopOrderActivity.startActivity(this@ExplorePackagingConfirmOrderActivity)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
                .setAnchorView(mContext.rootView)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.CENTER, 0, 0)
    }

    // Only a successful pick that carries an "id" extra triggers a new address lookup.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK != resultCode) return
        if (data == null) return
        val id = data.getStringExtra("id")
        if (id == null) return

        mPresenter.getAddressDetail(id)
    }

    // Returns the quantity to the caller as the string extra "number", clamped to
    // MIN_NUMBER..MAX_NUMBER; for example, a typed 1500 comes back as "1000".
    override fun onBackPressed() {
        closeKeyboard()

        var number = number_et.text.toString().parseInt()
        if (number < MIN_NUMBER) number = MIN_NUMBER
        else if (number > MAX_NUMBER) number = MAX_NUMBER

        setResult(Activity.RESULT_OK, Intent().putExtra("number", "$number"))
        super.onBackPressed()
    }

    // Unregisters the keyboard listener set up in initView.
    override fun onDestroy() {
        super.onDestroy()
        keyBoardListener?.removeListener()
    }

    companion object {
        /**
         * Starts with request code 1; "model" and "number" are the extras read by mModel and
         * initView.
         */
        fun startActivityForResult(activity: AppCompatActivity, model: GetScoreGoodsDetailResponseModel, number: String) {
            activity.startActivityForResult(Intent(activity, ExplorePackagingConfirmOrderActivity::class.java)
                    .putExtra("model", model)
                    .putExtra("number", number), 1)
        }
    }
}
