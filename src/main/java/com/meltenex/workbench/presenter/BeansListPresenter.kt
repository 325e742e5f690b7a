/*
 * Loads one page of the user's bean records and the score summary, and downloads a certification
 * PDF that is saved under the app's external downloads directory and then opened. List and score
 * results are passed back through the view cast to BeansListContract.View, and request errors are
 * shown with showMessage.
 */
package com.meltenex.workbench.presenter

import android.os.Environment
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.BeansModel
import com.meltenex.basemodule.model.TrayAccountSearchListResponseDto
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.FileUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.BeansListContract
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody

class BeansListPresenter(view: BeansListContract.View?) : BeansListContract.Presenter(view!!) {

    private fun getData(): PageInfo<BeansModel> {
        val data = BeansModel()
        val pageInfo = PageInfo<BeansModel>()
        val list = arrayListOf<BeansModel>()

        for (i in 1..9) {
            val model = BeansModel()
            model.type = i.toString()
            model.typeStr = "系统清理" + i
            model.createdTime = "2025-05-25 14:30"
            model.orderCode = "YH12344444555"
            model.score = "100" + i
            list.add(model)
        }

        pageInfo.hasNextPage = true;
        pageInfo.list = list
        return pageInfo
    }

    override fun getList(page: Int) {
        // The page number is sent as a string and passed back to refreshUI with the result, so the
        // view knows which page the data belongs to.
        subscribeSimple(MineApi.getInstance().getBeansList(page.toString()), object : CommonObserver<PageInfo<BeansModel>>(mView.context) {
            override fun onNext(model: PageInfo<BeansModel>) {
                (mView as BeansListContract.View).refreshUI(page,model)
            }

            override fun onError(e: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(e.message)
            }
        })
    }

    override fun getScore() {
        subscribeSimple(MineApi.getInstance().getScore(), object :CommonObserver<TrayAccountSearchListResponseDto>(mView.context) {

            override fun onError(e: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(e.message)
            }

            override fun onNext(data: TrayAccountSearchListResponseDto) {
                (mView as BeansListContract.View).getScoreSuccess(data)
            }
        })
    }

    /**
     * url must not be null. The download subscribes on an io thread with no observeOn, so onNext
     * writes and opens the file from that thread.
     */
    override fun processDownLoad(url: String?) {
        mView.showProgress()
        BaseModuleApi.getInstance().downloadFile(url!!)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                // Download errors only hide progress; no message is shown.
                override fun onError(e: Throwable) {// 下载失败
                    mView.dismissProgress()
                }

                override fun onSubscribe(d: Disposable) {// 下载开始
                    // The subscription is registered with the presenter through addDisposable.
                    addDisposable(d)
                }

                override fun onComplete() {// 下载完成
                    mView.dismissProgress()
                }

                // Every download writes to the same fixed file name in an AppFiles folder under
                // the external downloads directory, then opens the returned path as a PDF.
                override fun onNext(responseBody: ResponseBody) {// 保存并打开文件
                    mView.dismissProgress()
                    val fileName = "beans_certification_auth.pdf"
                    val downloadPath = mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + File.separator + "AppFiles"
                    val path = FileUtils.writeResponseBodyToDisk(downloadPath, fileName, responseBody)
                    CommonUtils.openPDFInFile(mView.context, File(path))
                }
            })
    }
}
