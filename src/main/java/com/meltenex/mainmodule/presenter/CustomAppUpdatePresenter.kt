/*
 * Runs the app's self-update flow for the contract's view. A start request builds a
 * DownloadManager from the AppUpdate library. Its listener turns byte progress into a percentage
 * for the view, or reports an error. Cancel and install act on that same manager, and a failed
 * install restarts the download from the remembered URL. A separate coroutine path streams a
 * response body into the app's external Downloads folder in 16 KiB chunks, reports progress, and
 * stops once the view's lifecycle scope is no longer active.
 */
package com.meltenex.mainmodule.presenter

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.annotation.WorkerThread
import androidx.lifecycle.lifecycleScope
import com.azhon.appupdate.listener.OnDownloadListenerAdapter
import com.azhon.appupdate.manager.DownloadManager
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.AppManager
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.mainmodule.R
import com.meltenex.mainmodule.api.DownloadApi
import com.meltenex.mainmodule.contract.CustomAppUpdateContract
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class CustomAppUpdatePresenter(view: CustomAppUpdateContract.View) : CustomAppUpdateContract.Presenter(view) {

    /**
     * Kept by customUpdateApp so that onInstall can start the same download again.
     */
    private var downloadApkUrl: String? = null
    /**
     * Replaced on every customUpdateApp call and null before the first one, so cancel and install
     * do nothing until a download has started.
     */
    private var downloadManager: DownloadManager? = null

    private val downloadListener: OnDownloadListenerAdapter = object : OnDownloadListenerAdapter() {
        override fun downloading(max: Int, progress: Int) {
            //下载的进度
            mView?.refreshDownLoadProgress((progress.toDouble() / max * 100).toInt())
        }

        override fun error(e: Throwable) {
            ToastUtils.showToast("下载出错，请稍候重试")
            mView?.downloadErrorRefreshUi()
        }
    }

    private fun initAppUpdate() {
    }

    private fun customUpdateApp(downloadApkUrl: String?) {
        this.downloadApkUrl = downloadApkUrl
        // A null URL is passed as an empty string, and the APK name comes from the current epoch
        // milliseconds, so each retry writes a new file.
        downloadManager =
            DownloadManager.Builder(mView.context).apkUrl(downloadApkUrl ?: "").apkName(downloadApkName())
                .smallIcon(R.drawable.app_logo).onDownloadListener(downloadListener).showBgdToast(false).build()
        downloadManager?.let { it.download() }
    }

    private fun downloadApkName(): String {
        return "${System.currentTimeMillis()}.apk"
    }

    internal fun downloadFilePath(): String {
        //默认路径，不需要更改
        val parentDir = mView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // downloadApkName is called again here, so the name follows the clock at this moment
        // rather than any earlier name.
        return "${parentDir?.absolutePath}${File.separator}${downloadApkName()}"
    }

    private fun fetchResponseBody(coroutineScope: CoroutineScope, url: String,
                                  function: suspend (readLength: Long, totalLength: Long) -> Unit) {
        // The network read and the file writes run on the IO dispatcher, off the main thread.
        coroutineScope.launch(Dispatchers.IO) {
            val responseBody = DownloadApi.instance.suspendDownloadFile(url)
            val file = File(downloadFilePath())
            //开始下载
            downloadFile(coroutineScope, file, responseBody, function)
        }
    }

    override fun initDownloadListener(downloadApkUrl: String?) {
        customUpdateApp(downloadApkUrl)
    }

    override fun cancelDownloadListener() {
        downloadManager?.cancel()
    }

    override fun onStoragePermissionNotGranted() {
        ToastUtils.showToast("该功能需要存储权限.")
        val packageURI = Uri.parse("package:" + BaseApplication.getInstance().packageName)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        // Opens the system details page for this app so the user can grant storage permission
        // there.
        AppManager.getInstance().topActivity.startActivity(intent)
    }

    /**
     * Copies the body into the file and yields null when there is no body. The callback gets the
     * running byte count after each chunk: with 40000 bytes and 16 KiB chunks it sees 16384, 32768
     * and 40000.
     */
    @WorkerThread
    suspend fun downloadFile(
        coroutineScope: CoroutineScope, file: File?, body: ResponseBody?,
        function: suspend (readLength: Long, totalLength: Long) -> Unit
    ) = body?.let {
        val totalLength = it.contentLength()
        it.byteStream().use { inputStream ->
            var readLength: Long = 0
            file?.run {
                FileOutputStream(file).use { outputStream ->
                    val byteArray = ByteArray(BUFF_SIZE)
                    var bytes: Int
                    // A negative content length means the size is unknown, so the loop then runs
                    // until read returns -1.
                    while (totalLength < 0 || readLength < totalLength) {
                        bytes = inputStream.read(byteArray)
                        if (bytes == -1 && totalLength < 0) break
                        readLength += bytes
                        outputStream.write(byteArray, 0, bytes)
                        function(readLength, totalLength)
                        // Checked after every chunk and once more after the stream closes; the
                        // download ends by throwing CancellationException.
                        if (isCancelled()) throw CancellationException()
                    }
                }
            }
            if (isCancelled()) throw CancellationException()
        }
    }

    // The download counts as cancelled once the view's lifecycle scope is no longer active
    private fun isCancelled(): Boolean {
        return mView?.context?.lifecycleScope?.isActive == false
    }

    override fun onInstall() {
        try {
            // Any exception from install falls back to downloading again from the saved URL.
            downloadManager?.install()
        } catch (e: Exception) {
            e.printStackTrace()
            customUpdateApp(downloadApkUrl)
        }
    }

    companion object {
        private const val BUFF_SIZE = 16 * 1024
    }
}
