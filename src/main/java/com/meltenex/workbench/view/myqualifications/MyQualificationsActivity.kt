/*
 * Runs a multi-step qualification certification flow inside one activity, showing each step as a
 * fragment in the R.id.mFl container. initView creates the presenter and calls net(), and
 * onNewIntent calls it again; the contract View methods then choose the step. Most step methods
 * set the toolbar title, hide every fragment, and either show the fragment already held under
 * their tag or add a new one. The result and detail screens replace the container instead.
 * Fragment callbacks chain one step to the next, and onBackPressed restores the title from the top
 * fragment after a back-stack pop.
 */
package com.meltenex.workbench.view.myqualifications

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.MyQualificationsResultEnum
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.myqualifications.MyQualificationsContract
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsPresenter

/**
 * Registered with ARouter under this path, so other modules can open the activity by path rather
 * than by class.
 */
@Route(path = "/mm/MyQualificationsActivity")
class MyQualificationsActivity : BaseActivity<MyQualificationsPresenter>(), MyQualificationsContract.View {
    /**
     * Read from the launching intent on first access, and false when the extra is absent. Because
     * it is lazy, an intent later delivered to onNewIntent does not change it.
     */
    private val mIsGotoMain: Boolean by lazy {
        intent.getBooleanExtra("isGotoMain", false)
    }

    /**
     * Keeps the toolbar so the step methods can retitle it. The left button goes through
     * onBackPressed, so it gets the same home navigation and title handling as the system back
     * key.
     */
    override fun configToolbar(rToolbar: CustomToolbar) {
        this.mToolbar = rToolbar
        this.mToolbar.setTitle("资质认证")
                .setElevation(0f)
                .setOnLeftClickListener {
                    onBackPressed()
                }
    }

    override fun getContentView(): Int = R.layout.mm_a_my_qualifications
    override fun initView(bundle: Bundle?) {
        // The step methods all write the lateinit mToolbar, so the toolbar must be configured
        // before net() leads to any of them.
        this.mPresenter = MyQualificationsPresenter(this)
        this.mPresenter?.net()
    }

    override fun onBackPressed() {
        // The fragment count is taken before and after the default back handling, so the code can
        // tell whether a back-stack entry was popped.
        val size1 = this.supportFragmentManager.fragments.size
        Logger.d("123===", "我的资质返回事件1=" + size1)
        // The count of three is checked against the list before the pop. The home navigation is
        // requested first, and the default back handling still runs after it.
        if (this.mIsGotoMain && size1 == 3) {
            ReflectUtils.navigationToHome(this.mContext, 2)
        }
        super.onBackPressed()
        val size2 = this.supportFragmentManager.fragments.size
        Logger.d("123===", "我的资质返回事件2=" + size2)
        // Popping an entry that added a fragment removes that fragment and reverses the entry's
        // hides. For example, going from size1 = 4 to size2 = 3 makes fragments[2] the visible
        // step, and its type picks the title. If nothing was popped, or fewer than three fragments
        // remain, the title is left unchanged.
        if (size1 != size2 && size2 >= 3) {
            val fragment = this.supportFragmentManager.fragments[size2 - 1]
            when (fragment) {
                is MyQualificationsEnterpriseBusinessLicenseFragment -> {
                    this.mToolbar.setTitle("公司资质认证")
                }
                is MyQualificationsEnterprisePaymentCertificationFragment,
                is MyQualificationsPhoneAuthFragment,
                is MyQualificationsEnterprisePaymentFragment,
                -> {
                    this.mToolbar.setTitle("提交认证材料")
                }
            }
        }
    }

    /**
     * Assigned only in configToolbar. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mToolbar: CustomToolbar


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Lets the presenter decide again which step to show when the activity receives a new
        // intent.
        this.mPresenter?.net()
    }

    override fun showCertificationCompletedFragment() {
        this.mToolbar.setTitle("认证完成")
        // replace removes the fragments in mFl and adds the result fragment. The transaction is
        // not added to the back stack. commitAllowingStateLoss lets it run even after the
        // activity's state is saved, at the cost of losing it if that state is restored.
        this.supportFragmentManager.beginTransaction()
                .replace(
                        R.id.mFl,
                        MyQualificationsResultFragment.newInstance(MyQualificationsResultEnum.step2),
                        "showCertificationCompletedFragment"
                ).commitAllowingStateLoss()
    }

    /**
     * t is not used here; the detail fragment is created without arguments and shares the
     * completed-step title.
     */
    override fun showDetailFragment(t: UserCompanyStatusInfo) {
        mToolbar.setTitle("认证完成")
        this.supportFragmentManager.beginTransaction()
                .replace(
                        R.id.mFl,
                        MyQualificationsDetailFragment.newInstance(),
                        "showDetailFragment"
                ).commitAllowingStateLoss()
    }

