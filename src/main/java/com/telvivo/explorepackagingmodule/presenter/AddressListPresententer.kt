/*
 * Fetches the user's shop receiving addresses from ShopApi and hands the whole list to the view's
 * refreshUi, or shows the error message. getData separately builds a fixed local list of sample
 * addresses without any network call.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.AddressListContract

import java.util.ArrayList

class AddressListPresententer(view: AddressListContract.View): AddressListContract.Presenter(view) {


    /**
     * Returns ten entries (i runs 1 to 10 inclusive) that share the same region, detail, phone and
     * name. Only the first, where i == 1, gets isDefault set to "1". The other nine keep the
     * model's own default for that field.
     */
    fun getData(): ArrayList<ShopAddressModel> {
        val list = ArrayList<ShopAddressModel>()

        for (i in 1..10) {
            val model = ShopAddressModel()
            model.provinceName = "上海"
            model.cityName = "上海市"
            model.areaName = "虹口区"
            model.addressDetail = "示例路1号"
            model.userMobile = "13900000000"
            model.userName = "张三"
            if (i == 1) {
                model.isDefault = "1"
            }

            list.add(model)
        }

        return list
    }

    override fun listCustomerShopReceiveAddress() {
       var observable = ShopApi.listCustomerShopReceiveAddress()
        // The full list arrives in one onNext call, with no paging.
        subscribeSimple(observable,object : CommonObserver<ArrayList<ShopAddressModel>>(mView.context){
            override fun onNext(list: ArrayList<ShopAddressModel>) {
               mView.refreshUi(list)
            }

            override fun onError(t: ResponseThrowable) {
               mView.showMessage(t.message)
            }

        })
    }

}
