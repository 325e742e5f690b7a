/*
 * Backs the counter-offer stock-out detail screen. It loads one record by id and keeps it for
 * later reads, downloads a PDF attachment and opens it in a viewer, and submits or edits a
 * stock-out quantity. Each request shows the view's progress indicator first and hides it when the
 * call ends. The loaded record is cached in detailModel, so getDetailModel returns null until
 * getRecycleOutDetail has succeeded once. A successful submit fills the text fields of an enum
 * constant and passes it to gotoSuccess.
 */
package com.meltenex.stockmodule.presenter

import android.os.Environment

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.stock_model.GetRecycleOutDetailResponseModel
import com.meltenex.basemodule.utils.FileUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.view.ShowFileReadPdfActivity
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.CounterOfferDetailContract

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.ResponseBody

/**
 * 还盘出库
 *
 */
class CounterOfferDetailPresenter(view: CounterOfferDetailContract.View) :
    CounterOfferDetailContract.Presenter(view) {

    /**
     * Holds the last record returned by getRecycleOutDetail. It is replaced on each successful
     * load and left as it is when a load fails.
     */
    private var detailModel: GetRecycleOutDetailResponseModel?=null

    override fun getDetailModel(): GetRecycleOutDetailResponseModel? {
        return detailModel
    }

    override fun getRecycleOutDetail(idStr:String) {
        // With no attached view there is nothing to show progress on, so no request is made.
        mView ?: return
        (mView as CounterOfferDetailContract.View).showProgress()
        subscribeSimple(StockApi.getInstance().getRecycleOutDetail(idStr), object : CommonObserver<GetRecycleOutDetailResponseModel>(mView.context, false) {
            override fun onNext(t: GetRecycleOutDetailResponseModel) {
                (mView as CounterOfferDetailContract.View?)?.apply {
                    // The record is stored before refreshUi, so getDetailModel already returns it
                    // while refreshUi runs. It is only stored while the view is still attached.
                    detailModel =t
                    refreshUi(t)
                    dismissProgress()
                }
            }

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                (mView as CounterOfferDetailContract.View?)?.run {
                    dismissProgress()
                    ToastUtils.showToast(throwable!!.message)
                }
            }
        })
    }

    /**
     * Saves the downloaded body as fileN plus ".pdf" in an ExampleApp folder under the app's
     * external Downloads directory, then opens it in ShowFileReadPdfActivity. For example, fileN
     * "A1" gives .../ExampleApp/A1.pdf, and a null fileN gives "null.pdf".
     */
    override fun processDownLoad(fileUrl: String?, fileN: String?) {
        mView.showProgress()
        BaseModuleApi.getInstance()
            .downloadFile(fileUrl!!)
            .subscribeOn(Schedulers.io()) // 在子线程中执行
            .subscribe(
                object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is registered through addDisposable because this
                        // request is subscribed directly rather than through subscribeSimple.
                        addDisposable(d)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // 保存文件到目录
                        val name = fileN + ".pdf"
                        val rootFile = mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        val folderPath = rootFile!!.absolutePath + File.separator + "ExampleApp"
                        // The viewer opens the path returned by writeResponseBodyToDisk, not
                        // folderPath.
                        val path = FileUtils.writeResponseBodyToDisk(folderPath, name, responseBody)
                        ShowFileReadPdfActivity.startActivity(mView.context, path, name)
                        mView.dismissProgress()
                    }

                    // A failed download only hides the progress indicator: no message is shown and
                    // no file is opened.
                    override fun onError(e: Throwable) {
                        mView.dismissProgress()
                    }

                    // onNext has already hidden the indicator. Hiding it again here covers a
                    // stream that completes without emitting.
                    override fun onComplete() {
                        mView.dismissProgress()
                    }
                }
            )
    }

    /**
     * 还盘出库 -- 提交或修改
     */
    override fun recycleStockOut(idStr: String, numberStr: String, isEdit:Boolean) {
        mView ?: return
        (mView as CounterOfferDetailContract.View).showProgress()
        // idStr and numberStr are sent as given. The response body is ignored, and only success or
        // failure matters.
        subscribeSimple(StockApi.getInstance().recycleStockOut(idStr,numberStr), object : CommonObserver<Any>(mView.context, false) {
            override fun onNext(t: Any) {
                (mView as CounterOfferDetailContract.View?)?.apply {
                    dismissProgress()
                    // The same enum constant serves both outcomes. Each branch sets both text
                    // fields, so text left by an earlier submit or edit is replaced before
                    // gotoSuccess reads it.
                    val enum = TopImageCenterTextAndCenterHintEnum.COUNTER_OFFER_SUCCESS
                    if (isEdit){
                        enum.centerTextStr ="修改成功"
                        enum.centerHintTextStr= "修改成功,您可以在“出入库-还盘出库”列表,查看您的订单信息!"
                    }else{
                        enum.centerTextStr ="提交成功"
                        enum.centerHintTextStr= "提交成功,您可以在“出入库-还盘出库”列表,查看您的订单信息!"
                    }
                    gotoSuccess(enum)
                }
            }

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                (mView as CounterOfferDetailContract.View?)?.run {
                    dismissProgress()
                    ToastUtils.showToast(throwable!!.message)
                }
            }
        })
    }
}
