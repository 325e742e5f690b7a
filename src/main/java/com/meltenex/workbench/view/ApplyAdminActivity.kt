/*
 * Lets the user apply as administrator by choosing the legal or personal type, entering an
 * identity number and an SMS code, and, for the personal type, uploading one photo. Taps and
 * picker results go to ApplyAdminPresenter, and the View overrides below set the type, id text,
 * countdown label and uploaded image. When started with isInit true, the presenter first loads
 * existing details.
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
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.PhotoPicker
import com.meltenex.basemodule.widget.uploadview.UploadView
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.ApplyAdminContract
import com.meltenex.workbench.presenter.ApplyAdminPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.mm_a_apply_admin.*
import java.util.concurrent.TimeUnit

class ApplyAdminActivity : BaseActivity<ApplyAdminPresenter>(), ApplyAdminContract.View {
    private fun getIdStr() = id_et.text.toString()
    private fun getSmsStr() = sms_et.text.toString()

    private fun closeKeyboard() = CommonUtils.closeKeyboard(this, id_et, sms_et)

    override fun getContentView(): Int = R.layout.mm_a_apply_admin

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle("申请管理员")
        toolbar?.elevation = 0f
    }

    /**
     * Read lazily from the launch intent and false when the extra is absent; startActivity below
     * sets it.
     */
    private val isInit by lazy { intent.getBooleanExtra("isInit", false) }


    override fun initEvent() {
        super.initEvent()
        // Only the newly checked button acts: legal hides power_ll and personal shows it.
        im_legal_rb.setOnCheckedChangeListener { _, b ->
            closeKeyboard()
            if (b) power_ll.setNewVisibility(View.GONE)
        }
        im_person_rb.setOnCheckedChangeListener { _, b ->
            closeKeyboard()
            if (b) power_ll.setNewVisibility(View.VISIBLE)
        }
        power_up.setCallback(object :UploadView.Callback{
            override fun uploadPic() {
                closeKeyboard()
                // Without a camera a message is shown and the picker is never opened.
                if (!CommonUtils.hasCamera()){
                    mContext.showMessage("当前设备未有摄像头！")
                    return
                }
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .start(this@ApplyAdminActivity)
            }
        })

        // Both buttons keep only the first tap per second. Send passes just the id text, while
        // confirm also passes whether legal is checked and the SMS code.
        addDisposable(sms_send_tv.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    mPresenter.getSmsNet(getIdStr())
                })

        addDisposable(ensure_tv.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    mPresenter.getEnsure(im_legal_rb.isChecked,getIdStr(),getSmsStr())
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = ApplyAdminPresenter(this)
        if (isInit) mPresenter?.getDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored before the request code is looked at.
        if (Activity.RESULT_OK != resultCode) return

        // Only request code 233 with data is handled; a missing SELECTED_PHOTOS list returns
        // without uploading.
        if (requestCode == 233 && data != null) {
            val photos = data.getParcelableArrayListExtra<ImageBean>("SELECTED_PHOTOS") ?: return
            (mPresenter as ApplyAdminPresenter).upload(photos)
        }
    }

    override fun setCheckType(isLegal: Boolean) {
        if (isLegal) im_legal_rb.isChecked = true else im_person_rb.isChecked = true
    }

    override fun setCountDown(b: Boolean, time: Int) {
        sms_send_tv.isEnabled = b
        // A time of 61 resets the label to its prompt. Any other value shows the seconds, so 45
        // gives "已发送45s", while b alone decides whether the button is enabled.
        if (61 == time) sms_send_tv.text = "获取验证码"
        else sms_send_tv.text = "已发送${time}s"
    }

    override fun setIdTextStr(identityNumber: String) {
        id_et.setText(identityNumber)
    }

    override fun uploadSuccess(imageModels: ImageModel) {
        power_up.changeModel(1, imageModels.src)
    }

    companion object {
        /**
         * @param isInit 需要初始化
         */
        fun startActivity(mContext:AppCompatActivity,isInit:Boolean){
            val intents = Intent(mContext,ApplyAdminActivity::class.java)
            intents.putExtra("isInit",isInit)
            mContext.startActivity(intents)
        }
    }

}
