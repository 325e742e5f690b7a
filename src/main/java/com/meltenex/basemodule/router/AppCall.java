/*
 * requestConfig returns an Observable of the server config wrapped in HttpResult, and the caller
 * subscribes to get it.
 */
package com.meltenex.basemodule.router;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.login_model.ConfigInfo;

import io.reactivex.Observable;

/**
 * What the main module offers the other modules; its implementation
 * (RouterConstants.PATH_APPCALL) is found by name through ReflectUtils.getModuleCall.
 */
public interface AppCall {

    /**
     * ReflectUtils.getModuleCall returns null when the implementation cannot be made, so check for
     * null before calling this.
     */
    Observable<HttpResult<ConfigInfo>> requestConfig();
}
