/*
 * Shows the expired-membership screen with a dark toolbar, a white back arrow and light status bar
 * text. On start it asks MemberDetailPresenter for the user's info through getMineInfo. The result
 * comes back through refreshUI. The confirm button opens MemberCertificationActivity and then
 * closes this screen.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.mine_model.MineInfoModel
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.MemberDetailContract
import com.meltenex.workbench.presenter.MemberDetailPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_member_overdue.*
import java.util.concurrent.TimeUnit

/**
 * 会员过期
 */
class MemberOverdueActivity : BaseActivity<MemberDetailPresenter>(),MemberDetailContract.View {
    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    MemberOverdueActivity::class.java
                )
            )
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true)
            .setLeftIcon(R.drawable.ic_left_arrow_white)
            .setBackground(R.drawable.color_2d2f56)
            .setElevation(0f)
            .setTitle("会员认证")
            .setTitleColor(Color.parseColor("#ffffff"))
    }
    override fun getContentView(): Int {
        return R.layout.activity_member_overdue
    }

    /**
     * Calls super first so the base settings apply, then overrides the status bar to light font to
     * match the dark toolbar background.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        super.initData()
        // Creates a presenter only when none is set yet, so an existing instance is reused instead
        // of replaced.
        if (mPresenter == null) {
            mPresenter = MemberDetailPresenter(this)
        }
        mPresenter!!.getMineInfo()
    }

    override fun initEvent() {
        super.initEvent()
        // The one-second throttle stops a quick double tap from starting the certification screen
        // twice.
        addDisposable(
            tv_confirm.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    MemberCertificationActivity.startActivity(mContext)
                    // Finishing right after the launch removes this screen from the back stack, so
                    // pressing back from certification does not return here.
                    mContext.finish()
                })
    }

    override fun refreshUI(model: MineInfoModel) {

    }
}
