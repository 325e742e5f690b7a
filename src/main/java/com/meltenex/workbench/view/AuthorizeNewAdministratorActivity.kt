/*
 * Lets the user pick a new administrator account from a list, choose between the legal-person and
 * personal option, enter an ID number and an SMS code, optionally upload one photo, and submit.
 * The activity only renders state and forwards clicks. The presenter owns the network calls, the
 * selected administrator and the SMS countdown, and it answers through the contract methods such
 * as showDFModelBottom, selectAdministrator, setCountDown, setIdTextStr and uploadSuccess. The
 * presenter is created in initView, and every click handler and result callback goes through it.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.dialog.DFModelBottom
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.SearchCustomerAccountResponseModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.PhotoPicker
import com.meltenex.basemodule.widget.uploadview.UploadView
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.AuthorizeNewAdministratorContract
import com.meltenex.workbench.presenter.AuthorizeNewAdministratorPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.mm_a_authorize_new_administrator.*

import java.util.concurrent.TimeUnit

/**
 * 授权新管理员
 */
class AuthorizeNewAdministratorActivity : BaseActivity<AuthorizeNewAdministratorPresenter>(), AuthorizeNewAdministratorContract.View {
    /**
     * Packs the two extras that this screen reads lazily; a plain first submission passes false
     * and an empty id.
     */
    companion object {
        @JvmStatic
        fun startActivity(activity: AppCompatActivity, isResubmit: Boolean = false, id: String = "") {
            val intent = Intent(activity, AuthorizeNewAdministratorActivity::class.java)
            intent.putExtra("isResubmit", isResubmit)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }

    /**
     * Read on first access from the launching intent; when the extras are absent, both fall back
     * to a first-time submission, and id can then be null.
     */
    private val isResubmit by lazy { intent.getBooleanExtra("isResubmit", false) }
    private val id by lazy { intent.getStringExtra("id") }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.run {
            setTitle("授权新管理员")
            setElevation(0f)
        }
    }

    override fun getContentView(): Int = R.layout.mm_a_authorize_new_administrator

    override fun initEvent() {
        super.initEvent()
        // Each click stream is throttled to one event per second, so a double tap cannot fire two
        // requests. This one asks for the administrator list with true and an empty id, unlike the
        // resubmit load in initView.
        addDisposable(user_name_ll.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mPresenter.getAllAdministratorNet(true, "") })
        // The legal-person option hides the upload area and the personal option shows it; an
        // unchecked callback only closes the keyboard.
        im_legal_rb.setOnCheckedChangeListener { _, isChecked ->
            closeKeyboard()
            if (isChecked) {
                upload_ll.setNewVisibility(View.GONE)
            }
        }
        im_person_rb.setOnCheckedChangeListener { _, isChecked ->
            closeKeyboard()
            if (isChecked) {
                upload_ll.setNewVisibility(View.VISIBLE)
            }
        }
        upload_view.setCallback(object : UploadView.Callback {
            override fun uploadPic() {
                closeKeyboard()
                // Without a camera the picker never opens; otherwise it allows a single photo.
                if (!CommonUtils.hasCamera()) {
                    mContext.showMessage("当前设备未有摄像头！")
                    return
                }
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(true).start(this@AuthorizeNewAdministratorActivity)
            }
        })
        addDisposable(sms_send_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mPresenter.getSmsNet(getIdStr()) })
        // Sends which option is checked, plus the ID and SMS text as typed; no validation is done
        // here.
        addDisposable(ensure_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mPresenter.getEnsure(im_legal_rb.isChecked, getIdStr(), getSmsStr()) })
    }

    override fun initView(bundle: Bundle?) {
        mPresenter = AuthorizeNewAdministratorPresenter(this)
        // When resubmitting, the existing record is loaded by id with false; a null id skips the
        // load, but the empty default string is still sent.
        if (isResubmit) {
            id?.let { mPresenter.getAllAdministratorNet(false, it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed results stop here. Only request code 233 with a non-null intent and
        // a present SELECTED_PHOTOS list reaches the presenter's upload.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            233 ->
                if (null != intent) {
                    val photos = intent.getParcelableArrayListExtra<ImageBean>("SELECTED_PHOTOS")
                            ?: return
                    mPresenter.upload(photos)
                }
        }
    }

    /**
     * Called by the presenter after an upload, to put the returned image source into the upload
     * view.
     */
    override fun uploadSuccess(imageModels: ImageModel) {
        upload_view.changeModel(1, imageModels.src)
    }

    /**
     * Hides the soft keyboard for both text fields before a radio change or before the picker
     * opens.
     */
    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(this, id_et, sms_et)
    }

    private fun getIdStr(): String {
        return id_et.text.toString()
    }

    private fun getSmsStr(): String {
        return sms_et.text.toString()
    }

    /**
     * Stores the pick in the presenter first, so the next showDFModelBottom preselects it, then
     * shows its description.
     */
    override fun selectAdministrator(model: SearchCustomerAccountResponseModel) {
        mPresenter.setSelectAdministratorModel(model)
        user_name_tv.text = model.getDescription().toString()
    }

    /**
     * Checking an option fires its listener from initEvent, so the upload area visibility follows
     * the loaded type.
     */
    override fun setCheckType(isLegal: Boolean) {
        if (isLegal) {
            im_legal_rb.isChecked = true
        } else {
            im_person_rb.isChecked = true
        }
    }

    /**
     * A countDown of 61 restores the original label, and any other value is shown as seconds since
     * sending. Whether the button can be clicked comes only from enabled.
     */
    override fun setCountDown(enabled: Boolean, countDown: Int) {
        sms_send_tv.isEnabled = enabled
        if (61 == countDown) {
            sms_send_tv.text = "获取验证码"
        } else {
            sms_send_tv.text = "已发送${countDown}s"
        }
    }


    override fun setIdTextStr(identityNumber: String) {
        id_et.setText(identityNumber)
    }

    /**
     * Opens a bottom sheet over the given list with the presenter's current choice preselected;
     * the entry the user taps goes through selectAdministrator.
     */
    override fun showDFModelBottom(adminList: ArrayList<SearchCustomerAccountResponseModel>) {
        val dfModelBottom = DFModelBottom.newInstance<SearchCustomerAccountResponseModel>("新管理员账号", adminList, mPresenter?.getSelectAdministratorModel())
        dfModelBottom.show(supportFragmentManager, "DFModelBottom")
        dfModelBottom.setCallback(object : DFModelBottom.Callback<SearchCustomerAccountResponseModel> {
            override fun callback(t: SearchCustomerAccountResponseModel) {
                selectAdministrator(t)
            }
        })
    }

}
