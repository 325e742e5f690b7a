/*
 * Loads the points usage records for an id and hands them to the view. It also offers getData,
 * which builds a fixed list of sample records without any network call.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.IntegralUseDetailModel
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.IntegralUseDetailContract

/**
 * 积分使用详情数据管理;
 */
class IntegralUseDetailPresenter constructor(view: IntegralUseDetailContract.View) : IntegralUseDetailContract.Presenter(view) {

   /**
    * The id is passed on unchanged, even when it is null. An error goes to the view's showMessage,
    * and a successful list goes straight to refreshUI.
    */
   override fun getCustomerCompanyScoreDetailList(id: String?) {
      val addObserver =
         MineApi.getInstance().getCustomerCompanyScoreDetailList(id)
      subscribeSimple(
         addObserver,
         object : CommonObserver<List<IntegralUseDetailModel>>(mView?.context) {
            override fun onError(e: ExceptionEngine.ResponseThrowable) {
               mView.showMessage(e.message)
            }

            override fun onNext(t: List<IntegralUseDetailModel>) {
               mView.refreshUI(t)
            }
         })
   }


   /**
    * 构造示例积分明细数据;
    */
   fun getData(): ArrayList<IntegralUseDetailModel> {
      val list = ArrayList<IntegralUseDetailModel>();
      // The range 1..10 is inclusive, so the list has ten entries whose scores run from "123457"
      // to "123466".
      for (index in 1..10){
         val model = IntegralUseDetailModel()
         model.createdTime = "聚丙烯 PPH-Y38Q";
         model.operationType ="示例企业专属激励";
         model.score = (123456+index).toString();
         list.add(model);
      }
      return list;
   }
}
