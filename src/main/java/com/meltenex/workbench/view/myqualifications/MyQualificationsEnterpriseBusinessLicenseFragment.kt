/*
 * Runs the enterprise business-license step of qualification management: the user photographs a
 * license, OCR reads it, and the presenter uploads the picture and fills company name, tax ID and
 * legal representative back into the form. The status model comes from the newInstance arguments,
 * and initView2 must create the presenter before refreshModel, which may call it. A camera result
 * goes from onActivityResult through recognition to presenter.uploadPic. Results then come back
 * through refreshPicPath and refreshCompanyLicenseStyle. Confirm checks the image and every field
 * before presenter.ensure, and the host advances through Callback.gotoNextStep.
 */
package com.meltenex.workbench.view.myqualifications

import com.jakewharton.rxbinding3.view.clicks
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.camera.CameraNativeHelper
import com.meltenex.basemodule.AppConstantsCompat
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.OCRBusinessLicenseModel
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.OCRUtils
import com.meltenex.basemodule.utils.RecognizeService
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.toast
import com.meltenex.basemodule.utils.kotlin.verificationCompanyName
import com.meltenex.basemodule.utils.kotlin.verificationLegalPerson
import com.meltenex.basemodule.utils.kotlin.verificationTaxId
import com.meltenex.basemodule.widget.myedittext.clean.CleanEditText
import com.meltenex.basemodule.widget.uploadview.UploadView
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterpriseBusinessLicenseContract
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsEnterpriseBusinessLicensePresenter
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.mm_f_my_qualifications_enterprise_business_license.*

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 资质管理 企业 营业执照
 */
class MyQualificationsEnterpriseBusinessLicenseFragment : BaseFragment<MyQualificationsEnterpriseBusinessLicensePresenter>(), MyQualificationsEnterpriseBusinessLicenseContract.View {

    /**
     * Set in initView2 from the "model" argument and replaced by refreshModel; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var mModel: UserCompanyStatusInfo

    /**
     * Stays null until refreshPicPath receives type 1, and confirm refuses to continue while it is
     * null.
     */
    private var mUploadCompanyPictureNetImageModel: ImageModel? = null

    companion object {
        /**
         * Matched in onActivityResult so that only this fragment's camera launch triggers
         * recognition.
         */
        private const val REQUEST_CODE_BUSINESS_LICENSE = 123

        /**
         * Stores the model under the "model" key that initView2 reads; building the fragment any
         * other way makes initView2 throw IllegalStateException.
         */
        @JvmStatic
        fun newInstance(t: UserCompanyStatusInfo): MyQualificationsEnterpriseBusinessLicenseFragment = MyQualificationsEnterpriseBusinessLicenseFragment().apply {
            arguments = Bundle().apply {
                putParcelable("model", t)
            }
        }
    }

    /**
     * Holds the click subscriptions and permission requests, is returned by getDisposable, and is
     * disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Optional host listener; while it is null, gotoNextStep does nothing.
     */
    private var mCallback: Callback? = null

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun getLayoutId(): Int = R.layout.mm_f_my_qualifications_enterprise_business_license

    /**
     * Order matters: the token request starts first, mModel must be set before refreshModel reads
     * it, and mPresenter must exist because refreshModel may call mPresenter.net().
     */
    override fun initView2(view: View?) {
        initAccessTokenLicenseFile()
        mModel = arguments?.getParcelable("model") ?: throw IllegalStateException("请调用newInstance方法")
        mPresenter = MyQualificationsEnterpriseBusinessLicensePresenter(this)
        refreshModel(mModel)
        initEt()
    }

    override fun getDisposable(): CompositeDisposable = disposables

    /**
     * Forwards the presenter's result to the host.
     */
    override fun gotoNextStep(model: BasicCompanyInfo) {
        mCallback?.gotoNextStep(model)
    }

