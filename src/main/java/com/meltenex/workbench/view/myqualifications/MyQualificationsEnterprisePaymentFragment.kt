/*
 * Shows a company's bank account details and collects an amount for confirmation. initView2
 * creates the presenter and requests the data; refreshUi then reveals the layout, fills the fields
 * and stores the model. Button clicks, throttled and held in cd, close the keyboard and, once a
 * model is present, either hand navigation to the host's Callback or submit the typed amount
 * through ensureNet. success() forwards the presenter's result to the callback's gotoSuccess.
 */
package com.meltenex.workbench.view.myqualifications

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.setShowAllText
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterprisePaymentContract
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsEnterprisePaymentPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.mm_f_my_qualifications_enterprise_payment.*
import java.util.concurrent.TimeUnit

/**
 * 企业对公账户信息及打款金额确认
 */
class MyQualificationsEnterprisePaymentFragment : BaseFragment<MyQualificationsEnterprisePaymentPresenter>(), MyQualificationsEnterprisePaymentContract.View {

    /**
     * Stays null until setCallback is called; until then every navigation and success() silently
     * does nothing.
     */
    private var mCallback: Callback?=null
    /**
     * Null until refreshUi runs, so all three click handlers ignore taps before the account data
     * has loaded.
     */
    private var model:CompanyAuthInfoModel?=null
    private val cd = CompositeDisposable()

    override fun getDisposable(): CompositeDisposable {
        return cd
    }

    companion object {
        @JvmStatic
        fun newInstance() = MyQualificationsEnterprisePaymentFragment()
    }

    override fun getLayoutId() = R.layout.mm_f_my_qualifications_enterprise_payment

    // 输入的金额
    private val sb = StringBuilder()
    /**
     * The presenter must be assigned before refreshNet, since net() is called through a null-safe
     * reference and would be skipped otherwise.
     */
    override fun initView2(view: View?) {
        mPresenter = MyQualificationsEnterprisePaymentPresenter(this)

        mMoneyEt.setModule(2, 0.99) {
            // Each reported value replaces the contents of sb rather than being appended, so sb
            // holds only the latest input.
            sb.setLength(0)
            sb.append(it)
        }

        refreshNet()
    }

    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(mActivity, mMoneyEt)
    }

    override fun initEvent() {
        super.initEvent()

        // throttleFirst passes the first click and drops any further click within the next second,
        // so a quick double tap navigates only once.
        cd.add(
            mAccountNumberIv.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    closeKeyboard()
                    model?.let {
                        mCallback?.gotoChangeEnterprisePayment(it)
                    }
                })

        cd.add(
            goto_phone_number_verification.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    closeKeyboard()
                    model?.let {
                        mCallback?.gotoPhoneNumberVerification()
                    }
                })

        cd.add(
            mEnsureTv.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    closeKeyboard()
                    model?.let {
                        // If nothing was entered, sb is empty and an empty string is sent.
                        val moneyStr = sb.toString()
                        mPresenter?.ensureNet(moneyStr)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all click subscriptions when the fragment is destroyed.
        cd.clear()
    }

    fun refreshNet(){
        mPresenter?.net()
    }

    override fun refreshUi(model: CompanyAuthInfoModel) {
        mAllView.setNewVisibility(View.VISIBLE)
        this.model = model

        mAccountNameTv.text = model.companyName
        mAccountNumberTt.setText(model.bankAccount)
        mAccountNumberTt.setShowAllText()
        mBankNameTv.text = model.bankName
        mBankOpenAddressTv.text = model.branchBankName
    }

    fun setCallback(_callback:Callback){
        this.mCallback = _callback
    }

    interface Callback {
        /**
         * 跳转修改企业支付信息
         */
        @Throws(CloneNotSupportedException::class)
        fun gotoChangeEnterprisePayment(model: CompanyAuthInfoModel)

        // 手机号码验证
        fun gotoPhoneNumberVerification()

        // 操作成功
        fun gotoSuccess()
    }

    override fun success() {
        mCallback?.gotoSuccess()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
