/*
 * Shows a customer's invitation details. It reads an id from the launching Intent, asks
 * InviteMemberPresenter for the invitation detail in initData, and gets the result back through
 * refreshUI, which fills the text views and caches the invited-customer list. Three click streams,
 * each throttled to one event per second, close the screen, open a bottom popup listing the cached
 * invitees, or copy the shown invitation code to the clipboard. The popup reads whatever list
 * refreshUI last stored, so it is empty before the first response arrives.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.InviteCompanyPopupWindow
import com.meltenex.basemodule.model.mine_model.InviteMemberInfoModel
import com.meltenex.basemodule.model.mine_model.InviteMemberModel
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.InviteMemberContract
import com.meltenex.workbench.presenter.InviteMemberPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_invite_member.*
import java.util.concurrent.TimeUnit

/**
 * 邀请会员
 */
class InviteMemberActivity : BaseActivity<InviteMemberPresenter>(), InviteMemberContract.View {
    private val TAG: String = InviteMemberActivity::class.java.name
    /**
     * Resolved lazily on first use in initData, so a missing or null "id" extra throws
     * IllegalArgumentException at that point rather than at construction.
     */
    private val mId by lazy {
        intent.getStringExtra("id") ?: throw IllegalArgumentException("未传递参数id")
    }

    /**
     * Holds the latest response from refreshUI and starts as an empty default instance.
     */
    var model = InviteMemberModel()
    /**
     * Kept as one mutable instance that refreshUI clears and refills, so the popup always receives
     * the current contents.
     */
    var invitedCustomerResponseList = mutableListOf<InviteMemberInfoModel>()

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity, id: String?) {
            val intent = Intent(appCompatActivity, InviteMemberActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(false)
    }

    override fun getContentView(): Int {
        return R.layout.activity_invite_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Assigns rather than ORs the flag, so underline replaces any paint flags the view already
        // had.
        tv_copy.paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initData() {
        super.initData()
        // The presenter must exist before the request on the next line, which is the first read of
        // mId.
        mPresenter = InviteMemberPresenter(this)
        mPresenter.getCustomerInvitationDetail(mId)
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst keeps the first click in each one-second window and drops the rest, so a
        // quick double tap cannot finish twice or open two popups.
        addDisposable(
            iv_back.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                })
        addDisposable(
            tv_invite.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showInviteCompanyPopupWindow(invitedCustomerResponseList)
                })
        addDisposable(
            tv_copy.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Copies whatever the code view currently shows, so before refreshUI it copies
                    // the layout's initial text.
                    val clipboardManager =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText(
                        "invitationCodetext",
                        tv_invitationCode.text.toString()
                    )
                    clipboardManager.setPrimaryClip(mClipData)
                    mContext.showMessage("已复制")
                })
    }

    override fun refreshUI(model: InviteMemberModel) {
        this.model = model
        // Clearing first means a repeated response replaces the list rather than appending, and a
        // null list in the model leaves it empty.
        invitedCustomerResponseList.clear()
        model.invitedCustomerResponseList?.let {
            invitedCustomerResponseList.addAll(it)
        }
        tv_customerCompanyName.text = model.customerCompanyName
        // An empty score or count is displayed as "0": for example "" shows "0", while "15" shows
        // "15".
        tv_totalInvitationScore.text =
            if (model.totalInvitationScore.isEmpty()) "0" else model.totalInvitationScore
        tv_invitedCustomerNum.text =
            if (model.invitedCustomerNum.isEmpty()) "0" else model.invitedCustomerNum
        tv_invitationCode.text = model.invitationCode
    }


    //显示邀请企业弹窗
    private fun showInviteCompanyPopupWindow(list: List<InviteMemberInfoModel>) {
        // Hides the keyboard first so it does not cover the popup that opens from the bottom.
        hideSoftKeyboard()
        // The trailing empty lambda is passed as the last argument of create, so no action is
        // attached to it here.
        val popupWindow: InviteCompanyPopupWindow =
            InviteCompanyPopupWindow.create(
                mContext,
                list
            ) {
            }
                .apply {
                    setNeedReMeasureWH(true)
                    //内容区域外是否可以点击
                    setFocusAndOutsideEnable(true)
                    //设置动画
                    setAnimationStyle(R.style.anim_popup_dir)
                    setDimValue(0.5f)
                }
            as InviteCompanyPopupWindow
        popupWindow.apply()
        // Anchored to the root view with Gravity.BOTTOM and zero offsets, which places the popup
        // at the bottom edge of the window.
        popupWindow.showAtLocation(
            mContext.getContext().rootView,
            Gravity.BOTTOM,
            0,
            0
        )
    }

}
