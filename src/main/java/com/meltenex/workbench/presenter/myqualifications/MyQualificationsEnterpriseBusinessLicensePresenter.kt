/*
 * Drives the enterprise business-license step, with mModel as the state its methods share. net()
 * loads the saved company info into mModel and, when a license image exists, shows that image and
 * its fields again. uploadPic() compresses large images on an IO thread, and netUploadPic() then
 * uploads the file and, for slot 1, parses OCR text. ensure() copies the uploaded image and the
 * typed fields into mModel and passes it to the view's next step.
 */
package com.meltenex.workbench.presenter.myqualifications

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.camera.utils.ImageCompressor
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.UploadImageModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.OCRBusinessLicenseModel
import com.meltenex.basemodule.utils.OCRUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterpriseBusinessLicenseContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class MyQualificationsEnterpriseBusinessLicensePresenter(view:MyQualificationsEnterpriseBusinessLicenseContract.View)
    :MyQualificationsEnterpriseBusinessLicenseContract.Presenter(view) {
    /**
     * Set by net() from the server, or created empty in gotoNextStep() if ensure() runs first; the
     * isInitialized check keeps the lateinit from throwing when it is read early.
     */
    private lateinit var mModel: BasicCompanyInfo

    override fun ensure(
        model: ImageModel?,
        companyNameStr: String,
        taxIdStr: String,
        legalPersonStr: String
    ) {
        if (mView == null) return
        gotoNextStep(model!!, companyNameStr, taxIdStr, legalPersonStr)
    }

    private fun gotoNextStep(model: ImageModel,companyNameStr: String,taxIdStr: String,legalPersonStr: String){
        if(!::mModel.isInitialized){
            mModel = BasicCompanyInfo()
        }
        if(mModel.tradingCertificateImage==null){
            mModel.tradingCertificateImage = UploadImageModel()
        }

        // Only the image and the three typed fields are overwritten, so other fields loaded by
        // net() are kept.
        mModel.tradingCertificateImage!!.src = model.src
        mModel.tradingCertificateImage!!.relativePath = model.relativePath
        //获取公司名称税号身份证号不是从接口拿
        mModel.companyName = companyNameStr
        mModel.unifiedSocialCreditCode = taxIdStr
        mModel.legalPerson = legalPersonStr
        mView?.gotoNextStep(mModel)
    }

    override fun <T> uploadPic(filePath: String, i: Int, o: T?) {
        val view = mView ?: return
        // Written inside map on the IO thread and read later on the main thread, telling
        // netUploadPic whether the file is a compressed copy.
        var isZip = false
        val disposable = Observable.just(filePath)
            .subscribeOn(Schedulers.io())
            .map { pathStr ->
                var file = File(pathStr)
                // Images larger than 1.5 MB are compressed before upload
                if (file.length() > (1.5 * 1024 * 1024)) {
                    isZip = true
                    // The threshold is 1.5 × 1024 × 1024 = 1,572,864 bytes: a 2,000,000-byte photo
                    // is compressed into OCRUtils.DIRECTORY_NAME, and that new file is uploaded
                    // instead.
                    file =
                        ImageCompressor(File(OCRUtils.DIRECTORY_NAME)).compress(
                            file,
                            (1.5 * 1024 * 1024)
                        )
                }
                file
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { file -> netUploadPic(file, i, o, isZip) },
                { e -> mView?.dismissProgress() })
        // A failure during compression only dismisses progress and shows no toast.
        view.getDisposable().add(disposable)
    }

    private fun <T> netUploadPic(file:File,i: Int, o: T,isZip:Boolean){
        subscribeSimple(
            MineApi.getInstance().uploadFiles(file.absolutePath),
            object : CommonObserver<List<ImageModel>>(mView.context){
                override fun onNext(imageModels: List<ImageModel>) {
                    // Deletes the local file when it is a compressed copy or the slot is not 5.
                    // For i = 5, an uncompressed original is kept, while i = 5 with isZip true
                    // still deletes the copy.
                    if(file.exists()&& (isZip||i!=5)) { file.delete() }
                    // Only the first returned model is used, and an empty list throws here.
                    val imageModel =imageModels[0]
                    mView.refreshPicPath(i,imageModel)
                    if (i==1){
                        // For slot 1, o is taken as the license's OCR text, and its parsed fields
                        // are shown.
                        val model = OCRUtils.parseBusiness(o as String?)
                        mView.refreshCompanyLicenseStyle(model)
                    }
                    mView.dismissProgress()
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    if(file.exists()&& (isZip||i!=5)) { file.delete() }
                    val view = mView ?: return
                    ToastUtils.showToast(t.message)
                    view.dismissProgress()
                }
            }
        )
    }

    override fun net() {
        val view = mView ?: return
        view.showProgress()
        subscribeSimple(BaseModuleApi.getInstance().basicCompanyInfo, object : CommonObserver<BasicCompanyInfo>(view.context,false) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                val view = mView ?: return
                view.dismissProgress()
                ToastUtils.showToast(t.message)
            }
            override fun onNext(t: BasicCompanyInfo) {
                val view = mView ?: return
                view.dismissProgress()
                mModel = t
                // A license image with a non-empty src means a saved license exists, so its image
                // and fields are restored; otherwise only the company name is shown.
                if(t.tradingCertificateImage!=null && t.tradingCertificateImage!!.src.isNotEmpty()){
                    handleDetailData(t,1)
                }else{
                    mView?.refreshCompanyNameTv(t.companyName)
                }
                // An auditStatus of "2" shows the reject reason; any other value hides it with an
                // empty string.
                if ("2" == t.auditStatus){
                    mView.refreshReason(true, t.rejectReason)
                }else{
                    mView.refreshReason(false, "")
                }
            }
        })
    }

    /**
     * Only type 1 does any work. The map step sends the stored license image to the view, then the
     * subscriber builds an OCRBusinessLicenseModel from the stored name, credit code and legal
     * person, so the saved fields appear as OCR results would.
     */
    private fun handleDetailData(data: BasicCompanyInfo,type:Int){
        val disposable =Observable.just(type)
            .subscribeOn(AndroidSchedulers.mainThread())
            .map {
               // This runs on the main thread, so refreshPicPath is called on the main thread here.
               mView?.let {
                   val bean = ImageModel()
                   if (type==1){
                       bean.relativePath = data.tradingCertificateImage!!.relativePath
                       bean.src = data.tradingCertificateImage!!.src
                   }
                   mView.refreshPicPath(type,bean)
               }
                type
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (type==1){
                    val model = OCRBusinessLicenseModel()
                    model.companyName =data.companyName
                    model.legalPerson =data.legalPerson
                    model.taxID =data.unifiedSocialCreditCode
                    mView?.refreshCompanyLicenseStyle(model)
                    mView?.dismissProgress()
                }
            }
        mView?.getDisposable()?.add(disposable)
    }
}
