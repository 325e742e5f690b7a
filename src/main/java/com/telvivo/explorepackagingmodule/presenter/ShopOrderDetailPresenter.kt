/*
 * Fetches one score-shop order's detail and confirms that the order was received, both through
 * ShopApi. Results go to the view through getSaleOrderDetails or confirmReceiveSuccess, and errors
 * through showMessage. The view is nullable here, so every callback uses safe calls and a detached
 * view quietly drops the result. getGetModel builds an order locally from fixed values without any
 * request.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.ShopOrderDetailModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.ShopOrderDetailContract

class ShopOrderDetailPresenter(view: ShopOrderDetailContract.View?) : ShopOrderDetailContract.Presenter(view) {

    /**
     * The id is passed to ShopApi as given, including null.
     */
    override fun getScoreOrderDetail(id: String?) {
        val observable = ShopApi.getScoreOrderDetail(id)
        subscribeSimple(
            observable,
            object : CommonObserver<ShopOrderDetailModel>(mView?.context) {
                override fun onNext(model: ShopOrderDetailModel) {
                    mView?.getSaleOrderDetails(model)
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    // On failure the view only gets the error message and keeps what it shows.
                    mView?.showMessage(t.message)
                }
            }
        )
    }

    /**
     * Fixed sample order; no field is read from the network.
     */
    private fun getGetModel(): ShopOrderDetailModel {
        val model = ShopOrderDetailModel()
        model.orderCode = "HYS2007060001"   //订单编号
        model.status = "1"
        model.goodsImage = "https://t8.baidu.com/it/u=3571592872,3353494284&fm=79&app=86&size=h300&n=0&g=4n&f=jpeg?sec=1598007063&t=c77fe146ab2364a84979423accc6081a"
        model.goodsName = "钢塑复合托盘IBC两行展示"
        model.goodsCount = "3"              //商品数量
        model.goodsAmount = "1200"       //商品总价
        model.goodsPrice = "400"         //商品单价
        model.shipType = "2"
        model.expressAmount = "10.5"
        model.receiveUserMobile = "13000000000"//收件人手机
        model.receiveUserName = "张三"
        model.receiveAddressProvince = "上海"
        model.receiveAddressCity = "上海市"
        model.receiveAddressArea = "虹口区"
        model.receiveAddressDetail = "示例路1号示例大厦"
        // This overwrites the earlier 1200. The final value equals 3 × 400 goods plus the 10.5
        // express amount.
        model.goodsAmount = "1210.5"
        return model
    }

    /**
     * On success the view gets no data back, only the confirmReceiveSuccess signal.
     */
    override fun confirmReceiveOrder(id: String?) {
        val observable = ShopApi.confirmReceiveOrder(id)
        subscribeSimple(
            observable,
            object : CommonObserver<Any>(mView?.context) {
                override fun onNext(t: Any) {
                    mView?.confirmReceiveSuccess()
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView?.showMessage(t.message)
                }
            }
        )
    }

}