    override fun initEvent() {
        super.initEvent()
        // The token retry below does not wait for its result, so a failed first attempt is simply
        // retried on each tap.
        mUploadView.setCallback(object : UploadView.Callback {
            override fun uploadPic() {
                if (!mHasGotToken) {
                    initAccessTokenLicenseFile()
                }
                // Devices without a camera stop here with a message, before any permission is
                // requested.
                if (!CommonUtils.hasCamera()) {
                    mContext.showMessage("当前设备未有摄像头！")
                    return
                }
                // Both camera and storage permission are required; if either is missing, an
                // explanation dialog is shown before asking.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(mContext, CameraActivity::class.java)
                    // The camera writes to the same business_license.jpg path that
                    // onActivityResult reads back.
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, OCRUtils.saveFile("business_license.jpg").absolutePath)
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL)
                    startActivityForResult(intent, REQUEST_CODE_BUSINESS_LICENSE)
                } else {
                    val dialog = AlertDialog.Builder(mContext)
                    dialog.setMessage("我们需要相机权限来拍摄照片、需要访问相册权限选取照片，以便您能够上传营业执照完成资质认证流程。")
                    // Permissions are requested only after the user accepts the explanation;
                    // denying shows a tips popup that points to system settings.
                    dialog.setPositiveButton("允许") { dialog, which ->
                        addDisposable(RxPermissions(mContext).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
                            if (it) {
                                val intent = Intent(mContext, CameraActivity::class.java)
                                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, OCRUtils.saveFile("business_license.jpg").absolutePath)
                                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL)
                                startActivityForResult(intent, REQUEST_CODE_BUSINESS_LICENSE)
                            } else {
                                mContext.showCommonTipsPopupWindow("提示", "需要访问您的相机和相册权限，请手动在“系统设置”中允许使用“相机、媒体和文件”权限。")
                            }
                        })
                    }
                    // Refusing just closes the dialog without requesting anything.
                    dialog.setNegativeButton("拒绝") { dialog, which ->

                    }
                    dialog.show()
                }
            }
        })
        // throttleFirst ignores further taps within one second, so a quick double tap opens the
        // protocol page only once.
        disposables.add(tvProtocol.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            WebViewActivity.open(mContext, AppConstantsCompat.PROTOCOL_DIGITAL_CA, 5)
        })
        // Checks run in a fixed order and stop at the first failure: image, company name, tax ID,
        // legal representative, then the agreement checkbox. Only one toast is shown per tap.
        disposables.add(mEnsureTv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            closeKeyboard()
            if (mUploadCompanyPictureNetImageModel == null) {
                ToastUtils.showToast("请添加营业执照!")
                return@subscribe
            }
            val companyName = mCompanyNameEt.text.toString()
            if (!verificationCompanyName(companyName)) {
                ToastUtils.showToast("请正确填写公司名称！")
                return@subscribe
            }
            val taxId = mTaxIdEt.text.toString()
            if (!verificationTaxId(taxId)) {
                ToastUtils.showToast("请正确填写的统一社会信用代码!")
                return@subscribe
            }
            val legalPerson = mLegalPersonEt.text.toString()
            if (!verificationLegalPerson(legalPerson)) {
                ToastUtils.showToast("请正确填写法定代表人名称！")
                return@subscribe
            }
            if (!cbCheck.isChecked) {
                toast("请阅读并接受《数字证书使用协议》！")
                return@subscribe
            }
            // Reached only when every check has passed, so the image model is non-null here.
            mPresenter?.ensure(mUploadCompanyPictureNetImageModel, companyName, taxId, legalPerson)
        })
    }

    /**
     * Recognition runs only for an OK result carrying this fragment's request code. The picture is
     * read from the file the camera wrote, not from the returned Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        showProgress()
        if (requestCode == REQUEST_CODE_BUSINESS_LICENSE) {
            val filePath = OCRUtils.saveFile("business_license.jpg").absolutePath
            RecognizeService.recBusinessLicense(mContext, filePath) {
                Logger.d("123===", it)
                // Type 1 is the value that refreshPicPath stores as the license image.
                mPresenter.uploadPic(filePath, 1, it)
            }
        }
    }

    /**
     * Releases what the OCR setup acquired and deletes the files OCRUtils saved. Release failures
     * are swallowed so that teardown always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) disposables.dispose()
        OCRUtils.clearAllFile()
        mContext?.let { act ->
            try {
                OCR.getInstance(act).release()
            } catch (e: Exception) {
            }
            try {
                // CameraNativeHelper is initialised only in the token success callback, so it is
                // released only when that flag is set.
                if (mHasGotToken) {
                    CameraNativeHelper.release()
                }
            } catch (e: Exception) {
            }
        }
        // Reset so that a later token request begins from a not-yet-authorised state.
        mHasGotToken = false
    }

    /**
     * Picks the upload view mode 3 only for a C role whose audit status is "1" and amend flag is
     * "0"; every other case uses mode 1. The mode change is skipped while no image has been
     * uploaded.
     */
    override fun refreshCompanyLicenseStyle(model: OCRBusinessLicenseModel?) {
        mUploadCompanyPictureNetImageModel?.let { model ->
            if (UserManagerUtils.isCRole()) {
                if (mModel.auditStatus == "1" && mModel.tradingCertificateIsAmend == "0") {
                    mUploadView.changeModel(3, model.src)
                } else {
                    mUploadView.changeModel(1, model.src)
                }
            } else {
                mUploadView.changeModel(1, model.src)
            }
        }
        // The company name goes through refreshCompanyNameTv, so a locked field that already holds
        // text keeps its value, while the tax ID and legal representative are always overwritten.
        model?.let {
            refreshCompanyNameTv(it.companyName)
            mTaxIdEt.setText(it.taxID)
            mLegalPersonEt.setText(it.legalPerson)
        }
    }

    /**
     * Writes when the field is empty or editable. For example, with audit status "1" the field is
     * disabled, so existing text stays and only an empty field is filled.
     */
    override fun refreshCompanyNameTv(companyNameStr: String) {
        if (mCompanyNameEt.text.toString().isEmpty() || mCompanyNameEt.isEnabled) {
            mCompanyNameEt.setText(companyNameStr)
        }
    }

    /**
     * Public so the host can push a new status. It loads data through mPresenter.net() when the
     * audit status is "1" or the status is "3".
     */
    fun refreshModel(model: UserCompanyStatusInfo) {
        mModel = model
        if (mModel.auditStatus == "1") {
            mPresenter.net()
        } else {
            if (mModel.status == "3") {
                mPresenter.net()
            }
        }
        // Audit status "1" also locks the company name against editing.
        if (mModel.auditStatus == "1") {
            mCompanyNameEt.isEnabled = false
        }
    }

    /**
     * Only type 1 is handled; other types are ignored.
     */
    override fun refreshPicPath(type: Int, imageModel: ImageModel?) {
        when (type) {
            1 -> {
                mUploadCompanyPictureNetImageModel = imageModel
            }
        }
    }

    /**
     * Set only by a successful token request; it controls the retry in uploadPic and the native
     * release in onDestroy.
     */
    private var mHasGotToken = false

    private fun initAccessTokenLicenseFile() {
        // A relative path, "release/aip.license", that the OCR SDK resolves together with the
        // application context passed below.
        val licenseFile = "release" + File.separator + "aip.license"
        OCR.getInstance(mContext).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(accessToken: AccessToken?) {
                mHasGotToken = true
                Logger.d("123===", "OCR成功")
                // Native quality-control setup starts only after the token succeeds. Its error
                // codes are turned into messages for the log only and do not affect the flow.
                CameraNativeHelper.init(mContext, OCR.getInstance(mContext).license) { errorCode, msg ->
                    val loadMsg = when (errorCode) {
                        10 -> "加载so失败，请确保apk中存在ui部分的so"
                        11 -> "授权本地质量控制token获取失败"
                        12 -> "本地质量控制"
                        else -> {
                            errorCode.toString()
                        }
                    }
                    Logger.d("123===", "本地质量控制初始化错误，错误原因： $loadMsg")
                }
            }

            // On failure the flag stays false, so the next upload tap requests the token again.
            override fun onError(error: OCRError) {
                Logger.d("123===", "OCR失败")
                Logger.d("123===", "自定义文件路径licence方式获取token失败 " + error.message)
            }
        }, licenseFile, BaseApplication.getInstance().applicationContext)
    }

    private fun initEt() {
        // Filters run in array order, so the 30-character limit applies before the character
        // check.
        mTaxIdEt.filters = arrayOf(
                InputFilter.LengthFilter(30),
                InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
                    if (!Regex("[\\dA-Za-z]+").matches(source.toString())) {
                        // Any insertion containing a non-alphanumeric character is dropped whole,
                        // so "a-b" inserts nothing. A deletion also has an empty source and fails
                        // the match, but returning "" still lets the deletion happen.
                        return@InputFilter ""
                    }
                    val sourceStr = source.toString()
                    // Lowercase letters are upper-cased, so "ab1" becomes "AB1"; input without
                    // lowercase returns null and is kept as typed.
                    if (Regex("^.*[a-z]+.*$").matches(sourceStr)) {
                        source.toString().toUpperCase(Locale.CHINA)//只能输入数字或者英文大写
                    } else null
                }
        )
        // Limits the name to 100 characters and converts ASCII parentheses to full-width ones, so
        // typing "A(B)" stores "A（B）".
        mCompanyNameEt.filters = arrayOf(
                InputFilter.LengthFilter(100),
                InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
                    var sourceStr = source.toString()
                    var isChanged = false
                    if (Regex("[()]").containsMatchIn(sourceStr)) {
                        sourceStr = Regex("[()]").replace(sourceStr) {
                            when (it.value) {
                                "(" -> "（"
                                ")" -> "）"
                                else -> ""
                            }
                        }
                        isChanged = true
                    }
                    // Returning null leaves text without parentheses exactly as entered.
                    if (isChanged) sourceStr else null
                }
        )
    }

    /**
     * Hides the keyboard from all three inputs before confirm validation shows its toasts.
     */
    private fun closeKeyboard() {
        CommonUtils.closeKeyboard(mContext, mCompanyNameEt, mTaxIdEt, mLegalPersonEt)
    }

    /**
     * When z is true, the rejection reason row is shown with the given text; otherwise the row is
     * hidden.
     */
    override fun refreshReason(z: Boolean, rejectReason: String) {
        if (z) {
            reason_ll.setNewVisibility(View.VISIBLE)
            reason_tv.text = rejectReason
        } else {
            reason_ll.setNewVisibility(View.GONE)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host so it can move to the next step with the confirmed company info.
     */
    interface Callback {
        fun gotoNextStep(model: BasicCompanyInfo)
    }
}
