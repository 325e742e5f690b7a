/*
 * Loads a customer company's points history page by page and downloads a PDF for display. getList
 * pairs the requested page number with the cached user's customerCompanyId and hands both the page
 * and the result to refreshUI, so the view knows which page arrived. processDownLoad streams the
 * file on an IO thread, writes it under the app's external Downloads folder and opens it as a PDF,
 * registering its subscription through addDisposable.
 */
package com.meltenex.workbench.presenter

import android.os.Environment
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.model.IntegrationItemModel
import com.meltenex.basemodule.model.IntegrationListModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.FileUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.IntegrationListContract
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File

class IntegrationListPresenter(view : IntegrationListContract.View?) :
    IntegrationListContract.Presenter(view!!) {
    /**
     * Builds a fixed sample result: score "20000" and nine entries numbered 1 to 9, where even
     * numbers get a positive change and odd numbers a negative one; for example, entry 4 has
     * "200000.123" and entry 3 has "-200000.00". hasNextPage is true.
     */
    private fun getData():IntegrationListModel{
        val model = IntegrationListModel()
        model.integrationScore = "20000"
        val  info = PageInfo<IntegrationItemModel>()
        val  list :MutableList<IntegrationItemModel> = arrayListOf()
        for ( index in 1..9){
            val itemModel = IntegrationItemModel()
            itemModel.createTime = "2023-11-13 12:14:20"
            itemModel.orderCode = "Yelo-JSX230807-000$index"
            if (index%2 == 0){
                itemModel.scoreChange = "200000.123"
            }else{
                itemModel.scoreChange = "-200000.00"
            }
            itemModel.type = index.toString()
            list.add(itemModel)
        }
        info.hasNextPage = true
        info.list = list
        model.items = info
        return model
    }
    override fun getList(page: Int) {
        // The page number is sent to the API as a string.
        val intgrationItemList: Observable<HttpResult<IntegrationListModel>> =
            MineApi.getInstance().integrationItemList((page.toString()),BaseApplication.getInstance().userManager.getUser().customerCompanyId)
        subscribeSimple(intgrationItemList, object : CommonObserver<IntegrationListModel>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: IntegrationListModel) {
                mView.refreshUI(page, model)
            }
        })
    }


    override fun processDownLoad(url: String?) {
        mView.showProgress()
        // url must be non-null; a null url throws before any request is made.
        BaseModuleApi.getInstance().downloadFile(url!!)
            .subscribeOn(Schedulers.io()) //请求在新的线程中执行
            .subscribe(object : Observer<ResponseBody> {
                override fun onError(e: Throwable) {
                    mView.dismissProgress()
                }

                override fun onComplete() {
                    mView.dismissProgress()
                }

                override fun onSubscribe(d: Disposable) {
                    // Registered with the presenter so this download can be disposed along with
                    // its other subscriptions.
                    addDisposable(d)
                }

                override fun onNext(body: ResponseBody) {
                    // Progress is dismissed as soon as the body arrives, before the file is
                    // written, and again on completion or error.
                    mView.dismissProgress()
                    // getExternalFilesDir returns null when external storage is unavailable, and
                    // the !! below then throws.
                    val outputFolder =
                        mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    // Every download is written to the same file name in an ExampleDrive
                    // subfolder, and the returned path is the one opened.
                    val path = FileUtils.writeResponseBodyToDisk(
                        outputFolder!!.absolutePath + File.separator + "ExampleDrive",
                        "beans_certification_auth.pdf", body
                    )
                    CommonUtils.openPDFInFile(mView.context, File(path))
                }
            })
    }
}
