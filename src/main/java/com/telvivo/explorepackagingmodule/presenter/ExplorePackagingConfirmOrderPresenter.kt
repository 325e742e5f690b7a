/*
 * Drives the order confirmation screen. getAddressDetail loads the chosen address and caches it in
 * mAddressModel. ensureNet needs that cache before it will submit the order, and the view reads
 * the same cache through addressModel. Each request shows progress first, and both outcomes
 * dismiss it; errors go to a toast through handleError.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel
import com.meltenex.basemodule.utils.ToastUtils
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingConfirmOrderContract

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 确认订单页Presenter
 */
class ExplorePackagingConfirmOrderPresenter(view: ExplorePackagingConfirmOrderContract.View): ExplorePackagingConfirmOrderContract.Presenter(view) {
    /**
     * Stays null until getAddressDetail succeeds with a non-empty shopReceiveAddressCode. A failed
     * or blank load resets it to null, which blocks ensureNet.
     */
    private var mAddressModel: ShopAddressDetailModel? = null

    private fun handleError(t: ResponseThrowable) {

        if (mView == null) return

        mView.dismissProgress()
        ToastUtils.showToast(t.message)
    }

    override fun ensureNet(goodModel: GetScoreGoodsDetailResponseModel,
                           numberStr: String,
                           totalAmountStr: String) {


        if(mView == null){
            return
        }

        // This check runs before showProgress, so a missing address only produces the toast and
        // never leaves a progress indicator visible.
        if (null == mAddressModel) {
            ToastUtils.showToast("请先添加/选择地址！")
            return
        }

        mView.showProgress()

        val observable = ShopApi.scoreShopAddScoreOrder(goodModel,mAddressModel!!,numberStr,totalAmountStr)

        subscribeSimple(observable, object: CommonObserver<Any>(mView.context, false){
            override fun onError(t: ResponseThrowable) {
                handleError(t)
            }

            // The response body is unused. Success only closes the progress indicator and opens
            // the order submitted popup.
            override fun onNext(t: Any) {
                if(mView == null){
                    return
                }
                mView.dismissProgress()
                mView.showOrderSubmitSuccessPopupWindow()
            }
        })
    }

    override fun getAddressDetail(addressId: String) {
        if(mView == null){
            return
        }

        mView.showProgress()

        // An empty result is replaced by a blank model so the observer still receives a value
        val observable = ShopApi.getCustomerShopReceiveAddressDetail("1", addressId)
            .map {
                if (it.data == null) {
                    it.data = ShopAddressDetailModel()
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())

        subscribeSimple(observable, object: CommonObserver<ShopAddressDetailModel>(mView.context, false){
            override fun onError(t: ResponseThrowable) {
                // Clearing the cache on error keeps ensureNet from submitting with a previously
                // loaded address.
                mAddressModel = null
                handleError(t)
            }

            override fun onNext(model: ShopAddressDetailModel) {
                if(mView == null){
                    return
                }
                // An empty shopReceiveAddressCode counts as no usable address. The cache becomes
                // null, so a later ensureNet shows its address toast instead of submitting.
                mAddressModel = if (model.shopReceiveAddressCode.isEmpty()) null else model

                // refreshAddress is called after the cache is updated, so a view that reads
                // addressModel sees the new value.
                mView.refreshAddress()

                mView.dismissProgress()
            }
        })
    }

    override val addressModel: ShopAddressDetailModel?
        get() = mAddressModel

}
