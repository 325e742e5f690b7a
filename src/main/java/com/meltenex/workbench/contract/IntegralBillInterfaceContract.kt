/*
 * Defines how the enterprise points statement screen and its presenter work together: the
 * presenter loads one month's points statement and keeps its id, year and month so that it can
 * confirm or reject that statement, and it pushes the points total, status icon and its
 * visibility, bottom bar visibility and statement contents to the view.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.GetIntegralSettleStatementResponseDto
import java.util.Calendar

/**
 * 企业积分对账单界面约束类;
 */
interface IntegralBillInterfaceContract {
   /**
    * Declares the same methods as the rent statement presenter, plus rejectReconciliation, which
    * carries the rejection reason text.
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

      /**
       * 拒绝对账;
       */
      abstract fun rejectReconciliation(reasonStr: String)
   }

   /**
    * refreshStatusUi takes a visibility constant as well as the drawable id, so the status icon
    * can be hidden entirely.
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
       * 刷新积分对账单列表UI;
       */
      fun refreshIntegralBill(model: GetIntegralSettleStatementResponseDto?)

      /**
       * 刷新状态UI;
       */
      fun refreshStatusUi(visible: Int, drawableResId: Int)

      /**
       * 设置年月;
       */
      fun setYearMonth(yearStr: String, monthStr: String)
   }
}