    override fun showEnterpriseBusinessLicenseFragment(t: UserCompanyStatusInfo) {
        this.mToolbar.setTitle("公司资质认证")
        val tag = "showEnterpriseBusinessLicenseFragment"
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Every fragment the manager holds is hidden, including the one about to be shown. The
        // later show in the same transaction makes that one visible again.
        this.supportFragmentManager.fragments.forEach {
            beginTransaction.hide(it)
        }
        when (findFragmentByTag) {
            is MyQualificationsEnterpriseBusinessLicenseFragment -> {
                Logger.e("123===", "企业资质走show方法")
                beginTransaction.show(findFragmentByTag).commitAllowingStateLoss()
                // A commit is only scheduled, so refreshModel runs on the existing fragment before
                // this transaction executes.
                findFragmentByTag.refreshModel(t)
            }
            else -> {
                Logger.e("123===", "企业资质走add方法")
                val newInstance = MyQualificationsEnterpriseBusinessLicenseFragment.newInstance(t)
                beginTransaction.add(
                        R.id.mFl, newInstance, tag
                ).show(newInstance)
                        .commitAllowingStateLoss()
                // The callback is attached after the add is queued. gotoNextStep opens the
                // personal step with auth type "1", whereas the phone step passes "2".
                newInstance.setCallback(object : MyQualificationsEnterpriseBusinessLicenseFragment.Callback {
                    override fun gotoNextStep(model: BasicCompanyInfo) {
                        showPersonLicenseFragment(model, "1")
                    }
                })
            }
        }
    }

    /**
     * Reached only from fragment callbacks. Both branches put the transaction on the back stack,
     * so back undoes it and re-shows the step that was hidden. When an existing fragment is
     * reused, model and auth_type are ignored and the fragment keeps what it was created with.
     */
    private fun showPersonLicenseFragment(model: BasicCompanyInfo, auth_type: String) {
        this.mToolbar.setTitle("个人资质认证")
        val tag = "showPersonLicenseFragment"
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        this.supportFragmentManager.fragments.forEach {
            ft.hide(it)
        }
        when (findFragmentByTag) {
            is MyQualificationsPersonalEditFragment -> {
                Logger.e("123===", "个人资质认证走show方法")
                // A fragment restored by the system has lost its callback, so it is set again.
                findFragmentByTag.setCallback { this.showPendingReview() }
                ft
                        .addToBackStack(tag)
                        .show(findFragmentByTag)
                        .commitAllowingStateLoss()
            }
            else -> {
                Logger.e("123===", "个人资质认证走add方法")
                // The lambda is handed in at creation; on success the fragment's callback replaces
                // the container with the pending-review result.
                val instance = MyQualificationsPersonalEditFragment.newInstance(model, auth_type) {
                    this.showPendingReview()
                }
                ft
                        .add(
                                R.id.mFl, instance, tag
                        )
                        .show(instance)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss()
            }
        }
    }

    override fun showEnterprisePaymentCertificationFragment(b: UserCompanyStatusInfo, model: CompanyAuthInfoModel?) {
        // A null model means a fresh submission. A non-null model comes from the payment step's
        // change request, and it switches the title to the edit variant.
        this.mToolbar.setTitle(if (model == null) "提交认证材料" else "修改账号")
        val tag = "showEnterprisePaymentCertificationFragment"
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        this.supportFragmentManager.fragments.forEach {
            ft.hide(it)
        }
        when (findFragmentByTag) {
            is MyQualificationsEnterprisePaymentCertificationFragment -> {
                Logger.e("123===", "企业打款认证界面走show方法")
                ft
                        .show(findFragmentByTag)
                        .addToBackStack(tag)
                // The data is refreshed before the commit is even queued, so the fragment holds
                // the new model by the time the show executes.
                findFragmentByTag.refreshData(model)
                ft.commitAllowingStateLoss()
            }
            else -> {
                Logger.e("123===", "企业打款认证界面走add方法")
                val instance = MyQualificationsEnterprisePaymentCertificationFragment.newInstance(model)
                ft
                        .add(
                                R.id.mFl, instance, tag
                        )
                        .show(instance)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss()
                // These callbacks capture the b of the call that created the fragment, and a reuse
                // on a later call does not replace them.
                instance.setCallback(object : MyQualificationsEnterprisePaymentCertificationFragment.Callback {
                    override fun gotoPaymentFragment() {
                        showEnterprisePaymentFragment(b)
                    }

                    override fun gotoPhoneCertificationFragment() {
                        showPhoneNumberCertificationFragment(b)
                    }
                })
            }
        }
    }

