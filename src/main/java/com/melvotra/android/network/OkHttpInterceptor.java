/*
 * Intercepts OkHttp calls and reports each one as a before event and a complete event through the
 * UrlStreamHookFactory singleton, tied together by a random uuid. Tracking is checked separately
 * before and after the call. Every tracking failure is only logged, so the request's response or
 * exception reaches the caller unchanged.
 */
package com.melvotra.android.network;

import com.melvotra.android.Analytics;
import com.melvotra.android.RemoteConfig;
import com.melvotra.android.util.AppLog;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpInterceptor implements Interceptor {
    private static final boolean LOG_ENABLED = false;
    private static final String TAG = "OkHttpInterceptor";

    private boolean shouldTrack() {
        return Analytics.getInstance() != null && Analytics.getInstance().isTrackNetwork() && !RemoteConfig.getInstance().isSdkDisabled();
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Chain chain) throws IOException {
        // Stays empty when tracking is off at the start; if tracking turns on during the call, the
        // complete event carries this empty uuid.
        String uuid = "";
        try {
            if (shouldTrack()) {
                if (LOG_ENABLED) {
                    AppLog.error(AppLog.fallbackTag, "intercept url:" + chain.request().url().newBuilder().query(null).build().toString());
                }
                uuid = UUID.randomUUID().toString();
                UrlStreamHookFactory.getInstance().recordBeforeEvent(chain, uuid);
            }
        } catch (Throwable th) {
            AppLog.warn("error intercept", th);           
        }
        try {
            Response resp = chain.proceed(chain.request());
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
                    UrlStreamHookFactory.getInstance().recordCompleteEvent(chain, null, uuid, e);
                }
            } catch (Throwable th) {
                AppLog.warn("postCompleteEvent error", th);
            }            
            throw e;
        }
    }
}
