/*
 * Opens the scanner serial port, powers the scan module on and attaches the reader's streams, then
 * shows a blocking progress dialog while a worker thread waits, applies default scanner settings
 * on the first open and calls onReady. A persisted flag records whether the defaults were already
 * applied. All setup failures are caught and logged, and in that case onReady is never called.
 */
package com.ixletra.scan.support

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import com.nativec.tools.ModuleManager
import com.nativec.tools.SerialPort
import com.nativec.tools.SerialPortFinder
import com.reader2.helper.ReaderHelper
import com.reader2.helper.ScannerSetting
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.common.HandDeviceFlag
import com.meltenex.basemodule.utils.preferences.PreferencesBy
import java.io.File
import java.io.IOException
import java.security.InvalidParameterException

class Connect {
    val mSerialPortFinder = SerialPortFinder()
    /**
     * The display names here and the paths in entryValues are matched by index to turn a device
     * name into its path.
     */
    val mPortList = mSerialPortFinder.allDevices
    val entryValues = mSerialPortFinder.allDevicesPath

    /**
     * Persisted through PreferencesBy with false as the default; the worker thread sets it true,
     * so later calls skip the default-settings step.
     */
    var IsFirstOpen: Boolean by PreferencesBy(BaseApplication.getInstance().applicationContext, false, {""},"yelo_enjoy_pallet")

    @JvmOverloads
    operator fun invoke(context: Context, baud: Baud = Baud.Baud9600, onReady: () -> Unit) {
        try {
            // Failures in this block are only printed, so opening the port still goes ahead.
            HandDeviceFlag.isCommonDeviceOpenScan = true
            if (ModuleManager.newInstance().uhfStatus) {
                ModuleManager.newInstance().uhfStatus = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // If the name is absent, indexOf gives -1, and the lookup throws an exception that the
            // final catch logs.
            var port = entryValues[mPortList.indexOf("ttyS1 (rk_serial)")]
            var device = File(port)
            val sp = SerialPort(
                device,
                baud.baud,
                0
            )
            // Power-on runs after the port is open; a false result throws, and the final catch
            // absorbs it, so no dialog or callback follows.
            val flag = ModuleManager.newInstance().setScanStatus(true)
            if (!flag) {
                throw RuntimeException("Scan power on failure,may you open in otherProcess and do not exit it")
            }
            try {
                val defaultHelper = ReaderHelper.getDefaultHelper()
                // A failure here is only printed, so the dialog and onReady still run.
                defaultHelper.setReader(sp.inputStream, sp.outputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val dialog = ProgressDialog(context).also {
                it.setTitle("")
                it.setMessage("")
                // Not cancelable, so the user waits until the worker thread dismisses it.
                it.setCancelable(false)
                it.show()
            }

            val connect = this
            // On the first open the worker waits 3000 ms, applies defaults and then waits 1000 ms,
            // 4000 ms in all; on later opens it waits 1000 ms.
            Thread {
                try {
                    // Apply the scanner's default settings only on the first open
                    if (!connect.IsFirstOpen) {
                        Thread.sleep(3000)
                        ScannerSetting.newInstance().defaultSettings()
                        connect.IsFirstOpen = true
                    }
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                dialog.dismiss()
                // onReady runs on this worker thread, not on the main thread.
                onReady()
            }.start()
        } catch (e: SecurityException) {
            Log.d("where the exception!", "is here")
        } catch (e: IOException) {
            Log.d("where the exception!", "is here")
        } catch (e: InvalidParameterException) {
            Log.d("where the exception!", "is here")
        } catch (e: Exception) {
            Log.d("where the exception!", "is here")
        }
    }
}