    /**
     * This step is not put on the back stack, so back from here pops whatever entry came before
     * it. A reused fragment reloads through refreshNet after the commit is queued.
     */
    override fun showEnterprisePaymentFragment(b: UserCompanyStatusInfo) {
        this.mToolbar.setTitle("提交认证材料")
        val tag = "showEnterprisePaymentFragment"
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        this.supportFragmentManager.fragments.forEach {
            ft.hide(it)
        }
        when (findFragmentByTag) {
            is MyQualificationsEnterprisePaymentFragment -> {
                Logger.e("123===", "企业打款界面走show方法")
                ft.show(findFragmentByTag)
                        .commitAllowingStateLoss()
                findFragmentByTag.refreshNet()
            }
            else -> {
                Logger.e("123===", "企业打款界面走add方法")
                val instance = MyQualificationsEnterprisePaymentFragment.newInstance()
                // Here the callback is set before the add, unlike the other add branches.
                instance.setCallback(object : MyQualificationsEnterprisePaymentFragment.Callback {
                    override fun gotoChangeEnterprisePayment(model: CompanyAuthInfoModel) {
                        // Passes model.clone() rather than the model itself. Because the model is
                        // non-null, the certification step opens under its edit title.
                        showEnterprisePaymentCertificationFragment(b, model.clone())
                    }

                    override fun gotoPhoneNumberVerification() {
                        showPhoneNumberCertificationFragment(b)
                    }

                    override fun gotoSuccess() {
                        showCertificationCompletedFragment()
                    }
                })
                ft.add(
                        R.id.mFl, instance, tag
                ).show(instance)
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * The pending-review result uses step1, while certification completed uses step2. Both are
     * plain replace transactions that are not on the back stack.
     */
    override fun showPendingReview() {
        this.mToolbar.setTitle("资质认证")
        this.supportFragmentManager.beginTransaction()
                .replace(
                        R.id.mFl,
                        MyQualificationsResultFragment.newInstance(MyQualificationsResultEnum.step1),
                        "showPendingReview"
                ).commitAllowingStateLoss()
    }

    override fun showPhoneNumberCertificationFragment(b: UserCompanyStatusInfo) {
        this.mToolbar.setTitle("提交认证材料")
        val tag = "showPhoneNumberCertificationFragment"
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        this.supportFragmentManager.fragments.forEach {
            ft.hide(it)
        }
        // A new fragment gets the callback through newInstance, a shown one (which may have been
        // restored without it) through setCallback. Each branch reuses b, or restarts payment
        // certification with a null model, which means a fresh submission.
        val callback = object : MyQualificationsPhoneAuthFragment.Callback {
            override fun gotoPersonAuth(model: BasicCompanyInfo) {
                showPersonLicenseFragment(model, "2")
            }

            override fun gotoEnterprisePaymentCertificationFragment() {
                showEnterprisePaymentCertificationFragment(b, null)
            }

            override fun confirm() {
                showCertificationCompletedFragment()
            }
        }
        when (findFragmentByTag) {
            is MyQualificationsPhoneAuthFragment -> {
                Logger.e("123===", "手机号认证界面走show方法")
                findFragmentByTag.setCallback(callback)
                ft.show(findFragmentByTag)
                        .commitAllowingStateLoss()
            }
            is MyQualificationsEnterprisePaymentFragment -> {
                Logger.e("123===", "手机号认证界面走show方法")
                ft.show(findFragmentByTag)
                        .commitAllowingStateLoss()
                findFragmentByTag.refreshNet()
            }
            else -> {
                Logger.e("123===", "手机号认证界面走add方法")
                // The new fragment receives the callback through newInstance. The transaction is
                // not on the back stack.
                val instance = MyQualificationsPhoneAuthFragment.newInstance(callback)
                ft.add(
                        R.id.mFl, instance, tag
                ).show(instance)
                        .commitAllowingStateLoss()
            }
        }
    }
}
