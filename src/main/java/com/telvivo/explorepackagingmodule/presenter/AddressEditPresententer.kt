/*
 * Submits a shop receiving address in a single request that serves both adding and editing. The
 * presenter forwards its eleven string fields to ShopApi in the same order. On success it closes
 * the hosting screen. On failure it shows the error text and leaves the screen open so the user
 * can try again.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.AddressEditContract

class AddressEditPresententer(view: AddressEditContract.View): AddressEditContract.Presenter(view) {

    /**
     * No validation happens here. Every argument, including isDefault and shopReceiveAddressId, is
     * passed through exactly as given.
     */
    override fun addOrEditCustomerShopReceiveAddress(addressDetail: String,
                                                     areaId: String,
                                                     areaName: String,
                                                     cityId: String,
                                                     cityName: String,
                                                     isDefault: String,
                                                     provinceId: String,
                                                     provinceName: String,
                                                     shopReceiveAddressId: String,
                                                     userMobile: String,
                                                     userName: String) {

        // The argument order must match ShopApi's parameter list, since every parameter is a
        // String and a swapped pair would still compile.
        var observable = ShopApi.addOrEditCustomerShopReceiveAddress(addressDetail,
                areaId,
                areaName,
                cityId,
                cityName,
                isDefault,
                provinceId,
                provinceName,
                shopReceiveAddressId,
                userMobile,
                userName)

        subscribeSimple(observable, object : CommonObserver<Any>(mView.context){
            override fun onNext(t: Any) {
                // The response body is ignored. Finishing the screen through mView.context is the
                // only reaction to success.
                mView.context.finish()
            }

            override fun onError(t: ResponseThrowable) {
                mView.showMessage(t.message)
            }

        })
    }

}
