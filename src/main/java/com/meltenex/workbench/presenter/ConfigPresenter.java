/*
 * Requests configuration info through another module's AppCall implementation and passes the
 * returned ConfigInfo to the view, or shows the error message on failure.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.router.AppCall;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.workbench.contract.ConfigContract;

public class ConfigPresenter extends ConfigContract.Presenter {


    public ConfigPresenter(ConfigContract.View view) {
        super(view);
    }

    @Override
    public void requestConfig() {
        // The AppCall is looked up by fully qualified class name through ReflectUtils and then
        // cast. If the lookup returns null, calling requestConfig throws a NullPointerException;
        // if it returns a non-AppCall object, the cast throws a ClassCastException. Either way the
        // failure happens before any request is made.
        subscribeSimple(((AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl")).requestConfig(), new CommonObserver<ConfigInfo>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(ConfigInfo model) {
                mView.refreshUI(model);
            }
        });
    }
}
