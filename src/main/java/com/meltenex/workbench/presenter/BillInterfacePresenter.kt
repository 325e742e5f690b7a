/*
 * Drives the rent and management fee statement screen. getData records the chosen year and month
 * and then requests that month's statement. A successful response stores the statement id and
 * updates the status icon, bottom bar, total and list, while a failure clears the id and blanks
 * the screen. confirmSettleStatement sends the id stored by the latest successful load and then
 * reloads the recorded month, so a load has to succeed before a confirm targets a real statement.
 */
package com.meltenex.workbench.presenter

import android.view.View
import com.meltenex.basemodule.constants.BillInterfaceStatusEnum
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.RentSettleStatementModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.R
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.BillInterfaceContract
import java.util.Calendar

/**
 * 房租及管理费对账单界面管理类;
 */
class BillInterfacePresenter constructor(view: BillInterfaceContract.View) :
   BillInterfaceContract.Presenter(view) {
   private var mNetCount: Int = 0
   /**
    * The id, year and month are cleared and refilled in place rather than replaced, and getId,
    * getYearStr and getMonthStr read them back.
    */
   private val mIdSb = StringBuilder();
   private val mYearSb = StringBuilder();
   private val mMonthSb = StringBuilder();

   /**
    * 请求房租及管理费的对账单明细;
    */
   private fun getRentalCostNet(yearStr: String, monthStr: String) {
      if (mView == null) {
         return;
      }
      mNetCount++;
      mView.showProgress();
      // The request key joins the two strings with a hyphen, so a year string and the month "03"
      // give "<year>-03".
      val addObserve = MineApi.getInstance().getRentSettleStatement(
         yearStr + "-" + monthStr
      );
      subscribeSimple(addObserve, object : CommonObserver<RentSettleStatementModel>(mView?.context, false) {
         override fun onError(e: ExceptionEngine.ResponseThrowable) {
            // Clearing the id on failure stops a later confirm from sending the id of a month that
            // was loaded earlier.
            mIdSb.setLength(0);
            mView.refreshStatusUi(getStatusDrawableId(false))
            mView.refreshBottomVisible(View.GONE)
            mView.refreshAllPrice("0")
            mView.refreshRentalCostUi(null)
            mView.dismissProgress();
            ToastUtils.showToast(e.message);
         }

         override fun onNext(t: RentSettleStatementModel) {
            if (mView == null) {
               return;
            }
            mIdSb.setLength(0);
            mIdSb.append(t.settleStatementId);
            mView.dismissProgress();
            // A TOBE state passes true, which selects the to-be-confirmed icon, and it also shows
            // the bottom bar; every other state selects the completed icon and hides the bar.
            mView.refreshStatusUi(getStatusDrawableId(t.stateEnum == BillInterfaceStatusEnum.TOBE))
            mView.refreshBottomVisible(if (t.stateEnum != BillInterfaceStatusEnum.TOBE) View.GONE else View.VISIBLE)
            mView.refreshAllPrice(t.rentAmount)
            mView.refreshRentalCostUi(t);
         }
      })
   }

   private fun getStatusDrawableId(isComplete: Boolean): Int {
      return if (isComplete) R.drawable.ic_bill_status_tobe else R.drawable.ic_bill_status_complete
   }

   override fun confirmSettleStatement() {
      if (mView == null) {
         return;
      }
      mView.showProgress();
      val addObserve = MineApi.getInstance().confirmSettleStatement(
         mIdSb.toString()
      );
      subscribeSimple(addObserve, object : CommonObserver<String>(mView?.context, false) {
         override fun onError(e: ExceptionEngine.ResponseThrowable) {
            mView.dismissProgress();
            ToastUtils.showToast(e.message)
         }

         override fun onNext(t: String) {
            mView.dismissProgress();
            ToastUtils.showToast("对账完成！");
            // Reloads the month held in mYearSb and mMonthSb, so the screen shows the statement's
            // state after the confirmation.
            getData(mYearSb.toString(), mMonthSb.toString());
         }
      })
   }

   override fun getData(yearStr: String, monthStr: String) {
      // The year and month are stored before the request, so confirms and the getters see them
      // even if the load fails.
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
      // Without a calendar the current time is moved back one month, and Calendar rolls the year
      // with it, so January becomes December of the previous year.
      if (ca == null) {
         calendar = Calendar.getInstance();
         calendar.add(Calendar.MONTH, -1)
      }
      val year: Int = calendar!!.get(Calendar.YEAR)
      // Calendar months count from zero, hence the +1. A month below 10 is zero-padded, so 3
      // becomes "03" while 11 stays "11".
      val month: Int = calendar.get(Calendar.MONTH) + 1
      if (mView == null) {
         return;
      }
      mView.setYearMonth(year.toString(), if (month < 10) "0$month" else month.toString())
   }

   override fun getYearStr(): String {
      return mYearSb.toString()
   }

}
