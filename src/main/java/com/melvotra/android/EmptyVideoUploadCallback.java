/*
 * Video upload callback that does nothing except write the upload result and failure message to
 * the debug log.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;

public class EmptyVideoUploadCallback implements VideoUploadCallback {
    @Override
    public void onVideoUploadResult(boolean isOK, String msg) {
        AppLog.debug("run EmptyVideoCallback success:" + isOK + ",failedMsg:" + msg);
    }
}
