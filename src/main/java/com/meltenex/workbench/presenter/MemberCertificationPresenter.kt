/*
 * Drives the member-opening screen: it downloads a contract PDF once and either shows it in the
 * view or hands it to an external opener, and it passes invitation-code, administrator-account and
 * company-level lookups on to the view. The cached PDF file is the only state kept here. It is
 * filled inside the download pipeline, and after that every getPdf call reuses it without a
 * network request. Each request reports success to its own view callback and failure as a message
 * or toast.
 */
package com.meltenex.workbench.presenter

import android.os.Environment
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.ServerException
import com.meltenex.basemodule.model.CompanyLevelDto
import com.meltenex.basemodule.model.InviteCodeInfo
import com.meltenex.basemodule.model.mine_model.MineAdminInfoModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.FileUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.MemberCertificationContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody

/**
 * Description : 开通会员
 */
class MemberCertificationPresenter(view: MemberCertificationContract.View) : MemberCertificationContract.Presenter(view) {

    /**
     * Set only after the downloaded file passes the PDF header check; null means there is no
     * usable copy yet, which is what isPdfDownLoad reports.
     */
    private var pdfPath: File? = null

    override fun isPdfDownLoad(): Boolean = pdfPath != null

    override fun getPdf(sourceIds: String, showInApp: Boolean) {
        if (mView == null) return
        // With a cached copy there is no request and no progress indicator; showInApp chooses
        // between the in-app viewer and the external opener.
        if (pdfPath != null) {
            if (showInApp) {
                mView?.showPdf(pdfPath!!)
            } else {
                CommonUtils.openPDFInFile(mView.context, pdfPath)
            }
            return
        }
        mView.showProgress()

        // The body is written and checked inside map on the io scheduler, so the disk work stays
        // off the main thread. Any exception thrown there, including a null external files dir
        // hitting the !! or the header failure below, ends in onError.
        MineApi.getInstance().getContractFileBySourceId(sourceIds)
                .subscribeOn(Schedulers.io())
                .map { body: ResponseBody ->
                    val destFileDir = mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + File.separator + "AcmeDocs"
                    val destFileName = "member_certification.pdf"
                    val fileResult = FileUtils.writeResponseBodyToDisk(destFileDir, destFileName, body)

                    val file = File(fileResult)
                    // A valid download starts with the PDF header
                    val sb = StringBuilder()
                    // Reads the whole saved file as text and joins its first three lines; a file
                    // whose first line begins with %PDF- passes, and any body that does not start
                    // with those bytes is rejected.
                    file.readLines().take(3).forEach {
                        sb.append(it)
                    }
                    val s = sb.toString()
                    if (s.startsWith("%PDF-")) {
                        // Only a file that passes the header check is cached, so after a failed
                        // check the next getPdf call downloads again.
                        pdfPath = file
                        file
                    } else {
                        // This goes to onError below, which dismisses the progress indicator,
                        // shows the toast and leaves pdfPath null.
                        throw ServerException(-1, "下载失败")
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<File> {
                    override fun onComplete() {
                        mView.dismissProgress()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is registered with the presenter through addDisposable.
                        addDisposable(d)
                    }

                    override fun onNext(t: File) {
                        if (mView == null) return
                        mView.dismissProgress()
                        // pdfPath was set in map before the file was emitted, so here it is the
                        // same file as t. showPdf is called in both modes, and when showInApp is
                        // false the file is also passed to openPDFInFile.
                        pdfPath?.let {
                            mView.showPdf(it)
                        }
                        if (!showInApp) {
                            mView.context.let { it1 ->
                                CommonUtils.openPDFInFile(it1, pdfPath)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView.dismissProgress()
                        ToastUtils.showToast("协议下载失败！")
                    }
                })
    }

    /**
     * Looks up the invitation code and hands the result to inviteCodeInfoSuccess; a failure only
     * shows the error message.
     */
    override fun getCustomerMemberByInvitationCode(invitatedCode: String) {
        val observable = BaseModuleApi.getInstance().getCustomerMemberByInvitationCode(invitatedCode)
        subscribeSimple(observable, object : CommonObserver<InviteCodeInfo>(mView.context) {
            override fun onNext(model: InviteCodeInfo) {
                mView.inviteCodeInfoSuccess(model)
            }

            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }
        })
    }

    /**
     * Loads the administrator account and passes it to refreshUI; errors are shown as a message.
     */
    override fun getAdministratorAccount() {
        val observable = BaseModuleApi.getInstance().administratorAccount
        subscribeSimple(observable, object : CommonObserver<MineAdminInfoModel>(mView.context) {
            override fun onNext(model: MineAdminInfoModel) {
                mView.refreshUI(model)
            }

            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }
        })
    }

    /**
     * Fetches the level of the given customer company for companyLevelSuccess; errors are shown as
     * a message.
     */
    override fun getCompanyLevel(customerCompanyId: String) {
        val observable = BaseModuleApi.getInstance().getCompanyLevel(customerCompanyId)
        subscribeSimple(observable, object : CommonObserver<CompanyLevelDto>(mView.context) {
            override fun onNext(model: CompanyLevelDto) {
                mView.companyLevelSuccess(model)
            }

            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }
        })
    }
}
