/*
 * Applies before-and-after event reporting to calls made through the com.squareup.okhttp
 * interceptor API, with a fresh random uuid per call. The call always proceeds even if recording
 * the before event fails. Recording errors after the call are logged without altering the returned
 * response or the rethrown exception.
 */
package com.melvotra.android.network;

import com.melvotra.android.Analytics;
import com.melvotra.android.RemoteConfig;
import com.melvotra.android.util.AppLog;

import java.io.IOException;
import java.util.UUID;

public class OldOkHttpInterceptor implements com.squareup.okhttp.Interceptor {
    private static final boolean LOG_ENABLED = false;
    private static final String TAG = OldOkHttpInterceptor.class.getSimpleName();

    private boolean shouldTrack() {
        return Analytics.getInstance() != null && Analytics.getInstance().isTrackNetwork() && !RemoteConfig.getInstance().isSdkDisabled();
    }

    @Override
    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
        String uuid = "";
        try {
            if(shouldTrack()) {
                // Assigned before recording, so a failure inside recordBeforeEvent still leaves
                // this uuid for the complete event.
                uuid = UUID.randomUUID().toString();
                UrlStreamHookFactory.getInstance().recordBeforeEvent(chain, uuid);
            }
        } catch (Throwable th) {
            AppLog.warn("error intercept", th);
        }
        try {
            com.squareup.okhttp.Response resp = chain.proceed(chain.request());
            try {
                if(shouldTrack()) {
                    UrlStreamHookFactory.getInstance().recordCompleteEvent(chain, resp, uuid, null);
                }
            } catch (Throwable th) {
                AppLog.warn("postCompleteEvent error", th);
            }
            return resp;
        } catch (Exception e) {
            try {
                if(shouldTrack()) {
                    // A null response plus the exception marks the failed call.
                    UrlStreamHookFactory.getInstance().recordCompleteEvent(chain, null, uuid, e);
                }
            } catch (Throwable th) {
                AppLog.warn("postCompleteEvent error", th);
            }
            throw e;
        }
    }
}
