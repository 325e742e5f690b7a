/*
 * Downloads the RFID product-code rule and stores it in preferences for later reads. A failure
 * only shows a toast.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.setting.contract.RfidContract;

public class RfidPresenter extends RfidContract.Presenter {

    public RfidPresenter(RfidContract.View view) {
        super(view);
    }

    @Override
    public void getRfidRule() {
        subscribeSimple(BaseModuleApi.getInstance().getRfidRule(), new CommonObserver<RegexBean>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onNext(RegexBean bean) {
                // All spaces are removed from the pattern before it is stored, so "A \d+" is saved
                // as "A\d+".
                String regex = bean.getProductCodeRegex().replace(" ", "");
                // Overwrites any previously saved rule; nothing is passed to the view.
                PreferencesConstant.getInstance().setRfid_regex(regex);
            }
        });
    }
}
