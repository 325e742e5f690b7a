/*
 * Turns a camera or album photo into an uploaded image for a WarehouseCheckAddContract.View, and
 * separately starts a storage statement request. Both photo entry points reduce to one local path.
 * imageCompressor shows progress, shrinks files over 2000000 bytes off the main thread, then calls
 * commitFile. commitFile uploads the file, passes the first returned model to the view and deletes
 * any compressed copy. Progress is dismissed on every outcome of that chain.
 */
package com.telvivo.explorepackagingmodule.presenter

import android.annotation.SuppressLint
import android.content.Intent

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.camera.CameraActivity
import com.meltenex.basemodule.camera.utils.ImageCompressor
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.UploadImageModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.WarehouseCheckAddContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class WarehouseCheckAddPresententer(view: WarehouseCheckAddContract.View):WarehouseCheckAddContract.Presenter(view) {
    /**
     * Errors surface only as a message; on success the view gets a confirmation message and then
     * addSuccess, in that order.
     */
    override fun addWarehouseCheck(billPath: String?, statementScore: String?) {
        subscribeSimple(ShopApi.launchStorageStatement(billPath,statementScore),object : CommonObserver<Any>(mView.context){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message?:"")
            }

            override fun onNext(t: Any) {
                mView.showMessage("发起核算成功！")
                mView.addSuccess()
            }
        })
    }

    /**
     * deleteFile is true only for a compressed copy produced by imageCompressor, so the user's
     * original file is never removed here; the copy is deleted whether the upload succeeds or
     * fails.
     */
    private fun commitFile(file: File, deleteFile: Boolean) {
        val paths = mutableListOf<String>()
        paths.add(file.absolutePath)
        // The upload API takes a list, but exactly one path is sent, so the result is read at
        // index 0.
        subscribeTemp(BaseModuleApi.getInstance().uploadFiles(paths), object: CommonObserver<List<UploadImageModel>>(mView.context){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                if (deleteFile && file.exists())
                    file.delete()
                mView.dismissProgress()
                mView.showMessage(t.message?:"")
            }

            override fun onNext(imageModels: List<UploadImageModel>) {
                mView.dismissProgress()
                mView?.refreshUploadImageUi(imageModels[0])
                if (deleteFile && file.exists())
                    file.delete()
            }
        }, false)
    }

    @SuppressLint("CheckResult")
    private fun imageCompressor(imageUrl: String){
        mView.showProgress("正在提交数据")
        val file = File(imageUrl)
        // Images above about 2 MB are compressed before upload
        if (file.length() > 2000000L) {
            Observable.just(file)
                .map { ImageCompressor(File(CameraActivity.DIRECTORY_NAME)).compress(file, 2000000.0) }.subscribeOn(
                    Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<File>{
                    override fun accept(t: File) {
                        commitFile(t, true)
                    }
                },object :Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        mView.dismissProgress()
                    }
                })
        } else {
            commitFile(file, false)
        }
    }

    override fun dealWithCamera(data: Intent) {
        // Without an IMAGE_URL extra the result is ignored and no progress is shown.
        if(!data.hasExtra("IMAGE_URL"))
            return
        val imageUrl = data.getStringExtra("IMAGE_URL")!!
        imageCompressor(imageUrl)
    }

    override fun dealWithPhotoAlbum(data: Intent) {
        val result = if (data.hasExtra("SELECTED_PHOTOS"))
            data.getParcelableArrayListExtra<ImageBean>("SELECTED_PHOTOS")
        else
            null
        // Only the first selected photo is used; a missing or empty selection does nothing.
        if(result != null && result.isNotEmpty()){
            val imageBean = result[0]
            imageCompressor(imageBean.localPath)
        }
    }
}
