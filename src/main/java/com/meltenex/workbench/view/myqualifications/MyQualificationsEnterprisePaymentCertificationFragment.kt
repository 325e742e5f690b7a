/*
 * Collects an enterprise's settlement bank details (branch name, bank, account number and the
 * bank's province and city) and sends them to the presenter for submission. On setup, initView2
 * creates the presenter and calls refreshData. refreshData either shows a model passed in the
 * arguments or asks the presenter to load one, and refreshUi fills the form from it. The two
 * picker dialogs and refreshUi write the shared fields bankNameModel, provinceModel and cityModel,
 * which the confirm click then reads. When the presenter reports success, the registered Callback
 * is told to move on to the payment step.
 */
package com.meltenex.workbench.view.myqualifications

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.dialog.DFSelectWXBookView
import com.meltenex.basemodule.model.BankNameModel
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.dp2px
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.widget.myedittext.clean.BankNumberEditText
import com.meltenex.basemodule.widget.myedittext.clean.CleanEditText
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterprisePaymentCertificationContract
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsEnterprisePaymentCertificationPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class MyQualificationsEnterprisePaymentCertificationFragment :
    BaseFragment<MyQualificationsEnterprisePaymentCertificationPresenter>(),
    MyQualificationsEnterprisePaymentCertificationContract.View {

    companion object {
        /**
         * With a null model, the bundle has no "showModel" entry, so initView2 reads null and
         * refreshData falls back to loading the data over the network.
         */
        @JvmStatic
        fun newInstance(model: CompanyAuthInfoModel?): MyQualificationsEnterprisePaymentCertificationFragment {

            val fragment = MyQualificationsEnterprisePaymentCertificationFragment()
            val bundle = Bundle()
            model?.let {
                bundle.putParcelable("showModel", it)
            }
            fragment.arguments=bundle
            return fragment
        }
    }

    interface Callback{
        fun gotoPaymentFragment()
        fun gotoPhoneCertificationFragment()
    }

    /**
     * These hold the current selections; they stay null until a picker or refreshUi sets them, and
     * are then passed as they are to ensureNet.
     */
    private var bankNameModel: BankNameModel? = null
    private var cityModel: ProvinceCityModel? = null
    private var mCallback: Callback? = null
    private var mShowUiModel: CompanyAuthInfoModel? = null
    private var provinceModel: ProvinceCityModel? = null

    // Bank list is read from the bundled asset on first use
    private val mBankNameList by lazy {
        // The anonymous TypeToken keeps the generic ArrayList<BankNameModel> type, so Gson builds
        // BankNameModel items rather than untyped maps.
        Gson().fromJson<ArrayList<BankNameModel>>(
            InputStreamReader(BaseApplication.getInstance().assets.open("bank_name.json"), StandardCharsets.UTF_8),
            object : TypeToken<ArrayList<BankNameModel>>() {}.type
        )
    }

    private val cd = CompositeDisposable()

    private fun closeKeyboard() {
        // Both editable fields are passed so the keyboard is hidden whichever one has focus before
        // a dialog opens or the form is submitted.
        CommonUtils.closeKeyboard(
            activity,
            requireView().findViewById<CleanEditText>(R.id.mAccountOpeningBranchNameEt),
            requireView().findViewById<BankNumberEditText>(R.id.mBankAccountEt)
        )
    }

    private fun gotoAddress(){

        DFProvinceCity.newInstance(2,false,"请选择开户行所在地").let {

            it.show(childFragmentManager, "DFProvinceCity")

            // The province is always the first selected entry. If the first item in the second
            // list is itself level 1, its first subjection is taken as the city; for example, an
            // item with level 2 is used directly as the city.
            it.setCallback { selectProvinceList, list, _ ->

                provinceModel = selectProvinceList[0]

                val model = list!![0]
                cityModel = if (model.level == 1) {
                    model.subjections[0]
                } else {
                    model
                }

                requireView().findViewById<TextView>(R.id.mAddressTv).text= "${provinceModel!!.name} - ${cityModel!!.name}"
            }
        }
    }

    private fun gotoBankNameSelect(){
        DFSelectWXBookView.newInstance(mBankNameList, "选择银行").let {
            it.show(childFragmentManager,"DFSelectWXBookView")

            it.setCallback(object : DFSelectWXBookView.Callback<BankNameModel> {
                // Only the chosen model is stored; the label just mirrors its name.
                override fun clickItem(t: BankNameModel) {
                    bankNameModel=t
                    requireView().findViewById<TextView>(R.id.mBankNameTv).text=t.name
                }
            })
        }
    }

    override fun getLayoutId() = R.layout.mm_f_my_qualifications_enterprise_payment_certification

    /**
     * The presenter must be assigned before refreshData, because with no model that path calls
     * mPresenter.net().
     */
    override fun initView2(view: View?) {
        mPresenter = MyQualificationsEnterprisePaymentCertificationPresenter(this)
        refreshData(arguments?.getParcelable("showModel"))
    }

    override fun getDisposable() = cd

    override fun initEvent() {
        super.initEvent()

        // throttleFirst(1, SECONDS) ignores repeat taps within one second, so a quick double tap
        // cannot open two dialogs or send two submissions.
        requireView().findViewById<LinearLayout>(R.id.mBankNameLl)
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                closeKeyboard()

                gotoBankNameSelect()

            }.let {

                cd.add(it)
            }

        requireView().findViewById<LinearLayout>(R.id.mAddressLl)
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                closeKeyboard()

                gotoAddress()

            }.let {

                cd.add(it)
            }

        requireView().findViewById<TextView>(R.id.mEnsureTv)
            .clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                closeKeyboard()

                // Null selections are sent unchanged, so checking for an unselected bank or
                // address is left to the presenter.
                mPresenter.ensureNet(
                    requireView().findViewById<CleanEditText>(R.id.mAccountOpeningBranchNameEt).text.toString(),
                    bankNameModel,
                    requireView().findViewById<BankNumberEditText>(R.id.mBankAccountEt).getString(),
                    provinceModel,
                    cityModel
                )
            }.let {

                cd.add(it)
            }
    }

    override fun onDestroy() {
        super.onDestroy()

        // clear() disposes all three click subscriptions and still leaves the container usable.
        cd.clear()
    }

    /**
     * This needs the view to exist, since each requireView call throws otherwise. A non-null model
     * switches the screen to edit mode: the headline is hidden, the hint text changes, and the
     * hint block gets 10dp margins on the left, top and right.
     */
    fun refreshData(showModel: CompanyAuthInfoModel?) {

        mShowUiModel = showModel

        if (mShowUiModel == null) {

            mPresenter?.net()
        } else {

            requireView().findViewById<TextView>(R.id.headline_str).setNewVisibility(View.GONE)

            requireView().findViewById<TextView>(R.id.hint_tv)
                .text = "一天只能修改4次。"

            // The cast assumes that the parent of hint_ll is a RelativeLayout.
            val params = requireView().findViewById<LinearLayout>(R.id.hint_ll).layoutParams as RelativeLayout.LayoutParams

            params.setMargins(10.dp2px(), 10.dp2px(), 10.dp2px(), 0)

            requireView().findViewById<LinearLayout>(R.id.hint_ll).layoutParams = params

            refreshUi(mShowUiModel!!)
        }
    }

    override fun refreshUi(t: CompanyAuthInfoModel) {
        requireView().findViewById<LinearLayout>(R.id.mAllView).setNewVisibility(View.VISIBLE)

        // A model already held, such as one from the arguments, takes precedence over t; t is used
        // only when nothing was shown before.
        if (mShowUiModel == null) {
            mShowUiModel = t
        }

        mShowUiModel?.let {

            requireView().findViewById<TextView>(R.id.mCompanyNameTv).text = it.companyName

            // The bank fields are filled only when a branch name exists, and the address only when
            // a province name also exists. An empty branch name therefore leaves the bank, account
            // and address fields blank.
            if (it.branchBankName.isNotEmpty()) {

                requireView().findViewById<CleanEditText>(R.id.mAccountOpeningBranchNameEt).setText(it.branchBankName)

                bankNameModel = BankNameModel(it.bankCode, it.bankName)

                requireView().findViewById<TextView>(R.id.mBankNameTv).text=bankNameModel!!.name

                requireView().findViewById<BankNumberEditText>(R.id.mBankAccountEt).setText(
                    it.bankAccount
                )

                if (it.provinceName.isNotEmpty()) {

                    // The rebuilt models copy the dialog's shape: the province has level 1 and
                    // parent 0, and the city has level 2 and the province id as its parent.
                    provinceModel =
                        ProvinceCityModel(it.provinceId.toLong(), 1, it.provinceName, 0, emptyList(), isSelect = true)
                    cityModel =
                        ProvinceCityModel(it.cityId.toLong(), 2, it.cityName, it.provinceId.toLong(), emptyList(), isSelect = true)

                    requireView().findViewById<TextView>(R.id.mAddressTv).text= "${provinceModel!!.name} - ${cityModel!!.name}"
                }
            }
        }
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * If no callback has been registered through setCallback, success does nothing.
     */
    override fun success() {
        mCallback?.gotoPaymentFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
