/*
 * Shows a bottom dialog that loads the current user's vouchers and lets the user tick unused ones,
 * keeping the running total at or under a maximum amount; the chosen vouchers go back through a
 * Callback. newInstance stores the maximum and any earlier chosen records in the arguments, and
 * the two lazy fields read them back. initView starts the request. Its background step pre-selects
 * vouchers that match the earlier records and sums their amounts. On the main thread it fills
 * mAdapterList and then calls showData or showNoData. Item clicks, the summary line and the
 * confirm button all read and change the same state: mSelectBeanSa, which maps list position to
 * voucher, and the total mNowSelectNumberBe.
 */
package com.telvivo.explorepackagingmodule.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.constants.GoodStatusEnum
import com.meltenex.basemodule.constants.GoodStyleEnum
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.func.HttpResponseFunc
import com.meltenex.basemodule.http.func.ServerResponseFunc
import com.meltenex.basemodule.model.explore_packing.LogisticsBillCashCouponModel
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.NumberUtils
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setMoreStyle
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.scaleView
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.epm_df_voucher.*

import java.math.BigDecimal

class DFVoucher : DFBase() {

    /*每次最大能选取的金额*/
    private val mMaxNumberBigDecimal: BigDecimal by lazy {
        // When there are no arguments or no key, the value falls back to "0", so any selection
        // adding a positive amount is rejected. newInstance writes BigDecimal.toString(), so the
        // string parses back into the same value.
        val stringExtra = arguments?.getString("maxNumber") ?: "0"
        BigDecimal(stringExtra)
    }

