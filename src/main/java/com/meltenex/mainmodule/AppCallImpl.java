/*
 * Passes other modules' config request straight to the AppApi singleton and returns its
 * Observable; nothing is subscribed here, so the caller decides when the request runs.
 */
package com.meltenex.mainmodule;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.router.AppCall;
import com.meltenex.mainmodule.api.AppApi;

import io.reactivex.Observable;

/**
 * The app module's calls for other modules, found by class name through ReflectUtils.getModuleCall.
 */
public class AppCallImpl implements AppCall {

    @Override
    public Observable<HttpResult<ConfigInfo>> requestConfig() {
        return AppApi.getInstance().requestConfig();
    }
}
