/*
 * Fetches the RFID code rule from RfidApi and stores it in preferences, showing progress while the
 * request runs. onError hides progress and toasts the message. onNext strips spaces from the rule,
 * saves it and then hides progress, so the view gets no data.
 */
package com.meltenex.basemodule.rfid.scan;

import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.rfid.RfidApi;
import com.meltenex.basemodule.utils.ToastUtils;

import io.reactivex.Observable;

public class RfidPresenter extends RfidContract.Presenter {
    public RfidPresenter(RfidContract.View presenter) {
        super(presenter);
    }

    @Override
    public void getRfidRule() {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        Observable<HttpResult<RegexBean>> rfidRule = RfidApi.getInstance().getRfidRule();
        // mView is checked again here and in each callback because the view may detach; if it has,
        // nothing is shown and the rule is not saved.
        if (mView == null) {
            return;
        }
        subscribeSimple(rfidRule, new CommonObserver<RegexBean>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView != null) {
                    mView.dismissProgress();
                    ToastUtils.showToast(e.message);
                }
            }

            @Override
            public void onNext(RegexBean result) {
                if (mView != null) {
                    String trayCodeRegex = result.getProductCodeRegex();
                    // Removes only plain spaces, so "AB 12" is saved as "AB12".
                    String code = trayCodeRegex.replaceAll(" ", "");
                    PreferencesConstant.getInstance().setRfid_regex(code);
                    mView.dismissProgress();
                }
            }
        });
    }
}
