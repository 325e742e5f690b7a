/*
 * Defines the points usage detail screen: the presenter fetches a detail list for an id that may
 * be null, and the view receives the resulting models through refreshUI.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.IntegralUseDetailModel

/**
 * 积分使用详情界面数据管理约束类;
 */
interface IntegralUseDetailContract {
   abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
      /**
       * 响应积分使用详情获取网络请求;
       */
      abstract fun getCustomerCompanyScoreDetailList(id: String?)

   }

   interface View : BaseView {
      /**
       * 刷新界面数据;
       */
      fun refreshUI(list: List<IntegralUseDetailModel>)
   }
}
