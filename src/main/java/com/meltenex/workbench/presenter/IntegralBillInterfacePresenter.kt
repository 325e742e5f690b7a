/*
 * Drives the enterprise points statement screen. getData records the year and month and requests
 * that month's points statement. The response supplies the statement id, the status icon and its
 * visibility, the bottom bar visibility, the points total and the contents. A failure clears the
 * id and blanks the screen. Confirm and reject both send the id stored by the latest successful
 * load, and on success they reload the recorded month, so a load must succeed first.
 */
package com.meltenex.workbench.presenter

import android.view.View
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.GetIntegralSettleStatementResponseDto
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.R
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.IntegralBillInterfaceContract
import java.util.Calendar

/**
 * 企业积分对账单界面管理类;
 */
class IntegralBillInterfacePresenter constructor(view: IntegralBillInterfaceContract.View) :
   IntegralBillInterfaceContract.Presenter(view) {
   private var mNetCount: Int = 0
   /**
    * The id, year and month are cleared and refilled in place, and the getters read them back.
    */
   private val mIdSb = StringBuilder();
   private val mYearSb = StringBuilder();
   private val mMonthSb = StringBuilder();

   /**
    * 请求积分对账单信息;
    */
   private fun getRentalCostNet(yearStr: String, monthStr: String) {
      if (mView == null) {
         return;
      }
      mNetCount++;
      mView.showProgress();
      // The key has the form year-hyphen-month, so month "03" yields "<year>-03".
      val addObserve = MineApi.getInstance().getIntegralBillDetail(
         yearStr + "-" + monthStr
      );
      subscribeSimple(addObserve, object :
         CommonObserver<GetIntegralSettleStatementResponseDto>(mView?.context, false) {
         override fun onError(e: ExceptionEngine.ResponseThrowable) {
            // On failure the id is cleared so that a later confirm or reject cannot act on an
            // earlier month. The icon is hidden, although passing null still selects the
            // to-be-confirmed drawable.
            mIdSb.setLength(0);
            mView.refreshStatusUi(View.GONE,getStatusDrawableId(null))
            mView.refreshBottomVisible(View.GONE)
            mView.refreshAllPrice("0")
            mView.refreshIntegralBill(null);
            mView.dismissProgress();
            ToastUtils.showToast(e.message);
         }

         override fun onNext(t: GetIntegralSettleStatementResponseDto) {
            if (mView == null) {
               return;
            }
            mIdSb.setLength(0);
            mIdSb.append(t.upstreamScoreStatementId);
            mView.dismissProgress();
            // Icon visibility follows isShowIv and bottom bar visibility follows isShowBottom, so
            // the DTO decides both instead of a state check here.
            mView.refreshStatusUi(if (t.isShowIv()) View.VISIBLE else View.GONE,getStatusDrawableId(t))
            mView.refreshBottomVisible(if (!t.isShowBottom()) View.GONE else View.VISIBLE)
            mView.refreshAllPrice(t.scoreSum)
            mView.refreshIntegralBill(t);
         }
      })
   }

   /**
    * The checks run in order and the first match wins: null or isToBe gives the to-be icon, then
    * isConfirmed gives complete, then isOver gives over, and anything left gives rejected. A DTO
    * that is not to-be, not confirmed and not over therefore shows the rejected icon.
    */
   private fun getStatusDrawableId(t: GetIntegralSettleStatementResponseDto?): Int {
      return if (t==null||t.isToBe()) R.drawable.ic_integral_bill_status_tobe else {
         if (t.isConfirmed()) R.drawable.ic_integral_bill_status_complete else {
            if (t.isOver()) R.drawable.ic_integral_bill_status_over else R.drawable.ic_integral_bill_status_rejected
         }
      }
   }

   override fun confirmSettleStatement() {
      if (mView == null) {
         return;
      }
      mView.showProgress();
      val addObserve = MineApi.getInstance().confirmUpstreamIntegralStatements(
         mIdSb.toString()
      );
      subscribeSimple(addObserve, object : CommonObserver<Any>(mView?.context, false) {
         override fun onError(e: ExceptionEngine.ResponseThrowable) {
            mView.dismissProgress();
            ToastUtils.showToast(e.message)
         }

         override fun onNext(t: Any) {
            mView.dismissProgress();
            ToastUtils.showToast("对账完成！");
            // Reloading the recorded month shows the statement's state after the confirmation.
            getData(mYearSb.toString(), mMonthSb.toString());
         }
      })
   }

   override fun getData(yearStr: String, monthStr: String) {
      mYearSb.setLength(0);
      mYearSb.append(yearStr);
      mMonthSb.setLength(0);
      mMonthSb.append(monthStr);
      getRentalCostNet(yearStr, monthStr)
   }

   override fun getId(): String {
      return mIdSb.toString();
   }

   override fun getMonthStr(): String {
      return mMonthSb.toString()
   }

   override fun getNowYearMonth(ca: Calendar?) {
      var calendar = ca;
      // Without a calendar the current time is moved back one month, and the year rolls with it,
      // so January gives December of the previous year.
      if (ca == null) {
         calendar = Calendar.getInstance();
         calendar.add(Calendar.MONTH, -1)
      }
      val year: Int = calendar!!.get(Calendar.YEAR)
      // The zero-based month gets +1 and is padded below 10, so 3 becomes "03".
      val month: Int = calendar.get(Calendar.MONTH) + 1
      if (mView == null) {
         return;
      }
      mView.setYearMonth(year.toString(), if (month < 10) "0$month" else month.toString())
   }

   override fun getYearStr(): String {
      return mYearSb.toString()
   }

   /**
    * Sends the stored statement id together with the reason. On success it shows a toast and
    * reloads the recorded month. On failure it only shows the error message and leaves the screen
    * as it was.
    */
   override fun rejectReconciliation(reasonStr: String) {
      if (mView == null) {
         return;
      }
      mView.showProgress();
      val rejectedUpstreamIntegralStatements = MineApi.getInstance()
         .rejectedUpstreamIntegralStatements(
            mIdSb.toString(),
            reasonStr
         )
      subscribeSimple(rejectedUpstreamIntegralStatements, object : CommonObserver<Any>(mView?.context, false) {
         override fun onError(e: ExceptionEngine.ResponseThrowable) {
            mView.dismissProgress();
            ToastUtils.showToast(e.message)
         }

         override fun onNext(t: Any) {
            mView.dismissProgress();
            ToastUtils.showToast("驳回成功！");
            getData(mYearSb.toString(), mMonthSb.toString());
         }
      })
   }

}
