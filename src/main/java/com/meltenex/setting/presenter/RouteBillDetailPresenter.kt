/*
 * Drives a route bill detail screen with three independent requests: loading the detail, looking
 * up sign tickets, and downloading a PDF. Detail and sign-ticket results reach the view through
 * separate callbacks, and request errors are shown as messages. The download writes the response
 * body to app-specific external storage and opens the saved file in ShowFileReadPdfActivity.
 * Progress is shown for the whole download.
 */
package com.meltenex.setting.presenter

import android.os.Environment
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.SignTicketsPathDto
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel
import com.meltenex.basemodule.utils.FileUtils
import com.meltenex.basemodule.view.ShowFileReadPdfActivity
import com.meltenex.setting.api.CustomerApi
import com.meltenex.setting.contract.RouteBillDetailContract
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File

class RouteBillDetailPresenter(view: RouteBillDetailContract.View?): RouteBillDetailContract.Presenter(view) {
    override fun getOnRouteDetail(id: String) {
        subscribeSimple(CustomerApi.getInstance().getOnRouteDetail(id), object : CommonObserver<RouteBillDetailModel>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: RouteBillDetailModel) {
                mView.refreshUI(model)
            }

        })
    }

    /**
     * Progress is shown before subscribing. It is dismissed on completion, on error, and after the
     * file is opened.
     */
    override fun processDownLoad(path: String, fileName: String) {
        mView.showProgress()
        // Only subscribeOn is set, so the observer callbacks run on an IO thread and the file
        // write in onNext stays off the main thread.
        BaseModuleApi.getInstance().downloadFile(path).subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                override fun onComplete() {

                    mView.dismissProgress()
                }

                override fun onError(e: Throwable) {
                    mView.dismissProgress()
                }

                override fun onSubscribe(d: Disposable) {
                    // Passes the subscription to the presenter's addDisposable so it is tracked
                    // with the presenter's other requests.
                    addDisposable(d)
                }

                override fun onNext(t: ResponseBody) {
                    // For fileName "A100" the saved file is "A100.pdf".
                    val fileNamePDF="$fileName.pdf"
                    // The target folder is a fixed subfolder under the app's Downloads directory.
                    // getExternalFilesDir returns null when shared storage is unavailable, and the
                    // !! then throws.
                    val tempPath = FileUtils.writeResponseBodyToDisk(
                            mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + File.separator + "ExampleDrive",
                            fileNamePDF, t)
                    // The path returned by writeResponseBodyToDisk is passed directly to the
                    // viewer along with the screen title string.
                    ShowFileReadPdfActivity.startActivity(mView.context, tempPath, "查看出库单据")

                    mView.dismissProgress()
                }
            })
    }

    /**
     * Uses the same getOutBill request as PreviewSignaturePresenter but reports through
     * refreshSignTickets. The sign-ticket result therefore reaches the view through a different
     * callback from the detail's refreshUI.
     */
    override fun reviewSignTickets(id: String) {
        subscribeSimple(CustomerApi.getInstance().getOutBill(id), object : CommonObserver<SignTicketsPathDto>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                this@RouteBillDetailPresenter.mView.showMessage(t.message)
            }

            override fun onNext(model: SignTicketsPathDto) {
                this@RouteBillDetailPresenter.mView.refreshSignTickets(model)
            }
        })
    }

}
