/*
 * Sets up the reader helper and the beeper with the application context.
 */
package com.ixletra.scan.support

import android.app.Application
import com.reader2.helper.ReaderHelper
import com.tools.Beeper

object ScanHelper {
    fun init(app: Application) {
        try {
            // A failure here is only printed, so the beeper is still set up.
            ReaderHelper.setContext(app)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Beeper.init(app)
    }
}