    /*初始 好 几个 选好了的 购物记录*/
    private val mSelectArrayList: ArrayList<LogisticsBillCashCouponModel>  by lazy {
        // These are the records the caller passed in as already chosen. They are matched against
        // the loaded vouchers by shopping record id in initNet, and the list is empty when absent.
        arguments?.getParcelableArrayList("list") ?: arrayListOf()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            maxNumber: BigDecimal,
            list: ArrayList<LogisticsBillCashCouponModel>? = arrayListOf()
        ): DFVoucher {
            // Values go into the arguments rather than fields, so the lazy delegates above read
            // them when first used. A null list is stored as an empty list.
            return DFVoucher().apply {
                arguments = Bundle().apply {
                    putString("maxNumber", maxNumber.toString())
                    if (list == null)
                        putParcelableArrayList("list", arrayListOf())
                    else
                        putParcelableArrayList("list", list)
                }
            }
        }
    }

    /*已经选择的，以列表位置为键*/
    private val mSelectBeanSa = SparseArray<CurrentUserCouponModel>()

    /*当前 已选的 可抵扣金额*/
    private var mNowSelectNumberBe = BigDecimal("0")

    /**
     * Set through setCallback and cleared in onDestroyView; the confirm button does nothing but
     * dismiss when it is null.
     */
    private var mCallback: Callback? = null

    /**
     * The adapter built in initRv is given this same list instance, so it must be filled before
     * initRv runs. showData is only called after addAll.
     */
    private val mAdapterList: MutableList<CurrentUserCouponModel> = arrayListOf()
    /**
     * Wires only the close icon; every other listener is attached once data has arrived.
     */
    private fun initEvent() {
        mCloseIv.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Set to true once any loaded voucher is UNUSED. When it is still false at showData, the link
     * to go and get vouchers is shown next to the list.
     */
    private var mIsCanUserVoucher = false
    @SuppressLint("CheckResult")
    private fun initNet() {
        // The response is unwrapped by ServerResponseFunc, and failures are routed by
        // HttpResponseFunc. Selection work runs on an io thread, and only the view updates run on
        // the main thread.
        LogisticsRecordApi.getInstance()
            .currentUserCoupon
            .map(ServerResponseFunc())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .onErrorResumeNext(HttpResponseFunc())
            .doOnSubscribe {
                // Clears old entries when the request starts, so a repeated call cannot duplicate
                // items.
                mAdapterList.clear()
            }
            .observeOn(Schedulers.io())
            .map {
                if (mSelectArrayList.isNotEmpty()) {
                    for (coupon in mSelectArrayList) {
                        // The counter restarts for each earlier record and counts every loaded
                        // item, whatever its state. Keys stored in mSelectBeanSa are therefore the
                        // item's index in mAdapterList, the same position the click handler later
                        // uses.
                        var position = 0
                        val shoppingRecordId = coupon.shoppingRecordId
                        it.forEach {
                            if (it.goodsStateEnum == GoodStatusEnum.UNUSED) {
                                if (!mIsCanUserVoucher) {
                                    mIsCanUserVoucher = true
                                }
                                // Only UNUSED vouchers whose id matches are re-selected. For
                                // example, a matching record at index 2 with amount 50 stores key
                                // 2 and raises the total from 0 to 50. A matching voucher that is
                                // now used or expired adds nothing.
                                if (shoppingRecordId == it.customerShoppingRecordId) {
                                    mSelectBeanSa.append(position, it)
                                    mNowSelectNumberBe =
                                        BigDecimal(NumberUtils.add(mNowSelectNumberBe.toString(), it.couponAmount))
                                }
                            }
                            position++
                        }
                    }
                }
                // Runs when the pass above found no UNUSED voucher, which includes the case where
                // no earlier records were given.
                if (!mIsCanUserVoucher) {
                    it.forEach {
                        if (it.goodsStateEnum == GoodStatusEnum.UNUSED) {
                            mIsCanUserVoucher = true
                            return@forEach
                        }
                    }
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // An empty server list shows the no-data view instead of the list.
                if (it.isEmpty()) {
                    showNoData()
                } else {
                    if (it.isNotEmpty()) {
                        mAdapterList.addAll(it)
                    }
                    showData()
                }
                // The loading animation is hidden on both the success path and the error path.
                mLoadingGIV.setNewVisibility(View.GONE)
            }, Consumer {
                // A toast appears only when the throwable has a message. The no-data view is shown
                // either way.
                it?.message?.run {
                    if (it is ExceptionEngine.ResponseThrowable) {
                        ToastUtils.showToast((it as Throwable).message)
                    } else {
                        ToastUtils.showToast(it.message)
                    }
                }
                showNoData()
                mLoadingGIV.setNewVisibility(View.GONE)
            }).apply {
                cd!!.add(this)
            }
    }

    /*初始化无数据的去领取临界点和事件*/
    private fun initNoDataClickTvAndClick() {
        // Used both when nothing was loaded and when nothing loaded is usable. A click opens the
        // target page through ARouterManagerUtils and closes this dialog.
        mNoDataClickTv.setNewVisibility(View.VISIBLE)
        // Assigning flags replaces all paint flags, anti-aliasing included, so the next line turns
        // anti-aliasing back on.
        mNoDataClickTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mNoDataClickTv.paint.isAntiAlias = true
        mNoDataClickTv.setOnClickListener {
            ARouterManagerUtils.gotoMMLeIntegralActivity(this)
            dismiss()
        }
    }

    private fun initRv() {
        // Builds the adapter only once; later calls keep the existing one.
        if (mRv.adapter == null) {
            mRv.adapter =
                object : BaseRecyclerViewAdapter<CurrentUserCouponModel>(
                    R.layout.epm_item_voucher,
                    mAdapterList,
                    NoDataTypeEnum.NULL
                ) {
                    // This overload with a payload list only refreshes the tick icon.
                    // SparseArray.indexOfValue compares with ==, so it matches the same instance
                    // that mAdapterList holds.
                    override fun convert(
                        holder: BaseViewHolder,
                        t: CurrentUserCouponModel,
                        position: MutableList<Any>
                    ) {
                        (holder.getView(R.id.select_iv) as ImageView).setImageResource(
                            if (mSelectBeanSa.indexOfValue(t) != -1)
                                R.drawable.ic_voucher_select
                            else
                                R.drawable.ic_voucher_no_select
                        )
                    }

                    // Does the full bind: amount, labels, validity range, a style chosen by state
                    // and face value, and the click handler.
                    override fun convert(holder: BaseViewHolder, t: CurrentUserCouponModel, position: Int) {
                        val itemView = holder.getView(R.id.le_integral_cl) as ConstraintLayout
                        // Posted so that scaleView runs after the item has been laid out.
                        itemView.post {
                            itemView.scaleView(false)
                        }

                        val moneyTv = holder.getView(R.id.money_tv) as TextView
                        moneyTv.text = t.couponAmount.formatNumber("#.###")
                        (holder.getView(R.id.money_type_tv) as TextView).text = "代\n金\n券"
                        (holder.getView(R.id.validity_time_str_tv) as TextView).text = "有效期"
                        (holder.getView(R.id.validity_time_tv) as TextView).text = (t.validBeginDate +  " ~ " + t.validEndDate).replace("-",".")

                        // A selectIvImageRes of -1 means the tick icon follows the current
                        // selection. Any other value is used as is. colorStr goes through
                        // Color.parseColor, which throws on a malformed string; every caller here
                        // passes a literal hex colour.
                        fun setItemStyle(
                            model: CurrentUserCouponModel,
                            selectIv: ImageView,
                            selectIvImageRes: Int,
                            iv: ImageView,
                            ivImageRes: Int,
                            moneyTv: TextView,
                            moneyIv: ImageView,
                            colorStr: String
                        ) {
                            // -1 means the select icon follows the current selection state
                            if (selectIvImageRes == -1) {
                                selectIv.setImageResource(
                                    if (mSelectBeanSa.indexOfValue(model) != -1) {
                                        R.drawable.ic_voucher_select
                                    } else {
                                        R.drawable.ic_voucher_no_select
                                    }
                                )
                            } else {
                                selectIv.setImageResource(selectIvImageRes)
                            }

                            iv.setImageResource(ivImageRes)
                            val colorInt = Color.parseColor(colorStr)
                            moneyIv.setColorFilter(colorInt)
                            moneyTv.setTextColor(colorInt)
                        }

                        val selectIv = holder.getView(R.id.select_iv) as ImageView
                        val iv = holder.getView(R.id.iv) as ImageView
                        val moneyIv = holder.getView(R.id.money_iv) as ImageView
                        // UNUSED vouchers take an image and colour from their face-value style,
                        // and only the four listed styles get one. USED and EXPIRED vouchers get a
                        // fixed disabled tick and grey text whatever their selection.
                        when (t.goodsStateEnum) {
                            GoodStatusEnum.UNUSED -> {
                                when (t.style) {
                                    GoodStyleEnum.COUPON_50 -> {
                                        setItemStyle(
                                            t,
                                            selectIv,
                                            -1,
                                            iv,
                                            R.drawable.ic_voucher_50,
                                            moneyTv,
                                            moneyIv,
                                            "#FF7721"
                                        )
                                    }
                                    GoodStyleEnum.COUPON_100 -> {
                                        setItemStyle(
                                            t,
                                            selectIv,
                                            -1,
                                            iv,
                                            R.drawable.ic_voucher_100,
                                            moneyTv,
                                            moneyIv,
                                            "#FFB100"
                                        )
                                    }
                                    GoodStyleEnum.COUPON_500 -> {
                                        setItemStyle(
                                            t,
                                            selectIv,
                                            -1,
                                            iv,
                                            R.drawable.ic_voucher_500,
                                            moneyTv,
                                            moneyIv,
                                            "#58D28F"
                                        )
                                    }
                                    GoodStyleEnum.COUPON_1000 -> {
                                        setItemStyle(
                                            t,
                                            selectIv,
                                            -1,
                                            iv,
                                            R.drawable.ic_voucher_1000,
                                            moneyTv,
                                            moneyIv,
                                            "#79B7FF"
                                        )
                                    }
                                    else -> {

                                    }
                                }
                            }
                            GoodStatusEnum.USED -> {
                                setItemStyle(
                                    t,
                                    selectIv,
                                    R.drawable.ic_voucher_no_enable,
                                    iv,
                                    R.drawable.ic_voucher_used,
                                    moneyTv,
                                    moneyIv,
                                    "#CDCED0"
                                )
                            }
                            GoodStatusEnum.EXPIRED -> {
                                setItemStyle(
                                    t,
                                    selectIv,
                                    R.drawable.ic_voucher_no_enable,
                                    iv,
                                    R.drawable.ic_voucher_expired,
                                    moneyTv,
                                    moneyIv,
                                    "#CDCED0"
                                )
                            }
                            else -> {
                            }
                        }

                        // Taps on used or expired vouchers are ignored. Any other state toggles
                        // the selection.
                        holder.itemView.setOnClickListener {
                            when (t.goodsStateEnum) {
                                GoodStatusEnum.USED -> {

                                }
                                GoodStatusEnum.EXPIRED -> {

                                }
                                else -> {
                                    // Deselecting subtracts the amount and removes key position.
                                    // This works because keys were stored as positions, both in
                                    // initNet and just below.
                                    if (mSelectBeanSa.indexOfValue(t) != -1) {
                                        mNowSelectNumberBe =
                                            BigDecimal(NumberUtils.sub(mNowSelectNumberBe.toString(), t.couponAmount))
                                        mSelectBeanSa.remove(position)
                                        selectIv.setImageResource(R.drawable.ic_voucher_no_select)
                                    } else {
                                        // The cap is inclusive. With a total of 450 and a cap of
                                        // 500, a 50 voucher gives 500 and is accepted, while a 100
                                        // voucher gives 550, so a toast appears and nothing
                                        // changes.
                                        val add = NumberUtils.add(mNowSelectNumberBe.toString(), t.couponAmount)
                                        val bigDecimal = BigDecimal(add)

                                        if (bigDecimal > mMaxNumberBigDecimal) {
                                            ToastUtils.showToast("本次代金券抵扣上限不大于${mMaxNumberBigDecimal.toString()}元")
                                            return@setOnClickListener
                                        }
                                        mNowSelectNumberBe = bigDecimal
                                        mSelectBeanSa.append(position, t)
                                        selectIv.setImageResource(R.drawable.ic_voucher_select)
                                    }

                                    // Refreshes the count and total after either branch.
                                    setSelectInfoTv()
                                }
                            }
                        }
                    }

                }
        }
    }

    /**
     * Builds a five-part coloured line from the number of entries in mSelectBeanSa and the total
     * mNowSelectNumberBe.
     */
    private fun setSelectInfoTv(){
        mSelectInfoTv.setMoreStyle(
            TextMoreStyle.builder("已选择").setTextColor(Color.parseColor("#666666")).build(),
            TextMoreStyle.builder(mSelectBeanSa.size().toString()).setTextColor(Color.parseColor("#FF7721")).build(),
            TextMoreStyle.builder("张,可抵扣").setTextColor(Color.parseColor("#666666")).build(),
            TextMoreStyle.builder(mNowSelectNumberBe.toString().formatNumber("#,###.##").toString()).setTextColor(Color.parseColor("#FF7721")).build(),
            TextMoreStyle.builder("元").setTextColor(Color.parseColor("#666666")).build()
        )
    }

    /**
     * Called only after mAdapterList is filled. initRv comes last, so the adapter sees the loaded
     * items when it is created.
     */
    private fun showData() {
        mDataG.setNewVisibility(View.VISIBLE)
        mHintTv.text = "本次代金券抵扣上限不大于${mMaxNumberBigDecimal}元"
        setSelectInfoTv()
        if (!mIsCanUserVoucher) {
            initNoDataClickTvAndClick()
        }
        mEnsureTv.setNewVisibility(View.VISIBLE)
        // The result list is built in SparseArray key order, which is ascending list position.
        // Each entry copies only the record id and the amount. The dialog closes even when no
        // callback is set.
        mEnsureTv.setOnClickListener {
            mCallback?.run {
                val list = arrayListOf<LogisticsBillCashCouponModel>().apply {
                    for (i in 0 until mSelectBeanSa.size()){
                        val currentUserCoupon = mSelectBeanSa.valueAt(i)
                        add(
                            LogisticsBillCashCouponModel().apply {
                                shoppingRecordId = currentUserCoupon.customerShoppingRecordId
                                couponAmount = currentUserCoupon.couponAmount
                            }
                        )
                    }
                }
                callback(mNowSelectNumberBe, list)
            }
            dismiss()
        }
        initRv()
    }

    /**
     * Shows the empty image together with the link to go and get vouchers.
     */
    private fun showNoData() {
        mNoDataIv.setNewVisibility(View.VISIBLE)
        initNoDataClickTvAndClick()
    }

    /**
     * Loading starts straight away. The list, the summary and the confirm button are set up later,
     * from the subscriber.
     */
    override fun initView(contentView: View?) {
        initNet()
        initEvent()
    }

    /**
     * The dialog spans the full width, sits at the bottom, and is 83% of the display height. A
     * display 2000 pixels tall, for example, gives a height of 1660.
     */
    override fun initWindow(window: Window) {
        val point = Point().apply {
            window.windowManager.defaultDisplay.getSize(this)
        }
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = (point.y * 0.83).toInt()
        attributes.gravity = Gravity.BOTTOM
        attributes.windowAnimations = R.style.anim_bottom_top_250
        window.attributes = attributes
    }

    override fun createView(): Int {
        return R.layout.epm_df_voucher
    }

    /**
     * Drops the callback so that the host is not referenced after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCallback = null
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    /**
     * Receives the selected total and one record per selected voucher. The caller can pass that
     * list back into newInstance to restore the selection next time.
     */
    interface Callback {
        fun callback(
            nowSelectNumberBe: BigDecimal,
            list: ArrayList<LogisticsBillCashCouponModel>
        )
    }
}
