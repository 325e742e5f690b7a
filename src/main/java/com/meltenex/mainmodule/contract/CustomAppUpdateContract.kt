/*
 * Defines the view and presenter roles for the custom in-app update dialog. The presenter starts a
 * download from a URL, handles refused storage permission, installs the file and can cancel the
 * download listener. The view receives progress values and an error refresh.
 */
package com.meltenex.mainmodule.contract

import android.content.pm.PackageManager
import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

class CustomAppUpdateContract {

    interface View : BaseView{
        /**
         * 下载刷新progressBar
         */
        fun refreshDownLoadProgress(progress: Int)

        fun downloadErrorRefreshUi()

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view){
        /**
         * 初始化下载事件监听
         */
        @Throws(PackageManager.NameNotFoundException::class)
        abstract fun initDownloadListener(downloadUrl: String?)

        /**
         * 存储权限不允许
         */
        abstract fun onStoragePermissionNotGranted()

        /**
         * 安装
         */
        @Throws(PackageManager.NameNotFoundException::class)
        abstract fun onInstall()

        /**
         * 取消下载监听事件
         */
        abstract fun cancelDownloadListener()
    }
}
