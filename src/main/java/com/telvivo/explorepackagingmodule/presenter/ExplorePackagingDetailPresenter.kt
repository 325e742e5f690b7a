/*
 * Drives the goods detail screen. getScoreShopGetScoreGoodsDetail loads a goods record by id,
 * stores it and renders it. getMineInfo checks the user's membership before letting the view move
 * on. Both requests go through LogisticsRecordApi, show progress first, and dismiss it either on
 * success or in handleError, which also shows the error as a toast.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.mine_model.MineInfoModel
import com.meltenex.basemodule.utils.ToastUtils
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingDetailContract

/**
 * 详情Presenter
 */
class ExplorePackagingDetailPresenter(view: ExplorePackagingDetailContract.View): ExplorePackagingDetailContract.Presenter(view)  {
    /**
     * Assigned only in the detail request's onNext. Reading it through getModel before that has
     * happened throws UninitializedPropertyAccessException.
     */
    private lateinit var model: GetScoreGoodsDetailResponseModel

    private fun handleError(t: ResponseThrowable?) {

        if (mView == null) return

        mView.dismissProgress()
        ToastUtils.showToast(t!!.message)
    }

    override fun getMineInfo() {
        if(mView == null){
            return
        }

        mView.showProgress()

        val observable = LogisticsRecordApi.getInstance().mineInfo
        subscribeSimple(observable, object : CommonObserver<MineInfoModel>(mView.context, false){
            override fun onError(t: ResponseThrowable?) {
                handleError(t!!)
            }

            override fun onNext(t: MineInfoModel) {
                if(mView == null){
                    return
                }
                // Progress is dismissed before the status check, so both outcomes leave the screen
                // idle.
                mView.dismissProgress()
                // Only a memberAuditStatus of exactly "1" continues. Any other value, including
                // null, stops with a toast, and gotoNext is not called.
                if(!"1".equals(t.memberAuditStatus)){
                    ToastUtils.showToast("非会员账号不可进行积分商品认购！")
                    return
                }

                mView.gotoNext()
            }
        })
    }

    override fun getModel(): GetScoreGoodsDetailResponseModel {
        return model
    }

    override fun getScoreShopGetScoreGoodsDetail(id : String){
        if(mView == null){
            return
        }

        mView.showProgress()

        val observable = LogisticsRecordApi.getInstance().getScoreShopGetScoreGoodsDetail(id)
        subscribeSimple(observable,object : CommonObserver<GetScoreGoodsDetailResponseModel >(mView.context, false){
            override fun onError(t: ResponseThrowable?) {
                handleError(t)
            }

            override fun onNext(t: GetScoreGoodsDetailResponseModel) {

                if(mView == null){
                    return
                }
                // The record is stored before refreshUi, so any view code that calls getModel
                // during the refresh already gets this record.
                model = t

                mView.refreshUi(t)

                mView.dismissProgress()
            }

        })
    }


}
