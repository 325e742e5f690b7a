/*
 * Loads one shop receiving address for display. The presenter asks ShopApi for the detail by
 * operation type and address id, then passes the resulting model to the view's refreshUi, or the
 * error text to showMessage.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.AddressDetailContract

class AddressDetailPresententer(view: AddressDetailContract.View) : AddressDetailContract.Presenter(view) {

    override fun getCustomerShopReceiveAddressDetail(operateType: String, shopReceiveAddressId: String) {
        var observable = ShopApi.getCustomerShopReceiveAddressDetail(operateType, shopReceiveAddressId)
        subscribeSimple(observable, object : CommonObserver<ShopAddressDetailModel>(mView.context){
            override fun onNext(model: ShopAddressDetailModel) {
                // The model is handed on as received and not kept, so each call renders the latest
                // response.
                mView.refreshUi(model)
            }

            override fun onError(t: ResponseThrowable) {
                mView.showMessage(t.message)
            }

        })
    }

}
