/*
 * Runs the apply-for-administrator flow. It loads company details to decide whether an
 * authorization file is needed, uploads that file, requests an SMS code for an ID number and
 * submits the application. The SMS request starts a one-second RxJava countdown whose ticks and
 * completion are pushed to the view. That subscription is held in mDisposable so it can be
 * cancelled, and it is disposed in onDestroy. The uploaded or prefilled authorization image lives
 * in mImageModel, which getEnsure reads when submitting. Network calls show progress on the view,
 * and network failures go through handleError, which hides progress and toasts the message.
 */
package com.meltenex.workbench.presenter

import android.annotation.SuppressLint
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.camera.utils.ImageCompressor
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.model.mine_model.SearchCustomerAccountResponseModel
import com.meltenex.basemodule.utils.OCRUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationIDNumber
import com.meltenex.basemodule.utils.kotlin.validationMsgCode
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.ApplyAdminContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class ApplyAdminPresenter(view: ApplyAdminContract.View) : ApplyAdminContract.Presenter(view) {
    /**
     * Current countdown subscription, replaced by each createCountDown and cleared by
     * cancelCountDown.
     */
    private var mDisposable: Disposable? = null
    /**
     * Seconds left shown by the view, reset to TIME when the countdown finishes.
     */
    private var mTime = TIME
    /**
     * True from the first tick until completion, and exposed through isCountDown.
     */
    private var mIsCountDown = false
    /**
     * Authorization image from an upload or from getDetail; its relativePath is sent with the
     * application.
     */
    private var mImageModel: ImageModel? = null


    companion object {
        /**
         * Tick count of the countdown: take(61) on an interval starting at 0 yields the values 0
         * through 60.
         */
        const val TIME = 61
    }

    private fun createCountDown() {
        mIsCountDown = false
        if (mView == null) {
            return
        }
        // Any earlier countdown is disposed first, so two timers never drive the view at once.
        cancelCountDown()
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(TIME.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (!mIsCountDown) {
                                mIsCountDown = true
                            }
                            mView ?: return@subscribe
                            // Ticks count up from 0, so the displayed value falls: tick 0 gives
                            // 60, and tick 60 gives 0.
                            mTime = (60 - it).toInt()
                            mView.setCountDown(false, mTime)
                        },
                        {},
                        {
                            mIsCountDown = false
                            mView ?: return@subscribe
                            // After the last tick the value is set back to 61, and the true flag
                            // tells the view the countdown has finished.
                            mTime = TIME
                            mView.setCountDown(true, mTime)
                        }
                )
    }

    override fun isCountDown(): Boolean {
        return mIsCountDown
    }

    override fun getSmsNet(idStr: String) {
        // The ID number is validated before any request; an invalid one only shows a toast and
        // returns.
        if (!validationIDNumber(idStr)) {
            ToastUtils.showToast("请输入正确的身份证号！")
            return
        }
        mView ?: return
        mView.showProgress()


        // The code is requested for the signed-in user's name from the user manager plus the
        // entered ID. The countdown starts only after the server accepts the request.
        subscribeSimple(MineApi.getInstance().getPersonalVerifyCode(SearchCustomerAccountResponseModel(userName = BaseApplication.getInstance().userManager.userName), idStr),
                object : CommonObserver<Any>(mView.context, false) {
                    override fun onNext(t: Any) {
                        mView ?: return
                        mView.dismissProgress()
                        createCountDown()
                    }

                    override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                        handleError(throwable!!)
                    }
                }
        )
    }

    override fun getEnsure(z: Boolean, idStr: String, smsStr: String) {
        if (mView == null) {
            return
        }
        if (!validationIDNumber(idStr)) {
            ToastUtils.showToast("请输入正确的身份证号！")
            return
        }
        // Checks run in the order ID number, authorization image, SMS code, and the first failure
        // stops submission. The image is required only when z is false.
        if (!z && mImageModel == null) {
            ToastUtils.showToast("请上传授权书！")
            return
        }
        if (!validationMsgCode(smsStr)) {
            ToastUtils.showToast("请输入正确的验证码！")
            return
        }
        mView.showProgress()
        subscribeSimple(MineApi.getInstance().applyAdministrator(z, idStr, smsStr, mImageModel?.relativePath),
                object : CommonObserver<Any>(mView.context, false) {
                    override fun onNext(t: Any) {
                        mView ?: return
                        ToastUtils.showToast("申请管理员已提交！")
                        mView.context.finish()
                    }

                    override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                        handleError(throwable!!)
                    }
                }
        )
    }

    override fun cancelCountDown() {
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable?.dispose()
            }
            mDisposable = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    override fun getDetail() {
        mView ?: return
        mView.showProgress()

        subscribeSimple(BaseModuleApi.getInstance().basicCompanyInfo, object : CommonObserver<BasicCompanyInfo>(mView.context, false) {
            override fun onNext(t: BasicCompanyInfo) {
                mView ?: return
                // isLegal decides the check type. When it is false, the existing authorization
                // file is copied into mImageModel and shown, so getEnsure can submit without a new
                // upload.
                val checkType = t.isLegal()
                mView.setCheckType(checkType)
                mView.setIdTextStr(t.identityNumber)
                if (!checkType) {
                    if (mImageModel == null) {
                        mImageModel = ImageModel()
                    }
                    mImageModel!!.src = t.authorizationFile?.src
                    mImageModel!!.relativePath = t.authorizationFile?.relativePath
                    mView.uploadSuccess(mImageModel!!)
                }
                mView.dismissProgress()
            }

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                handleError(throwable!!)
            }
        })
    }

    private fun handleError(throwable: ExceptionEngine.ResponseThrowable) {
        mView?.also {
            it.dismissProgress()
            ToastUtils.showToast(throwable.message)
        }
    }

    @SuppressLint("CheckResult")
    override fun upload(images: ArrayList<ImageBean>) {
        mView ?: return
        mView.showProgress()
        var isZip = false
        // Only the first image is read, so the list must contain at least one entry. The size
        // check and compression run on the io scheduler.
        Observable.just(images[0].localPath)
                .subscribeOn(Schedulers.io())
                .map {
                    var file = File(it)
                    // images larger than 1.5 MB are compressed before upload
                    if (file.length() > 1.5 * 1024 * 1024) {
                        isZip = true
                        // The threshold is 1.5 × 1024 × 1024 = 1,572,864 bytes, and the compressed
                        // copy is written under the OCR directory.
                        file = ImageCompressor(File(OCRUtils.DIRECTORY_NAME)).compress(file, 1.5 * 1024 * 1024)
                    }
                    file
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { file ->
                            subscribeSimple(MineApi.getInstance().uploadFiles(file.absolutePath),
                                    object : CommonObserver<List<ImageModel>>(mView.context, false) {
                                        override fun onNext(t: List<ImageModel>) {
                                            // Only a compressed copy is deleted after upload, so
                                            // the user's original image stays in place.
                                            if (file.exists() && isZip) {
                                                file.delete()
                                            }
                                            mView ?: return
                                            mImageModel = t[0]
                                            mView.uploadSuccess(mImageModel!!)
                                            mView.dismissProgress()
                                        }


                                        override fun onError(t: ExceptionEngine.ResponseThrowable) {
                                            handleError(t)
                                        }

                                    }
                            )

                        },
                        {
                            // A failure while reading or compressing the file only hides progress
                            // and shows no message.
                            mView?.dismissProgress()
                        }
                )
    }
}
