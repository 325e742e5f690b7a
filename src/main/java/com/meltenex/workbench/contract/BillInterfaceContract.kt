/*
 * Defines how the rent and management fee statement screen and its presenter work together: the
 * presenter loads one month's statement and keeps its id, year and month so that it can confirm
 * that statement, and it pushes the total, status icon, bottom bar visibility and list contents to
 * the view.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.RentSettleStatementModel
import java.util.Calendar

/**
 * 房租及管理费对账单界面约束类;
 */
interface BillInterfaceContract {
   /**
    * Subclasses receive the view at construction and hand it to the base presenter, and they reach
    * it through mView.
    */
   abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

      /**
       * 对账确认网络请求;
       */
      abstract fun confirmSettleStatement();

      /**
       * 设置并记录网络请求数据;
       */
      abstract fun getData(yearStr: String, monthStr: String);

      /**
       * 获取对账单ID;
       */
      abstract fun getId(): String;

      /**
       * 获取月份;
       */
      abstract fun getMonthStr(): String;

      /**
       * 获取当前时间往前推一个月;
       */
      abstract fun getNowYearMonth(ca: Calendar?)

      /**
       * 获取年份;
       */
      abstract fun getYearStr(): String;
   }

   /**
    * refreshBottomVisible receives an android View visibility constant, View.GONE or View.VISIBLE,
    * from the presenter.
    */
   interface View : BaseView {
      /**
       * 刷新小计金额;
       */
      fun refreshAllPrice(totalAmount: String)

      /**
       * 控制底部是否隐藏;
       */
      fun refreshBottomVisible(visibleType: Int)

      /**
       * 刷新租金及管理费费用列表UI;
       */
      fun refreshRentalCostUi(model: RentSettleStatementModel?)

      /**
       * 刷新状态UI;
       */
      fun refreshStatusUi(drawableResId: Int)

      /**
       * 设置年月;
       */
      fun setYearMonth(yearStr: String, monthStr: String)
   }
}
